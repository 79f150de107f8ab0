package tech.brimefen.dorvavo;

import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every script evaluated on the WebView, where the page would run it, not only the last. */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    /** The renderer's priority policy, as the WebView provider keeps it (Android's default: bound, waived). */
    public int rendererPriority = WebView.RENDERER_PRIORITY_BOUND;
    public boolean rendererWaived = true;

    /** The input type of the page's focused field, which the WebView reports to keyboards. */
    public int fieldInputType = InputType.TYPE_CLASS_TEXT;

    @RealObject
    private WebView realWebView;

    @Implementation
    protected InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = fieldInputType;
        return new BaseInputConnection(realWebView, true);
    }

    @Implementation
    protected int getRendererRequestedPriority() {
        return rendererPriority;
    }

    @Implementation
    protected boolean getRendererPriorityWaivedWhenNotVisible() {
        return rendererWaived;
    }

    @Implementation
    protected void setRendererPriorityPolicy(int priority, boolean waived) {
        rendererPriority = priority;
        rendererWaived = waived;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
