// Stands in for ML Kit's logger factory under its shrunk name.
package k4;

public final class ch {
    public static yg a(String name) {
        return new yg(name);
    }
}
