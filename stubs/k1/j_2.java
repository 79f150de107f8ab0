// Stands in for AndroidX's NotificationCompat.Action under its shrunk name; a() hands on to the real one.
package k1;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

public final class j_2 {
    public final IconCompat icon;
    public final CharSequence title;
    public final PendingIntent intent;
    public final Bundle extras;
    public final v_2[] remoteInputs;
    public final v_2[] dataOnlyRemoteInputs;
    public final boolean allowGeneratedReplies;
    public final boolean showsUserInterface;
    public final boolean authenticationRequired;

    public j_2(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras, v_2[] remoteInputs,
               v_2[] dataOnlyRemoteInputs, boolean allowGeneratedReplies, boolean showsUserInterface,
               boolean authenticationRequired) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
        this.extras = extras;
        this.remoteInputs = remoteInputs;
        this.dataOnlyRemoteInputs = dataOnlyRemoteInputs;
        this.allowGeneratedReplies = allowGeneratedReplies;
        this.showsUserInterface = showsUserInterface;
        this.authenticationRequired = authenticationRequired;
    }

    public NotificationCompat.Action a() {
        NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(icon, title, intent)
                .addExtras(extras)
                .setAllowGeneratedReplies(allowGeneratedReplies)
                .setShowsUserInterface(showsUserInterface)
                .setAuthenticationRequired(authenticationRequired);
        for (v_2[] inputs : new v_2[][] {remoteInputs, dataOnlyRemoteInputs}) {
            if (inputs != null) {
                for (v_2 input : inputs) builder.addRemoteInput(input.input);
            }
        }
        return builder.build();
    }
}
