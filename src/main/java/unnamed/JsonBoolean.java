/*
 * Leaf node whose type is set to BOOLEAN when it is built; getValue returns the value boxed as a
 * Boolean.
 */
package unnamed;

/**
 * A plist true or false element.
 */
public class JsonBoolean extends JsonNode implements JsonValue {
	private static final long serialVersionUID = 5106212925436417853L;

	private final boolean value;

	public JsonBoolean(boolean value) {
		super.setType(JsonType.BOOLEAN);
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
