// Stand-in for Firebase Realtime Database: in-memory tree for this process; listeners hear back later on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object NOT_YET = new Object();

    // Nodes are TreeMap<String, Object> (children in key order); leaves are String, Long, Double or Boolean.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** For tests: forgets all data and all listeners. */
    public static void clearForTests() {
        synchronized (INSTANCE) {
            INSTANCE.root = null;
            INSTANCE.registrations.clear();
        }
    }

    // ---- the tree ----

    synchronized String nextPushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return String.format("-%016d", lastPushId);
    }

    /** Writes (or with null deletes) the value at path, then tells the listeners concerned. */
    void write(List<String> path, Object value, TaskCompletionSource<Void> done) {
        synchronized (this) {
            // The tree lives only in this process's memory; nothing is persisted or synced with a
            // server.
            root = put(root, path, 0, value);
            for (Registration r : registrations) {
                if (isPrefix(r.query.path, path) || isPrefix(path, r.query.path)) {
                    schedule(r);
                }
            }
        }
        // The task always succeeds, even for a write that Firebase security rules would reject
        // with a permission error.
        post(() -> done.setResult(null));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy of the value at path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    private static boolean isPrefix(List<String> a, List<String> b) {
        return a.size() <= b.size() && a.equals(b.subList(0, a.size()));
    }

    // ---- listeners ----

    private static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean pending;
        Object lastValue = NOT_YET;
        Map<String, Object> lastChildren = new TreeMap<>();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration r = new Registration(query, valueListener, childListener, once);
        synchronized (this) {
            if (!once) {
                registrations.add(r);
            }
            schedule(r);
        }
    }

    synchronized void removeListener(Object listener) {
        // Removes the listener from every query it was added to, where Firebase removes it only
        // from the query it is called on.
        registrations.removeIf(r -> r.valueListener == listener || r.childListener == listener);
    }

    private void schedule(final Registration r) {
        if (r.pending) {
            return;
        }
        r.pending = true;
        post(() -> deliver(r));
    }

    @SuppressWarnings("unchecked")
    private void deliver(Registration r) {
        Object now;
        synchronized (this) {
            r.pending = false;
            if (!r.once && !registrations.contains(r)) {
                return;
            }
            now = r.query.currentValue();
        }
        String key = r.query.path.isEmpty() ? null : r.query.path.get(r.query.path.size() - 1);
        if (r.valueListener != null) {
            if (r.once || r.lastValue == NOT_YET || !equal(r.lastValue, now)) {
                r.lastValue = now;
                r.valueListener.onDataChange(new DataSnapshot(key, now));
            }
            return;
        }
        Map<String, Object> before = r.lastChildren;
        Map<String, Object> after = now instanceof Map ? (Map<String, Object>) now : new TreeMap<String, Object>();
        r.lastChildren = after;
        // onChildMoved is never called here, unlike Firebase for an orderByChild query whose child
        // value changes.
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                r.childListener.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                r.childListener.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), previous);
            } else if (!equal(before.get(e.getKey()), e.getValue())) {
                r.childListener.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), previous);
            }
            previous = e.getKey();
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
