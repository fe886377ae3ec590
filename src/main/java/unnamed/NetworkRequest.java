package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base {@link DataTask} implementation which parses the result from the network and will provide <code>RESULT</code> object.
 *
 * @param <RESULT> type of the result.
 */
public abstract class NetworkRequest<RESULT> extends DataTask<RESULT> {

    /**
     * Instantiates a new NetworkRequest object.
     *
     * @param resultClass <code>Class</code> of the <code>RESULT</code> data result.
     */
    public NetworkRequest(Class<RESULT> resultClass) {
        super(resultClass);
    }

    /**
     * Makes the network request and returns the parsed result.
     *
     * @return parsed result.
     */
    @Override
    public final RESULT loadDataFromNetwork() throws Exception {
        // The connection is opened before the try, so a failure here skips the finally block.
        HttpURLConnection conn = (HttpURLConnection) new URL(BaseUrls.resolve(getUrl())).openConnection();
        InputStream is = null;
        try {
            // The response is parsed as XML into a JsonObject tree, and its root must be a
            // JsonObject.
            XmlParser parser = new XmlParser();
            JsonHandler handler = new JsonHandler();
            parser.setHandler(handler);
            is = new BufferedInputStream(conn.getInputStream());
            parser.parse(is);
            return parseResponse((JsonObject) ((JsonHandler) parser.getHandler()).getResult().getRoot());
        } finally {
            // Runs on both success and failure: it disconnects, then closes the stream if it was
            // opened.
            conn.disconnect();
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * @return <code>URL</code> of the request.
     */
    protected abstract String getUrl();

    /**
     * Returns the result for the given parsed <code>result</code>.
     *
     * @return result.
     */
    protected abstract RESULT parseResponse(JsonObject result) throws Exception;
}
