/*
 * Singleton that answers at once when a permission is already held and otherwise starts
 * PermissionActivity to ask; that activity calls onResult with the answer. Only one request is
 * tracked at a time: the listener and force flag of the latest request are kept until its answer
 * arrives, so a second request before then takes over both.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

import java.util.Collections;

/**
 * Android's runtime permissions: a permission held already is granted at once; otherwise
 * PermissionActivity asks the user and the answer goes to the listener.
 */
public class PermissionManager {

    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_RECORD_AUDIO = 2;

    private static final PermissionManager instance = new PermissionManager();

    private PermissionListener pending;
    private boolean force;

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(RuntimeData.getInstance().getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for reading the device's audio files. With force, a refusal for good is reported as
     * onForceDenied, otherwise as onPermissionsDenied.
     */
    public void requestStorage(PermissionListener listener, boolean force) {
        // From API level 33 reading audio needs READ_MEDIA_AUDIO; older versions use
        // READ_EXTERNAL_STORAGE.
        request(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_STORAGE, listener, force);
    }

    /** Asks for the microphone; the listener (null for none) as in requestStorage. */
    public void requestRecordAudio(PermissionListener listener, boolean force) {
        request(Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO, listener, force);
    }

    private void request(String permission, int requestCode, PermissionListener listener, boolean force) {
        if (hasPermission(permission)) {
            // A null listener is allowed here and in onResult, where the answer is then dropped.
            if (listener != null)
                listener.onPermissionsGranted(requestCode);
            return;
        }
        pending = listener;
        this.force = force;
        Context context = RuntimeData.getInstance().getContext();
        // NEW_TASK is set because the app context from RuntimeData need not be an Activity.
        context.startActivity(new Intent(context, PermissionActivity.class).putExtra(PermissionActivity.PERMISSION, permission)
                .putExtra(PermissionActivity.REQUEST_CODE, requestCode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The user's answer, from PermissionActivity. */
    void onResult(Activity activity, int requestCode, String permission, boolean granted) {
        PermissionListener listener = pending;
        // Cleared before dispatch, so each answer reaches its listener only once.
        pending = null;
        if (listener == null)
            return;
        // A refusal counts as for good when the system would no longer show a rationale; with
        // force off, every refusal is reported as an ordinary denial with the permission in a
        // one-item list.
        if (granted)
            listener.onPermissionsGranted(requestCode);
        else if (force && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            listener.onForceDenied(requestCode);
        else
            listener.onPermissionsDenied(requestCode, Collections.singletonList(new Permission(permission)));
    }
}
