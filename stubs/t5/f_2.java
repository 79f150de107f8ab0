// Stands in for ML Kit's MlKitContext under its shrunk name: the components the app asks for by class.
package t5;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 c() {
        return INSTANCE;
    }

    public Object a(Class<?> component) {
        if (component == y5.b_2.class) return y5.b_2.INSTANCE;
        throw new IllegalArgumentException("No component " + component.getName());
    }
}
