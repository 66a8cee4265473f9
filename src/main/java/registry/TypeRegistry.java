/*
 * Maps each handled Class to its TypeHandler, filled once from a list; a null list leaves the map
 * empty.
 */
package registry;

import handler.TypeHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TypeRegistry {
    public Map<Class<?>, TypeHandler> handlers = new HashMap<>();

    public TypeRegistry(List<TypeHandler> handlerList){
        if(handlerList == null){
            return;
        }
        // index each handler by the type it handles
        for (TypeHandler t: handlerList){
            // If two handlers handle the same type, the later one in the list wins.
            handlers.put(t.getHandledType(), t);
        }
    }
}
