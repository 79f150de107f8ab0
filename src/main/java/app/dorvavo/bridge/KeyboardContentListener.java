package app.dorvavo.bridge;

/** The WebView's content-listener type, under the name the plugin's handler implements. */
public interface KeyboardContentListener extends bridge.ContentListener {
}
