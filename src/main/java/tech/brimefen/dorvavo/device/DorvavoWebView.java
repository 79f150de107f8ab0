package tech.brimefen.dorvavo.device;

import a1.b0_2;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import bridge.ContentListener;

import com.getcapacitor.CapacitorWebView;


import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.ArraysKt;


/**
 * The Capacitor WebView, extended so keyboards can insert images, video and
 * PDFs, which are handed to the content listener, and so it keeps running
 * while its window is hidden.
 */
public final class DorvavoWebView extends CapacitorWebView {

    public volatile ContentListener contentListener;

    public final ContentListener getContentListener() {
        return contentListener;
    }

    /** MIME types offered to keyboards for rich content, besides the ones the page declares. */
    public static final List<String> acceptedMimeTypes = ArraysKt.asList(new String[]{
        "image/*", "image/png", "image/gif",
        "image/jpeg", "image/webp", "image/heic",
        "video/*", "video/mp4",
        "application/pdf",
    });

    public DorvavoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setContentListener(ContentListener listener) {
        this.contentListener = listener;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Always report the window as visible so the WebView keeps running.
        super.onWindowVisibilityChanged(View.VISIBLE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Read the volatile field once so a concurrent setContentListener can't change it between
        // the null check and its use.
        ContentListener slot = contentListener;
        // Without a listener, the connection is returned as the base class built it.
        if (ic == null || slot == null) return ic;

        // Password fields don't take inserted content.
        int inputClass = outAttrs.inputType & InputType.TYPE_MASK_CLASS;
        int variation = outAttrs.inputType & InputType.TYPE_MASK_VARIATION;
        // Variation values are reused across input classes, so the class must be checked before
        // the variation is compared.
        boolean password = inputClass == InputType.TYPE_CLASS_NUMBER
            ? variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
            : inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        if (password) return ic;

        // The page's own types come first. The set keeps that order and drops repeats, such as a
        // page that already declares image/png.
        LinkedHashSet<String> mimeTypes = new LinkedHashSet<>();
        mimeTypes.addAll(ArraysKt.asList(EditorInfoCompat.getContentMimeTypes(outAttrs)));
        mimeTypes.addAll(acceptedMimeTypes);
        EditorInfoCompat.setContentMimeTypes(outAttrs, mimeTypes.toArray(new String[0]));

        return InputConnectionCompat.createWrapper(
            ic, outAttrs,
            new b0_2(9, slot));
    }
}
