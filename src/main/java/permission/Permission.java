/*
 * Immutable holder for one permission's name, as passed to denial callbacks.
 */
package permission;

/**
 * A runtime permission the user refused, by its name (e.g. android.permission.READ_MEDIA_AUDIO).
 */
public class Permission {

    public final String name;

    public Permission(String name) {
        this.name = name;
    }
}
