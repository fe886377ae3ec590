package unnamed;

import java.io.Serializable;

/**
 * Base of every node of a parsed plist tree.
 */
public abstract class JsonNode implements Serializable {
	private static final long serialVersionUID = 4316328426423407286L;

	private JsonType type;

	public JsonType getType() {
		return type;
	}

	public void setType(JsonType type) {
		this.type = type;
	}
}
