/*
 * JSON node of type DATA whose bytes hold Base64 text; getString decodes it by default and
 * setString encodes plain input before storing it. Conversions between strings and bytes use the
 * platform default charset.
 */
package unnamed;

public class BinaryValue extends JsonNode implements JsonValue {
	private static final long serialVersionUID = -3101592260075687323L;
	protected byte[] bytes;
	protected TextBuffer buffer;
	
	@Override
	public Object getValue() {
		return getString();
	}
	
	public BinaryValue() {
		super();
		super.setType(JsonType.DATA);
		buffer = new TextBuffer();
	}
	
	public String getString() {
		return getString(true);
	}
	
	public String getString(boolean decode) {
		// The shared buffer is cleared on each call; the returned String is a separate copy.
		buffer.resetBuffer();
		if (decode) {
			buffer.getBuffer().append(new String(Base64.decode(bytes)));
		} else {
			buffer.getBuffer().append(new String(bytes));
		}
		return buffer.getBuffer().toString();
	}
	
	// Stores the value Base64-encoded unless it is already encoded.
	public void setString(String value, boolean encoded) {
		if (encoded != true) {
			bytes = Base64.encode(value.getBytes(), false);
		} else {
			bytes = value.getBytes();
		}
	}
}
