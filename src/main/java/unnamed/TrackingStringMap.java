package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * seenKeys is a separate set, and HashMap operations here never update it.
 */
public class TrackingStringMap extends HashMap<String, String> {
	private static final long serialVersionUID = -6350040202221963909L;

	public final HashSet<String> seenKeys = new HashSet<String>();

	/**
	 * A file name for title that no earlier call gave out: "Scan.pdf", then "Scan (2).pdf",
	 * "Scan (3).pdf"... Names differing only in case count as the same, as on most storage.
	 */
	public String uniqueName(String title, String extension) {
		String name = title + "." + extension;
		for (int i = 2; !seenKeys.add(name.toLowerCase(Locale.ROOT)); i++) {
			name = title + " (" + i + ")." + extension;
		}
		return name;
	}
}
