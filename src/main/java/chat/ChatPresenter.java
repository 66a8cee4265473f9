/*
 * Holds one conversation's state and connects the view to HttpApi and SessionFacade. That state is
 * the partner id, the loaded messages, the partner's profile, the last abilities loaded and the
 * input kinds currently announced. History comes in pages: loadChat replaces the list and
 * refreshChat puts the page before the first message in front. Live traffic goes through the IM
 * session on topic(): outgoing messages and typing status are sent as JSON with sendMessage, and
 * incoming text arrives on sessionCallback and is parsed in onSessionMessage. initUser must come
 * first, because userId feeds topic() and every request. Most replies pass through failed() and
 * return early when it reports an error.
 */
package chat;

import android.text.TextUtils;
import android.util.Base64;

import app.session.ServiceLocator;
import app.session.SessionFacade;

import com.app.dialog.CustomConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatMessagesP;
import com.app.model.protocol.FastRepliesP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static mvp.ToastView.failed;

import mvp.PresenterContract;
import navigation.Navigator;

/**
 * A one-to-one chat of the signed-in user with a partner: the history from the backend (older
 * pages on pull), the partner's profile and abilities; messages and typing status go out and come
 * in through the IM session, on the conversation's topic; calls, red packets, remark, report,
 * block and pin go to the backend.
 */
public class ChatPresenter implements PresenterContract {

    /** What the chat does with users: report, open the profile, load one. */
    public class UserAction {

        private RequestDataCallback<User> callback;
        /**
         * Set by release and checked by loadUser and onSessionMessage, so late results are
         * dropped.
         */
        private boolean released;

        /**
         * A report goes to the id passed in, not necessarily the partner's; the toast shows only
         * on success.
         */
        public void reportUser(int userId) {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", userId);
            HttpApi.getInstance().post("/reports", params, BaseProtocol.class, data -> {
                if (!failed(data, view))
                    view.showToast("举报成功");
            });
        }

        public void openUserInfo(int userId) {
            Navigator.instance().openUserInfo(userId);
        }

        /** Also told of each user loaded; null for none. */
        public void setCallback(RequestDataCallback<User> callback) {
            this.callback = callback;
        }

        /** Loads the user's profile; the chat partner's is shown as the partner. */
        public void loadUser(int id) {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", id);
            HttpApi.getInstance().get("/users/profile", params, User.class, data -> {
                if (released || failed(data, view))
                    return;
                // Only the partner's profile replaces chatUser and is saved to the chat list. Any
                // other user's profile is still shown and passed to the callback.
                if (data.getId() == userId) {
                    chatUser = data;
                    ChatListDM.save(data);
                }
                view.showUser(data);
                if (callback != null)
                    callback.dataCallback(data);
            });
        }

        /** The screen is gone: replies and session messages still on their way are dropped. */
        public void release() {
            // This cannot be undone: once released, the presenter ignores loaded profiles and
            // session messages for good.
            released = true;
            callback = null;
        }
    }

    private final ChatView view;
    private final UserAction userAction = new UserAction();
    /**
     * The shown messages, oldest first. The adapter reads this list directly, so every change here
     * is followed by a matching notification to the view.
     */
    private final List<ChatMsgDM> messages = new ArrayList<>();
    /**
     * Holds the input kinds whose start has been sent but whose stop has not, so start and stop
     * are sent only when the state changes.
     */
    private final Set<String> typing = new HashSet<>();
    private final Gson gson = new Gson();
    private final User user;
    private int userId;
    private User chatUser;
    private AbilitiesP abilities;
    /**
     * Counts the messages created here, keeping ids distinct even within one millisecond.
     */
    private int sent;

    /**
     * Only handleText is overridden; the other hooks keep the defaults of ServiceLocator.Callback.
     */
    private final ServiceLocator.Callback sessionCallback = new ServiceLocator.Callback() {
        @Override
        public void handleText(String text) {
            onSessionMessage(text);
        }
    };

