package unnamed;

/**
 * Checks text typed into a folder or document name. Names become file names on export
 * (title.pdf, title.jpg), so the characters that file systems refuse are not allowed.
 */
public final class NameValidator {

    private static final String FORBIDDEN = "\\/:*?\"<>|";

    private NameValidator() {
    }

    /**
     * @return true when source holds no forbidden character and no control character.
     */
    public static boolean isAllowed(CharSequence source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (FORBIDDEN.indexOf(c) >= 0 || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }
}
