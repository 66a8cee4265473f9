/*
 * A screen that sets its layout first and then hands creation on to BaseActivity.
 */
package c.m.dynamicnotify;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.module.dynamiclist.R;

/**
 * Host of CMMDynamicNotifyWidget.
 */
public class CMMDynamicNotifyActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_notify);
        super.onCreateContent(savedInstanceState);
    }
}
