/*
 * Main screen that adds two behaviours on top of the shared activity: it turns dialog answers into
 * activity results and warns when request 291 fails.
 */
package com.belrelix.common.impl.activity;

import com.belrelix.common.R;

import android.widget.Toast;

import unnamed.ActivityResultHelper;

public class MainActivity extends CommonMainActivity implements ActivityResultHelper.ResultListener {
    @Override
    public void onDialogResult(boolean result) {
        // A dialog answer becomes an activity result with code 14390. That code is not 3, so it
        // never finishes the screen, but it does clear the password prompt.
        onActivityResult(14390, result ? RESULT_OK : RESULT_CANCELED, null);
    }
    @Override
    public void onResult(int requestCode, boolean result, String path, String uri) {
        super.onResult(requestCode, result, path, uri);
        if (!result && requestCode == 291) {
            Toast.makeText(this, R.string.error_opencv_not_supported, Toast.LENGTH_LONG).show();
        }
    }
}
