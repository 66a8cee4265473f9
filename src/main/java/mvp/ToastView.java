/*
 * Screen contract for short messages, with a shared check for server responses.
 */
package mvp;

import com.app.model.protocol.BaseProtocol;

/**
 * A screen that shows short messages, such as the server's reason for refusing a request.
 */
public interface ToastView {

    void showToast(String msg);

    /** Shows the server's message when it refused a request; true when the request failed. */
    static boolean failed(BaseProtocol data, ToastView view) {
        if (data != null && !data.isErrorNone())
            view.showToast(data.getError_reason());
        // A null response counts as failed but shows nothing; only a server refusal shows its
        // reason.
        return data == null || !data.isErrorNone();
    }
}
