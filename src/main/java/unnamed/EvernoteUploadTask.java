package unnamed;

import android.text.TextUtils;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * Creates one note per file, with the file as its only attachment, in the notebook whose guid is
 * passed as title.
 */
public class EvernoteUploadTask extends DataTask {

    public static final String TAG = EvernoteUploadTask.class.getSimpleName();

    private final DataTask<TrackingStringMap> files;
    private final String title;

    public EvernoteUploadTask(DataTask<TrackingStringMap> files, String title) {
        super(Boolean.class);
        this.files = files;
        this.title = title;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        return uploadNotes();
    }

    public Boolean uploadNotes() throws Exception {
        // The file map is built inside this request. Keys are local paths and values are note
        // titles.
        TrackingStringMap files = this.files.loadDataFromNetwork();
        Note[] notes = new Note[files.size()];
        int i = 0;
        for (String key : files.keySet()) {

            // Finds the right MIME type for the image
            File image = new File(key);
            String mime = URLConnection.guessContentTypeFromName(image.getName());

            // Reads the whole file into memory
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The whole file is held in memory, because the resource needs the body and its hash
            // together.
            byte chunk[] = new byte[10240];
            FileInputStream fi = new FileInputStream(image);
            try {
                int amountRead;
                while ((amountRead = fi.read(chunk)) != -1) {
                    baos.write(chunk, 0, amountRead);
                }
            } finally {
                fi.close();
            }
            byte[] body = baos.toByteArray();

            // The resource data carries the body together with its MD5 hash
            Data data = new Data();
            data.setSize(body.length);
            // The MD5 of the body identifies the attachment within the note.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(body);
            data.setBodyHash(hash);
            data.setBody(body);

            // Creates the Resource object itself and sets the MIME type as well as the data
            // container for the Resource
            Resource resource = new Resource();
            resource.setData(data);
            resource.setMime(mime);

            // Attaches the file name to the Resource
            ResourceAttributes attributes = new ResourceAttributes();
            attributes.setFileName(image.getName());
            resource.setAttributes(attributes);

            // Creates the new note object itself
            EvernoteSession session = EvernoteSession.getInstance();
            EvernoteNoteStoreClient note_store = session.getEvernoteClientFactory().getNoteStoreClient();
            Note note = new Note();
            // Specify the notebook that the note will live in
            if(!TextUtils.isEmpty(title)) note.setNotebookGuid(title);

            note.setTitle(files.get(key));

            // Content is passed through as ENML (Evernote Markup Language)
            note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" +
                    "<en-note>Document scanned by iScanner</en-note>");

            note.addToResources(resource);

            // The hex value of the hash must match the hash of the attached Resource
            String hash_hex = EvernoteUtil.bytesToHex(resource.getData().getBodyHash());

            // The body contains the <en-media> tag that displays the attached media in the note
            String new_content =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" +
                            "<en-note><span style=\"color:green;\">Here's the document:</span><br/>" +
                            "<en-media type=\"" + mime + "\" hash=\"" + hash_hex + "\"/>" +
                            "</en-note>";
            note.setContent(new_content);

            // A failure throws and ends the loop. Notes created before it stay created.
            note_store.createNote(note);
            notes[i++] = note;
        }

        // true comes back only when every note was created. Any failure arrives as an exception
        // instead.
        return true;
    }

}
