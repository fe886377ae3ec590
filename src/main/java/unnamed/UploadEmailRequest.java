/*
 * Sends the user's email with the OS release and device name to a subscription endpoint and
 * records in preferences whether it worked. The three values are URL-encoded into the query string
 * and the email is also written as the request body; the response is read and logged. Any
 * exception is caught, the flag is set to false and the method still returns null, so callers
 * never see the failure.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import com.belrelix.common.impl.application.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * {@link DataTask} implementation for email uploading.
 */
public class UploadEmailRequest extends DataTask<Void> {

    private static final String TAG = "UploadMyEmailRequest";
    private static final String URL_SOURCE = "https://data.appvendor.example/scannerpro/subscribe-android/?";

    private final String email;

    /**
     * Instantiates a new UploadEmailRequest object.
     *
     * @param email email to be uploaded.
     */
    public UploadEmailRequest(String email) {
        super(Void.class);
        this.email = email;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        return uploadEmail();
    }

    /**
     * Uploads the email.
     *
     * @return null.
     */
    public Void uploadEmail() throws Exception {
        Log.i(TAG, "loadDataFromNetwork: prepare for request");

        // String.valueOf turns a null email or device name into the text null instead of throwing.
        String param = "email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
                + "&os=" + URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8")
                + "&device=" + URLEncoder.encode(String.valueOf(AppHelper.getDeviceName()), "UTF-8");
        URL url = new URL(BaseUrls.resolve(URL_SOURCE + param));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // setDoOutput makes HttpURLConnection send a body, which turns the request into a
            // POST; chunk length 0 selects the default chunk size.
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(0);

            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            FileUtils.writeStringToStream(email, out);

            // getInputStream waits for the response; an error status makes it throw, which lands
            // in the catch below.
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            Log.i(TAG, "loadDataFromNetwork: Response:\n" + FileUtils.readStreamToString(in));

            // Reached only after the whole response has been read.
            App.getDefaultPreferences().edit().putBoolean("isEmailUploaded", true).apply();
        } catch (Exception e) {
            App.getDefaultPreferences().edit().putBoolean("isEmailUploaded", false).apply();

            Log.i(TAG, "loadDataFromNetwork: request failed");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
