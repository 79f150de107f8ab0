// Stands in for a shrunk lambda class: kind 4 gives an activity's vibrator.
package a0;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

import kotlin.jvm.functions.Function0;

public final class y_2 implements Function0 {
    public final int kind;
    public final Activity activity;

    public y_2(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * This stub never reads kind, so any kind gives the vibrator.
     */
    @Override
    public Object invoke() {
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager manager = (VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            return manager != null ? manager.getDefaultVibrator() : null;
        }
        return activity.getSystemService(Vibrator.class);
    }
}
