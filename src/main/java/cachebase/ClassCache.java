/*
 * Lazily builds one Marker per class through the subclass's create method and keeps it in a shared
 * concurrent map until evict removes that class.
 */
package cachebase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread safe
 */
public abstract class ClassCache {

    public final Map<Object,Marker> cache = new ConcurrentHashMap<>();

    public ClassCache(String privilege) {}

    private Marker createEntry(Object o) {
        return create((Class)o);
    }

    public void evict(Class<?> clazz) {
        cache.remove(clazz);
    }

    public Marker get(final Class<?> clazz) {
        // computeIfAbsent calls createEntry at most once per missing key, so concurrent callers
        // for the same class share one Marker; a null from create is not stored.
        return cache.computeIfAbsent(clazz, this::createEntry);
    }

    public abstract Marker create(Class<?> clazz);


}
