/*
 * Decodes a string with ByteCodec, XORs the bytes against a repeating key from
 * OpenCVHelper.nativeGetBytes, and builds the text in the platform default charset.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

public class XorStringDecoder {

    public static String decode(String str) {
        byte[] a = toBytes(str);
        byte[] b = OpenCVHelper.nativeGetBytes();
        byte[] xor = xor(a, b);
        return new String(xor);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] bytes = new byte[a.length];

        for (int i = 0; i < a.length; i++) {
            // With a 3-byte key, index 4 uses key byte 1; an empty key throws ArithmeticException.
            bytes[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return bytes;
    }

    private static byte[] toBytes(String str) {
        try {
            return ByteCodec.decode(str);
        } catch (DecodeException e) {
            throw new RuntimeException(e);
        }
    }
}
