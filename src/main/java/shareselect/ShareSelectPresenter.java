/*
 * Requests the share tabs with no parameters and hands the parsed UserListP to the view.
 */
package shareselect;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import java.util.HashMap;

import mvp.PresenterContract;

/**
 * Fetches the share screen's tabs.
 */
public class ShareSelectPresenter implements PresenterContract {

    private final ShareSelectView view;

    public ShareSelectPresenter(ShareSelectView view) {
        this.view = view;
    }

    public void requestTabs() {
        HttpApi.getInstance().get("/share/tabs", new HashMap<>(), UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                // A null response and a server refusal both reach the view as null, and no message
                // is shown here.
                view.onUserListLoaded(data != null && data.isErrorNone() ? data : null);
            }
        });
    }
}
