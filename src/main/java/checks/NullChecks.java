package checks;

public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Throws when value is null, naming the expression that gave it.
     */
    public static void checkNotNullValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
