// Stand-in for the SDK core's per-class singleton registry: one instance of each class, made
// through its no-argument constructor on first use.
package com.fenvitix.foundation;

import java.util.HashMap;
import java.util.Map;

public class Singleton {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T getSingleton(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
