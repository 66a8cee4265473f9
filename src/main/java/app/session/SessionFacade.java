/*
 * Forwards session and messaging calls to two shared singletons: sending, login, reset, fetch and
 * readiness go to the SessionManager instance, while open, stop, subscription and connection state
 * go to the ServiceLocator instance. The facade keeps no state of its own, so each call looks up
 * the current singleton again.
 */
package app.session;

public class SessionFacade {

    public SessionFacade() {}

    /**
     * Returns the holder's instance, which is created when InstanceHolder is first loaded.
     */
    public static SessionFacade getInstance() {
        return SessionFacade.InstanceHolder.INSTANCE;
    }

    public SessionManager getSession() {
        return SessionManager.getInstance();
    }

    public void sendMessage(String message, boolean urgent, int priority) {
        getSession().send(message, urgent, priority);
    }

    public void login() {
        getSession().login();
    }

    /**
     * Same as fetch with force set to false.
     */
    public void load(String key, SessionManager.ValueHandler h) {
        fetch(key, false, h);
    }

    public void reset() {
        getSession().reset();
    }

    public void open() {
        ServiceLocator.getInstance().open();
    }

    public void fetch(String key, boolean force, SessionManager.ValueHandler h) {
        SessionManager.getInstance().fetch(key, force, 1, h);
    }

    public void stop() {
        ServiceLocator.getInstance().stop();
    }

    /**
     * The topic and callback are stored on the locator before subscribe runs.
     */
    public void subscribe(String topic, ServiceLocator.Callback cb) {
        ServiceLocator.getInstance().setTopic(topic);
        ServiceLocator.getInstance().setCallback(cb);
        ServiceLocator.getInstance().subscribe();
    }

    public boolean isReady() {
        return getSession().isLoggedIn();
    }

    public boolean isConnected() {
        return ServiceLocator.getInstance().isConnected();
    }

    public static class InstanceHolder {
        public static SessionFacade INSTANCE = new SessionFacade();
    }
}
