package runtime;

/**
 * Tag type that sets a defaults constructor apart from the plain one; callers pass null.
 */
public final class ConstructorMarker {

    private ConstructorMarker() {
    }
}
