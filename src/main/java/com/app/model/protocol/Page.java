/*
 * Paging block shared by the list replies, filled by Gson from their pager object.
 */
package com.app.model.protocol;

/**
 * Paging state of a list reply: the page delivered, how many pages there are and how many records.
 */
public class Page {

    private int current_page;
    private int total_page;
    private int num;
    private int per_page;

    public int getCurrent_page() {
        return current_page;
    }

    public int getNum() {
        return num;
    }

    public int getPer_page() {
        return per_page;
    }

    /**
     * Page 3 of 3 is last, and so is 4 of 3. With no pager data both values are 0, and 0 >= 0 also
     * counts as last.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
