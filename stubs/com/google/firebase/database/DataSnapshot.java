// Stand-in for Firebase Realtime Database: an unchanging copy of the value at one place in the tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String k : path.split("/")) {
            if (k.isEmpty()) {
                continue;
            }
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
            last = k;
        }
        return new DataSnapshot(last, node);
    }

    /** The children in key order (none for a leaf or a missing value). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Keys come in plain String order ("10" before "9"); Firebase puts integer-like keys
            // first, in numeric order.
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** String, Long, Double, Boolean, a Map for a node, or null. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The value as a String, Long, Integer, Double, Boolean, Map, or a bean filled through its fields. */
    public <T> T getValue(Class<T> type) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(value, type);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        if (type == String.class) {
            if (v instanceof Map) {
                throw new RuntimeException("Can't convert a node to String");
            }
            // Numbers and Booleans come back as text here; Firebase throws a DatabaseException for
            // any non-String value read as String.
            return v.toString();
        }
        if (type == Object.class || type == Map.class) {
            return FirebaseDatabase.copy(v);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Long.class || type == long.class) return n.longValue();
            // A Long or Double outside int range wraps through intValue(); Firebase throws instead
            // of truncating.
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if (type == Short.class || type == short.class) return n.shortValue();
        }
        if (v instanceof Boolean && (type == Boolean.class || type == boolean.class)) {
            return v;
        }
        if (!(v instanceof Map) || type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            throw new RuntimeException("Can't convert " + v.getClass().getName() + " to " + type.getName());
        }
        return toBean((Map<String, Object>) v, type);
    }

    /** New instance through the no-arg constructor; the fields named after the getters get the stored values. */
    private static Object toBean(Map<String, Object> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // Only properties with a public getter are filled, straight into the same-named field;
            // Firebase also fills through setters and public fields.
            for (Method m : type.getMethods()) {
                String name = DatabaseReference.propertyName(m);
                if (name == null || !node.containsKey(name)) {
                    continue;
                }
                Field field = findField(type, name);
                if (field != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, convert(node.get(name), field.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't make a " + type.getName() + " from the stored value", e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
