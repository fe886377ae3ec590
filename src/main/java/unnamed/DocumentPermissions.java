/*
 * Drives the storage and camera permission flow for a document fragment. Each request method
 * proceeds at once when the permission is already held, hands the fragment a callback that
 * re-requests when run, or asks the system directly. Request codes 2 for storage and 3 for camera
 * tie each request to onRequestPermissionsResult, which proceeds on a grant and shows a toast on
 * denial. Both callbacks hold the fragment only weakly, so a callback that is still waiting does
 * not keep the fragment alive.
 */
package unnamed;

import android.Manifest;
import android.os.Build;

import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;

import java.lang.ref.WeakReference;

public final class DocumentPermissions {
  private static final String[] storagePermissions = new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  private static final String[] cameraPermissions = new String[] {
          Manifest.permission.CAMERA
  };

  public static <V extends DocumentView,
                 P extends BaseDocumentPresenter<V>>
  void requestStoragePermission(BaseDocumentFragment<V, P> fragment) {
    if (PermissionHelper.hasPermissions(fragment.getActivity(), storagePermissions)) {
      fragment.openPageSelector();
    } else if (PermissionHelper.shouldShowRationale(fragment.getActivity(), storagePermissions)) {
      fragment.dismissDialog(new StoragePermissionCallback<>(fragment));
    } else {
      // Code 2 must match the storage case in onRequestPermissionsResult and the code
      // StoragePermissionCallback requests with.
      fragment.requestPermissions(storagePermissions, 2);
    }
  }

  public static <V extends DocumentView, P extends BaseDocumentPresenter<V>>
  void requestCameraPermission(BaseDocumentFragment<V, P> fragment) {
    if (PermissionHelper.hasPermissions(fragment.getActivity(), cameraPermissions)) {
      // With the camera already granted, the next step is onRetryClick, the same call made after a
      // granted result for code 3.
      fragment.onRetryClick();
    } else if (PermissionHelper.shouldShowRationale(fragment.getActivity(), cameraPermissions)) {
      fragment.dismissAlertDialog(new CameraPermissionCallback<>(fragment));
    } else {
      fragment.requestPermissions(cameraPermissions, 3);
    }
  }

  public static <V extends DocumentView, P extends BaseDocumentPresenter<V>>
  void onRequestPermissionsResult(BaseDocumentFragment<V, P> fragment,
                                  int requestCode, int[] grantResults) {
    // Any request code other than 2 or 3 falls through the switch and does nothing.
    switch (requestCode) {
      case 2: {
        // When the app targets below Android M and the permission is still missing, the toast is
        // shown without looking at grantResults; in every other case verifyPermissions on
        // grantResults decides.
        if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M
            && !PermissionHelper.hasPermissions(fragment.getActivity(), storagePermissions)) {
          fragment.showFirstToast();
        } else {
          if (PermissionHelper.verifyPermissions(grantResults)) {
            fragment.openPageSelector();
          } else {
            fragment.showFirstToast();
          }
        }
        break;
      }

      case 3: {
        if (PermissionHelper.getTargetSdkVersion(fragment.getActivity()) < Build.VERSION_CODES.M
            && !PermissionHelper.hasPermissions(fragment.getActivity(), cameraPermissions)) {
          fragment.showSecondToast();
        } else {
          if (PermissionHelper.verifyPermissions(grantResults)) {
            fragment.onRetryClick();
          } else {
            fragment.showSecondToast();
          }
        }
        break;
      }
    }
  }

  static final class StoragePermissionCallback<V extends DocumentView,
                                               P extends BaseDocumentPresenter<V>>
          implements ActionCallback {
    private final WeakReference<BaseDocumentFragment<V, P>> fragmentRef;

    private StoragePermissionCallback(BaseDocumentFragment<V, P> fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
      BaseDocumentFragment fragment = fragmentRef.get();
      // The fragment may already be collected when the callback runs; in that case nothing is
      // requested.
      if (fragment!= null) {
        fragment.requestPermissions(storagePermissions, 2);
      }
    }
  }

  static final class CameraPermissionCallback<V extends DocumentView, P extends BaseDocumentPresenter<V>>
          implements ActionCallback {
    private final WeakReference<BaseDocumentFragment<V, P>> fragmentRef;

    private CameraPermissionCallback(BaseDocumentFragment<V, P> fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
      BaseDocumentFragment<V, P> fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(cameraPermissions, 3);
      }
    }
  }
}
