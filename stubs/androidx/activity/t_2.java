// Stands in for AndroidX's EdgeToEdge holder under its shrunk name; ScannerActivity imports it and
// picks the EdgeToEdgeImpl for its API level itself.
package androidx.activity;

public final class t_2 {
}
