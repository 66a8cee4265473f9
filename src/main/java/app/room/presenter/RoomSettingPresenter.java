/*
 * Sends single room setting changes and price option lookups through RoomApi and reports each
 * outcome to a RoomSettingView. The update methods share one settingParams table. Each clears it,
 * puts a single key and passes it to updateUserSettings, so each request carries only that call's
 * setting. Every response first goes through checkCallbackData with true before the view is told
 * anything. The toggles report success or failure together with the state that was requested, and
 * the price calls hand the response data to the view.
 */
package app.room.presenter;

import presenter.BasePresenter;

import view.BaseView;

import app.callback.RoomApi;
import app.callback.RoomApiProvider;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.Hashtable;

public class RoomSettingPresenter extends BasePresenter {
    public RoomSettingView view;
    public RoomApi api;
    /**
     * Shared by the three update methods. It is created on first use, then cleared before each
     * request, so a key left over from an earlier call is not sent again.
     */
    public Hashtable<String, String> settingParams;

    public RoomSettingPresenter(RoomSettingView roomSettingView) {
        this.view = roomSettingView;
        // The api comes from RoomApiProvider.getInstance() once, at construction.
        this.api = RoomApiProvider.getInstance();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void setAudioStatus(final boolean open) {
        Hashtable<String, String> hashtable = this.settingParams;
        if (hashtable == null) {
            this.settingParams = new Hashtable<>();
        } else {
            hashtable.clear();
        }
        // "1" asks for audio on and "0" for off.
        this.settingParams.put("dialog_audio_status", open ? "1" : "0");
        this.api.updateUserSettings(this.settingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // The view hears of a failure both when checkCallbackData rejects the response and
                // when isSuccess is false. A non-empty error reason is toasted first, even when
                // the call succeeded.
                if (RoomSettingPresenter.this.checkCallbackData(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        RoomSettingPresenter.this.view.showToast(user.getError_reason());
                    }
                    if (user.isSuccess()) {
                        // Passes back the requested value open, not a state read from the
                        // response.
                        RoomSettingPresenter.this.view.setAudioStatusSuccess(open);
                    } else {
                        RoomSettingPresenter.this.view.setAudioStatusFail(open);
                    }
                } else {
                    RoomSettingPresenter.this.view.setAudioStatusFail(open);
                }
            }
        });
    }

    /**
     * key is both the settings key sent and the key handed back to the view. The price is sent as
     * its decimal string.
     */
    public void updatePrice(final String key, UserOptionP.Price price) {
        Hashtable<String, String> hashtable = this.settingParams;

        if (hashtable != null) {
            hashtable.clear();
        } else {
            this.settingParams = new Hashtable<>();
        }

        this.settingParams.put(key, price.getPrice() + "");
        this.api.updateUserSettings(this.settingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Unlike the toggles, nothing reaches the view when checkCallbackData rejects the
                // response. When it passes, the error reason is toasted without the emptiness
                // check the toggles use.
                if (RoomSettingPresenter.this.checkCallbackData(user, true)) {
                    RoomSettingPresenter.this.view.onPriceUpdated(key, user);
                    RoomSettingPresenter.this.view.showToast(user.getError_reason());
                }

            }
        });
    }

    public void loadPriceOptions(final String option) {
        this.api.getUserOptions(option, new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                if (RoomSettingPresenter.this.checkCallbackData(userOptionP, true)) {
                    // The option string is echoed to showPriceOptions so the view can tell which
                    // lookup the list answers. If the response carries an error, only its reason
                    // is toasted.
                    if (userOptionP.isErrorNone()) {
                        RoomSettingPresenter.this.view.showPriceOptions(option, userOptionP.getPrice_options());
                    } else {
                        RoomSettingPresenter.this.view.showToast(userOptionP.getError_reason());
                    }
                }

            }
        });
    }

    public void setVideoStatus(final boolean open) {
        Hashtable<String, String> hashtable = this.settingParams;
        if (hashtable == null) {
            this.settingParams = new Hashtable<>();
        } else {
            hashtable.clear();
        }
        // Same flow as setAudioStatus, with the key dialog_video_status.
        this.settingParams.put("dialog_video_status", open ? "1" : "0");
        this.api.updateUserSettings(this.settingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (RoomSettingPresenter.this.checkCallbackData(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        RoomSettingPresenter.this.view.showToast(user.getError_reason());
                    }
                    if (user.isSuccess()) {
                        RoomSettingPresenter.this.view.setVideoStatusSuccess(open);
                    } else {
                        RoomSettingPresenter.this.view.setVideoStatusFail(open);
                    }
                } else {
                    RoomSettingPresenter.this.view.setVideoStatusFail(open);
                }
            }
        });
    }
}
