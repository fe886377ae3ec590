/*
 * Hosts the app's main screen: it builds the fragment stack, guards entry with a PIN screen, and
 * reacts to bus events, broadcasts and camera-permission results. onCreate either shows the first
 * fragments and the email popup on a fresh start, or restores the fragment names and the password
 * flag from the saved bundle. onStart may launch the PIN screen. The fields askForPassword and
 * dontCheckPassword pass the decision between onStop, onActivityResult and the next onStart.
 * Back-stack changes track the current and previous fragment class names, so a return from a
 * document view to the file list can trigger performRequest(0).
 */
package com.belrelix.common.impl.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.receiver.NetworkReceiver;
import com.belrelix.common.core.service.CleanUpService;
import com.belrelix.common.impl.activity.pincode.app.AppPinCodeActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.camera.CameraPreviewFragment;
import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;
import com.belrelix.common.impl.fragment.document.list.DocumentAsListFragment;
import com.belrelix.common.impl.fragment.document.pager.DocumentAsPagerFragment;
import com.belrelix.common.impl.fragment.fm.FmFragment;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.AnalyticsTracker2;
import unnamed.AppFlags;
import unnamed.BooleanState;
import unnamed.BooleanValue;
import unnamed.CameraPermissionHelper;
import unnamed.ConversionReporter;
import unnamed.DocumentFragmentFactory;
import unnamed.DontCheckPasswordEvent;
import unnamed.EmailPopupSettingsRequest;
import unnamed.FileProjections;
import unnamed.FloatPoint;
import unnamed.InfoDialogFragment;
import unnamed.OpenCvUtils;
import unnamed.RateReviewConfigRequest;
import unnamed.ReviewController;
import unnamed.TextOption;
import unnamed.UploadEmailRequest;

public abstract class CommonMainActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener {

    private static final String logTag = CommonMainActivity.class.getSimpleName();

    static {
        // The static block only logs when OpenCvUtils reports itself uninitialised; it runs once,
        // when the class loads.
        if (!OpenCvUtils.isInitialized()) {
            Log.v(logTag, "init OpenCV");
        }
    }

    protected View fragmentContainer;

    protected boolean startWithCamera;
    /**
     * Set from BooleanValue events; it cancels the next document-back check once, and
     * isDocumentBackNavigation clears it.
     */
    private boolean ignoreRateReviewExit;
    /**
     * Raised by DontCheckPasswordEvent and consumed in onStop, so one stop skips the PIN prompt on
     * the following start.
     */
    private boolean dontCheckPassword;
    /**
     * Starts true, so the PIN screen can appear on the very first onStart.
     */
    private boolean askForPassword = true;
    private String currentFragmentName;
    private String previousFragmentName;

    private final BroadcastReceiver networkReceiver = new NetworkReceiver();

