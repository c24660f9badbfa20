package com.android.service.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a filesystem path.
 */
public final class FileInfoUtils {

    private static final String TAG = "FileInfoUtils";

    private FileInfoUtils() {
    }

    /**
     * file: uris give their path, content: uris the provider's readable "_data" path, or else a
     * copy of the content in the cache under its display name; null when there is no path.
     */
    public static String getPath(Context context, Uri uri) {
        // uri must not be null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            String name = null;
            // A null projection asks for all columns, so both _data and the display name are read
            // when the provider has them.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndex gives -1 for a missing column, hence the >= 0 checks below.
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                }
            } finally {
                cursor.close();
            }
            // A _data path is used only if this app can read it; otherwise the content is copied.
            if (path != null && new File(path).canRead()) {
                return path;
            }
            // Documents providers give no readable path: copy the content
            return name == null ? null : copy(context, uri, new File(context.getCacheDir(), new File(name).getName()));
        }
        return null;
    }

    /**
     * Returns the copy's absolute path, or null on any failure after logging it.
     */
    private static String copy(Context context, Uri uri, File file) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 only at end of stream; n bytes are written each pass, never the
                // whole buffer.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "copy: " + e.getMessage(), e);
            return null;
        }
    }
}
