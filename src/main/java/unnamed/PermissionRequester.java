/*
 * Runs the camera and storage permission flows for a BaseFmFragment. Each request method acts at
 * once if the permission is held. Otherwise it either hands the fragment a callback that requests
 * later, when a rationale should be shown, or requests directly. Camera uses request code 0 and
 * storage uses 1. handleResult maps those codes back to the same fragment actions or to a toast.
 */
package unnamed;

import android.Manifest;
import android.os.Build;

import com.belrelix.common.impl.fragment.fm.BaseFmFragment;

import java.lang.ref.WeakReference;

public final class PermissionRequester {
  private static final String[] cameraPermissions = new String[] {
          Manifest.permission.CAMERA
  };
  private static final String[] storagePermissions = new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * When a rationale should be shown, the callback is passed to onDialogConfirmed, and running it
   * issues the same code-0 request.
   */
  public static <V extends FmView, P extends FmBasePresenter<V, A>, A extends PagesAdapterProvider>
  void requestCamera(final BaseFmFragment<V, P, A> fragment) {
    if (PermissionHelper.hasPermissions(fragment.getActivity(), cameraPermissions)) {
      fragment.requestDocumentsRefresh();
    } else if (PermissionHelper.shouldShowRationale(fragment.getActivity(), cameraPermissions)) {
      final CameraPermissionCallback<V, P, A> actionCallback =
              new CameraPermissionCallback<>(fragment);
      fragment.onDialogConfirmed(actionCallback);
    } else {
      fragment.requestPermissions(
              cameraPermissions, 0
      );
    }
  }

  /**
   * Mirrors requestCamera with code 1: a grant leads to refreshPresenterData, and the rationale
   * callback goes to onDialogDismissed.
   */
  public static <V extends FmView, P extends FmBasePresenter<V, A>, A extends PagesAdapterProvider>
  void requestStorage(final BaseFmFragment<V, P, A> fragment) {
    if (PermissionHelper.hasPermissions(fragment.getActivity(), storagePermissions)) {
      fragment.refreshPresenterData();
    } else if (PermissionHelper.shouldShowRationale(fragment.getActivity(), storagePermissions)) {
      final StoragePermissionCallback<V, P, A> actionCallback =
              new StoragePermissionCallback<>(fragment);
      fragment.onDialogDismissed(actionCallback);
    } else {
      fragment.requestPermissions(storagePermissions, 1);
    }
  }

  /**
   * Routes a result by the codes used above: 0 is camera, 1 is storage, and other codes are
   * ignored.
   */
  public static <V extends FmView, P extends FmBasePresenter<V, A>, A extends PagesAdapterProvider>
  void handleResult(final BaseFmFragment<V, P, A> fragment,
                    final int requestCode,
                    final int[] grantResults) {
    switch (requestCode) {
      case 0:
        // Grant results are only checked when the app targets M or newer, or already holds the
        // permission. Otherwise the error toast is shown directly.
        if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) >= Build.VERSION_CODES.M
                || PermissionHelper.hasPermissions(fragment.getActivity(), cameraPermissions)) {
          if (PermissionHelper.verifyPermissions(grantResults)) {
            fragment.requestDocumentsRefresh();
          } else {
            fragment.showErrorToast();
          }
        } else {
          fragment.showErrorToast();
        }
        break;
      case 1:
        if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) >= Build.VERSION_CODES.M
                || PermissionHelper.hasPermissions(fragment.getActivity(), storagePermissions)) {
          if (PermissionHelper.verifyPermissions(grantResults)) {
            fragment.refreshPresenterData();
          } else {
            fragment.showWarningToast();
          }
        } else {
          fragment.showWarningToast();
        }
        break;
      default:
        break;
    }
  }

  static final class CameraPermissionCallback<V extends FmView, P extends FmBasePresenter<V,
          A>, A extends PagesAdapterProvider> implements ActionCallback {
    /**
     * Held weakly so a pending callback doesn't keep the fragment alive; run does nothing once the
     * fragment is collected.
     */
    private final WeakReference<BaseFmFragment<V, P, A>> fragmentRef;

    private CameraPermissionCallback(final BaseFmFragment<V, P, A> fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void run() {
      final BaseFmFragment<V, P, A> fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(
                cameraPermissions, 0
        );
      }
    }
  }

  static final class StoragePermissionCallback<V extends FmView, P extends FmBasePresenter<V,
          A>, A extends PagesAdapterProvider> implements ActionCallback {
    /**
     * Held weakly, as in CameraPermissionCallback.
     */
    private final WeakReference<BaseFmFragment<V, P, A>> fragmentRef;

    private StoragePermissionCallback(final BaseFmFragment<V, P, A> fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void run() {
      final BaseFmFragment<V, P, A> fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(storagePermissions, 1);
      }
    }
  }
}
