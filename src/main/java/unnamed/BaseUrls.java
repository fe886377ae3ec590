package unnamed;

/**
 * The one setting that points the vendor's web addresses (the settings and rate-review plists,
 * the email subscribe address, the rate-review logo) at another server. With the system property
 * {@value #PROPERTY} unset, every address stays as given; set to e.g. "http://127.0.0.1:8080", the
 * scheme and host of each address are replaced by it and the path is kept.
 */
public final class BaseUrls {

    public static final String PROPERTY = "vendor.baseUrl";

    private BaseUrls() {
    }

    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }
}
