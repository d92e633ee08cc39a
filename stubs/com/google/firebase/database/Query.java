// Stand-in for Firebase Realtime Database: a reference, optionally narrowed to children whose child key equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final List<String> path;
    final String orderByChild;
    final String equalTo;

    Query(List<String> path, String orderByChild, String equalTo) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childKey) {
        return new Query(path, childKey, equalTo);
    }

    /**
     * Only a String overload exists; Firebase also offers equalTo for double and boolean values.
     */
    public Query equalTo(String value) {
        return new Query(path, orderByChild, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().addListener(this, listener, null, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().addListener(this, listener, null, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().addListener(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().removeListener(listener);
    }

    /** The value this query sees now (a copy): the node, or only its children matching equalTo (null if none). */
    @SuppressWarnings("unchecked")
    Object currentValue() {
        Object value = FirebaseDatabase.getInstance().read(path);
        if (orderByChild == null || equalTo == null) {
            // orderByChild alone keeps the children in key order; Firebase sorts them by the named
            // child's value.
            return value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        TreeMap<String, Object> matching = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            if (equalTo.equals(new DataSnapshot(e.getKey(), e.getValue()).child(orderByChild).getValue())) {
                matching.put(e.getKey(), e.getValue());
            }
        }
        return matching.isEmpty() ? null : matching;
    }
}
