/*
 * Holds only the callback interface that receives the raw list of fast replies.
 */
package com.bravatro.kiwi.view;

import java.util.List;

/**
 * The fast-reply list's callback type: the replies to offer.
 */
public class FastReplyListView {

    public interface Callback {
        void onFastReplies(List list);
    }
}