    private final BroadcastReceiver loginAccountsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A change in device accounts deactivates the review controller and closes this
            // screen.
            ReviewController.setActive(false);
            finish();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConversionReporter.report(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        fragmentContainer = findViewById(R.id.main_fram);
        onContainerCreated(fragmentContainer);

        // A null bundle means a fresh launch, so only then are the initial fragments and the email
        // popup shown. On recreation, the camera start is suppressed and the saved state is taken
        // instead.
        if (savedInstanceState == null) {
            startWithCamera = App.getDefaultPreferences().getBoolean("start_with_camera", true);
            showInitialFragment();
            checkEmailPopup();
        } else {
            startWithCamera = false;
            currentFragmentName = savedInstanceState.getString("currentFragmentName");
            previousFragmentName = savedInstanceState.getString("previousFragmentName");
            askForPassword = savedInstanceState.getBoolean("askForPassword");
        }

        startService(new Intent(this, CleanUpService.class));

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        registerReceiver(
                loginAccountsReceiver,
                new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        // Connectivity changes reach only receivers registered at run time.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Hook for subclasses, called once the container view is found and before any fragment is
     * added.
     */
    protected void onContainerCreated(View view) {

    }

    @Override
    protected void onStart() {
        // The prompt needs both the flag and a non-empty stored password. The result comes back
        // with request code 3 and is checked in onActivityResult.
        if (askForPassword && !TextUtils.isEmpty(
                App.getDefaultPreferences().getString("password", null))) {
            Intent passScreen = new Intent(this, AppPinCodeActivity.class);
            passScreen.putExtra("mode", 1);
            startActivityForResult(passScreen, 3);
            // Passing zero for both animations makes the PIN screen appear without a transition.
            overridePendingTransition(0, 0);
        }
        super.onStart();
        startBackgroundTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker2.trackScreen("CommonMainActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whether to ask next time depends on the event flag. For example, after a
        // DontCheckPasswordEvent this stores false, and resetting dontCheckPassword makes the skip
        // last for a single stop.
        askForPassword = !dontCheckPassword;
        dontCheckPassword = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentFragmentName", currentFragmentName);
        outState.putString("previousFragmentName", previousFragmentName);
        outState.putBoolean("askForPassword", askForPassword);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and both receivers registered in onCreate, keeping the
        // registration pairs balanced over the activity's lifetime.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(loginAccountsReceiver);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result clears the prompt flag. If the PIN screen (code 3) did not return
        // RESULT_OK, the activity finishes, so the user cannot get past it.
        askForPassword = false;
        if (requestCode == 3
                && resultCode != RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are forwarded, and only when some subscriber listens for
        // FloatPoint, so no event object is built otherwise.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && EventBus.getDefault().hasSubscriberForEvent(FloatPoint.class)) {
            EventBus.getDefault().post(new FloatPoint(ev.getX(), ev.getY()));
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onResult(int resCode, boolean result, String path, String uri) {
        // Camera permission is requested only when the app starts with the camera. On a positive
        // result it is always requested. On a negative one it is requested only if AppFlags is off
        // and the provider reports fewer than 3 documents; for example, a docCount of 2 requests
        // it and 3 does not.
        if (startWithCamera) {
            if (!result) {
                if (!AppFlags.enabled) {
                    Bundle bundle = getContentResolver().call(FileProjections.FILE_URI, "docCount", null, null);
                    assert bundle != null;
                    if (bundle.getLong("docCount") < 3) {
                        CameraPermissionHelper.requestCameraPermission(this);
                    }
                }
            } else {
                CameraPermissionHelper.requestCameraPermission(this);
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // The fragment now in the container decides the new name. The old current name becomes
        // previous only after the navigation check, so the check compares the two screens just
        // left and just entered.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fram);
        if (fragment != null) {
            currentFragmentName = fragment.getClass().getSimpleName();
            if (isDocumentBackNavigation()) {
                performRequest(0);
            }
            previousFragmentName = currentFragmentName;
        }
    }


    @Subscribe
    public void onSnackbarMessageEvent(TextOption event) {
        // A long snackbar anchored to the main container, with the event text.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_fram), event.text, Snackbar.LENGTH_LONG);
        final View view = snackbar.getView();
        final TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so it runs only for the first draw. It
                        // strips vertical padding and fits the snackbar height to the text view.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                        view.getLayoutParams().height = textView.getHeight();
                        return true;
                    }
                }
        );
        // The info icon and its padding are added only when the event asks for them.
        if (event.enabled) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_snackbar_info_16dp_white, 0, 0, 0);
            textView.setCompoundDrawablePadding(
                    getResources().getDimensionPixelSize(R.dimen.padding_n_quarter_extra));
        }
        view.setAlpha(0.8f);
        snackbar.show();
    }

    @Subscribe
    public void onNetworkStateChangeEvent(BooleanState state) {
        // Only a connected state (flag true) retries the pending email upload.
        if (state.flag) {
            uploadEmailIfNeeded();
        }
    }

    @Subscribe
    public void onDontCheckPasswordEvent(DontCheckPasswordEvent event) {
        dontCheckPassword = true;
    }

    @Subscribe
    public void onIgnoreRateReviewExitCounterEvent(BooleanValue value) {
        ignoreRateReviewExit = value.enabled;
    }

    void showInitialFragment() {
        // The file list with id 0 is added only when the container is empty, so a second call does
        // not stack another copy.
        if (getSupportFragmentManager().findFragmentById(R.id.main_fram) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fram, FmFragment.newInstance(0L))
                    .commitAllowingStateLoss();
        }

        ArrayList<BaseSaveDocumentRequest.DocCreationData> newDocuments =
                getIntent().getParcelableArrayListExtra("newDocuments");
        // Each new document replaces the container and pushes a back-stack entry, so the last one
        // shows and Back steps through the earlier ones to the file list. Either branch turns off
        // the camera start.
        if (newDocuments != null && !newDocuments.isEmpty()) {
            startWithCamera = false;
            for (BaseSaveDocumentRequest.DocCreationData docData : newDocuments) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fram, DocumentFragmentFactory.createFragment(
                                        docData.documentId, false))
                        .addToBackStack("documentPreview")
                        .commitAllowingStateLoss();
            }
        } else if (getIntent().getBooleanExtra("error", false)) {
            startWithCamera = false;
            showErrorDialog(newDocuments);
        }
    }

    public void openCamera() {
        // The fragment gets the array before the commit; the back stack entry id is stored in it afterwards
        int[] backStackEntryId = new int[1];
        backStackEntryId[0] = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, CameraPreviewFragment.newInstance(0L, -1L, backStackEntryId))
                .addToBackStack("camera")
                .commitAllowingStateLoss();
    }

    public void runAction(ActionCallback callback) {
        callback.run();
    }

    public void showMessage() {
        Toast.makeText(
                this,
                R.string.msg_rate_review_never_show,
                Toast.LENGTH_SHORT)
                .show();
    }


    /**
     * Both requests run on each onStart with a null listener, so their results are not handled
     * here.
     */
    private void startBackgroundTasks() {
        spiceManager.execute(new EmailPopupSettingsRequest(), null);
        spiceManager.execute(new RateReviewConfigRequest(), null);
    }

    private void checkEmailPopup() {
        // The popup applies only when enabled and no email is stored. With a stored email, the
        // upload is retried instead.
        if (App.getDefaultPreferences().getBoolean("showEmailPopup", false)) {
            if (TextUtils.isEmpty(App.getDefaultPreferences().getString("my_email", null))) {
                int appCount = App.getDefaultPreferences().getInt("currentAppStartCount", 0);
                // Showing the dialog starts the count over
                int countBeforeStart = 0;
                if (App.getDefaultPreferences().getBoolean("showEmailPopupFirstTimeHappened", false)) {
                    // Thresholds come from preferences: 5 starts for the first showing and 100 for
                    // later ones. For example, with a first threshold of 5 and a count of 5, the
                    // dialog shows and the count restarts at 1. With a count of 3, it is stored as
                    // 4.
                    if (appCount >= App.getDefaultPreferences().getInt("showEmailPopupNextTime", 100)) {
                        new UploadMyEmailDialog().show(getSupportFragmentManager(), "UploadMyEmailDialog");
                    } else {
                        countBeforeStart = appCount;
                    }
                } else {
                    if (appCount >= App.getDefaultPreferences().getInt("showEmailPopupFirstTime", 5)) {
                        App.getDefaultPreferences().edit().putBoolean("showEmailPopupFirstTimeHappened", true).apply();
                        new UploadMyEmailDialog().show(getSupportFragmentManager(), "UploadMyEmailDialog");
                    } else {
                        countBeforeStart = appCount;
                    }
                }
                App.getDefaultPreferences().edit().putInt("currentAppStartCount", countBeforeStart + 1).apply();
            } else {
                uploadEmailIfNeeded();
            }
        }
    }

    private void uploadEmailIfNeeded() {
        // Uploads the stored email unless the isEmailUploaded flag says it was already sent.
        if (!App.getDefaultPreferences().getBoolean("isEmailUploaded", false)) {
            spiceManager.execute(new UploadEmailRequest(
                            App.getDefaultPreferences().getString("my_email", null)),
                    null
            );
        }
    }

    protected void showErrorDialog(ArrayList<BaseSaveDocumentRequest.DocCreationData> newDocuments) {
        // The message dialog appears only when the intent carried no document list at all.
        if (newDocuments == null) {
            InfoDialogFragment.newInstance(
                    R.string.error_empty_external_storage,
                    R.string.no_doc_to_scan)
                    .showDialog(getSupportFragmentManager(), "MessageDialog");
        }
    }

    private boolean isDocumentBackNavigation() {
        // One pending ignore flag swallows a single return to the file list and is cleared.
        // currentFragmentName is never null here, because onBackStackChanged sets it just before
        // calling.
        if (ignoreRateReviewExit
                && currentFragmentName.equals(FmFragment.class.getSimpleName())) {
            ignoreRateReviewExit = false;
            return false;
        }

        // True only when the file list is now shown and the previous screen was a pager or list
        // document view.
        return currentFragmentName.equals(FmFragment.class.getSimpleName())
                && !TextUtils.isEmpty(previousFragmentName)
                && (previousFragmentName.equals(DocumentAsPagerFragment.class.getSimpleName())
                    || previousFragmentName.equals(DocumentAsListFragment.class.getSimpleName()));
    }
}
