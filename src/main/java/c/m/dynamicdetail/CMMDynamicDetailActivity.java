/*
 * A screen that sets its layout and then hands creation to BaseActivity, so the layout is in place
 * while the base call runs.
 */
package c.m.dynamicdetail;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.module.dynamiclist.R;

/**
 * Host of CMMDynamicDetailWidget; its parameter is a UserForm (dynamicid, open-input flag).
 */
public class CMMDynamicDetailActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail);
        super.onCreateContent(savedInstanceState);
    }
}
