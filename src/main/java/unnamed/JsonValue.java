package unnamed;

/**
 * A leaf node of a parsed plist tree: string, number, boolean, date or data.
 */
public interface JsonValue {

	/**
	 * @return the value as a plain Java object (String, Integer/Long/Double, Boolean).
	 */
	Object getValue();
}
