// Stand-in for AuthCredential of Firebase Authentication (com.google.firebase:firebase-auth): a Google
// credential for the FirebaseAuth stand-in. The user id is the id token's "sub" claim (else a digest
// of the token), the e-mail its "email" claim; the token is taken as given, not verified.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthCredential {
    final String uid;
    final String email;

    AuthCredential(String idToken) {
        JSONObject claims = null;
        try {
            claims = new JSONObject(new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception notAJwt) {
            // a token without readable claims still names one user
        }
        String sub = claims == null ? "" : claims.optString("sub");
        uid = idToken == null ? null
                : "google" + (sub.isEmpty() ? UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString() : sub);
        email = claims == null || claims.optString("email").isEmpty() ? null : claims.optString("email");
    }
}
