/*
 * Implementations report the single class they handle, which serves as their key.
 */
package handler;

/**
 * A handler bound to one class, the key it is registered under in registry.TypeRegistry.
 */
public interface TypeHandler {

    Class<?> getHandledType();
}
