// Stands in for AndroidX's EdgeToEdgeApi26 under its shrunk name.
package androidx.activity;

public class v_2 extends u_2 {
}
