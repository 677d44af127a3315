package com.telvavan.dialogo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/** What the job tests share: a signed-in user with a record, clips that play, a screen's texts. */
final class TestSupport {
    private TestSupport() {
    }

    /** Gives every clip a length of one second, as the device's media player would. */
    static void host() {
        // Applies to every data source. The 0 is the preparation delay, so a clip is ready at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Signs a new e-mail user in and writes the given record to databaseInfo/<uid>; returns the uid. */
    static String signIn(String email, Map<String, Object> record) {
        host();
        // The e-mail is also the password. A second call with the same e-mail fails to create an
        // account and leaves the current user unchanged.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, email);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A null record writes nothing, so the user has no record at all.
        if (record != null) user(uid).updateChildren(record);
        ShadowLooper.idleMainLooper();
        return uid;
    }

    static DatabaseReference user(String uid) {
        return FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(uid);
    }

    /** Reads one value of the database as it is now. */
    static Object read(DatabaseReference ref) {
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The answer is posted to the main looper and arrives only here. Without this, or for an
        // empty path, the result is null.
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    /** A record from name/value pairs. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // An odd count of arguments throws ArrayIndexOutOfBoundsException. Keys must be Strings,
        // and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The text a screen shows in the view with this id. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
