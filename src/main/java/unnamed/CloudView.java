/*
 * Callbacks the cloud presenter uses: confirming a selected connected cloud and refreshing
 * summaries.
 */
package unnamed;

interface CloudView extends SettingsView {

    void onCloudSelected(int cloud);

    void updateSummaries();

}
