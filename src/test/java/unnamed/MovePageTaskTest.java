/*
 * Checks MovePageTask on documents seeded through DocumentRows, comparing page ids in position
 * order before and after the move.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Moving a page to another page's place shifts the pages between them. */
@RunWith(RobolectricTestRunner.class)
public class MovePageTaskTest {

    @Test
    public void movesAPageToAnotherPagesPlace() throws Exception {
        long documentId = DocumentRows.insertDocument("Deck", 4);
        List<Long> pages = DocumentRows.pageIds(documentId);

        // Moving the fourth page to the first's place turns [p0,p1,p2,p3] into [p3,p0,p1,p2], with
        // the pages between shifting down one.
        new MovePageTask(documentId, pages.get(3), pages.get(0)).loadDataFromNetwork();

        assertEquals(Arrays.asList(pages.get(3), pages.get(0), pages.get(1), pages.get(2)),
                DocumentRows.pageIds(documentId));
    }

    @Test
    public void refusesAPageOfAnotherDocument() throws Exception {
        long documentId = DocumentRows.insertDocument("Mine", 2);
        long otherId = DocumentRows.insertDocument("Theirs", 1);
        List<Long> pages = DocumentRows.pageIds(documentId);

        try {
            // The page belongs to another document, so the task throws and the order below is
            // unchanged.
            new MovePageTask(documentId, DocumentRows.pageIds(otherId).get(0), pages.get(0)).loadDataFromNetwork();
            fail();
        } catch (IllegalStateException expected) {
            // nothing moved
        }
        assertEquals(pages, DocumentRows.pageIds(documentId));
    }
}
