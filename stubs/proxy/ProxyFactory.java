// Stands in for androidx.webkit's boundary-interface proxy helper under a readable name; hands on to
// BoundaryInterfaceReflectionUtil.
package proxy;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class ProxyFactory {
    public static Object create(Class<?> boundaryInterface, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(boundaryInterface, handler);
    }
}
