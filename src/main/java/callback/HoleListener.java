package callback;

import android.graphics.RectF;

/** Told the scanner overlay's hole after each size change. */
public interface HoleListener {
    void accept(RectF hole);
}
