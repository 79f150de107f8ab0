// Stands in for androidx.webkit's WebView APK feature list under a readable name; hands on to the real
// WebViewGlueCommunicator for the features the installed WebView declares.
package util;

import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class FeatureFlags {
    public static boolean isEnabled(String feature) {
        return BoundaryInterfaceReflectionUtil.containsFeature(
            WebViewGlueCommunicator.getFactory().getWebViewFeatures(), feature);
    }
}
