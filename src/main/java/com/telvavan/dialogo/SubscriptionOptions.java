package com.telvavan.dialogo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The screen every upgrade button opens. It shows what the full version gives and the user's
 * current status as the record holds it (userStatus / adminStatus). There is no billing here:
 * nothing on this screen buys anything or changes the status.
 */
public class SubscriptionOptions extends AppCompatActivity {

    TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_options);

        statusView = findViewById(R.id.subscriptionStatus);
        // Shown until the record is read, and kept when nobody is signed in.
        statusView.setText(R.string.subscriptionFree);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Read once each time the screen starts, so a status changed elsewhere shows after
            // returning to it.
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A missing flag counts as 0; whole numbers come back as Long, so the cast
                    // matches them.
                    long userStatus = snapshot.hasChild("userStatus") ? (long) snapshot.child("userStatus").getValue() : 0;
                    long adminStatus = snapshot.hasChild("adminStatus") ? (long) snapshot.child("adminStatus").getValue() : 0;
                    // Either flag equal to 1 is the full version, as on Profile.
                    if (userStatus == 1 || adminStatus == 1) {
                        statusView.setText(R.string.subscriptionFull);
                    } else {
                        statusView.setText(R.string.subscriptionFree);
                    }
                }
            });
        }
    }

    public void closeMe(View view) {
        finish();
    }
}
