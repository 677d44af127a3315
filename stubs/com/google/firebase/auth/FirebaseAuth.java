// Stand-in for FirebaseAuth of Firebase Authentication (com.google.firebase:firebase-auth), a sign-in
// service not served here. E-mail accounts and the signed-in user are kept on the device, in the
// SharedPreferences of the running Application; a Google credential is accepted as given.
// Results come back as real com.google.android.gms.tasks Tasks.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences p = prefs();
        String uid = p.getString("current.uid", null);
        return uid == null ? null : new FirebaseUser(uid, p.getString("current.email", null));
    }

    /**
     * Checks only accounts kept on the device, and the returned Task is already complete. Firebase
     * checks against its server and completes the Task later.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        SharedPreferences p = prefs();
        String uid = p.getString("uid:" + key(email), null);
        if (uid == null || !hash(email, password).equals(p.getString("pw:" + key(email), null))) {
            return Tasks.forException(new Exception("The e-mail address or the password is wrong."));
        }
        return signIn(uid, email);
    }

    /**
     * Firebase rejects a password shorter than six characters. This stub accepts any password, and
     * its Task is complete at once.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (prefs().contains("uid:" + key(email))) {
            return Tasks.forException(new Exception("The e-mail address is already in use by another account."));
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        prefs().edit().putString("uid:" + key(email), uid).putString("pw:" + key(email), hash(email, password)).apply();
        return signIn(uid, email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.uid == null) {
            return Tasks.forException(new Exception("The credential carries no id token."));
        }
        return signIn(credential.uid, credential.email);
    }

    public void signOut() {
        prefs().edit().remove("current.uid").remove("current.email").apply();
    }

    private Task<AuthResult> signIn(String uid, String email) {
        prefs().edit().putString("current.uid", uid).putString("current.email", email).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String email, String password) {
        try {
            byte[] salted = (key(email) + "\n" + password).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(salted), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
