/*
 * Checks that ClassCache calls its create hook at most once per class, keeps that marker until
 * evict drops the class, and hands back a null from create without storing it. CountingCache logs
 * every class passed to create, so the size of that log shows how often a get fell through to
 * create.
 */
package cachebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ClassCacheTest {

    static class CountingCache extends ClassCache {
        final List<Class<?>> created = new ArrayList<>();
        boolean giveNull;

        CountingCache() {
            super("test");
        }

        @Override
        public Marker create(Class<?> clazz) {
            created.add(clazz);
            // Each call builds a new anonymous marker, so assertSame and assertNotSame can tell a
            // cached marker from a fresh one.
            return giveNull ? null : new AbstractMarker() { };
        }
    }

    @Test
    public void createsOneMarkerPerClassUntilEvicted() {
        CountingCache cache = new CountingCache();

        Marker first = cache.get(String.class);
        assertSame(first, cache.get(String.class));
        assertNotSame(first, cache.get(Integer.class));
        assertEquals(2, cache.created.size());

        cache.evict(String.class);
        Marker again = cache.get(String.class);
        assertNotSame(first, again);
        assertEquals(3, cache.created.size());
    }

    @Test
    public void nullFromCreateIsNotCached() {
        CountingCache cache = new CountingCache();
        cache.giveNull = true;

        assertNull(cache.get(String.class));
        assertNull(cache.get(String.class));

        assertEquals(2, cache.created.size());
        // An empty map after two gets explains why create ran twice: the null was never stored.
        assertEquals(0, cache.cache.size());
    }
}
