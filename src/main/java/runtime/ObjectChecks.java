package runtime;

import java.util.Objects;

public final class ObjectChecks {

    private ObjectChecks() {
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
