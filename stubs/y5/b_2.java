// Stands in for ML Kit's BarcodeScannerImpl.Factory under its shrunk name: a gives detectors by options,
// b.a the executor they run on.
package y5;

public final class b_2 {
    public static final b_2 INSTANCE = new b_2();

    public final Detectors a = new Detectors();
    public final ExecutorSelector b = new ExecutorSelector();

    public static final class Detectors {
        public Object e(v5.b_2 options) {
            return new e_2(options);
        }
    }

    public static final class ExecutorSelector {
        public final Supplier a = new Supplier();
    }

    /** Detection runs on the thread that hands the frame over. */
    public static final class Supplier {
        public Object get() {
            return o0.a_2.INSTANCE;
        }
    }
}
