package com.belrelix.common.impl.activity.pincode.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrelix.common.R;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.fm.FmFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppDriver;
import unnamed.FileContract;
import unnamed.ParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File and folder pins: set and removed from the file manager, asked before a locked item opens. */
@RunWith(RobolectricTestRunner.class)
public class FilePinCodeTest {

    @Before
    public void setUp() {
        // Under Robolectric the provider hands back its own SQLiteCursor, which the file list's
        // cache-keyed task needs a persister for; the one-time tips would cover the list.
        App.get().getComponent().getParser().addPersister(new ParserFactory(RuntimeEnvironment.getApplication(),
                Collections.<Class<?>>singletonList(SQLiteCursor.class), 1024));
        App.getDefaultPreferences().edit()
                .putBoolean("tipAddNewScanSaw", true)
                .putBoolean("tipSetPasswordSaw", true)
                .apply();
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    private static long insertFolder(String title, String password) {
        ContentValues values = new ContentValues();
        values.put("parent_id", 0L);
        values.put("title", title);
        values.put("title_lower", title.toLowerCase());
        values.put("is_folder", 1);
        values.put("position", 0);
        values.put("password", password);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return ContentUris.parseId(resolver.insert(FileContract.FILE_URI, values));
    }

    private static String passwordOf(long id) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                FileContract.FILE_URI, new String[]{"password"}, "file._id=?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /**
     * A tap on the file manager's row that shows text, once the list has loaded: the nearest
     * clickable ancestor of that text gets it.
     */
    private static void tapRow(FmFragment fm, String text) throws InterruptedException {
        RecyclerView list = AppDriver.findView(fm.getView(), RecyclerView.class);
        List<TextView> found = new ArrayList<>();
        AppDriver.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            collect(list, text, found);
            return !found.isEmpty();
        });
        View view = found.get(0);
        while (!(view.isClickable() && view.hasOnClickListeners())) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle(50);
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** Types a pin into the dialog of a file pin screen and waits out the entry's confirm delay. */
    private static void typePin(BaseFilePinCodeFragment dialog, String pin) {
        dialog.pinView.setText(pin);
        AppDriver.idle(500);
    }

    /** Runs the file pin screen that main started for a result, typing each pin in turn. */
    private static <A extends Activity> Intent runStarted(MainActivity main, Class<A> screen, int requestCode,
                                                          String... pins) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        A activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        AppDriver.idle(400);
        BaseFilePinCodeFragment dialog = AppDriver.find((android.support.v4.app.FragmentActivity) activity,
                BaseFilePinCodeFragment.class);
        for (String pin : pins) {
            typePin(dialog, pin);
        }
        assertTrue(activity.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        return started.intent;
    }

    /** The file manager that shows the folder titled title, once it has loaded. */
    private static FmFragment awaitFolder(MainActivity main, String title) throws InterruptedException {
        FmFragment[] shown = new FmFragment[1];
        AppDriver.await(() -> {
            FmFragment fm = AppDriver.find(main, FmFragment.class);
            EditableToolbar toolbar = fm == null || fm.getView() == null ? null
                    : AppDriver.findView(fm.getView(), EditableToolbar.class);
            shown[0] = fm;
            return toolbar != null && title.contentEquals(toolbar.getTextView().getText());
        });
        return shown[0];
    }

    @Test
    public void folderPinIsSetAndRemovedFromTheFileManager() throws Exception {
        long folderId = insertFolder("Taxes", null);
        MainActivity main = AppDriver.startMain();
        tapRow(AppDriver.find(main, FmFragment.class), "Taxes");
        FmFragment folder = awaitFolder(main, "Taxes");

        // In the folder, the lock button asks for a new pin twice.
        folder.getView().findViewById(R.id.set_folder_password).performClick();
        Intent started = runStarted(main, SetFilePinCodeActivity.class, 9, "4321", "4321");
        assertEquals(0, started.getIntExtra("mode", -1));
        AppDriver.await(() -> "4321".equals(passwordOf(folderId)));
        // The folder screen reloads its row after the write; let that reload land.
        long reloaded = System.currentTimeMillis() + 500;
        AppDriver.await(() -> System.currentTimeMillis() > reloaded);

        // With a pin set, the same button asks for it once and removes it.
        folder.getView().findViewById(R.id.set_folder_password).performClick();
        started = runStarted(main, SetFilePinCodeActivity.class, 9, "4321");
        assertEquals(1, started.getIntExtra("mode", -1));
        AppDriver.await(() -> passwordOf(folderId) == null);
    }

    @Test
    public void lockedFolderOpensOnlyAfterItsPin() throws Exception {
        long folderId = insertFolder("Private", "1111");
        MainActivity main = AppDriver.startMain();
        FmFragment root = AppDriver.find(main, FmFragment.class);
        tapRow(root, "Private");

        // A wrong pin keeps the screen open; the right one lets the folder open.
        runStarted(main, CheckFilePinCodeActivity.class, 2, "2222", "1111");
        AppDriver.idle(100);
        assertFalse(root.isAdded());
        assertNotNull(AppDriver.find(main, FmFragment.class));
    }
}
