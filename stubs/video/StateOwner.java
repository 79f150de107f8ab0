// Stands in for a CameraX video output under a readable name: its input, options and lazily made state.
package video;

public final class StateOwner {
    public final Object input;
    public final Object options;
    public final e6.i_2 state;

    public StateOwner(Object input, Object options) {
        this.input = input;
        this.options = options;
        this.state = new e6.i_2(new StateFactory(this, 0)::get);
    }
}
