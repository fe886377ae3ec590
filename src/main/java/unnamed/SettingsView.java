/*
 * Settings screen contract that adds nothing to BaseFmDetailView.
 */
package unnamed;

public interface SettingsView extends BaseFmDetailView {

}
