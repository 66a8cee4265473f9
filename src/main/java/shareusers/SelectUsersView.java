/*
 * Callbacks for selection changes, finished loads and closing after a share.
 */
package shareusers;

import mvp.ToastView;

/**
 * A page of users to share to, as its presenter sees it.
 */
public interface SelectUsersView extends ToastView {

    void onSelectionChanged();

    void onDataUpdated(boolean isEmpty);

    void finishDelayed();
}
