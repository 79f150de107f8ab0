// Stands in for AndroidX's RemoteInput under its shrunk name: wraps the real one.
package k1;

import androidx.core.app.RemoteInput;

public final class v_2 {
    public final RemoteInput input;

    public v_2(RemoteInput input) {
        this.input = input;
    }
}
