/*
 * Singleton for navigation: screens open by URL through the system's intent resolution, and events
 * go to EventBus's default bus.
 */
package navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves between the app's screens: opens app:// URLs with an ACTION_VIEW Intent and posts events
 * to the screens that listen for them.
 */
public class Navigator {

    private static final Navigator instance = new Navigator();

    public static Navigator instance() {
        return instance;
    }

    public void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void openUserInfo(int userId) {
        openUrl("app://users/profile?user_id=" + userId);
    }

    public void openUrl(String url) {
        Context context = RuntimeData.getInstance().getContext();
        // NEW_TASK is needed because the context from RuntimeData need not be an Activity, and
        // starting an activity from any other context requires this flag.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A URL that no screen handles is logged and dropped instead of crashing the app.
            MLog.d("Navigator", "no screen opens " + url);
        }
    }
}
