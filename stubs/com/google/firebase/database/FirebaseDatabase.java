// Stand-in for FirebaseDatabase of Firebase Realtime Database (com.google.firebase:firebase-database),
// a server not served here: one in-memory tree for the running Application (a new Application, as each
// Robolectric test has, starts with an empty tree). Nodes are sorted maps that are never changed once
// stored (a write copies the path it changes), so snapshots share them safely; leaves are Long, Double,
// String or Boolean. Value listeners get the value of their path on the main looper at once and again
// whenever a write changes it, until they are removed. Children are ordered by key as plain strings.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Application app;
    private final List<Listener> listeners = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void write(Map<String, Object> updates) {
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            root = put(root, segments(update.getKey()), 0, normalize(update.getValue()));
        }
        for (Listener listener : listeners) {
            Object value = get(root, listener.path);
            if (!Objects.equals(value, listener.last)) {
                listener.last = value;
                deliver(listener.listener, value);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean once) {
        Object value = get(root, path);
        if (!once) {
            listeners.add(new Listener(path, listener, value));
        }
        deliver(listener, value);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry.listener == listener);
    }

    private static void deliver(ValueEventListener listener, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static Object get(Object node, String path) {
        for (String segment : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    // a copy of node with value at segments[i..] (null removes it and any node it leaves empty)
    private static Object put(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>(castMap(node)) : new TreeMap<>();
        Object child = put(copy.get(segments[i]), segments, i + 1, value);
        if (child == null) {
            copy.remove(segments[i]);
        } else {
            copy.put(segments[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalize(Object value) {
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Lists and Java objects are refused here. Firebase stores a list by index and an object
        // by its getters.
        throw new IllegalArgumentException("The database takes numbers, strings, booleans and maps, not " + value.getClass());
    }

    private static final class Listener {
        final String path;
        final ValueEventListener listener;
        Object last;

        Listener(String path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }
}
