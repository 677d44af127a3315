// Stand-in for DatabaseReference of Firebase Realtime Database (com.google.firebase:firebase-database):
// a path in the FirebaseDatabase stand-in's in-memory tree. Writes return real gms Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Firebase throws on a path holding '.', '#', '$', '[' or ']'. This stub joins any segments
     * without checking.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + String.join("/", FirebaseDatabase.segments(pathString)));
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            updates.put(path + "/" + entry.getKey(), entry.getValue());
        }
        database.write(updates);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
