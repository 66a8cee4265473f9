package dynamicnotify;

/**
 * The notify screen as its presenter sees it.
 */
public interface NotifyView {

    void clearInput();

    void onInputShow();

    void playAccostAnimation(boolean select, int index);

    void onListUpdated(boolean empty);

    void showToast(String msg);
}
