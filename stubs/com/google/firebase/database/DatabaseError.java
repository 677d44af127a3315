// Stand-in for DatabaseError of Firebase Realtime Database (com.google.firebase:firebase-database): the
// in-memory stand-in refuses no read, so none is ever made; it exists for ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
