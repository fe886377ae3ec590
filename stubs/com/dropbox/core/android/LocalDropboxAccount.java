package com.dropbox.core.android;

import android.content.Intent;

/**
 * Plain stand-in for the Dropbox sign-in (the SDK's AuthActivity sends the user to Dropbox in a
 * browser, which can't be reached here). signIn leaves the answer a successful sign-in leaves:
 * AuthActivity.result with the access token of a local account, where Auth.getOAuth2Token()
 * reads it. Uploads for that account go to LocalFolderRequestor's folder.
 */
public final class LocalDropboxAccount {

    public static final String ACCESS_TOKEN = "local-account-token";

    private LocalDropboxAccount() {
    }

    public static void signIn() {
        Intent result = new Intent();
        result.putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:");
        result.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, ACCESS_TOKEN);
        result.putExtra(AuthActivity.EXTRA_UID, "1");
        AuthActivity.result = result;
    }
}
