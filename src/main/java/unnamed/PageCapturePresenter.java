/*
 * Drives the camera capture screen: it finds page borders in preview frames, captures
 * automatically, saves shots as pages and opens the preview. onStarted starts two HandlerThreads.
 * The detection thread copies each frame into one of two Mats and runs OpenCVHelper.preprocess;
 * once points persist for more than 500 ms with no focus pending, it posts an auto-capture. The
 * save thread builds a Page per picture and starts PreprocessTask. Both send results to
 * ResultHandler on the main looper as what 0, told apart by arg1. onStopped and openPreview both
 * join the threads.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class PageCapturePresenter extends BasePresenter<PageCaptureView> {
    static final String TAG = PageCapturePresenter.class.getSimpleName();

    /**
     * folderId, documentId and pageBounds are only passed on to PreviewFragment in openPreview.
     */
    private final long folderId;
    private final long documentId;
    private final int[] pageBounds;
    /**
     * Bound to the looper of the thread that builds the presenter; its callbacks are cleared in
     * onStopped and openPreview.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Pages are appended on the saving thread (SaveHandler) but read and cleared on the main
     * thread, hence the synchronized wrapper.
     */
    List<Page> pages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by setPreviewFrame. While null, frames are not queued for detection and saved crops get
     * 0 for the preview size.
     */
    PreviewSize previewFrame;
    /**
     * Read from the main, detection and save threads; ResultHandler turns it off for one second
     * after each saved page.
     */
    AtomicBoolean autoDetect = new AtomicBoolean();

    // Two frame buffers, used alternately by the detection thread
    Mat[] matBuffers;

    private HandlerThread detectThread;
    private DetectHandler detectHandler;
    private HandlerThread saveThread;
    private SaveHandler saveHandler;
    ResultHandler resultHandler;

    /**
     * Guards the copy of a frame into a Mat buffer; only DetectHandler takes it in this file.
     */
    final Object matLock = new Object();
    /**
     * True from an auto-capture focus request until the save thread finishes a page or the threads
     * stop; while true, the detection thread can't arm a new capture.
     */
    AtomicBoolean autoFocusing = new AtomicBoolean();

    /**
     * Written on the main and save threads and used only for the timing logs.
     */
    long lastTimestamp;
    /**
     * Picks which of the two Mats the current frame fills; it flips between 0 and 1 from the
     * second frame a handler sees.
     */
    AtomicInteger matIndex = new AtomicInteger(0);
    /**
     * Latest orientation given to queueFrameForDetection, read by the detection thread; 17 is kept
     * until the first frame arrives.
     */
    AtomicInteger orientation = new AtomicInteger(17);
    /**
     * Once a discard event arrives, canTakePicture stops enforcing the page limit; nothing here
     * sets it back.
     */
    private boolean discarded;

    public PageCapturePresenter(BaseActivity activity,
                                long documentId, long folderId,
                                int[] pageBounds) {
        super(activity);
        // The preference is read again in startThreads and syncAutoDetect, so the saved choice
        // wins after each restart or pause.
        autoDetect.set(App.getDefaultPreferences().getBoolean("autoDetectBounds", true));
        this.documentId = documentId;
        this.folderId = folderId;
        this.pageBounds = pageBounds;
    }

    @Override
    protected void onStarted() {
        startThreads();
        // Posts the tip hide one second later unless the tip was already marked seen.
        scheduleTipCheck();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStopped() {
        // Unregistering before clearing mainHandler keeps onCaptureSaved from posting new work
        // after the clear.
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        // Blocks until both worker threads have ended.
        stopThreads();
    }

    @Subscribe
    public void onCaptureSaved(CaptureSavedEvent d) {
        try {
            // Takes the newest page's path; with an empty list, get(-1) throws and the exception
            // is only printed.
            String path = pages.get(pages.size() - 1).original;
            // With EventBus's default threading mode this handler runs on the posting thread, so
            // the view update goes through the main handler.
            mainHandler.post(NotifyPageSavedRunnable.create(this, path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread: shoots at the found page's centre, as a tap on the capture button
     * would.
     */
    void autoCapture(float x, float y) {
        // Stays false when the view is detached or setFocusPoint returns false, so detection can
        // arm another capture.
        autoFocusing.set(isViewAttached() && getView().setFocusPoint(x, y));
    }

    void notifyPageSaved(String originalPath) {
        if (isViewAttached()) {
            getView().showSavedPage(originalPath);
        }
    }

    @Subscribe
    public void discardCaptures(DiscardCapturesEvent d) {
        // From now on canTakePicture allows any number of pages.
        discarded = true;
        getView().resetCapture();
    }

    public void queueFrameForDetection(byte[] data, int orientationToSet) {
        // Frames are dropped unless the preview size is known, detection is on and the detection
        // thread is alive.
        if (previewFrame != null && autoDetect.get() && detectThread != null && detectThread.isAlive()) {
            Message frame = detectHandler.obtainMessage();
            frame.obj = data;
            // Only the latest orientation is kept, and the detection thread reads it when it
            // handles the frame.
            orientation.set(orientationToSet);
            detectHandler.sendMessage(frame);
        }
    }

    public void queuePictureForSaving(byte[] data, int visibleAreaWidth, int visibleAreaHeight) {
        if (saveThread != null && saveThread.isAlive()) {
            // Starts the interval that SaveHandler logs as "Taking".
            lastTimestamp = System.currentTimeMillis();
            Message pic = saveHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("visibleAreaWidth", visibleAreaWidth);
            b.putInt("visibleAreaHeight", visibleAreaHeight);
            // The picture bytes and the visible area size travel in the message Bundle and are
            // used for cropping on the save thread.
            b.putByteArray("bytes", data);
            pic.setData(b);
            saveHandler.sendMessage(pic);
        }
    }

    public void openPreview() {
        // Does nothing when no page has been captured.
        if (!pages.isEmpty()) {
            // Threads stop first, so the save thread can't append to pages while the list is
            // copied and cleared.
            stopThreads();
            // The copy goes to the preview and the shared list is emptied; pending main-handler
            // work is dropped in between.
            ArrayList<Page> previewPages = new ArrayList<>(pages);
            mainHandler.removeCallbacksAndMessages(null);
            pages.clear();
            // The preview opens at index 0, the first page.
            PreviewFragment preview = PreviewFragment.newInstance(previewPages, 0, folderId, documentId, AppHelper.getTitleForDate(false), pageBounds);
            // Replaces the main container and records the change under the back-stack name
            // "process".
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack("process")
                    .replace(R.id.main_fram, preview)
                    .commit();
        }
    }

    public boolean isGridEnabled() {
        // The grid is off until the user turns it on.
        return App.getDefaultPreferences().getBoolean("cameraGrid", false);
    }

    public void setGridEnabled(boolean enabled) {
        App.getDefaultPreferences().edit().putBoolean("cameraGrid", enabled).apply();
    }

    public boolean isAutoDetectEnabled() {
        return autoDetect.get();
    }

    public void setAutoDetectEnabled(boolean enabled) {
        autoDetect.set(enabled);
        // Saved at once, so startThreads and syncAutoDetect read the new value.
        App.getDefaultPreferences().edit().putBoolean("autoDetectBounds", autoDetect.get()).apply();
        if (isViewAttached()) {
            if (enabled) {
                getView().startDetection();
            } else {
                getView().drawContours(null, 1.f);
            }
        }
    }

    public void setFlashMode(int flashMode) {
        App.getDefaultPreferences().edit().putInt("flashMode", flashMode).apply();
    }

    public int getFlashMode() {
        // Flash mode is 0 when never set.
        return App.getDefaultPreferences().getInt("flashMode", 0);
    }

    private void startThreads() {
        // The detection thread runs at priority 10. getLooper waits until each thread's looper
        // exists, so the handlers can be bound right away.
        detectThread = new HandlerThread("DetectContoursThread", 10);
        detectThread.start();
        detectHandler = new DetectHandler(detectThread.getLooper());
        saveThread = new HandlerThread("PictureSavingThread");
        saveThread.start();
        saveHandler = new SaveHandler(saveThread.getLooper());
        // ResultHandler uses the main looper, so its view updates run on the UI thread.
        resultHandler = new ResultHandler();
        // Re-reads the preference so a stop during ResultHandler's one-second pause after a save
        // doesn't leave detection off.
        autoDetect.set(App.getDefaultPreferences().getBoolean("autoDetectBounds", true));

        getView().startDetection();
    }

    private void stopThreads() {
        if (detectThread != null) {
            // quitSafely, on API 18 and up, lets messages already due finish; quit drops every
            // pending one.
            if (Build.VERSION.SDK_INT >= 18)
                detectThread.quitSafely();
            else
                detectThread.quit();
            try {
                // Joining before releaseMats keeps the Mats from being freed while a frame is
                // still being processed.
                detectThread.join();
                releaseMats();
                detectThread = null;
                detectHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (saveThread != null) {
            if (Build.VERSION.SDK_INT >= 18)
                saveThread.quitSafely();
            else
                saveThread.quit();
            try {
                saveThread.join();
                saveThread = null;
                saveHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (resultHandler != null) {
            // Both result kinds use what 0, with arg1 telling them apart, so this drops pending
            // contours and pending page notices alike.
            resultHandler.removeMessages(0);
            resultHandler = null;
        }
        // Clears autoFocusing so a restarted detection thread can arm auto-capture again.
        autoFocusing.set(false);
        getView().drawContours(null, 1.f);
    }

    public boolean canTakePicture() {
        // With five or more pages and no discard yet, it shows the limit dialog and refuses; for
        // example, size 5 gives 5 > 4, so the call returns false.
        if (!discarded && pages.size() > 4) {
            showConfirmDialog();
            return false;
        }
        return true;
    }

    private void showConfirmDialog() {
        // The positive button posts a DiscardCapturesEvent, which reaches discardCaptures while
        // this presenter is registered.
        ConfirmDialogFragment cdf = ConfirmDialogFragment.newInstance(
                getActivity().getString(R.string.pages_limit),
                getActivity().getString(R.string.pages_limit_message),
                getActivity().getString(R.string.discard_changes),
                DiscardCapturesEvent.class);
        cdf.show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }

    private void scheduleTipCheck() {
        // Schedules only when the tip was never marked seen, with a one-second delay.
        if (!App.getDefaultPreferences().getBoolean("tipBorderDetectionSaw", false))
            mainHandler.postDelayed(BorderTipRunnable.create(this), 1000);
    }

    void markBorderTipSeen() {
        // Saved with apply, so later scheduleTipCheck calls skip the tip.
        App.getDefaultPreferences().edit().putBoolean("tipBorderDetectionSaw", true).apply();
        getView().hideTip();
    }

    public void setPreviewFrame(PreviewSize size) {
        previewFrame = size;
        // Each buffer has height + height/2 rows of width single-byte columns; for example, 640
        // wide by 480 high gives 720 rows by 640 columns, which DetectHandler fills from the frame
        // bytes.
        matBuffers = new Mat[2];
        matBuffers[0] = new Mat(previewFrame.getHeight() + previewFrame.getHeight() / 2, previewFrame.getWidth(), CvType.CV_8UC1);
        matBuffers[1] = new Mat(previewFrame.getHeight() + previewFrame.getHeight() / 2, previewFrame.getWidth(), CvType.CV_8UC1);
    }

    void releaseMats() {
        // Does nothing before setPreviewFrame has been called.
        if (matBuffers != null) {
            matBuffers[0].release();
            matBuffers[1].release();
        }
    }

    class DetectHandler extends Handler {
        /**
         * Reused across frames; its originalMat points at whichever buffer matIndex selects.
         */
        public MatData d;
        /**
         * Time when points were first seen without a focus pending; 0 means not armed.
         */
        private long t;

        public DetectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The first frame a new handler sees keeps the current matIndex; each later frame
            // flips it, e.g. 0, 1, 0, 1.
            if (d == null)
                d = new MatData();
            else {
                // Cleared so that a frame skipped by the autoDetect check below reports no points
                // instead of the previous frame's.
                d.drawPoints = null;
                matIndex.set(1 - matIndex.get());
            }
            d.originalMat = matBuffers[matIndex.get()];
            synchronized (matLock) {
                // Copies the raw frame bytes into the Mat from row 0, column 0 under matLock.
                d.originalMat.put(0, 0, ((byte[]) msg.obj));
            }
            if (autoDetect.get()) {
                OpenCVHelper.preprocess(d, orientation.get());
                // Arms t on the first frame with points while no focus is pending; a frame without
                // points, or one during focusing, disarms it.
                if (!autoFocusing.get() && d.drawPoints != null) {
                    if (t == 0)
                        t = System.currentTimeMillis();
                } else t = 0;
                // Fires once the points have lasted more than 500 ms; for example, if armed at
                // 1000 it fires on the first frame after 1500, then disarms.
                if (t != 0 && t + 500 < System.currentTimeMillis()) {
                    t = 0;
                    // x1 and y1 are the smaller x of points 0 and 3 and the smaller y of points 0
                    // and 1. x2 and y2 lie halfway from them to the larger x of points 1 and 2 and
                    // the larger y of points 2 and 3; e.g. x1 100 and right 300 give x2 200.
                    float x1 = (float) Math.min(d.drawPoints.get(0).x, d.drawPoints.get(3).x);
                    float y1 = (float) Math.min(d.drawPoints.get(0).y, d.drawPoints.get(1).y);
                    float x2 = x1 + (float) ((Math.max(d.drawPoints.get(1).x, d.drawPoints.get(2).x) - x1) / 2.);
                    float y2 = y1 + (float) ((Math.max(d.drawPoints.get(2).y, d.drawPoints.get(3).y) - y1) / 2.);
                    // Maps frame coordinates to view pixels as preview height over d.flags; for
                    // example, 1920 over 480 gives 4.
                    float scale = ((float) getView().getPreviewHeight() / d.flags);
                    // A true result blocks further focus requests until SaveHandler or stopThreads
                    // clears autoFocusing. The camera is driven on the main thread; until the
                    // answer is there, no other focus request starts.
                    autoFocusing.set(true);
                    mainHandler.post(AutoCaptureRunnable.create(PageCapturePresenter.this, x2 * scale, y2 * scale));
                }
            }
            // A result is sent even when detection is off, so ResultHandler still calls
            // startDetection.
            Message msgResult = resultHandler.obtainMessage(0);
            msgResult.obj = d.drawPoints;
            msgResult.arg1 = 0;
            // arg2 carries d.flags, the divisor ResultHandler uses for the contour scale.
            msgResult.arg2 = d.flags;
            resultHandler.sendMessage(msgResult);
        }
    }

    @SuppressLint("HandlerLeak")
    class ResultHandler extends Handler {
        public ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 0 is a detection result and 1 is a finished save.
            switch (msg.arg1) {
                case 0:
                    // Skips drawing if detection was turned off after the frame was sent.
                    if (autoDetect.get())
                        getView().drawContours((List<MatData.DrawPoint>) msg.obj, (float) getView().getPreviewHeight() / msg.arg2);
                    break;
                case 1:
                    getView().drawContours(null, 1.f);
                    // Pauses detection for one second after each saved page, after which
                    // syncAutoDetect restores the saved choice.
                    autoDetect.set(false);
                    postDelayed(SyncAutoDetectRunnable.create(this), 1000);
                    // pages.size() already includes the page SaveHandler added before it sent this
                    // message.
                    getView().setPageCount(pages.size());
                    Log.i(TAG, "Finished: " + (System.currentTimeMillis() - lastTimestamp) + "ms");
                    lastTimestamp = System.currentTimeMillis();
                    break;
            }
            // Runs after every result of either kind, whatever autoDetect is.
            getView().startDetection();
        }

        void syncAutoDetect() {
            // Restores the saved choice, which may be off, and restarts detection only when it is
            // on.
            autoDetect.set(App.getDefaultPreferences().getBoolean("autoDetectBounds", true));
            if (autoDetect.get())
                getView().startDetection();
        }
    }

    /**
     * Runs on saveThread. It builds and appends the page, starts preprocessing and hands the page
     * to ResultHandler, which updates the view on the main thread.
     */
    class SaveHandler extends Handler {
        public SaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Taking: " + (System.currentTimeMillis() - lastTimestamp) + "ms");
            lastTimestamp = System.currentTimeMillis();
            Bundle data = msg.getData();
            Page page = new Page(App.getDefaultPreferences());
            page.original = FileUtils.newImagePath(getActivity());
            page.selected = true;
            // Positions are 1-based; for example, with two pages already stored, the new one gets
            // 3.
            page.position = pages.size() + 1;
            // Added before preprocessing starts, so onCaptureSaved, which reads the last page,
            // finds it.
            pages.add(page);
            // With no preview size yet, the crop gets 0 for both sizes; height is passed before
            // width.
            PreprocessBatchTask.CropParams cropParams = new PreprocessBatchTask.CropParams(
                    data.getByteArray("bytes"),
                    previewFrame != null ? previewFrame.getHeight() : 0,
                    previewFrame != null ? previewFrame.getWidth() : 0,
                    data.getInt("visibleAreaWidth"),
                    data.getInt("visibleAreaHeight"));
            getServiceHelper().execute(new PreprocessTask(page, cropParams, true), null);

            Log.i(TAG, "Creating page: " + (System.currentTimeMillis() - lastTimestamp) + "ms");
            lastTimestamp = System.currentTimeMillis();

            // what 0 with arg1 1 tells ResultHandler that a page was saved.
            Message msgResult = resultHandler.obtainMessage(0);
            msgResult.arg1 = 1;
            resultHandler.sendMessage(msgResult);
            // Clearing autoFocusing here lets detection arm a new auto-capture after each save.
            autoFocusing.set(false);
            Log.i(TAG, "Processing: " + (System.currentTimeMillis() - lastTimestamp) + "ms");
            lastTimestamp = System.currentTimeMillis();
        }
    }
}
