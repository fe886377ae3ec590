/*
 * Screen-level preview contract that adds nothing to PreviewView.
 */
package unnamed;

public interface PreviewScreenView extends PreviewView {

}
