/*
 * Declares a value test and a value handler for callers to pair.
 */
package callback;

public interface ObjectCallback {
    boolean matches(Object value);

    void accept(Object value);
}
