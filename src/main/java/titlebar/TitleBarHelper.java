/*
 * A stateless singleton: setup makes the status bar transparent, lets the window content start at
 * the very top, and moves the title bar's content down by the status bar height.
 */
package titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Lets a screen draw under a transparent status bar, keeping its title bar below the status bar.
 */
public class TitleBarHelper {

    private static final TitleBarHelper instance = new TitleBarHelper();

    public static TitleBarHelper getInstance() {
        return instance;
    }

    public void setup(Activity activity, View titleBar) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (titleBar == null)
            return;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimension is not found the height is 0 and the padding stays as it was.
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Adds to the existing top padding, so a second setup on the same bar pushes it down
        // twice.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
