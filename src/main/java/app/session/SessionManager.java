package app.session;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ImValueP;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM session of the signed-in user. SessionFacade reaches it under crossed names, each doing
 * what the facade method that calls it says: isConnected() is the shared session, isReady() logs
 * in, fetch() tells whether it is logged in, disconnect(...) sends a message to the subscribed
 * topic, reset(...) fetches a keyed value and clear() resets the session.
 */
public class SessionManager {

    /** Receives a keyed value; null when the backend has none or could not be reached. */
    public interface Handler2 {
        void onValue(String key, String value);
    }

    private static final SessionManager instance = new SessionManager();

    private final Map<String, String> values = new HashMap<>();
    private boolean loggedIn;

    public static SessionManager isConnected() {
        return instance;
    }

    /** Logs the signed-in user in to the IM service. */
    public void isReady() {
        HttpApi.getInstance().post("/im/login", new HashMap<>(), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                loggedIn = data != null && data.isErrorNone();
            }
        });
    }

    /** Whether the session is logged in. */
    public boolean fetch() {
        return loggedIn;
    }

    /** Sends the message to the topic subscribed on ServiceLocator. */
    public void disconnect(String message, boolean urgent, int priority) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic", ServiceLocator.getInstance().getTopic());
        params.put("content", message);
        params.put("urgent", urgent);
        params.put("priority", priority);
        HttpApi.getInstance().post("/im/send", params, BaseProtocol.class, data -> {
        });
    }

    /**
     * Fetches the value of key into h: a value fetched before is handed on at once unless force;
     * a failed fetch is tried again until n tries have failed.
     */
    public void reset(String key, boolean force, int n, Handler2 h) {
        if (!force && values.containsKey(key)) {
            h.onValue(key, values.get(key));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        HttpApi.getInstance().get("/im/values", params, ImValueP.class, new RequestDataCallback<ImValueP>() {
            @Override
            public void dataCallback(ImValueP data) {
                if (data == null && n > 1) {
                    reset(key, force, n - 1, h);
                    return;
                }
                String value = data != null && data.isErrorNone() ? data.getValue() : null;
                if (value != null)
                    values.put(key, value);
                h.onValue(key, value);
            }
        });
    }

    /** Logs out and forgets the fetched values. */
    public void clear() {
        loggedIn = false;
        values.clear();
    }
}
