package app.webview;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

/** The WebView APK's provider factory, as far as the feature checks use it. */
public interface ProviderFactoryAdapter {
    StaticsBoundaryInterface getStatics();
}
