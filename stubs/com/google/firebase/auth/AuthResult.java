// Stand-in for AuthResult of Firebase Authentication (com.google.firebase:firebase-auth): the result
// type of the FirebaseAuth stand-in's sign-in Tasks (the app reads none of its members).
package com.google.firebase.auth;

public interface AuthResult {
}
