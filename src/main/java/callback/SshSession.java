package callback;

import android.graphics.RectF;

/** Told the scanner overlay's hole after each size change. */
public interface SshSession {
    void accept(RectF hole);
}
