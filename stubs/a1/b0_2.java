// Stands in for a shrunk class of lambdas: kind 1 adapts a Function0 that gives a future into an
// AsyncFunction, kind 2 applies a camera-provider configure step as a function, and kind 9 hands a
// keyboard's committed content to the WebView's content listener.
package a1;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.jvm.functions.Function0;

public final class b0_2 implements p0.a_2, InputConnectionCompat.OnCommitContentListener {
    public final int kind;
    public final Object target;

    public b0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public ListenableFuture apply(Object input) {
        return (ListenableFuture) ((Function0) target).invoke();
    }

    /** Kind 2 as a plain function. */
    public Object b(Object input) {
        return ((androidx.camera.lifecycle.b_2) target).a(input);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts) {
        return ((bridge.ContentListener) target).onKeyboardContent(info, flags);
    }
}
