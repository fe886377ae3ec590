package com.evernote.client.android.asyncclient;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.conn.mobile.MemoryByteStore;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Evernote client factory's network side (Evernote can't be reached here): its
 * note store clients are LocalNoteStoreClient over the account folder.
 */
public class LocalClientFactory extends EvernoteClientFactory {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final File accountFolder;

    LocalClientFactory(EvernoteSession session, File accountFolder) {
        super(session, new OkHttpClient(), new MemoryByteStore.Factory().create(), new HashMap<String, String>(), EXECUTOR);
        this.accountFolder = accountFolder;
    }

    @Override
    protected synchronized EvernoteNoteStoreClient createEvernoteNoteStoreClient(String url, String authToken) {
        return new LocalNoteStoreClient(accountFolder, authToken, EXECUTOR);
    }

    /** Installed on the session so that getEvernoteClientFactory() builds the local factory. */
    public static class Builder extends EvernoteClientFactory.Builder {
        private final EvernoteSession session;
        private final File accountFolder;

        public Builder(EvernoteSession session, File accountFolder) {
            super(session);
            this.session = session;
            this.accountFolder = accountFolder;
        }

        @Override
        public EvernoteClientFactory build() {
            return new LocalClientFactory(session, accountFolder);
        }
    }
}
