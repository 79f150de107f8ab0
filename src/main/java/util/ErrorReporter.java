package util;

import android.util.Log;

/** Logs an error that is reported instead of thrown. */
public final class ErrorReporter {
    public static void report(Throwable error) {
        Log.w("DorvavoDevice", "ignored: " + error);
    }
}
