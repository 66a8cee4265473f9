package com.app.model.protocol;

/**
 * Paging state of a list reply: the page delivered, how many pages there are and how many records.
 */
public class Page {

    private int current_page;
    private int total_page;
    private int num;

    public int getCurrent_page() {
        return current_page;
    }

    public int getNum() {
        return num;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
