// Stands in for AndroidX's InputContentInfoCompat under a readable name: info is the real one.
package inputs;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class KeyboardContent {
    public final InputContentInfoCompat info;

    public KeyboardContent(InputContentInfoCompat info) {
        this.info = info;
    }
}
