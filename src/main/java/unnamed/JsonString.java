/*
 * Text leaf node: the one-argument constructor tags it STRING, and the two-argument one takes any
 * type, as JsonHandler passes for dates.
 */
package unnamed;

/**
 * A plist string (or date, kept as its text).
 */
public class JsonString extends JsonNode implements JsonValue {
	private static final long serialVersionUID = 2370155718366926146L;

	private final String value;

	public JsonString(String value) {
		this(JsonType.STRING, value);
	}

	public JsonString(JsonType type, String value) {
		super.setType(type);
		this.value = value;
	}

	public String stringValue() {
		return value;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
