package com.belrelix.common.impl.fragment.image;

import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.SignaturesView;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.signing.create.CreateSignFragment;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.DocumentRows;
import unnamed.DocumentScreens;
import unnamed.MenuDialogFragment;
import unnamed.PreprocessTask;

/**
 * Test support for the page editing screens: a photographed page as the camera leaves it (its
 * original written, borders detected, processed image made) and the preview screen opened on the
 * captured pages the way the capture flow opens it.
 */
public final class PreviewScreens {

    private PreviewScreens() {
    }

    /**
     * A light 190x300 sheet on a dark 300x400 photo, processed as a capture is.
     */
    public static Page capturedPage(File folder, String name) throws Exception {
        Mat image = new Mat(400, 300, CvType.CV_8UC3, new Scalar(30, 30, 30));
        Imgproc.fillConvexPoly(image, new MatOfPoint(new Point(60, 50), new Point(250, 50),
                new Point(250, 350), new Point(60, 350)), new Scalar(225, 200, 160));
        Imgproc.putText(image, "Text", new Point(90, 200), Imgproc.FONT_HERSHEY_SIMPLEX, 1.5,
                new Scalar(20, 20, 120), 3);
        File original = new File(folder, name + ".jpg");
        Imgcodecs.imwrite(original.getPath(), image);
        Page page = new Page(App.getDefaultPreferences());
        page.original = original.getPath();
        return new PreprocessTask(page, true).loadDataFromNetwork();
    }

    /**
     * A saved document of captured pages in the root folder, as saving a capture leaves it.
     */
    public static long capturedDocument(File folder, int pages) throws Exception {
        long documentId = DocumentRows.insertDocumentRow("Contract");
        for (int i = 1; i <= pages; i++) {
            DocumentRows.insertPage(documentId, i, capturedPage(folder, "scan" + i));
        }
        return documentId;
    }

    /**
     * Opens the document as the file manager does, turns the pager to its last page and chooses
     * "Sign page" in the pager's more menu.
     */
    public static CreateSignFragment openSignScreen(MainActivity activity, long documentId, int pages) throws InterruptedException {
        Fragment document = DocumentScreens.openDocument(activity, documentId);
        ViewPager pager = document.getView().findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        pager.setCurrentItem(pages - 1, false);
        click(document, R.id.more_button);
        MenuDialogFragment menu = (MenuDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuDialogFragment");
        menu.onClick(menu.getDialog(), 2);
        await(() -> DocumentScreens.shown(activity, "CreateSignFragment") != null);
        return (CreateSignFragment) DocumentScreens.shown(activity, "CreateSignFragment");
    }

    /**
     * The signatures view of the given page, once the open document's pager shows it as its last
     * page with the given number of signatures.
     */
    public static SignaturesView awaitShownPage(MainActivity activity, long pageId, int signatures) throws InterruptedException {
        SignaturesView[] shown = new SignaturesView[1];
        await(() -> {
            Fragment document = DocumentScreens.shown(activity, "DocumentAsPagerFragment");
            ViewPager pager = document.getView().findViewById(R.id.pager);
            for (Fragment page : document.getChildFragmentManager().getFragments()) {
                if (page != null && page.getView() != null && page.getView().getParent() == pager
                        && ((Page) page.getArguments().getParcelable("page")).pageId == pageId) {
                    shown[0] = page.getView().findViewById(R.id.image);
                }
            }
            // The page image and one view for each signature.
            return pager.getCurrentItem() == pager.getAdapter().getCount() - 1
                    && shown[0] != null && shown[0].getChildCount() == signatures + 1;
        });
        return shown[0];
    }

    /** A stroke of the finger across the signature pad. */
    public static void stroke(View pad) {
        long down = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {80, 40}, {120, 80}, {160, 50}, {200, 70}};
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 200, 70, 0));
        ShadowLooper.idleMainLooper();
    }

    private static ActivityController<MainActivity> started;

    public static MainActivity startApp() {
        // Someone who captures pages has seen the file manager's first tip, which otherwise
        // takes the next Back press.
        App.getDefaultPreferences().edit().putBoolean("tipAddNewScanSaw", true).commit();
        WorkServiceConnection.install();
        started = Robolectric.buildActivity(MainActivity.class).setup();
        return started.get();
    }

    /**
     * Ends the started app as Android would, so its screens leave the event bus; pending posts
     * run first, among them the one that re-enables ButterKnife's debounced clicks for the whole
     * process.
     */
    public static void close() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        if (started != null) {
            started.pause().stop().destroy();
            started = null;
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * As PageCapturePresenter.openPreview: a new document (id -1) in the root folder.
     */
    public static PreviewFragment openPreview(MainActivity activity, ArrayList<Page> pages) throws InterruptedException {
        PreviewFragment preview = PreviewFragment.newInstance(pages, 0, 0L, -1L, "Scan", null);
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack("process")
                .replace(R.id.main_fram, preview)
                .commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        await(() -> preview.getView() != null
                && ((android.support.v4.view.ViewPager) preview.getView().findViewById(R.id.pager)).getAdapter() != null);
        return preview;
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds, for at most twenty
     * seconds: layout passes and delayed posts (image fitting, listeners attached later) only
     * run when the clock moves.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    public static void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /**
     * The fragment the preview's buttons open, once it is shown.
     */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F awaitShown(MainActivity activity, Class<F> type) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        await(() -> {
            fm.executePendingTransactions();
            Fragment f = fm.findFragmentById(R.id.main_fram);
            return type.isInstance(f) && f.getView() != null;
        });
        return (F) fm.findFragmentById(R.id.main_fram);
    }

    /**
     * Waits until the editing screen was left and the preview is the top entry again.
     */
    public static void awaitClosed(MainActivity activity, Fragment screen) throws InterruptedException {
        await(() -> {
            activity.getSupportFragmentManager().executePendingTransactions();
            return !screen.isAdded();
        });
    }
}
