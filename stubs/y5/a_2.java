// Stands in for ML Kit's model-source check under its shrunk name: this detector is bundled in the app.
package y5;

public final class a_2 {
    public static boolean c() {
        return true;
    }
}
