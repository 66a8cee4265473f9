/*
 * Abstract base for Marker values that adds Java serialization with a fixed serialVersionUID.
 */
package cachebase;

import java.io.Serializable;

/**
 * A base Marker implementation
 *
 */
public abstract class AbstractMarker implements Marker, Serializable {

    private static final long serialVersionUID = -3211115409504005616L;
}
