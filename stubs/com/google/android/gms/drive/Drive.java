package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Google Drive API entry point (play-services-drive not served; Drive can't be
 * reached here). Files go to the client's local folder, see GoogleApiClient.
 */
public final class Drive {

    public static final Api API = new Api("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
