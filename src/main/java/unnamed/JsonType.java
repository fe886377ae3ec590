package unnamed;

/**
 * Kind of a node in a parsed plist tree; one per plist element type.
 */
public enum JsonType {
	OBJECT,
	ARRAY,
	STRING,
	INTEGER,
	REAL,
	BOOLEAN,
	DATE,
	DATA
}
