// Stands in for androidx.webkit's WebViewGlueCommunicator.fetchGlueProviderFactoryImpl under a
// readable name: asks the installed WebView APK for its support-library provider factory.
package util;

import androidx.webkit.internal.WebViewGlueCommunicator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

public final class ProviderReflection {
    public static InvocationHandler createHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        ClassLoader loader;
        try {
            loader = WebViewGlueCommunicator.getWebViewClassLoader();
        } catch (RuntimeException noWebView) {
            loader = ProviderReflection.class.getClassLoader();
        }
        Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader);
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
