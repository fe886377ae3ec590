package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * SAX-based XML parser that requires a document handler to be set before parsing.
 */
public class XmlParser extends BaseXmlParser {	
	/**
	 * Parses the given XML string.
	 *
	 * @param input The XML text; if null, the handler receives a null root.
	 * @throws IllegalStateException if no document handler is set
	 */
	@Override
	public void parse(String input) throws IllegalStateException {
		JsonHandler handler = (JsonHandler) this.getHandler();
		if (handler == null) {
			throw new IllegalStateException("handler is null, must set a document handler before calling parse");
		}

		if (input == null) {
			handler.setRoot(null);
		} else {
			initParser();
			super.parse(input);
		}
	}

	/**
	 * Reads the stream as UTF-8 and parses its XML contents.
	 *
	 * @param is The stream; if null, the handler receives a null root.
	 * @throws IOException if any failure is encountered reading from the stream
	 * @throws IllegalStateException if no document handler is set
	 */
	public void parse(InputStream is) throws IllegalStateException, IOException {
		JsonHandler handler = (JsonHandler) this.getHandler();
		if (handler == null) {
			throw new IllegalStateException("handler is null, must set a document handler before calling parse");
		}

		if (is == null) {
			handler.setRoot(null);
		} else {
			TextBuffer textBuffer = null;
			
			try {
				textBuffer = TextBuffer.readStream(is);
			} catch (IOException e) {
				throw new IOException("error reading from input string - is it encoded as UTF-8?");
			}
			
			initParser();
			super.parse(textBuffer.getBuffer().toString());
		}
	}
}
