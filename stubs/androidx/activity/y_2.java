// Stands in for an AndroidX Api29Impl helper under its shrunk name: Intent.setIdentifier.
package androidx.activity;

import android.content.Intent;

public final class y_2 {
    public static void o(Intent intent, String identifier) {
        intent.setIdentifier(identifier);
    }
}
