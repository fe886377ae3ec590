/*
 * Typed view of the list presenter; it adds nothing to DocumentView2.
 */
package unnamed;

public interface DocumentAsListView extends DocumentView2 {
}
