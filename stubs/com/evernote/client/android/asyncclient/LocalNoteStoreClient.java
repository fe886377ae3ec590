package com.evernote.client.android.asyncclient;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.thrift.protocol.TBinaryProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the Evernote note store (Evernote can't be reached here): the account is a local
 * folder, each notebook a folder in it (its name is also its guid), each created note a folder in
 * its notebook holding "content.enml" and its attachments under their file names.
 */
public class LocalNoteStoreClient extends EvernoteNoteStoreClient {

    private final File accountFolder;

    LocalNoteStoreClient(File accountFolder, String authToken, ExecutorService executorService) {
        // The thrift client is never used: every call the app makes is answered from the folder.
        super(new NoteStore.Client(new TBinaryProtocol(null)), authToken, executorService);
        this.accountFolder = accountFolder;
    }

    /** Notebooks in name order; the first is the default one. */
    @Override
    public List<Notebook> listNotebooks() {
        File[] folders = accountFolder.listFiles();
        List<Notebook> notebooks = new ArrayList<>();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    Notebook notebook = new Notebook();
                    notebook.setGuid(folder.getName());
                    notebook.setName(folder.getName());
                    notebook.setDefaultNotebook(notebooks.isEmpty());
                    notebooks.add(notebook);
                }
            }
        }
        return notebooks;
    }

    /**
     * Without a notebook guid the note goes to the default notebook. An unknown notebook fails
     * with EDAMNotFoundException and an empty title with EDAMUserException, as on the server.
     */
    @Override
    public Note createNote(Note note) throws EDAMUserException, EDAMNotFoundException {
        if (note.getTitle() == null || note.getTitle().trim().isEmpty()) {
            EDAMUserException e = new EDAMUserException(EDAMErrorCode.BAD_DATA_FORMAT);
            e.setParameter("Note.title");
            throw e;
        }
        String notebookGuid = note.getNotebookGuid();
        if (notebookGuid == null) {
            List<Notebook> notebooks = listNotebooks();
            notebookGuid = notebooks.isEmpty() ? null : notebooks.get(0).getGuid();
        }
        File notebook = notebookGuid == null ? null : new File(accountFolder, notebookGuid);
        if (notebook == null || !notebook.isDirectory()) {
            EDAMNotFoundException e = new EDAMNotFoundException();
            e.setIdentifier("Note.notebookGuid");
            e.setKey(notebookGuid);
            throw e;
        }
        File noteFolder = new File(notebook, note.getTitle());
        for (int n = 2; noteFolder.exists(); n++) {
            noteFolder = new File(notebook, note.getTitle() + " (" + n + ")");
        }
        try {
            if (!noteFolder.mkdirs()) {
                throw new IOException("Can't create " + noteFolder);
            }
            write(new File(noteFolder, "content.enml"), note.getContent() == null ? new byte[0] : note.getContent().getBytes("UTF-8"));
            if (note.getResources() != null) {
                int i = 0;
                for (Resource resource : note.getResources()) {
                    i++;
                    String name = resource.getAttributes() != null && resource.getAttributes().getFileName() != null
                            ? resource.getAttributes().getFileName() : "resource-" + i;
                    write(new File(noteFolder, name), resource.getData().getBody());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Note created = new Note(note);
        created.setGuid(UUID.randomUUID().toString());
        created.setNotebookGuid(notebookGuid);
        created.setCreated(System.currentTimeMillis());
        created.setUpdated(created.getCreated());
        return created;
    }

    private static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
