package unnamed;

/**
 * Tells whether a dialog fragment may be dismissed.
 */
public interface Dismissible {
    /**
     * BaseDialogFragment returns false. Subclasses override this to allow dismissal.
     */
    boolean isDismissible();
}
