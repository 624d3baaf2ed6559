package com.miletra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's directories for its temporary pictures.
 */
public class StorageHelper {
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * The app-private files directory needs no mount check.
     */
    public String getInternalDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Null when no external storage is mounted.
     */
    public String getExternalDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // getExternalFilesDir can still return null while storage is mounted, hence the second
        // check.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
