/*
 * Gets storage write permission before three export steps and resumes the step once it is granted.
 * Each request method acts at once when the permission is held. Otherwise it either hands the
 * fragment a rationale callback, whose proceed asks again, or asks directly: with code 7 for the
 * write flow, 8 for the settings flow and 9 for the job flow. onPermissionResult must receive
 * those same codes to pick the step to resume. Only the write flow keeps state between calls: its
 * callback waits in a static field until the result arrives.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.belrelix.common.impl.fragment.export.ExportFragment;

import java.lang.ref.WeakReference;

public final class ExportPermissions {
    /**
     * The three flows ask for the same permission through separate arrays, each paired with its
     * own request code.
     */
    private static final String[] writePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] settingsPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] jobPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The write flow's callback, kept from the request until its result so that grant can rerun
     * the action. A later write request replaces it, and it is cleared once code 7's result array
     * has been checked.
     */
    private static GrantableRationaleRequest pendingCallback;

    /**
     * requestCode here is the fragment's own code, passed back to performAction; the permission
     * request itself always uses 7.
     */
    public static void requestWriteWithRetry(ExportFragment fragment, int action, int requestCode) {
        Context context = fragment.getActivity();
        if (PermissionHelper.hasPermissions(context, writePermissions)) {
            fragment.performAction(action, requestCode);
        } else {
            // Stored in both branches, so the answer reaches the same callback whether or not a
            // rationale came first.
            pendingCallback = new ExportWriteRationaleCallback(fragment, action, requestCode);
            Activity activity = fragment.getActivity();
            // If the rationale should be shown, the fragment gets the callback, and the permission
            // is asked only when proceed runs.
            if (PermissionHelper.shouldShowRationale(activity, writePermissions))
                fragment.completeTask(pendingCallback);
            else
                fragment.requestPermissions(writePermissions, 7);
        }
    }

    public static void requestSettingsPermission(ExportFragment fragment) {
        Context context = fragment.getActivity();
        if (PermissionHelper.hasPermissions(context, settingsPermissions))
            fragment.sendExport();
        else {
            Activity activity = fragment.getActivity();
            if (PermissionHelper.shouldShowRationale(activity, settingsPermissions))
                fragment.completeTask(new ExportSettingsRationaleCallback(fragment));
            else
                fragment.requestPermissions(settingsPermissions, 8);
        }
    }

    public static void requestJobPermission(ExportFragment fragment) {
        Context context = fragment.getActivity();
        if (PermissionHelper.hasPermissions(context, jobPermissions))
            fragment.resetSelection();
        else {
            Activity activity = fragment.getActivity();
            if (PermissionHelper.shouldShowRationale(activity, jobPermissions))
                fragment.completeTask(new ExportJRationaleCallback(fragment));
            else
                fragment.requestPermissions(jobPermissions, 9);
        }
    }

    /**
     * Request codes without a case here are ignored.
     */
    public static void onPermissionResult(ExportFragment fragment, int requestCode, int[] result) {
        switch (requestCode) {
            case 7:
                // For apps targeting below 23, the permission state is checked directly; if it is
                // missing, the toast shows and the result array is not read.
                if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) < 23
                        && !PermissionHelper.hasPermissions(fragment.getActivity(), writePermissions)) {
                    fragment.showToast();
                    break;
                }
                // A granted result resumes the stored action; a denied one shows the toast.
                if (PermissionHelper.verifyPermissions(result)) {
                    if (pendingCallback != null)
                        pendingCallback.grant();
                } else
                    fragment.showToast();

                pendingCallback = null;
                break;
            case 8:
                // Below 23, both the actual permission state and the result array must say
                // granted; from 23 on, only the result array counts.
                if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) < 23) {
                    if (!PermissionHelper.hasPermissions(fragment.getActivity(), settingsPermissions))
                        fragment.showToast();
                    else if (PermissionHelper.verifyPermissions(result))
                        fragment.sendExport();
                    else
                        fragment.showToast();
                } else if (PermissionHelper.verifyPermissions(result))
                    fragment.sendExport();
                else
                    fragment.showToast();
                break;
            case 9:
                // Same rule as code 8, resuming with resetSelection instead of sendExport.
                if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) < 23) {
                    if (!PermissionHelper.hasPermissions(fragment.getActivity(), jobPermissions))
                        fragment.showToast();
                    else if (PermissionHelper.verifyPermissions(result))
                        fragment.resetSelection();
                    else
                        fragment.showToast();
                    break;
                }
                if (PermissionHelper.verifyPermissions(result))
                    fragment.resetSelection();
                else
                    fragment.showToast();
                break;
        }
    }

    static final class ExportJRationaleCallback implements RationaleRequest {
        /**
         * Weak, so a waiting callback does not keep a closed fragment reachable; if the fragment
         * is gone, proceed does nothing.
         */
        private final WeakReference<ExportFragment> fragmentRef;

        private ExportJRationaleCallback(ExportFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            ExportFragment fragment = fragmentRef.get();
            if (fragment != null)
                fragment.requestPermissions(jobPermissions, 9);
        }
    }

    static final class ExportSettingsRationaleCallback implements RationaleRequest {
        private final WeakReference<ExportFragment> fragmentRef;

        private ExportSettingsRationaleCallback(ExportFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            ExportFragment fragment = fragmentRef.get();
            if (fragment != null)
                fragment.requestPermissions(settingsPermissions, 8);
        }
    }

    static final class ExportWriteRationaleCallback implements GrantableRationaleRequest {
        private final WeakReference<ExportFragment> fragmentRef;
        /**
         * The action and the fragment's code given to requestWriteWithRetry, which grant replays.
         */
        private final int action;
        private final int requestCode;

        private ExportWriteRationaleCallback(ExportFragment fragment, int action, int requestCode) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            ExportFragment fragment = fragmentRef.get();
            if (fragment != null)
                fragment.requestPermissions(writePermissions, 7);
        }

        @Override
        public void grant() {
            ExportFragment fragment = fragmentRef.get();
            if (fragment != null)
                fragment.performAction(action, requestCode);
        }
    }
}
