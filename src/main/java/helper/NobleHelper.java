/*
 * Static helpers for noble users: showing or hiding a noble background image, building a two-part
 * styled title, and copying text to the clipboard through the app context from RuntimeData.
 */
package helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.bravatro.kiwi.R;

/**
 * The decorations of noble users.
 */
public class NobleHelper {

    /** Shows the noble background behind a noble user's header, hides it otherwise; a null view is skipped. */
    public static void setNobleBackground(int nobleLevel, ImageView view) {
        if (view == null)
            return;
        // Any level above zero counts as noble; zero or a negative level hides the view with GONE,
        // so it takes no layout space.
        if (nobleLevel > 0) {
            view.setImageResource(R.mipmap.bg_noble);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** A title and a subtitle, each in its colour, size (dp) and weight. */
    public static CharSequence buildTitle(String title, String sub, String titleColor, String subColor, int titleSize, int subSize, boolean titleBold, boolean subBold) {
        // Example: ("Lv", " 3", "#FF0000", "#888888", 16, 12, true, false) gives "Lv 3", where
        // "Lv" is red, 16dp and bold and " 3" is grey and 12dp.
        return new SpannableStringBuilder().append(styled(title, titleColor, titleSize, titleBold)).append(styled(sub, subColor, subSize, subBold));
    }

    private static CharSequence styled(String text, String color, int size, boolean bold) {
        SpannableString span = new SpannableString(text);
        // Each span covers the whole text; Color.parseColor throws IllegalArgumentException for a
        // colour it cannot parse, so colours must be strings such as "#RRGGBB".
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size density-independent (dp) rather than pixels.
        span.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold)
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(String text) {
        Context context = RuntimeData.getInstance().getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