    public ChatPresenter(ChatView view) {
        this.view = view;
        String id = BaseRuntimeData.getInstance().getUserId();
        // An empty stored id gives a signed-in user with id 0.
        user = new User(TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id));
    }

    public ChatView getView() {
        return view;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    /** The signed-in user. */
    public User getUser() {
        return user;
    }

    /** The chat partner's id. */
    public int getUserId() {
        return userId;
    }

    /** The chat partner, null until the profile has loaded. */
    public User getChatUser() {
        return chatUser;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    /** The message at the position, or null outside the list. */
    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions, such as NO_POSITION (-1) from the adapter, give null instead of
        // throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    /** The image messages, for the image preview. */
    public List<ChatMsgDM> getChatMessages() {
        // A new list is built on each call, so messages is never changed.
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage())
                images.add(message);
        }
        return images;
    }

    public void initUser(UserForm form) {
        userId = form.userid;
        // This drops the previous partner's profile and messages, and a later loadChat fills the
        // list again.
        chatUser = null;
        messages.clear();
    }

    /** The IM topic of this conversation, the same from both sides. */
    private String topic() {
        // Ordering the two ids makes both sides build the same string: ids 42 and 7 give chat:7:42
        // from either side.
        return "chat:" + Math.min(userId, user.getId()) + ":" + Math.max(userId, user.getId());
    }

    public void loadChat() {
        loadMessages(null);
    }

    /** Loads the page of older messages before the first one shown. */
    public void refreshChat() {
        // The first message's id is the cursor; when there are no messages yet, this becomes a
        // full load.
        loadMessages(messages.isEmpty() ? null : messages.get(0).getId());
    }

    private void loadMessages(String before) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        if (before != null)
            params.put("before", before);
        HttpApi.getInstance().get("/chats/messages", params, ChatMessagesP.class, data -> {
            // requestDataFinish runs before the failure check, so the view is told the request
            // ended even when it failed.
            view.requestDataFinish();
            if (failed(data, view))
                return;
            if (before == null) {
                // A full load replaces the whole list, including any live messages added while it
                // was loading.
                messages.clear();
                messages.addAll(data.getMessages());
                view.onChatLoaded(data.getChat());
                view.onRefreshMessages();
            } else {
                // The older page goes in front and only that range is reported. For example,
                // prepending 20 messages moves the old first message to index 20.
                messages.addAll(0, data.getMessages());
                view.onMessagesInserted(0, data.getMessages().size());
            }
        });
    }

    /** Loads the partner's profile and the fast replies. */
    public void loadData() {
        userAction.loadUser(userId);
        HttpApi.getInstance().get("/chats/fast_replies", new HashMap<>(), FastRepliesP.class, data -> {
            if (!failed(data, view))
                view.onFastReplies(data.getFast_replies());
        });
    }

    /** Inactive (before another partner is set), the typing status ends. */
    public void setActive(boolean active) {
        // Only the inactive case does anything; activating changes nothing here.
        if (!active)
            pause();
    }

    /** The screen left: the typing status ends. */
    public void pause() {
        // stopTyping sends only for kinds currently announced, so this sends nothing when neither
        // kind is.
        stopTyping("text");
        stopTyping("audio");
    }

    /** The screen is back: the IM connection opens again if it was stopped. */
    public void resume() {
        // The session is reopened only when the facade reports that it is not connected.
        if (!SessionFacade.getInstance().isConnected())
            SessionFacade.getInstance().open();
    }

    /** On first entering a conversation: log in to the IM session and subscribe to its topic. */
    public void enterChat(boolean isFirstResume) {
        // This acts only on the first resume, so login and subscribe run once per screen.
        if (!isFirstResume)
            return;
        SessionFacade session = SessionFacade.getInstance();
        // Login is started only when the session is not ready, and open and subscribe follow
        // without waiting for it.
        if (!session.isReady())
            session.login();
        session.open();
        // Subscribes sessionCallback, so text on this conversation's topic reaches
        // onSessionMessage.
        session.subscribe(topic(), sessionCallback);
    }

    private void onSessionMessage(String text) {
        JsonObject payload;
        try {
            payload = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        // Payloads whose sender_id is not the partner's are dropped, including the signed-in
        // user's own on the shared topic. Those were already listed by send.
        if (userAction.released || !payload.has("sender_id") || payload.get("sender_id").getAsInt() != userId)
            return;
        // An input-status payload changes only the partner's typing indicator and is never added
        // as a message.
        if ("input_status".equals(payload.get("type").getAsString())) {
            view.onInputStatus(new InterAction(true, payload.get("status").getAsInt()));
            return;
        }
        // Anything else is read as a chat message and added at the end.
        ChatMsgDM message = gson.fromJson(payload, ChatMsgDM.class);
        messages.add(message);
        view.onMessagesInserted(messages.size() - 1, 1);
        view.onMessageReceived(message);
        view.onMessagesChanged(false, false);
    }

    /** Sends the message to the partner through the IM session, and shows it. */
    private void send(ChatMsgDM message) {
        // The message is listed and shown before sending, without waiting for any result from
        // sendMessage.
        messages.add(message);
        view.onMessagesInserted(messages.size() - 1, 1);
        view.onMessagesChanged(true, false);
        // Messages go out as JSON, not urgent, with priority 0; typing status is sent urgent with
        // priority 1.
        SessionFacade.getInstance().sendMessage(gson.toJson(message), false, 0);
    }

    private ChatMsgDM newMessage(String type, String content) {
        // The id joins the sender id, the time in milliseconds and the counter, so two messages
        // created in the same millisecond still differ.
        return new ChatMsgDM(user.getId() + "-" + System.currentTimeMillis() + "-" + ++sent, user.getId(), type, content);
    }

    public void sendText(String text) {
        // Null or empty text sends nothing.
        if (!TextUtils.isEmpty(text))
            send(newMessage("text", text));
    }

    public void sendImages(List<LocalMedia> medias) {
        // Each image is uploaded and sent on its own, with its dimension built like 1080X1920.
        // They can therefore appear in the order their uploads finish.
        for (LocalMedia media : medias)
            sendImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
    }

    /** Uploads the image file, then sends it; dimension is "widthXheight". */
    public void sendImage(String path, String dimension) {
        // The message is created only after a successful upload, so nothing is listed for a failed
        // one.
        upload(path, url -> {
            ChatMsgDM message = newMessage("image", "");
            message.setImage(new ChatMsgDM.Image(url, dimension));
            send(message);
        });
    }

    /** Uploads the recording, then sends it with its length in milliseconds. */
    public void sendVoice(String audioPath, long audioDuration) {
        upload(audioPath, url -> {
            ChatMsgDM message = newMessage("voice", "");
            message.setAudio(url, audioDuration);
            send(message);
        });
    }

    private interface Uploaded {
        void onUrl(String url);
    }

    private void upload(String path, Uploaded uploaded) {
        byte[] bytes;
        // The whole file is read into memory on the calling thread before the request is sent.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192 bytes at a time until read reports the end of the file.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            // A read failure stops here with a toast; no request is made and uploaded is never
            // called.
            view.showToast("文件读取失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The name is the text after the last '/'; with no '/', lastIndexOf gives -1 and the whole
        // path is used.
        params.put("name", path.substring(path.lastIndexOf('/') + 1));
        // The file travels inside the request as Base64 with no line breaks.
        params.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
        HttpApi.getInstance().post("/uploads", params, UploadP.class, data -> {
            if (!failed(data, view))
                uploaded.onUrl(data.getUrl());
        });
    }

    /** Tells the partner that the signed-in user types (text) or records (audio). */
    public void startTyping(String kind) {
        // add returns false when the kind is already announced, so repeated calls send only one
        // start.
        if (typing.add(kind))
            sendInputStatus(kind, 1);
    }

    public void stopTyping(String kind) {
        // remove returns false when the kind was not announced, so a stop is sent only after a
        // start.
        if (typing.remove(kind))
            sendInputStatus(kind, 0);
    }

    private void sendInputStatus(String kind, int status) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", "input_status");
        payload.put("kind", kind);
        payload.put("status", status);
        payload.put("sender_id", user.getId());
        // The status goes out on the same topic as messages; the receiver's onSessionMessage tells
        // it apart by its type field.
        SessionFacade.getInstance().sendMessage(gson.toJson(payload), true, 1);
    }

    /** The title says the partner is typing. */
    public void showInputStatus() {
        // A temporary User with the partner's id carries the typing text as its name, so the title
        // changes while chatUser stays untouched.
        User typingUser = new User(userId);
        typingUser.setShow_name("对方正在输入...");
        view.onUserNameUpdated(typingUser);
    }

    /** The title shows the partner again. */
    public void hideInputStatus() {
        // If no profile has loaded yet, the typing text stays until one does.
        if (chatUser != null)
            view.onUserNameUpdated(chatUser);
    }

    /** Loads what the signed-in user can do with the partner: forceShow shows it as a dialog. */
    public void callUser(boolean forceShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        HttpApi.getInstance().get("/users/abilities", params, AbilitiesP.class, data -> {
            if (failed(data, view))
                return;
            // Kept for getDialogButton; each load replaces the last one.
            abilities = data;
            view.onAbilities(data, forceShow);
        });
    }

    /** The chat's menu: the abilities dialog. */
    public void openSettings() {
        // The same load as callUser, but always shown as a dialog.
        callUser(true);
    }

    /** The button of that type from the last abilities loaded, or null. */
    public DialogButton getDialogButton(String type) {
        if (abilities == null)
            return null;
        // The first button with a matching type wins; TextUtils.equals also matches a null type to
        // a button whose type is null.
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType()))
                return button;
        }
        return null;
    }

    /** Shows the button's tip popup; it closes by back only when cancelable. */
    public void showPopup(DialogButton button, boolean cancelable) {
        // The button must have a tip popup, whose content becomes the dialog text.
        CustomConfirmDialog dialog = new CustomConfirmDialog(view.getContext(), button.getTip_popup().getContent());
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** Calls the partner: type is "video" or "audio". */
    public void call(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        HttpApi.getInstance().post("/calls", params, BaseProtocol.class, data -> {
            if (!failed(data, view))
                view.showToast("正在呼叫对方");
        });
    }

    public void blockUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // The reply gives the resulting state, and the toast follows it.
        HttpApi.getInstance().post("/users/black", params, User.class, data -> {
            if (!failed(data, view))
                view.showToast(data.isBlacking() ? "已拉黑" : "已取消拉黑");
        });
    }

    /** Pins the conversation at the top of the chat list, or unpins it; null is this one. */
    public void setTop(ChatListDM chat) {
        // null means the current partner; otherwise the given chat's user is used.
        int id = chat != null ? chat.getUserId() : userId;
        ChatListDM held = ChatListDM.find(id);
        // The new state is the opposite of the stored one, and a conversation that is not found
        // counts as unpinned, so it gets pinned.
        boolean top = held == null || !held.isTop();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", id);
        params.put("top", top);
        HttpApi.getInstance().post("/chats/top", params, BaseProtocol.class, data -> {
            if (failed(data, view))
                return;
            // Local state changes only after the server accepts the request.
            ChatListDM.setTop(id, top);
            view.showToast(top ? "已置顶" : "已取消置顶");
        });
    }

    public void addRemark(String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("remark", remark);
        HttpApi.getInstance().post("/users/remark", params, User.class, data -> {
            if (failed(data, view))
                return;
            // The reply becomes chatUser, so later title restores in hideInputStatus show the
            // updated profile.
            chatUser = data;
            view.onUserUpdated(data);
        });
    }

    /** Shows the partner's newest dynamic. */
    public void updateFeed(UserDynamic feed) {
        view.showToast("TA的最新动态：" + feed.getContent());
    }

    public void openUrl(String url) {
        Navigator.instance().openUrl(url);
    }

    /** Grabs the red packet of the message at the position; the message then shows it opened. */
    public void grabRedPacket(RedPacket redPacket, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("red_packet_id", redPacket.getId());
        HttpApi.getInstance().post("/red_packets/grab", params, RedPacket.class, data -> {
            if (failed(data, view))
                return;
            // The message is looked up again when the reply arrives. If the position is now out of
            // range or holds a non-red-packet message, the list is left unchanged, but that row is
            // still redrawn.
            ChatMsgDM message = getMessage(position);
            if (message != null && message.isRedPacket())
                message.setRedPacket(data);
            view.onMessageChanged(position);
            view.showToast("抢到" + data.getAmount() + "金币");
        });
    }
}
