/*
 * Screen side of the topic square presenter, which calls bindTopic with the first page's topic,
 * onDataChanged after every load and row update, and the animation methods after a like or accost
 * reply.
 */
package topicsquare;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

import mvp.ToastView;

/**
 * What the topic square presenter tells its screen.
 */
public interface TopicSquareView extends ToastView {

    void bindTopic(TopicSquare topic);

    /** isEmpty: no dynamics; type -1 (first page) or -2 (next page) for the whole list, else a row's position. */
    void onDataChanged(boolean isEmpty, int type);

    void showDynamicMenu(Dynamic dynamic);

    void updateLikeAnimation(boolean isLike, int position);

    void updateAccostAnimation(boolean isAccost, int position);

    void requestDataFinish(boolean lastPage);

    void onRefresh();
}
