/*
 * Orders ResolveInfo entries alphabetically by their application label, ignoring case.
 * ExportPresenter uses it to sort share targets before building the chooser.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {

    private final PackageManager packageManager;

    private AppLabelComparator(final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static Comparator create(final PackageManager packageManager) {
        return new AppLabelComparator(packageManager);
    }

    /**
     * Raw Comparator, so any other element type fails the cast. Example: labels "camera" and
     * "Browser" sort as Browser, then camera.
     */
    @Override
    public int compare(final Object o1, final Object o2) {
        return packageManager.getApplicationLabel((
                (ResolveInfo) o1)
                .activityInfo.applicationInfo)
                .toString()
                .compareToIgnoreCase(packageManager.getApplicationLabel((
                        (ResolveInfo) o2).activityInfo.applicationInfo)
                        .toString());
    }
}
