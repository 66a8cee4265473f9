/*
 * Callbacks for the outcome of a permission request, each tagged with the request code it answers.
 */
package permission;

import java.util.List;

/**
 * The outcome of a permission request with its request code.
 */
public interface PermissionListener {

    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<Permission> denied);

    /** The user refused and turned the question off for good. */
    void onForceDenied(int requestCode);
}
