/*
 * Drives the rate-review prompt through the real MainActivity, with a VendorServer started for
 * each test. startWithDocumentOpen inserts a document row, starts MainActivity with it as a new
 * document, and returns only once the rate-review config is stored under the key json. Each test
 * then presses back to leave the document and waits for RateReviewDialogFragment. It clicks one of
 * the dialog's buttons and checks the stored counters and any activity that was started.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.dialog.rate_review.RateReviewDialogFragment;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-review prompt on leaving a document, with the remote config and logo from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RateReviewPromptTest {

    private VendorServer server;
    private SharedPreferences ratePrefs;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, which tearDown stops.
        server = AppDriver.startServer();
        // The rate counters live in the component's preferences and are read here directly by key.
        ratePrefs = App.get().getComponent().getDefaultPreferences();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(server);
    }

    /** Starts the app as an import does: with a new document opened over the file manager. */
    private MainActivity startWithDocumentOpen() throws Exception {
        ContentValues values = new ContentValues();
        values.put("parent_id", 0L);
        values.put("title", "Receipt");
        values.put("title_lower", "receipt");
        // is_folder 0 makes this row a document rather than a folder.
        values.put("is_folder", 0);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(FileContract.FILE_URI, values);
        ArrayList<BaseSaveDocumentRequest.DocCreationData> documents = new ArrayList<>();
        // The id parsed from the returned content URI ties the creation data to the row just
        // inserted.
        documents.add(new BaseSaveDocumentRequest.DocCreationData(ContentUris.parseId(uri), true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putParcelableArrayListExtra("newDocuments", documents);
        MainActivity main = AppDriver.startMainController(intent).get();
        // Callers press back only after the config is saved, so the prompt has its limits in
        // place.
        AppDriver.await(() -> ratePrefs.contains("json"));
        return main;
    }

    @Test
    public void leavingADocumentShowsThePromptAndRateIsRemembered() throws Exception {
        server.setRateReview(2, 1, 1, 3, false);
        MainActivity main = startWithDocumentOpen();

        // Back leaves the open document; the counters checked below are the exit action's.
        main.onBackPressed();
        AppDriver.await(() -> AppDriver.find(main, RateReviewDialogFragment.class) != null);
        RateReviewDialogFragment prompt = AppDriver.find(main, RateReviewDialogFragment.class);
        TextView title = prompt.getDialog().findViewById(R.id.rate_title);
        assertEquals("Enjoying the scanner?", title.getText().toString());
        // One show today is recorded, and the exit action's first-time flag for today is cleared.
        assertEquals(1, ratePrefs.getInt("todayAlreadyShowed", 0));
        assertFalse(ratePrefs.getBoolean("exitActionFirstTimeForToday", true));
        // The logo named in the config is fetched from the server exactly once.
        AppDriver.await(() -> server.hits(VendorServer.LOGO_DIR + VendorServer.LOGO_NAME) == 1);

        prompt.getDialog().findViewById(R.id.rate).performClick();
        // idle(50) lets the click's posted work and the dialog's dismissal run.
        AppDriver.idle(50);
        assertTrue(ratePrefs.getBoolean("alreadyRated", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        // Rate starts a view of the store page for the app's id.
        assertEquals(Uri.parse("market://details?id=com.example.app"), store.getData());
        assertFalse(prompt.isAdded());
    }

    @Test
    public void laterOnlyClosesThePromptAndTheCounterStartsAgain() throws Exception {
        server.setRateReview(2, 1, 1, 3, false);
        MainActivity main = startWithDocumentOpen();
        main.onBackPressed();
        AppDriver.await(() -> AppDriver.find(main, RateReviewDialogFragment.class) != null);
        RateReviewDialogFragment prompt = AppDriver.find(main, RateReviewDialogFragment.class);

        prompt.getDialog().findViewById(R.id.later).performClick();
        AppDriver.idle(50);
        assertFalse(prompt.isAdded());
        assertFalse(ratePrefs.getBoolean("alreadyRated", false));
        // Later resets the exit counter to 0; the default of -1 makes a missing key fail this
        // check.
        assertEquals(0, ratePrefs.getInt("exitActionCurrentCount", -1));
        // No store intent is started when Later is pressed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
