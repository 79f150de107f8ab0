package bridge;

import androidx.core.view.inputmethod.InputContentInfoCompat;


/** Takes the content a keyboard commits into the page; false refuses it. */
public interface ContentListener {
    boolean onKeyboardContent(InputContentInfoCompat content, int flags);
}
