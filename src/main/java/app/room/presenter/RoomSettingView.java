/*
 * Receives RoomSettingPresenter's results: a success or failure for each toggle with the requested
 * state, price options keyed by option, and the user returned by a price update.
 */
package app.room.presenter;

import view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface RoomSettingView extends BaseView {
    void setAudioStatusFail(boolean open);

    void setAudioStatusSuccess(boolean open);

    void setVideoStatusFail(boolean open);

    void setVideoStatusSuccess(boolean open);

    void showPriceOptions(String str, List<UserOptionP.Price> list);

    void onPriceUpdated(String key, User user);
}
