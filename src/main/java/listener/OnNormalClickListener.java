/*
 * Passes every click straight to onNormalClick, with nothing done in between.
 */
package listener;

import android.view.View;

/**
 * A click listener whose subclasses implement onNormalClick.
 */
public abstract class OnNormalClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onNormalClick(v);
    }

    public abstract void onNormalClick(View v);
}
