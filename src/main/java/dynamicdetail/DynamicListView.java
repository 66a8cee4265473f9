/*
 * Callbacks a dynamic's comment or like list receives from its presenter: the dynamic it belongs
 * to, load and empty results, page arrivals, added and removed comments, row taps and long
 * presses, page refreshes and messages. DynamicViewHelper gives empty defaults for the
 * detail-screen calls.
 */
package dynamicdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

/**
 * A comment or like list of a dynamic as its presenter sees it.
 */
public interface DynamicListView {

    void setDynamic(Dynamic dynamic);

    void onDynamicLoaded(Dynamic dynamic);

    void onEmpty();

    void onLoadResult(boolean success, int position);

    void onLoadFinished(boolean success, int position);

    /** A page arrived: -1 after the first page, -2 after a further one. */
    void onListLoaded(boolean empty, int position);

    void onCommentAdded(DynamicComment comment);

    /** A tap on a row: the reply path. */
    void onCommentOperation(int position);

    /** A long press on a row: the comment's menu. */
    void onCommentItemClick(int position);

    void onPageRefresh();

    void onShowMessage(String msg);

    void onCommentRemoved(int position);

    void showToast(String msg);
}
