/*
 * Checks that TypeRegistry keys its handlers map by the type each handler reports. Two handlers of
 * one type keep one entry, the later handler; a null list gives an empty map.
 */
package registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import handler.TypeHandler;

import org.junit.Test;

import java.util.Arrays;

public class TypeRegistryTest {

    /**
     * The handler is a lambda whose single method returns the type it was built with.
     */
    static TypeHandler handlerOf(Class<?> type) {
        return () -> type;
    }

    @Test
    public void indexesHandlersByType() {
        TypeHandler strings = handlerOf(String.class);
        TypeHandler numbers = handlerOf(Integer.class);

        TypeRegistry registry = new TypeRegistry(Arrays.asList(strings, numbers));

        assertEquals(2, registry.handlers.size());
        assertSame(strings, registry.handlers.get(String.class));
        assertSame(numbers, registry.handlers.get(Integer.class));
    }

    @Test
    public void laterHandlerOfSameTypeWinsAndNullListIsEmpty() {
        TypeHandler first = handlerOf(String.class);
        TypeHandler second = handlerOf(String.class);

        TypeRegistry registry = new TypeRegistry(Arrays.asList(first, second));

        assertEquals(1, registry.handlers.size());
        assertSame(second, registry.handlers.get(String.class));
        assertTrue(new TypeRegistry(null).handlers.isEmpty());
    }
}
