/*
 * Empty marker type for the per-class values that ClassCache stores.
 */
package cachebase;

public interface Marker {

}
