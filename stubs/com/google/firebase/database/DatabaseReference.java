// Stand-in for Firebase Realtime Database: a path in the in-memory tree; writes are seen at once, acknowledged later.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /** A new child with a unique key; keys sort in creation order. Nothing is written yet. */
    public DatabaseReference push() {
        // Keys here are a dash and a zero-padded decimal number, unlike Firebase's 20-character
        // push IDs.
        return child(FirebaseDatabase.getInstance().nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Takes a String, CharSequence, number, Boolean, Map or bean (public getX()/isX() getters, nulls left out); null deletes. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance().write(path, toTree(value), done);
        return done.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public String toString() {
        return "stand-in:/" + String.join("/", path);
    }

    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            // A List lands here and is stored through its getters, where Firebase stores its items
            // as children "0", "1" and so on; public fields without a getter are skipped, though
            // Firebase writes them too.
            for (Method m : value.getClass().getMethods()) {
                String name = propertyName(m);
                if (name != null) {
                    try {
                        m.setAccessible(true);
                        putChild(node, name, m.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Can't read " + m + " to store it", e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** "groupkey" for getGroupkey(), "done" for isDone(); null when the method is no bean getter. */
    static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        String rest;
        if (n.startsWith("get") && n.length() > 3) {
            rest = n.substring(3);
        } else if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            rest = n.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }
}
