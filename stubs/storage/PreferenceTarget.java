// Stands in for Tink's SharedPrefKeysetWriter under a readable name: the editor and the key written.
package storage;

import android.content.SharedPreferences;

public final class PreferenceTarget {
    public final SharedPreferences.Editor editor;
    public final String key;

    public PreferenceTarget(SharedPreferences.Editor editor, String key) {
        this.editor = editor;
        this.key = key;
    }
}
