// Stands in for Kotlin's kotlin.jvm.internal.FunctionReferenceImpl under its shrunk name; the real one
// does the work (equality by receiver, owner, name and signature).
package t6;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class g_2 extends FunctionReferenceImpl implements e6.a_2 {
    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
