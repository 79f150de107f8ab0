// Stands in for androidx.webkit's ApiFeature under a readable name. Kind 2 features have no framework
// API, so only the WebView APK's feature list counts.
package app.webview;

import android.os.Build;

import util.FeatureFlags;

public class FeatureSupport {
    public final int frameworkKind;
    public final String publicName;
    public final String internalName;

    public FeatureSupport(int frameworkKind, String publicName, String internalName) {
        this.frameworkKind = frameworkKind;
        this.publicName = publicName;
        this.internalName = internalName;
    }

    public boolean isFeatureSupported() {
        boolean framework = frameworkKind != 2 && Build.VERSION.SDK_INT >= frameworkKind;
        return framework || FeatureFlags.isEnabled(internalName);
    }
}
