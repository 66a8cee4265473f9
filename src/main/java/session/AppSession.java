/*
 * Singleton that reads and writes the app's private SharedPreferences. Every access fetches the
 * preferences again through RuntimeData's context, so nothing is cached in the object.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's settings (SharedPreferences "app_settings"): the backend's base URL, the signed-in
 * user's id and token, and when a recharge prompt was last closed.
 */
public class AppSession {

    public static final String SETTINGS = "app_settings";
    public static final String BASE_URL = "base_url";
    public static final String USER_ID = "user_id";
    public static final String TOKEN = "token";
    public static final String RECHARGE_CLOSED_AT = "recharge_closed_at";

    private static final AppSession instance = new AppSession();

    public static AppSession getInstance() {
        return instance;
    }

    private SharedPreferences settings() {
        return RuntimeData.getInstance().getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        // Falls back to a built-in local default when no base URL is stored.
        return settings().getString(BASE_URL, "http://127.0.0.1:8080");
    }

    public String getUserId() {
        // The default when no id is stored, so isLoggedIn is false until an id is saved.
        return settings().getString(USER_ID, "");
    }

    /** Whether a user is signed in. */
    public boolean isLoggedIn() {
        return !getUserId().isEmpty();
    }

    public String getToken() {
        return settings().getString(TOKEN, "");
    }

    /** Remembers when the user closed a recharge prompt. */
    public void onRechargeClosed() {
        // Stores wall-clock milliseconds. apply() writes to disk in the background, but a read
        // right after it already sees the new value in memory.
        settings().edit().putLong(RECHARGE_CLOSED_AT, System.currentTimeMillis()).apply();
    }
}
