/*
 * Static defaults that a DynamicListView can hand the detail screen's callbacks to. The load,
 * empty and result callbacks do nothing and ignore their arguments, while showMessage passes the
 * text to the view's own showToast.
 */
package dynamicdetail;

import com.app.model.protocol.bean.Dynamic;

/**
 * What a dynamic's comment or like list does with the presenter calls meant for the detail
 * screen itself: nothing, apart from showing a message.
 */
public class DynamicViewHelper {

    public static void onDynamicLoaded(DynamicListView view, Dynamic dynamic) {
    }

    public static void onEmpty(DynamicListView view) {
    }

    public static void onLoadResult(DynamicListView view, boolean success, int position) {
    }

    public static void onLoadFinished(DynamicListView view, boolean success, int position) {
    }

    public static void showMessage(DynamicListView view, String msg) {
        view.showToast(msg);
    }
}
