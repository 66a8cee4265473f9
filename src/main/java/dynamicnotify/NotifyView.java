/*
 * Screen callbacks the presenter drives for the reply input, a row's accost animation and list
 * updates.
 */
package dynamicnotify;

import mvp.ToastView;

/**
 * The notify screen as its presenter sees it.
 */
public interface NotifyView extends ToastView {

    void clearInput();

    void onInputShow();

    void playAccostAnimation(boolean select, int index);

    void onListUpdated(boolean empty);
}
