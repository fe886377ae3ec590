package unnamed;

import java.util.HashMap;
import java.util.HashSet;

/**
 * seenKeys is a separate set, and HashMap operations here never update it.
 */
public class TrackingStringMap extends HashMap<String, String> {
	private static final long serialVersionUID = -6350040202221963909L;

	public final HashSet<String> seenKeys = new HashSet<String>();
}
