// Stands in for CameraX's camera info implementation under its shrunk name: s.j() is the camera's
// state as live data.
package k0;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class c_2 implements b0_2 {
    public final Source s = new Source();

    public static final class Source {
        private final MutableLiveData<Object> state = new MutableLiveData<>();

        public LiveData<Object> j() {
            return state;
        }
    }
}
