/*
 * Shows the items in a system list dialog. Each row's text is the item's name followed directly by
 * its tip. Tapping a row hands the row's position and the item at that position to the listener.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import category.CategoryItem;

import java.util.List;

/**
 * A list of choices, each its name and tip; a tap closes it and hands the position and item to the
 * listener.
 */
public class SelectCategoryDialog {

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position, CategoryItem item);
    }

    private final Context context;
    private final List<CategoryItem> items;
    private OnCategorySelectedListener listener;

    public SelectCategoryDialog(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Built again on every show, so changes to the items between calls appear the next time
        // the list is shown.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = items.get(i).getTip() == null ? items.get(i).getName() : items.get(i).getName() + items.get(i).getTip();
        new AlertDialog.Builder(context).setItems(titles, (dialog, which) -> {
            // The position indexes the list as it is at tap time, so the list must not shrink
            // while the dialog is open.
            if (listener != null)
                listener.onCategorySelected(which, items.get(which));
        }).show();
    }
}
