// Stands in for ML Kit's Barcode under its shrunk name: its source and where it is in the frame.
package w5;

import android.graphics.Rect;

public final class a_2 {
    public final b_2 a;
    public final Rect box;

    public a_2(b_2 source, Rect box) {
        this.a = source;
        this.box = box;
    }
}
