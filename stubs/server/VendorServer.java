/*
 * STAND-IN: a small replacement for the vendor's web server, which can't be had here. It serves
 * the two remote-config plists (settings.plist for the email popup, RateReview.plist for the
 * rate-review prompt), the rate-review logo, and takes the email subscribe POST. It listens on
 * 127.0.0.1 on a free port; point the app at it with the system property
 * unnamed.BaseUrls.PROPERTY ("vendor.baseUrl") set to getBaseUrl(). Tests start and stop it.
 * The plists are written with dd-plist; the app reads them with its own parser.
 */
package server;

import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class VendorServer implements Closeable {

    public static final String SETTINGS_PATH = "/scanner/android/1-3/settings/settings.plist";
    public static final String RATE_REVIEW_PATH = "/scanner/android/1-3/ratereview/RateReview.plist";
    public static final String SUBSCRIBE_PATH = "/scannerpro/subscribe-android/";
    public static final String LOGO_DIR = "/scanner/android/1-3/ratereview/";
    public static final String LOGO_NAME = "logo.png";

    private final HttpServer http;
    private final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final List<Map<String, String>> subscriptions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private volatile String settingsPlist;
    private volatile String rateReviewPlist;
    private volatile boolean subscribeFailing;

    private VendorServer(HttpServer http) {
        this.http = http;
        setEmailPopup(true, 5, 100);
        setRateReview(2, 1, 3, 10, false);
    }

    /**
     * Starts a server on 127.0.0.1 and a free port.
     */
    public static VendorServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final VendorServer server = new VendorServer(http);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * settings.plist: root -> "Settings" -> "EmailPopup" -> enable, firstShow, nextShow.
     */
    public void setEmailPopup(boolean enable, int firstShow, int nextShow) {
        NSDictionary popup = new NSDictionary();
        popup.put("enable", enable);
        popup.put("firstShow", firstShow);
        popup.put("nextShow", nextShow);
        NSDictionary settings = new NSDictionary();
        settings.put("EmailPopup", popup);
        NSDictionary root = new NSDictionary();
        root.put("Settings", settings);
        settingsPlist = root.toXMLPropertyList();
    }

    /**
     * RateReview.plist: "Event" (dailyShowLimit, "Exit" and "Mail" each with "firstRate" and
     * "rateAfterUpdate") and "Theme" (version as a string, logoImage). Every part is enabled with
     * the given limits and English texts.
     */
    public void setRateReview(int dailyShowLimit, int version, int rateLimitLow, int rateLimitHi, boolean alert) {
        NSDictionary exit = new NSDictionary();
        exit.put("firstRate", part("Enjoying the scanner?", alert, rateLimitLow, rateLimitHi));
        exit.put("rateAfterUpdate", part("Enjoying the update?", alert, rateLimitLow, rateLimitHi));
        NSDictionary mail = new NSDictionary();
        mail.put("firstRate", part("Sent! Rate the scanner?", alert, rateLimitLow, rateLimitHi));
        mail.put("rateAfterUpdate", part("Sent! Rate the update?", alert, rateLimitLow, rateLimitHi));
        NSDictionary event = new NSDictionary();
        event.put("dailyShowLimit", dailyShowLimit);
        event.put("Exit", exit);
        event.put("Mail", mail);
        NSDictionary theme = new NSDictionary();
        theme.put("version", String.valueOf(version));
        theme.put("logoImage", LOGO_NAME);
        NSDictionary root = new NSDictionary();
        root.put("Event", event);
        root.put("Theme", theme);
        rateReviewPlist = root.toXMLPropertyList();
    }

    /** While set, the subscribe POST answers 500. */
    public void setSubscribeFailing(boolean failing) {
        subscribeFailing = failing;
    }

    /** How many requests reached path. */
    public int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** Query parameters of each subscribe POST that was accepted, in order. */
    public List<Map<String, String>> getSubscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<>(subscriptions);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private static NSDictionary part(String title, boolean alert, int rateLimitLow, int rateLimitHi) {
        NSDictionary part = new NSDictionary();
        part.put("enable", true);
        part.put("isAlert", alert);
        part.put("title", english(title));
        part.put("message", english("Please rate us in the store."));
        part.put("cancelButtonEnable", true);
        part.put("cancelButtonTitle", english("No, thanks"));
        part.put("laterButtonEnable", true);
        part.put("laterButtonTitle", english("Later"));
        part.put("rateButtonEnable", true);
        part.put("rateButtonTitle", english("Rate"));
        part.put("rateLimitHi", rateLimitHi);
        part.put("rateLimitLow", rateLimitLow);
        return part;
    }

    private static NSDictionary english(String text) {
        NSDictionary texts = new NSDictionary();
        texts.put("EN", text);
        return texts;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (hits) {
            hits.put(path, hits(path) + 1);
        }
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && SETTINGS_PATH.equals(path)) {
            send(exchange, 200, "text/xml", settingsPlist.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && RATE_REVIEW_PATH.equals(path)) {
            send(exchange, 200, "text/xml", rateReviewPlist.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && (LOGO_DIR + LOGO_NAME).equals(path)) {
            send(exchange, 200, "image/png", logo());
        } else if ("POST".equals(method) && SUBSCRIBE_PATH.equals(path)) {
            String body = read(exchange.getRequestBody());
            if (subscribeFailing) {
                send(exchange, 500, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            params.put("body", body);
            subscriptions.add(params);
            send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** An 8x8 blue square. */
    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0x2060c0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
