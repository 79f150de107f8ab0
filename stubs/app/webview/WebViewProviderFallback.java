// Stands in for androidx.webkit's IncompatibleApkWebViewProviderFactory under a readable name.
package app.webview;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public final class WebViewProviderFallback implements ProviderFactoryAdapter {
    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException(
            "This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }
}
