/*
 * View type for the passcode screen; declares nothing beyond BaseFmDetailView.
 */
package unnamed;

interface PasscodeView extends BaseFmDetailView {
}
