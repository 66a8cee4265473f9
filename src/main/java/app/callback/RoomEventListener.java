/*
 * Declares the event callbacks a room screen receives: room entry and exit, mic, seat and volume
 * changes, gifts, shares, families and group chats, user actions such as follow, block and mute,
 * form submissions, list paging, playback and lifecycle events. None of the methods has a default
 * body. Any class implementing this interface must therefore implement every one of them, even
 * those it ignores, and a method added here must be added to every implementer too.
 */
package app.callback;

import androidx.annotation.Nullable;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import entity.SignalMessage;
import entity.TopicPushEvent;

public interface RoomEventListener {

    /**
     * The int and String arguments here and in onStatusChanged carry no names beyond their types,
     * so their meaning is set by whoever calls them.
     */
    void showTabMessage(int i, String str);

    void onNicknameChanged(String str);

    void onRealPersonAuth(RealPersonAuth realPersonAuth);

    void onFamilyJoined(Family family);

    void onRefreshFinish();

    void onShareRequested(ShareParam shareParam);

    void onLoadStart();

    void onDialogDismiss();

    void onUserFormSubmit(UserForm userForm);

    void onFamilyUpdated(Family family);

    void onRetry();

    void onPageReset();

    void onInteractionSent(InterAction interAction);

    void onEmpty();

    void onUserFollowed(User user);

    void onMicOn();

    void onMicOff();

    void onGiftPanelShow();

    void onLinkClicked(String str);

    void onTitleChanged(String str);

    void onCountChanged(int i);

    void onListEnd();

    void onFormSaved(Form form);

    void onFamilyRoomEntered(FamilyVoiceRoomP familyVoiceRoomP);

    void onLoginSuccess();

    void onUserFormValidated(UserForm userForm);

    void onTextInput(String str);

    void onTagSelected(String str);

    void onFamilyLeft(Family family);

    void onPanelHide();

    void onProfileSaved(UserForm userForm);

    void onReload();

    void onUserFormError(UserForm userForm);

    void onVideoSubmitted(VideoForm videoForm);

    void onBack();

    void onSearchKeyword(String str);

    void onMessageSent(String str);

    void onCodeReceived(String str);

    void onShareCompleted(ShareParam shareParam);

    void onUserBlocked(User user);

    void onKeyboardShow();

    void onStartPlay();

    void onScrollTop();

    void onAddressChanged(String str);

    void onRoomClosed();

    void onThrowBallShown(ThrowBallDialogInfo throwBallDialogInfo);

    void onTimerTick();

    void onVoiceEnd();

    void onWarning(String str);

    void onAvatarChanged(String str);

    void onFinish();

    void onGiftSent();

    void onAuctionStart();

    void onRequestPermission();

    void onTopicSelected(String str);

    void onPayDone();

    void onOrderCreated();

    void onNextStep();

    void onTopicOpened(TopicSquare topicSquare);

    void onAdShown(@Nullable AdBean adBean);

    void onStatusChanged(int i, String str);

    void onUserFormLoaded(UserForm userForm);

    void onEventReceived(TopicPushEvent topicPushEvent);

    void onGroupJoined(GroupChat groupChat);

    void onUserMuted(User user);

    void onVolumeChanged(int i);

    void onDisconnect();

    void onBannerClosed();

    void onFamilyChanged(Family family);

    void onRefreshStart();

    void onSignalReceived(SignalMessage signalMessage);

    void onChatCleared();

    void onLoadMore();

    void onIndexChanged(int i);

    void onEnterRoom();

    void onLeaveRoom();

    void onDialogShow();

    void onAnimationEnd();

    void onConfirm();

    void onProgressChanged(int i);

    void onClose();

    /**
     * Takes the Family together with an int, unlike the other family callbacks, which take the
     * Family alone.
     */
    void onFamilyRoleChanged(Family family, int i);

    void onRoomInfoLoaded(LiveRoomP liveRoomP);

    void onVoiceRoomUpdated(VoiceRoomBaseP voiceRoomBaseP);

    void onHeartbeat();

    void onReconnect();

    /**
     * Two Strings and an int with no distinguishing names, so arguments swapped by mistake still
     * compile; keep the order the caller uses.
     */
    void onRewardResult(String str, String str2, int i);

    void onOptionSelected(UserOptionP userOptionP, String str);

    void onInteractionReceived(InterAction interAction);

    void onUserFormOpened(UserForm userForm);

    void onQrCodeScanned(String str);

    void onRecordStart();

    void onSeatChanged(int i);

    void onWebViewLoaded();

    void onGroupLeft(GroupChat groupChat);

    void onSheetHide();

    void onSwipe();

    void onUpdate();

    /**
     * onStop, onPause and onResume match the no-argument lifecycle methods of Activity and
     * Fragment. An Activity or Fragment implementing this interface satisfies them with its
     * lifecycle overrides, which must then be public and must still call super.
     */
    void onStop();

    void onPause();

    void onResume();

    void onToastShown(String str);

    void onClipboardCopied(String str);

    void onUserUnfollowed(User user);

    void onPlaybackEnd();

    void onFamilyDismissed(Family family);
}
