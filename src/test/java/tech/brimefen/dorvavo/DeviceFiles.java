/*
 * Lets Robolectric tests hand code a content URI for a local file and have it read back through a
 * ContentResolver. share builds the URI and install registers this provider under AUTHORITY.
 * openFile and query then turn the URI path straight back into a File. The write methods change
 * nothing and report nothing done.
 */
package tech.brimefen.dorvavo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/** Another app's files as the device shares them: content://AUTHORITY/path serves the file at path. */
public class DeviceFiles extends ContentProvider {
    public static final String AUTHORITY = "tech.brimefen.dorvavo.test.files";

    public static Uri share(String path) {
        // The path is made absolute here, so openFile and query later get the same file from
        // uri.getPath(), whatever the working directory is then.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(new File(path).getAbsolutePath()).build();
    }

    public static void install() {
        // Run this before resolving any share URI, since the authority has no provider until it is
        // registered.
        Robolectric.setupContentProvider(DeviceFiles.class, AUTHORITY);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored, so every open is read-only. If no file exists at the
        // path, ParcelFileDescriptor.open throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        File file = new File(uri.getPath());
        // Projection, selection and sort are ignored. For a missing file the cursor has the two
        // columns and zero rows, not a null result.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        if (file.exists()) cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
