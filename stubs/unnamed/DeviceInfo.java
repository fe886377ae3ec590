package unnamed;

/**
 * Stand-in for the licensing client's device-bound obfuscator settings (the Play licensing library
 * is not served): it only keeps what it is given.
 */
public class DeviceInfo {

    private final byte[] salt;
    private final String packageName;
    private final String deviceId;

    public DeviceInfo(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
