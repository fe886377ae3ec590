/*
 * Wraps a reusable StringBuilder; resetBuffer clears it and returns the same builder for chaining.
 * readStream decodes a whole stream as UTF-8 in 1024-char chunks into a new buffer.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextBuffer {
    private StringBuilder buffer;

    public TextBuffer() {
        buffer = new StringBuilder();
    }

    public StringBuilder resetBuffer() {
        buffer.setLength(0);
        return buffer;
    }

    public StringBuilder getBuffer() {
        return this.buffer;
    }

    public static TextBuffer readStream(InputStream is) throws IOException {
        final TextBuffer tb = new TextBuffer();

        // A null stream yields an empty buffer instead of an exception.
        if (is != null) {
            final char[] readBuffer = new char[1024];
            final InputStream stream = is;

            try {
                final Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                int amount = 0;
                while((amount = reader.read(readBuffer)) != -1) {
                    tb.getBuffer().append(readBuffer, 0, amount);
                }
            } finally {
                // The stream is closed even when reading throws, and the IOException still
                // propagates.
                stream.close();
            }
        }
        return tb;
    }
}
