/*
 * Callbacks the detail presenter uses to update the screen, on top of ToastView's messages.
 */
package detail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import mvp.ToastView;

/**
 * The dynamic detail screen as its presenter sees it.
 */
public interface DynamicDetailView extends ToastView {

    /** The dynamic arrived: the gift panel targets its author. */
    void onDynamicLoaded(Dynamic dynamic);

    /** The dynamic for the comment and like lists' counts. */
    void setDynamic(Dynamic dynamic);

    /** The header rows changed: -1 or -2 redraws all, another value that row. */
    void onListLoaded(boolean result, int position);

    /** The dynamic is gone: the screen closes. */
    void onEmpty();

    /**
     * Called after a like is turned on, with the liked row's position.
     */
    void onLoadResult(boolean result, int position);

    /**
     * Called after an accost, with whether the user is now accosted and the row's position.
     */
    void onLoadFinished(boolean result, int position);

    /**
     * Receives the comment object from the server's reply.
     */
    void onCommentAdded(DynamicComment comment);

    /**
     * Receives the position given to deleteComment, after the server has confirmed the deletion.
     */
    void onCommentRemoved(int position);

    /** A long press on the dynamic's text: its copy and report menu. */
    void onShowMessage(String message);

    /** A tap on a header row: a plain comment starts. */
    void onCommentItemClick(int position);

    /** The like list is to be loaded again. */
    void onPageRefresh();

    /**
     * Called after every detail reply, even a null or failed one, to end the loading state.
     */
    void requestDataFinish();
}
