/*
 * Background request that fetches every notebook of the signed-in Evernote account through the
 * session's note store client and wraps them in NotebookList, the result class it declares to the
 * base task.
 */
package unnamed;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.edam.type.Notebook;

import java.util.ArrayList;
import java.util.Collection;

public class NotebooksLoadTask extends DataTask {

    @Override
    public Object loadDataFromNetwork() throws Exception {
        return fetchNotebooks();
    }

    /**
     * A named concrete list type gives the request a class object to declare as its result type.
     */
    public static class NotebookList extends ArrayList<Notebook> {
        public NotebookList(Collection<? extends Notebook> collection){
            super(collection);
        }

        public NotebookList(){

        }
    }

    public NotebookList fetchNotebooks() throws Exception {
        // Relies on the EvernoteSession singleton, which EvernoteStorage creates.
        EvernoteSession session = EvernoteSession.getInstance();
        EvernoteNoteStoreClient client = session.getEvernoteClientFactory().getNoteStoreClient();
        return new NotebookList(client.listNotebooks());
    }

    public NotebooksLoadTask() {
        super(NotebookList.class);
    }

}
