package helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvovo.main.BaseAdActivity;

/**
 * Shows an interstitial when the app comes back to the foreground.
 */
public class AdManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities started and not yet stopped. Zero means the app is in the background.
     */
    private int startedCount = 0;
    private boolean firstStartDone = false;
    private boolean changingConfigurations = false;

    public AdManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a start after every activity had stopped counts, and never the app's first start.
        // Switching activities starts the next one before the old one stops. A configuration
        // change stops the activity first, so it is flagged in onActivityStopped.
        if (startedCount == 0 && firstStartDone && !changingConfigurations && activity instanceof BaseAdActivity) {
            ((BaseAdActivity) activity).showInterstitial();
        }
        firstStartDone = true;
        changingConfigurations = false;
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before this was registered can stop without a counted start. The
        // guard keeps the count at zero or above.
        if (startedCount > 0) {
            startedCount--;
        }
        // Only the latest stop's flag matters. The next start reads it and then clears it.
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
