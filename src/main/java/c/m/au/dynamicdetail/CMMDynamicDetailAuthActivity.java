/*
 * A screen that sets its layout and then hands creation to BaseActivity, so the layout is in place
 * while the base call runs.
 */
package c.m.au.dynamicdetail;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import c.m.au.dynamiclist.R;

/**
 * Host of CMMDynamicDetailWidgetAuth; its parameter is a UserForm (dynamicid, open-input flag).
 */
public class CMMDynamicDetailAuthActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail_auth);
        super.onCreateContent(savedInstanceState);
    }
}
