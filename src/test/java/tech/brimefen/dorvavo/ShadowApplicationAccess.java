package tech.brimefen.dorvavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** What the app asked Android to start or stop, in order. */
final class ShadowApplicationAccess {
    private final Application application = (Application) RuntimeEnvironment.getApplication();

    Intent nextStartedService() {
        return shadowOf(application).getNextStartedService();
    }

    Intent nextStoppedService() {
        return shadowOf(application).getNextStoppedService();
    }

    Intent nextStartedActivity() {
        return shadowOf(application).getNextStartedActivity();
    }
}
