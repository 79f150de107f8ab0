// Stands in for AndroidX's ComponentActivity under its shrunk name; the real one does the work, and
// results registered here come back through the shrunk launcher and callback types.
package androidx.activity;

import androidx.fragment.app.m0_2;

public class q_2 extends ComponentActivity {
    public final d.c_2 registerForActivityResult(m0_2 contract, d.b_2 callback) {
        return new d.c_2(super.registerForActivityResult(contract, callback));
    }
}
