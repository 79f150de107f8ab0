/*
 * Holds the single provider factory built when the class is first initialized. It reflects into
 * the WebView support boundary and falls back to an incompatible-APK factory when the boundary
 * class cannot be found.
 */
package app.webview;

import androidx.webkit.internal.IncompatibleApkWebViewProviderFactory;
import androidx.webkit.internal.WebViewProviderFactory;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import util.ProviderReflection;

public abstract class WebViewProviderHolder {
    public static final WebViewProviderFactory providerFactory;

    static {
        WebViewProviderFactory pluginConfig;
        try {
            // Wraps the reflected handler in the boundary interface and then in an adapter.
            pluginConfig = new WebViewProviderFactoryAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class, ProviderReflection.createHandler()));
        } catch (ClassNotFoundException unused) {
            // A missing class means the installed WebView lacks the support boundary, so a factory
            // for incompatible APKs is used instead.
            pluginConfig = new IncompatibleApkWebViewProviderFactory();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Other reflection failures abort static initialization. Java then raises
            // ExceptionInInitializerError and the class cannot be used afterwards.
            throw new RuntimeException(e);
        }
        providerFactory = pluginConfig;
    }
}
