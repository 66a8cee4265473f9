/*
 * Declares account and session services: permission and validity checks, third-party and token
 * login that report through a DownloadCallback, saving and clearing user data, server requests
 * answered through RequestDataCallback, and hooks for app events such as token refresh, network
 * change, deep links and exit. getUrlHandler also exposes a ProtocolUrlHandler. No method carries
 * a body, so all behaviour belongs to the implementing class.
 */
package app.callback;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import listener.DownloadCallback;

public interface AppService {

    boolean hasPermission();

    boolean isValid(String function);

    void setPhone(String phone);

    /**
     * loginWithThirdParty and bindThirdParty share the (methodId, listener) shape, and only the
     * method name separates signing in from binding, so a swapped call still compiles.
     */
    void loginWithThirdParty(String methodId, DownloadCallback listener);

    void bindThirdParty(String methodId, DownloadCallback listener);

    void loginWithToken(ThirdLogin loginBody, String message, DownloadCallback listener);

    boolean isPhoneValid(String accountToRegister);

    void saveUserInfo(boolean isSignIn, String deferreds, String connector, String token);

    void logout();

    String getAccountId();

    void setUserValue(String key, String value);

    void setSetting(String settingName, boolean settingValue);

    /**
     * 客户端主题
     */
    void requestThemeList(RequestDataCallback<ClientThemesP> callback);

    void requestUpdateInfo(boolean ccm, RequestDataCallback<UpdateP> callback);

    void requestPaymentList(String service, RequestDataCallback<PaymentsP> callback);

    /**
     * 获取协议数据
     */
    void requestProtocolList(RequestDataCallback<ProtocolUrlListP> callback);

    void requestLocationUpdate(RequestDataCallback<Location> callback);

    void requestBindAccount(String avator, String res, String imgUrl, String imgType, RequestDataCallback<GeneralResultP> callback);

    /**
     * Unlike the other requests here, this one delivers a Boolean rather than a protocol object.
     */
    void requestFlagUpdate(boolean b, RequestDataCallback<Boolean> callback);

    void requestGeneralResult(RequestDataCallback<GeneralResultP> callback);

    void onTokenRefreshed(String newToken);

    void onNoticeReceived(int reason, String message);

    void onNetworkChanged();

    void clearCache();

    void onDeepLink(String type);

    void initService();

    void showNotification(Notification notification);

    void clearSession();

    void onAppExit();

    void showToast(String text);

    void onAccountSwitched(String uid);

    ProtocolUrlHandler getUrlHandler();

    void shareContent(ShareB sharePlatform);

    boolean isVip();

    void onLogout();

    void onNoticeClear();

}
