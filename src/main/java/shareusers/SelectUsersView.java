package shareusers;

/**
 * A page of users to share to, as its presenter sees it.
 */
public interface SelectUsersView {

    void onSelectionChanged();

    void onDataUpdated(boolean isEmpty);

    void finishDelayed();

    void showToast(String msg);
}
