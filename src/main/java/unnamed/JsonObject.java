package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dict: its entries keep the order of the document.
 */
public class JsonObject extends JsonNode {
	private static final long serialVersionUID = -6357217387423212045L;

	private final LinkedHashMap<String, JsonNode> entries;

	public JsonObject() {
		super.setType(JsonType.OBJECT);
		entries = new LinkedHashMap<String, JsonNode>();
	}

	/**
	 * @return the node under key, or null when the dict has no such key.
	 */
	public JsonNode get(String key) {
		return entries.get(key);
	}

	public void put(String key, JsonNode value) {
		entries.put(key, value);
	}

	public Map<String, JsonNode> getEntries() {
		return entries;
	}
}
