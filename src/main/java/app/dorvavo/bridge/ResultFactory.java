/*
 * Builds the JSObject {"ok": true}; calling getClass() on the argument throws NullPointerException
 * when it is null.
 */
package app.dorvavo.bridge;

import com.getcapacitor.JSObject;

import kotlin.jvm.internal.Intrinsics;

public final class ResultFactory {
    public static final JSObject okResult(ResultFactory resultFactory) {
        resultFactory.getClass();
        JSObject put = new JSObject().put("ok", true);
        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
        return put;
    }
}
