/*
 * Gson target for a topic's dynamics page, carrying the topic header alongside the rows.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

import java.util.List;

/**
 * One page of a topic's dynamics, with the topic itself.
 */
public class DynamicListP extends BaseProtocol {

    /**
     * May be null on pages that carry only dynamics.
     */
    private TopicSquare topic;
    private List<Dynamic> dynamics;
    /**
     * Absent in the reply means null here, so callers can't call isLastPaged without checking.
     */
    private Page pager;

    public TopicSquare getTopic() {
        return topic;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Page getPager() {
        return pager;
    }
}
