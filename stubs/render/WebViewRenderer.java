// Stands in for a WebView renderer-priority helper (API 26) under a readable name.
package render;

import android.webkit.WebView;

public final class WebViewRenderer {
    public static void keepImportant(WebView webView) {
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
    }
}
