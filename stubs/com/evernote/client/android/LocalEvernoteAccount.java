package com.evernote.client.android;

import com.evernote.client.android.asyncclient.LocalClientFactory;

import java.io.File;

/**
 * Stand-in for the Evernote account (Evernote can't be reached here), signed in by the login
 * screen's stand-in (login.EvernoteLoginActivity). signIn does what a successful login does: the
 * session gets an authentication result, stored like the SDK's, and its note store becomes
 * LocalNoteStoreClient. The account's notes are kept in the folder "evernote" of the app's files
 * directory, which starts with one notebook, "Notebook".
 */
public final class LocalEvernoteAccount {

    private LocalEvernoteAccount() {
    }

    public static void signIn(EvernoteSession session) {
        File folder = getFolder(session);
        if (folder.list() == null || folder.list().length == 0) {
            new File(folder, "Notebook").mkdirs();
        }
        session.setEvernoteClientFactoryBuilder(new LocalClientFactory.Builder(session, folder));
        AuthenticationResult result = new AuthenticationResult("local-account-token",
                "https://localhost/shard/s1/notestore", false);
        result.persist();
        session.setAuthenticationResult(result);
    }

    public static File getFolder(EvernoteSession session) {
        File folder = new File(session.getApplicationContext().getFilesDir(), "evernote");
        folder.mkdirs();
        return folder;
    }
}
