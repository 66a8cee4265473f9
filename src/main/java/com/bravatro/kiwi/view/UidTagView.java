/*
 * TextView that writes a user's id tag, optionally followed by a sex sign and a noble mark.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.User;

/**
 * A user's id tag, "ID:<id>", with their sex and noble mark when asked for.
 */
public class UidTagView extends AppCompatTextView {

    private boolean showGender;
    private boolean showNoble;

    public UidTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both flags start false and are read only by update, so set them before calling it; changing
     * them later shows nothing until update runs again.
     */
    public void setShowGender(boolean showGender) {
        this.showGender = showGender;
    }

    public void setShowNoble(boolean showNoble) {
        this.showNoble = showNoble;
    }

    public void update(User user) {
        // For id 1001, a man who is noble, with both flags on, the text becomes "ID:1001 ♂ 贵族";
        // with both flags off it is just "ID:1001".
        StringBuilder text = new StringBuilder("ID:").append(user.getId());
        if (showGender)
            text.append(user.isMan() ? " ♂" : " ♀");
        if (showNoble && user.isNoble())
            text.append(" 贵族");
        setText(text);
    }
}
