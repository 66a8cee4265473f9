/*
 * Keeps the IM login flag and a cache of keyed string values for the app-wide singleton, with all
 * work done through HttpApi. login sets the flag from its reply. send posts to whatever topic is
 * set on ServiceLocator. fetch serves a cached value or requests one, retrying a set number of
 * times. reset clears the flag and the cache.
 */
package app.session;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ImValueP;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM session of the signed-in user, one for the app, which SessionFacade calls.
 */
public class SessionManager {

    /** Receives a keyed value; null when the backend has none or could not be reached. */
    public interface ValueHandler {
        void onValue(String key, String value);
    }

    private static final SessionManager instance = new SessionManager();

    private final Map<String, String> values = new HashMap<>();
    private boolean loggedIn;

    public static SessionManager getInstance() {
        return instance;
    }

    /** Logs the signed-in user in to the IM service. */
    public void login() {
        HttpApi.getInstance().post("/im/login", new HashMap<>(), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // Any failed or empty reply sets loggedIn to false, even after an earlier success.
                // The flag stays false until this reply arrives.
                loggedIn = data != null && data.isErrorNone();
            }
        });
    }

    /** Whether the session is logged in. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Sends the message to the topic subscribed on ServiceLocator. */
    public void send(String message, boolean urgent, int priority) {
        Map<String, Object> params = new HashMap<>();
        // The topic is read at send time, so a message goes to the topic set last, which is null
        // if none was ever set.
        params.put("topic", ServiceLocator.getInstance().getTopic());
        params.put("content", message);
        params.put("urgent", urgent);
        params.put("priority", priority);
        // The reply is ignored, so the caller never learns whether the send worked.
        HttpApi.getInstance().post("/im/send", params, BaseProtocol.class, data -> {
        });
    }

    /**
     * Fetches the value of key into h: a value fetched before is handed on at once unless force;
     * a failed fetch is tried again until the given number of tries have failed.
     */
    public void fetch(String key, boolean force, int tries, ValueHandler h) {
        // With force false, a cached value is handed to h synchronously, before fetch returns.
        if (!force && values.containsKey(key)) {
            h.onValue(key, values.get(key));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        HttpApi.getInstance().get("/im/values", params, ImValueP.class, new RequestDataCallback<ImValueP>() {
            @Override
            public void dataCallback(ImValueP data) {
                // Only a null reply is retried; an error reply ends at once with null. For
                // example, tries 3 with two null replies makes a third request, and that request's
                // result goes to h whatever it is. With tries of 1 or less, only one request is
                // made.
                if (data == null && tries > 1) {
                    fetch(key, force, tries - 1, h);
                    return;
                }
                String value = data != null && data.isErrorNone() ? data.getValue() : null;
                // Null is never cached, so a missing value is requested again next time.
                if (value != null)
                    values.put(key, value);
                h.onValue(key, value);
            }
        });
    }

    /** Logs out and forgets the fetched values. */
    public void reset() {
        loggedIn = false;
        // No request is made; only local state is cleared.
        values.clear();
    }
}
