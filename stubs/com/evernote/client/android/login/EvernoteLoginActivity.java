package com.evernote.client.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.LocalEvernoteAccount;

import java.util.Locale;

/**
 * Stand-in for the Evernote SDK's login screen, which EvernoteSession.authenticate(Activity)
 * starts: the SDK's own needs the android-task library, which is not served, and signs in at
 * Evernote, which can't be reached here. This plain sign-in signs in the local account
 * (LocalEvernoteAccount) at once and finishes with RESULT_OK, as a successful login does.
 */
public class EvernoteLoginActivity extends Activity {

    public static Intent createIntent(Context context, String consumerKey, String consumerSecret,
                                      boolean supportAppLinkedNotebooks, Locale locale) {
        Intent intent = new Intent(context, EvernoteLoginActivity.class);
        intent.putExtra("EXTRA_CONSUMER_KEY", consumerKey);
        intent.putExtra("EXTRA_SUPPORT_APP_LINKED_NOTEBOOKS", supportAppLinkedNotebooks);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalEvernoteAccount.signIn(EvernoteSession.getInstance());
        setResult(RESULT_OK);
        finish();
    }
}
