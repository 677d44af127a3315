// Stand-in for GoogleAuthProvider of Firebase Authentication (com.google.firebase:firebase-auth):
// turns a Google id token into a credential for the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
