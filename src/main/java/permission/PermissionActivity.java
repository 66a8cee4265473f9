/*
 * On creation, asks the system for the single permission named in its extras, under the request
 * code given there. It then passes the answer to PermissionManager and finishes.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * A screen without content that shows the system's question for one permission and hands the
 * answer to PermissionManager.
 */
public class PermissionActivity extends Activity {

    static final String PERMISSION = "permission";
    static final String REQUEST_CODE = "request_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing request code defaults to 0.
        ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra(PERMISSION)}, getIntent().getIntExtra(REQUEST_CODE, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onResult(this, requestCode, getIntent().getStringExtra(PERMISSION),
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        finish();
    }
}
