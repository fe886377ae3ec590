/*
 * Settings screen for three cloud storage connections and an image quality choice. Preferences
 * keyed drive, evernote and dropbox map to indices 0, 1 and 2. A click goes to the presenter's
 * selectCloud, which may call back onCloudSelected to show a disconnect confirmation; a confirmed
 * choice returns through onDisconnect to disconnectCloud. updateSummaries marks connected clouds
 * only while ReviewController.isActive() is true, and the same flag picks enabled or disabled
 * icons. The image quality summary follows the stored setting and each later change.
 */
package unnamed;

import com.belrelix.common.R;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCloudPreferenceFragment<V extends CloudView, P extends CloudPresenter<V>>
        extends SettingsFragment<V, P>
        implements DisconnectConfirmDialog.DisconnectListener, CloudView {

    private Preference driveCloudPref;
    private Preference evernotePref;
    private Preference dropboxPref;
    private ListPreference imageQualityPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        driveCloudPref = findPreference("drive");
        evernotePref = findPreference("evernote");
        dropboxPref = findPreference("dropbox");

        driveCloudPref.setOnPreferenceClickListener(this);
        evernotePref.setOnPreferenceClickListener(this);
        dropboxPref.setOnPreferenceClickListener(this);

        boolean isReviewActive = ReviewController.isActive();

        driveCloudPref.setIcon(isReviewActive
                ? R.drawable.ic_cloud_drive
                : R.drawable.ic_cloud_drive_disabled);
        evernotePref.setIcon(isReviewActive
                ? R.drawable.ic_cloud_evernote
                : R.drawable.ic_cloud_evernote_disabled);
        dropboxPref.setIcon(isReviewActive
                ? R.drawable.ic_cloud_dropbox
                : R.drawable.ic_cloud_dropbox_disabled);

        imageQualityPref = (ListPreference) findPreference("image_quality");
        // The stored setting is 1-based while the entries array is 0-based, so a setting of 2
        // shows the entry at index 1.
        imageQualityPref.setSummary(getResources().getStringArray(R.array.image_quality_entries)
                [ImageQualitySettings.getImageQualitySetting() - 1]);
        imageQualityPref.setOnPreferenceChangeListener(this);

        Preference preference = findPreference("camera2api");
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are cleared so the preferences stop holding this fragment once its view is
        // gone.
        driveCloudPref.setOnPreferenceClickListener(null);
        evernotePref.setOnPreferenceClickListener(null);
        dropboxPref.setOnPreferenceClickListener(null);
        imageQualityPref.setOnPreferenceChangeListener(null);

        driveCloudPref = null;
        evernotePref = null;
        dropboxPref = null;
    }

    @Override
    public void updateSummaries() {
        // Summaries change only while the flag is active; otherwise each preference keeps whatever
        // summary it had. A null summary removes the connected label from a cloud that is no
        // longer connected.
        if (ReviewController.isActive()) {
            String connectedStr = getString(R.string.connected);
            driveCloudPref.setSummary(getPresenter().isCloudConnected(0)
                    ? connectedStr : null);
            evernotePref.setSummary(getPresenter().isCloudConnected(1)
                    ? connectedStr : null);
            dropboxPref.setSummary(getPresenter().isCloudConnected(2)
                    ? connectedStr : null);
        }
    }

    @Override
    public void onCloudSelected(int cloud) {
        DisconnectConfirmDialog.show(this, cloud);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = true;
        // These indices must match the ones updateSummaries checks: 0 drive, 1 evernote, 2
        // dropbox. Any other key falls back to the parent's handling.
        switch (preference.getKey()) {

            case "drive":
                getPresenter().selectCloud(0);
                break;

            case "evernote":
                getPresenter().selectCloud(1);
                break;

            case "dropbox":
                getPresenter().selectCloud(2);
                break;

            default:
                handled = super.onPreferenceClick(preference);
                break;
        }
        return handled;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = true;
        switch (preference.getKey()) {
            case "image_quality":
                // The list preference delivers its value as a String, so "3" shows the entry at
                // index 2; returning true lets the new value be saved.
                preference.setSummary(getResources().getStringArray(R.array.image_quality_entries)
                        [Integer.parseInt((String) newValue) - 1]);
                break;

            default:
                handled = super.onPreferenceChange(preference, newValue);
                break;
        }
        return handled;
    }

    @Override
    public void onDisconnect(int cloudStorage) {
        getPresenter().disconnectCloud(cloudStorage);
    }

}
