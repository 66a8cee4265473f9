package shareselect;

import com.app.model.protocol.UserListP;

/**
 * The share screen as its presenter sees it.
 */
public interface ShareSelectView {

    /** The tabs arrived; null when the request failed. */
    void onUserListLoaded(UserListP p);
}
