/*
 * Feature check whose kind field selects one of two flags. Kind 0 needs the base check, the
 * MULTI_PROCESS flag and a supporting WebView APK, and then asks the provider statics. Any other
 * kind needs the MULTI_PROFILE flag and then defers to the base check.
 */
package app.webview;

import util.FeatureFlags;

public final class MultiProcessSupport extends FeatureSupport {
    public final int kind;

    /**
     * The base class always gets 2 as its first argument; only the kind differs between instances.
     */
    public MultiProcessSupport(int i, String str, String str2) {
        super(2, str, str2);
        this.kind = i;
    }

    @Override
    public final boolean isFeatureSupported() {
        switch (this.kind) {
            case 0:
                if (!super.isFeatureSupported() || !FeatureFlags.isEnabled("MULTI_PROCESS")) {
                    return false;
                }
                if (FeatureGate.webViewApk.isSupported()) {
                    return WebViewProviderHolder.providerFactory.getStatics().isMultiProcessEnabled();
                }
                // Reached only when the base check and the flag passed but the APK reports no
                // support, so callers get an exception instead of false.
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            default:
                if (FeatureFlags.isEnabled("MULTI_PROFILE")) {
                    return super.isFeatureSupported();
                }
                return false;
        }
    }
}
