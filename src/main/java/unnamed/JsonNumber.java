package unnamed;

/**
 * A plist integer or real. Integers hold an Integer (a Long when they do not fit), reals a Double.
 */
public class JsonNumber extends JsonNode implements JsonValue {
	private static final long serialVersionUID = -2166470394457321374L;

	private final Number value;

	public JsonNumber(JsonType type, Number value) {
		super.setType(type);
		this.value = value;
	}

	/**
	 * Parses the text of an integer element.
	 *
	 * @throws NumberFormatException if the text is not a whole number.
	 */
	public static JsonNumber parseInteger(String text) {
		long number = Long.parseLong(text.trim());
		if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
			return new JsonNumber(JsonType.INTEGER, (int) number);
		}
		return new JsonNumber(JsonType.INTEGER, number);
	}

	/**
	 * Parses the text of a real element.
	 *
	 * @throws NumberFormatException if the text is not a number.
	 */
	public static JsonNumber parseReal(String text) {
		return new JsonNumber(JsonType.REAL, Double.parseDouble(text.trim()));
	}

	public int intValue() {
		return value.intValue();
	}

	@Override
	public Object getValue() {
		return value;
	}
}
