// Stands in for AndroidX's EditorInfoCompat / InputConnectionCompat under their shrunk name; hands on
// to the real ones.
package z1;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

public final class c_2 {
    public static InputConnection a(InputConnection connection, EditorInfo info, a1.b0_2 listener) {
        return InputConnectionCompat.createWrapper(connection, info, listener);
    }

    public static String[] b(EditorInfo info) {
        return EditorInfoCompat.getContentMimeTypes(info);
    }

    public static void c(EditorInfo info, String[] mimeTypes) {
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes);
    }
}
