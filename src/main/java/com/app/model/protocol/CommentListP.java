/*
 * Gson target for a comment or like page; both lists use DynamicComment rows.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/**
 * One page of a dynamic's comments or likes.
 */
public class CommentListP extends BaseProtocol {

    private List<DynamicComment> comments;
    /**
     * Callers stop paging when pager.isLastPaged() is true.
     */
    private Page pager;

    public List<DynamicComment> getComments() {
        return comments;
    }

    public Page getPager() {
        return pager;
    }
}
