/*
 * Contract the email presenter uses to flag invalid input and close.
 */
package unnamed;

public interface MyEmailView extends BaseFmDetailView {
  void showInvalidEmail();
  void dismiss();
}
