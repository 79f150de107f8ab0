// Stands in for AndroidX's ActivityResultLauncher under its shrunk name; hands on to the real one.
package d;

import androidx.activity.result.ActivityResultLauncher;

public final class c_2 {
    public final ActivityResultLauncher<Object> launcher;

    public c_2(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    public void a(Object input) {
        launcher.launch(input);
    }
}
