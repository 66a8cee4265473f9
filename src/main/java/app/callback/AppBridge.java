/*
 * Declares what an app-wide bridge must supply to the rest of the program: the application context
 * and current activity, the AppConfig, a key-value store, activity navigation that carries Form
 * objects, and server requests. Every request method returns void and reports its outcome only
 * through the RequestDataCallback it is given, so the caller gets nothing back at the call site.
 * getFormHelper ties this bridge to an AppService, the other half of the app-level contract.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppBridge {

    Context getAppContext();

    /**
     * 获得当前的activity
     *
     * @return
     */
    AppCompatActivity getCurrentActivity();

    void setFlags(boolean isNeedRestart, boolean isInit);

    void initConfig(Context context, AppConfig appConfig, RuntimeData appInfo);

    void clearStoredValue(String key);

    /**
     * readFlagValue and the generic readCachedValue take the same (key, isString) pair. In the
     * generic one, the caller's assignment fixes the return type, so a type mismatch surfaces as a
     * ClassCastException where the value is used, not inside the call.
     */
    String readFlagValue(String key, boolean isString);

    String getValue(String key);

    String getConfigValue(String key);

    <T> T readCachedValue(String key, boolean isString);

    String getIntentExtra(Intent intent);

    <T> T getIntentValue(Intent intent);

    void openFormActivity(Class<? extends Activity> cls, Form form, int openType);

    void openActivityWithCode(Class<? extends Activity> cls, int code);

    void openActivityForResult(Activity activity, Class<? extends Activity> cls, Form form, boolean isSlide, int isNeedSave);

    void finishActivity(Activity activity);

    void startFormIntent(Intent intent, Form form);

    /**
     * 此方法用于打开指定的activity
     */
    void openActivity(Class<? extends Activity> cls, String flags);

    void openActivityWithTag(Class<? extends Activity> cls, String tag, int openType);

    void openFormWithFlag(Class<? extends Activity> cls, Form form, boolean isFranchisee, int openType);

    /**
     * Values go in as Object, while the getters here return a String or a caller-chosen type, so
     * how non-string objects are turned into text is left to the implementation.
     */
    void putValue(String key, Object object);

    AppService getFormHelper();

    AppConfig getAppConfig();

    void requestAppConfig(String key, RequestDataCallback<GeneralResultP> requestCallback);

    /**
     * 请求地理位置
     *
     * @param requestCallback
     */
    void requestLocation(RequestDataCallback<Location> requestCallback);

    /**
     * 拿到协议的链接地址
     *
     * @param requestCallback
     */
    void requestUrlList(RequestDataCallback<ProtocolUrlListP> requestCallback);

    void requestUpload(String picture, String upToken, String filePath, int isRequire, RequestDataCallback<GeneralResultP> requestCallback);

    @Deprecated
    void requestLegacyResult(String upToken, int filePath, RequestDataCallback<GeneralResultP> requestCallback);

    void requestSettings(RequestDataCallback<GeneralResultP> requestCallback);

    void resetState();

    void setLoggedIn(boolean isLoggedIn);

    void showMessage(Context context, int id, String text);

    void startService();
}
