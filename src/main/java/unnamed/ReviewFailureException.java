/*
 * Checked exception with only the default constructor, carrying no message.
 */
package unnamed;

public class ReviewFailureException extends Exception {

	private static final long serialVersionUID = -8986429316720385743L;

}
