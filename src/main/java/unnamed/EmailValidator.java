package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks an email address typed by the user.
 */
public class EmailValidator {

    /**
     * @param email      the text as typed.
     * @param allowEmpty whether an empty text counts as valid (clearing the stored address).
     * @return true for a well-formed address, or for an empty text when allowEmpty is set.
     */
    public static boolean isValid(String email, boolean allowEmpty) {
        if (TextUtils.isEmpty(email)) {
            return allowEmpty;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
