/*
 * Drives ImportActivity's storage permission flow. Both request methods either run their action at
 * once or ask the system. The activity passes the system's answer to onRequestPermissionsResult,
 * which finishes the step that asked, chosen by request code. A waiting password retry is kept in
 * one static field between the request and the answer.
 */
package unnamed;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.belrelix.common.impl.activity.importpdf.ImportActivity;

/**
 * Storage permission for ImportActivity: the import (request 10) and a password retry (request
 * 11) run at once when the permission is held, otherwise after it is granted. A denial ends the
 * import with an error toast.
 */
public final class StoragePermissionHelper {
    /**
     * The request code carries which action should run once the answer arrives.
     */
    private static final int REQUEST_IMPORT = 10;
    private static final int REQUEST_IMPORT_WITH_PASSWORD = 11;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The retry waiting for the permission answer.
     */
    private static ImportActivity.CheckPasswordFragment.PasswordResult pendingPasswordResult;

    private StoragePermissionHelper() {
    }

    public static void requestStoragePermission(ImportActivity activity) {
        if (PermissionHelper.hasPermissions(activity, PERMISSIONS)) {
            activity.startImport();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_IMPORT);
        }
    }

    public static void requestStorageForImport(ImportActivity activity,
                                               ImportActivity.CheckPasswordFragment.PasswordResult passwordResult) {
        if (PermissionHelper.hasPermissions(activity, PERMISSIONS)) {
            activity.retryWithPassword(passwordResult);
        } else {
            // Kept here because the answer comes in a separate callback that does not receive this
            // argument; a second request before the answer replaces it.
            pendingPasswordResult = passwordResult;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_IMPORT_WITH_PASSWORD);
        }
    }

    public static void onRequestPermissionsResult(ImportActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMPORT:
                // An empty result counts as a denial, as does any denied entry, because
                // verifyPermissions returns false for both.
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    activity.startImport();
                } else {
                    activity.showImportError();
                }
                break;
            case REQUEST_IMPORT_WITH_PASSWORD:
                ImportActivity.CheckPasswordFragment.PasswordResult passwordResult = pendingPasswordResult;
                // Cleared before use so a later answer cannot retry the same result again; when no
                // retry was stored, a null leads to the load error.
                pendingPasswordResult = null;
                if (PermissionHelper.verifyPermissions(grantResults) && passwordResult != null) {
                    activity.retryWithPassword(passwordResult);
                } else {
                    activity.showLoadError();
                }
                break;
            default:
                // Codes not issued by this helper are ignored.
                break;
        }
    }
}
