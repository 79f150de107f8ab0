/*
 * Turns a content URI into the object the page gets. It asks the provider for the display name and
 * size, refuses a file reported as too large before reading it, then streams the bytes into
 * memory, checking the limit as it goes, and base64-encodes them. A missing name falls back to the
 * URI's last segment and then to "file"; a missing type falls back to application/octet-stream.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import app.dorvavo.bridge.FileTooLargeException;

import com.getcapacitor.JSObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a content URI into the object the page gets: name, type, size and base64 data. */
public final class ClipFiles {
    /** 25 MB, the most a page is handed. */
    public static final long MAX_BYTES = 25L * 1024 * 1024;

    public static JSObject toJs(Context context, String mimeType, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // -1 stands for an unknown size and passes the early check, so the read loop must still
        // enforce the limit.
        long size = -1;
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                if (!cursor.isNull(0)) name = cursor.getString(0);
                if (!cursor.isNull(1)) size = cursor.getLong(1);
            }
        }
        if (size > MAX_BYTES) throw new FileTooLargeException();
        // A MIME type from the caller wins over the one the resolver reports.
        String type = mimeType != null ? mimeType : resolver.getType(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) throw new IOException("Couldn't open " + uri);
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before writing, so the buffer never grows past MAX_BYTES even when the
                // provider under-reports the size.
                if (out.size() + read > MAX_BYTES) throw new FileTooLargeException();
                out.write(buffer, 0, read);
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        // size is the number of bytes actually read, not the provider's figure; NO_WRAP keeps the
        // base64 on one line.
        return new JSObject()
            .put("name", name != null ? name : "file")
            .put("type", type != null ? type : "application/octet-stream")
            .put("size", out.size())
            .put("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
