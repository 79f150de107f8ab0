// Stands in for a WebView feature holder's framework flag under a readable name: the framework itself
// offers no multi-process query, only the WebView APK does.
package flags;

public final class FrameworkFlags {
    public static final boolean enabled = false;
}
