package bridge;

import inputs.KeyboardContent;

/** Takes the content a keyboard commits into the page; false refuses it. */
public interface SshException {
    boolean onKeyboardContent(KeyboardContent content, int flags);
}
