/*
 * Polls an HTTP endpoint on a main-thread Handler every 500 ms for messages of one topic newer
 * than lastId, and hands each message to a single Callback. The singleton's topic, callback and
 * lastId are shared between subscribe and poll. subscribe resets lastId to -1 and then sets it
 * from the reply, and until that happens poll only reschedules itself. open starts the loop and
 * stop ends it. Each reply reschedules the next poll only while connected, but a reply already in
 * flight is still handled after stop.
 */
package app.session;

import android.os.Handler;
import android.os.Looper;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicMessagesP;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM connection: once opened it asks the backend every half second for the messages of the
 * subscribed topic that came after the last one seen, and hands each to the subscribed callback on
 * the main thread.
 */
public class ServiceLocator {

    /** What the connection reports; each hook's default is the one Handlers holds. */
    public abstract static class Callback {

        /** Subscribed to the topic. */
        public void handleLabel(String label) {
            Handlers.handleLabel(this, label);
        }

        /** A message's id and priority, just before its text. */
        public void update(long id, int priority) {
            Handlers.update(this, id, priority);
        }

        /** A message's text. */
        public void handleText(String text) {
            Handlers.handleText(this, text);
        }

        /** The connection opened (true) or stopped (false). */
        public void setEnabled(boolean ok) {
            Handlers.setEnabled(this, ok);
        }
    }

    private static final long POLL_MS = 500;
    private static final ServiceLocator instance = new ServiceLocator();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so that removeCallbacks in stop cancels exactly the posts made
     * with it.
     */
    private final Runnable poll = this::poll;
    private boolean connected;
    private String topic;
    private Callback callback;
    /** The last message id of the topic seen; -1 until the subscription knows it. */
    private long lastId = -1;

    public static ServiceLocator getInstance() {
        return instance;
    }

    public void open() {
        // A second open while connected posts no extra poll and does not repeat setEnabled.
        if (connected)
            return;
        connected = true;
        // The first poll runs after one interval, not at once.
        handler.postDelayed(poll, POLL_MS);
        if (callback != null)
            callback.setEnabled(true);
    }

    public void stop() {
        connected = false;
        // This removes only a pending post. A request already sent still calls back, and its reply
        // skips rescheduling because connected is now false.
        handler.removeCallbacks(poll);
        if (callback != null)
            callback.setEnabled(false);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Subscribes the stored callback to the stored topic, from its newest message on. */
    public void subscribe() {
        // The topic is captured so that a reply for an earlier subscription is dropped if setTopic
        // changed the topic in the meantime.
        String subscribed = topic;
        // Resetting first keeps poll idle until the reply arrives. The reply's last_id then
        // becomes the starting point, so messages before the subscription are not delivered.
        lastId = -1;
        request(subscribed, data -> {
            // A failed reply leaves lastId at -1, so polling stays idle until subscribe is called
            // again.
            if (data == null || !data.isErrorNone() || !subscribed.equals(topic))
                return;
            lastId = data.getLast_id();
            if (callback != null)
                callback.handleLabel(subscribed);
        });
    }

    private void poll() {
        String polled = topic;
        // While there is no topic or no starting id yet, the loop just waits another interval.
        if (polled == null || lastId < 0) {
            handler.postDelayed(poll, POLL_MS);
            return;
        }
        request(polled, data -> {
            // The lastId >= 0 check drops replies that arrive after a new subscribe has reset it,
            // even on the same topic.
            if (data != null && data.isErrorNone() && polled.equals(topic) && lastId >= 0) {
                for (TopicMessagesP.Message message : data.getMessages()) {
                    // max keeps lastId from going backwards when ids come out of order: 7, 9, 8
                    // leave it at 9.
                    lastId = Math.max(lastId, message.getId());
                    if (callback != null) {
                        callback.update(message.getId(), message.getPriority());
                        callback.handleText(message.getContent());
                    }
                }
            }
            // The next poll is scheduled only after this reply, so one loop never has two requests
            // open at once.
            if (connected)
                handler.postDelayed(poll, POLL_MS);
        });
    }

    private void request(String topic, RequestDataCallback<TopicMessagesP> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic", topic);
        // lastId is read when the request is built, so the request asks for messages after the
        // newest id seen so far.
        params.put("after", lastId);
        HttpApi.getInstance().get("/im/messages", params, TopicMessagesP.class, callback);
    }
}
