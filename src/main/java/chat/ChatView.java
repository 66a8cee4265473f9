/*
 * Declares what a one-to-one chat screen must answer to: taps on messages, red packets and
 * avatars, changes to the message list, updates about the chat partner, the input bar and data
 * loading. It extends ToastView, so whatever drives the screen can also show short messages
 * through it.
 */
package chat;

import android.content.Context;
import android.view.View;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.ToastView;

/**
 * The one-to-one chat screen as its presenter and adapter see it.
 */
public interface ChatView extends ToastView {

    /**
     * The position is an index into the screen's message list, the same kind of index that
     * onMessageChanged and onRedPacketClick receive.
     */
    void onMessageClick(View view, int position);

    void onRedPacketClick(RedPacket redPacket, int position);

    void onAvatarClick(int position);

    void onRefreshMessages();

    /**
     * Describes a block of itemCount messages that starts at positionStart, so a list adapter can
     * update just that range instead of redrawing every row.
     */
    void onMessagesInserted(int positionStart, int itemCount);

    void onMessagesChanged(boolean scrollToBottom, boolean force);

    void onMessageReceived(ChatMsgDM msgDM);

    void onChatCleared();

    void onFastReplies(List list);

    void onMessageChanged(int position);

    void showUser(User user);

    void onUserUpdated(User user);

    void onUserNameUpdated(User user);

    void onInputStatus(InterAction interAction);

    void onChatSelected(ChatListDM chatList);

    void onAbilities(AbilitiesP abilities, boolean forceShow);

    void clearInput();

    void showGift();

    void onChatLoaded(Chat chat);

    void hideTopRightIcon();

    void requestDataFinish();


    /**
     * Declared here so that code holding only a ChatView can still reach a Context without knowing
     * which class implements it.
     */
    Context getContext();
}
