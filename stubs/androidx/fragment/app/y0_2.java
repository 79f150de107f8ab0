// Stands in for a shrunk string-building helper: joins three parts.
package androidx.fragment.app;

public final class y0_2 {
    public static String B(String first, String second, String third) {
        return first + second + third;
    }
}
