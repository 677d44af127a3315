// Stand-in for FirebaseUser of Firebase Authentication (com.google.firebase:firebase-auth): the
// signed-in user of the FirebaseAuth stand-in; delete() removes its e-mail account from the device
// and signs it out.
package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> delete() {
        SharedPreferences p = FirebaseAuth.prefs();
        SharedPreferences.Editor edit = p.edit();
        if (email != null && uid.equals(p.getString("uid:" + FirebaseAuth.key(email), null))) {
            edit.remove("uid:" + FirebaseAuth.key(email)).remove("pw:" + FirebaseAuth.key(email));
        }
        if (uid.equals(p.getString("current.uid", null))) {
            edit.remove("current.uid").remove("current.email");
        }
        edit.apply();
        return Tasks.forResult(null);
    }
}
