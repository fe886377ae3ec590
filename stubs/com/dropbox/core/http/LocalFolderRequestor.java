package com.dropbox.core.http;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Dropbox API server (Dropbox can't be reached here), given to the served Dropbox
 * SDK as its HTTP requestor. It answers the file upload endpoint ("2/files/upload") by keeping the
 * file in a local folder that stands for the account's Dropbox, under the requested path; any
 * other endpoint answers 400. A request without a bearer token answers 401, as the server does.
 */
public class LocalFolderRequestor extends HttpRequestor {

    private static final JsonFactory JSON = new JsonFactory();

    private final File folder;

    /**
     * @param folder the folder that stands for the account's Dropbox root
     */
    public LocalFolderRequestor(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        // Every GET answers 400 here, where the Dropbox SDK's own requestors send it on to the
        // server.
        return textResponse(400, "Unsupported endpoint: " + url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return new BufferedUploader(url, headers);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        return new BufferedUploader(url, headers);
    }

    private Response answer(String url, Iterable<Header> headers, byte[] body) throws IOException {
        String token = null;
        String apiArg = null;
        for (Header header : headers) {
            if ("Authorization".equalsIgnoreCase(header.getKey())
                    && header.getValue().startsWith("Bearer ")) {
                token = header.getValue().substring("Bearer ".length()).trim();
            } else if ("Dropbox-API-Arg".equalsIgnoreCase(header.getKey())) {
                apiArg = header.getValue();
            }
        }
        // Any bearer token that is not empty is accepted, so the account's token is never checked,
        // unlike Dropbox, which answers 401 for a token it doesn't know.
        if (token == null || token.isEmpty()) {
            return textResponse(401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
        }
        if (!url.endsWith("/2/files/upload") || apiArg == null) {
            return textResponse(400, "Unsupported endpoint: " + url);
        }
        String path = readPath(apiArg);
        if (path == null || !path.startsWith("/") || path.contains("/../")) {
            return textResponse(400, "Bad path: " + path);
        }
        // The mode and other Dropbox-API-Arg fields are ignored and an existing file is
        // overwritten, where Dropbox's default add mode answers with a conflict instead.
        File file = new File(folder, path.substring(1));
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Can't create " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return new Response(200, new ByteArrayInputStream(fileMetadata(file, path)),
                Collections.<String, List<String>>emptyMap());
    }

    private static String readPath(String apiArg) throws IOException {
        JsonParser parser = JSON.createParser(apiArg);
        try {
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                return null;
            }
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String field = parser.getCurrentName();
                parser.nextToken();
                if ("path".equals(field)) {
                    return parser.getText();
                }
                parser.skipChildren();
            }
            return null;
        } finally {
            parser.close();
        }
    }

    private static byte[] fileMetadata(File file, String path) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JsonGenerator g = JSON.createGenerator(bytes);
        g.writeStartObject();
        g.writeStringField(".tag", "file");
        g.writeStringField("name", file.getName());
        g.writeStringField("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        g.writeStringField("client_modified", modified);
        g.writeStringField("server_modified", modified);
        // The rev is the hex of the file's modified time, not a revision kept by Dropbox.
        g.writeStringField("rev", String.format(Locale.US, "%016x", file.lastModified()));
        g.writeNumberField("size", file.length());
        g.writeStringField("path_lower", path.toLowerCase(Locale.ROOT));
        g.writeStringField("path_display", path);
        g.writeEndObject();
        g.close();
        return bytes.toByteArray();
    }

    private static Response textResponse(int status, String text) {
        return new Response(status, new ByteArrayInputStream(text.getBytes()),
                Collections.<String, List<String>>emptyMap());
    }

    private final class BufferedUploader extends Uploader {
        private final String url;
        private final Iterable<Header> headers;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        BufferedUploader(String url, Iterable<Header> headers) {
            this.url = url;
            this.headers = headers;
        }

        @Override
        public OutputStream getBody() {
            return body;
        }

        @Override
        public void close() {
        }

        @Override
        public void abort() {
            body.reset();
        }

        @Override
        public Response finish() throws IOException {
            return answer(url, headers, body.toByteArray());
        }
    }
}
