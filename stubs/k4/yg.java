// Stands in for ML Kit's usage logger under its shrunk name: it only knows the library's name here.
package k4;

public final class yg {
    public final String name;

    public yg(String name) {
        this.name = name;
    }
}
