/*
 * Reuses BigTagAdapter to show each medal's icon URL, with no click handling.
 */
package adapter;

import android.content.Context;

import com.app.model.protocol.bean.Medals;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a user's medals, each shown by its icon.
 */
public class MedalAdapter extends BigTagAdapter {

    public MedalAdapter(Context context, List<Medals> medals) {
        super(iconUrls(medals), null);
    }

    /**
     * The icon URLs are copied once, in the medals' order, so adapter position i is medals.get(i)
     * and later changes to the medals list never reach the adapter.
     */
    private static List<String> iconUrls(List<Medals> medals) {
        List<String> urls = new ArrayList<>();
        for (Medals medal : medals)
            urls.add(medal.getIcon_url());
        return urls;
    }
}
