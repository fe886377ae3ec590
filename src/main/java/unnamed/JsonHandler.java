package unnamed;

import java.io.StringReader;
import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a tree of {@link JsonNode}s from an XML property list: dict becomes
 * {@link JsonObject}, array {@link JsonArray}, string and date {@link JsonString}, integer and real
 * {@link JsonNumber}, true and false {@link JsonBoolean}, data {@link BinaryValue}.
 */
public class JsonHandler extends DefaultHandler {

	/**
	 * The parsed document: its root node, null before parsing or for empty input.
	 */
	public static class Result {
		private JsonNode root;

		public JsonNode getRoot() {
			return root;
		}
	}

	private Result result = new Result();
	private final ArrayDeque<JsonNode> containers = new ArrayDeque<JsonNode>();
	private final ArrayDeque<String> pendingKeys = new ArrayDeque<String>();
	private final TextBuffer text = new TextBuffer();
	private String key;

	public Result getResult() {
		return result;
	}

	public void setRoot(JsonNode root) {
		result.root = root;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new Result();
		containers.clear();
		pendingKeys.clear();
		key = null;
	}

	/**
	 * The plist DTD is never fetched: the document is read as it is.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = elementName(localName, qName);
		text.resetBuffer();
		if ("dict".equals(name) || "array".equals(name)) {
			// The key this container is stored under is kept until the container closes.
			pendingKeys.push(key == null ? "" : key);
			key = null;
			containers.push("dict".equals(name) ? new JsonObject() : new JsonArray());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.getBuffer().append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = elementName(localName, qName);
		String value = text.getBuffer().toString();
		text.resetBuffer();
		try {
			switch (name) {
				case "key":
					key = value;
					break;
				case "dict":
				case "array":
					JsonNode container = containers.pop();
					key = pendingKeys.pop();
					add(container);
					break;
				case "string":
					add(new JsonString(value));
					break;
				case "date":
					add(new JsonString(JsonType.DATE, value.trim()));
					break;
				case "integer":
					add(JsonNumber.parseInteger(value));
					break;
				case "real":
					add(JsonNumber.parseReal(value));
					break;
				case "true":
					add(new JsonBoolean(true));
					break;
				case "false":
					add(new JsonBoolean(false));
					break;
				case "data":
					BinaryValue data = new BinaryValue();
					data.setString(value.replaceAll("\\s", ""), true);
					add(data);
					break;
				default:
					// plist and unknown elements carry no value.
			}
		} catch (NumberFormatException e) {
			throw new SAXException("bad number in <" + name + ">: " + value, e);
		}
	}

	/**
	 * Puts node into the open container (under the last key for a dict), or makes it the root.
	 */
	private void add(JsonNode node) throws SAXException {
		JsonNode parent = containers.peek();
		if (parent == null) {
			result.root = node;
		} else if (parent instanceof JsonObject) {
			if (key == null) {
				throw new SAXException("dict value without a key");
			}
			((JsonObject) parent).put(key, node);
		} else {
			((JsonArray) parent).addItem(node);
		}
		key = null;
	}

	private static String elementName(String localName, String qName) {
		return localName == null || localName.isEmpty() ? qName : localName;
	}
}
