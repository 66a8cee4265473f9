package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's settings (SharedPreferences "app_settings"): the backend's base URL and the signed-in
 * user's id and token.
 */
public class AppSession {

    public static final String SETTINGS = "app_settings";
    public static final String BASE_URL = "base_url";
    public static final String USER_ID = "user_id";
    public static final String TOKEN = "token";

    private static final AppSession instance = new AppSession();

    public static AppSession getInstance() {
        return instance;
    }

    private SharedPreferences settings() {
        return RuntimeData.getInstance().getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        return settings().getString(BASE_URL, "http://127.0.0.1:8080");
    }

    public String getUserId() {
        return settings().getString(USER_ID, "");
    }

    public String getToken() {
        return settings().getString(TOKEN, "");
    }
}
