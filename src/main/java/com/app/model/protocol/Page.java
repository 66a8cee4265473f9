package com.app.model.protocol;

/**
 * Paging state of a list reply: the page delivered and how many pages there are.
 */
public class Page {

    private int current_page;
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
