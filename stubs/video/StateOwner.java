// Stands in for a CameraX video output under a readable name: its input, options and lazily made state.
package video;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class StateOwner {
    public final Object input;
    public final Object options;
    public final Lazy state;

    public StateOwner(Object input, Object options) {
        this.input = input;
        this.options = options;
        this.state = LazyKt.lazy(new StateFactory(this, 0)::get);
    }
}
