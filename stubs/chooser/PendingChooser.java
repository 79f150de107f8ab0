// Stands in for Kotlin's Triple under a readable name: the WebView, callback and params of a file
// chooser waiting for an answer.
package chooser;

public final class PendingChooser {
    public final Object webView;
    public final Object callback;
    public final Object params;
    public final int kind;
    public final boolean flag;

    public PendingChooser(Object webView, Object callback, Object params, int kind, boolean flag) {
        this.webView = webView;
        this.callback = callback;
        this.params = params;
        this.kind = kind;
        this.flag = flag;
    }
}
