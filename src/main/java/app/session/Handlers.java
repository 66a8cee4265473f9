package app.session;

// Callback hooks; all of them are intentionally no-ops.
public final class Handlers {

    /**
     * Every argument, including a null callback, is ignored, so callers need no null checks.
     */
    public static void handleLabel(ServiceLocator.Callback cb, String label) {}

    public static void update(ServiceLocator.Callback cb, long id, int priority) {}

    public static void handleText(ServiceLocator.Callback cb, String text) {}

    public static void setEnabled(ServiceLocator.Callback cb, boolean ok) {}
}
