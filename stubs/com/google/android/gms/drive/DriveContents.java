package com.google.android.gms.drive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Google Drive's DriveContents (not served): the bytes of a file not yet created, kept
 * in a temporary local file until DriveFolder.createFile commits them.
 */
public class DriveContents {

    private final File file;
    private OutputStream outputStream;

    DriveContents(File file) {
        this.file = file;
    }

    public synchronized OutputStream getOutputStream() {
        if (outputStream == null) {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return outputStream;
    }

    /** Closes the written bytes and hands over their file. */
    synchronized File commit() throws IOException {
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        return file;
    }
}
