// Stands in for a CameraX video state record under a readable name: its input and options.
package common;

public final class StateValue {
    public final Object input;
    public final Object options;

    public StateValue(Object input, Object options) {
        this.input = input;
        this.options = options;
    }
}
