// Stands in for AndroidX's ActivityResult under its shrunk name: c is the result code, s the data.
package d;

import android.content.Intent;

public final class a_2 {
    public final int c;
    public final Intent s;

    public a_2(int resultCode, Intent data) {
        this.c = resultCode;
        this.s = data;
    }
}
