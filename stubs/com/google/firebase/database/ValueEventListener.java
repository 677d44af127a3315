// Stand-in for ValueEventListener of Firebase Realtime Database (com.google.firebase:firebase-database):
// called by the FirebaseDatabase stand-in with the value of a path.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
