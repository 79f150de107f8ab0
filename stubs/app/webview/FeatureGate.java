// Stands in for androidx.webkit's WebView APK compatibility check under a readable name: the APK is
// usable when its provider factory could be reached.
package app.webview;

import androidx.webkit.internal.IncompatibleApkWebViewProviderFactory;

public final class FeatureGate {
    public static final FeatureGate webViewApk = new FeatureGate();

    public boolean isSupported() {
        return !(WebViewProviderHolder.providerFactory instanceof IncompatibleApkWebViewProviderFactory);
    }
}
