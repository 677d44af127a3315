package com.telvavan.dialogo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Opened by OnBoarding after sign-in. Reads the user's record once: a user whose record has a last
 * dialogue goes to LatestActivityAlert, a new user starts the first dialogue's lesson page as
 * onboarding.
 */
public class ExtraLogin extends AppCompatActivity {

    /**
     * The record's lastDia and lastStage; LatestActivityAlert shows and resumes from them.
     */
    static int lastDiaIndex;
    static int lastActivityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_login);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With nobody signed in there is no record to read, so the user starts as new.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            openFirstDialogue();
            return;
        }
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // A single read: later changes to the record do not call this listener again.
        FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.hasChild("lastDia")) {
                    // Whole numbers come back from the database as Long.
                    lastDiaIndex = (int) (long) snapshot.child("lastDia").getValue();
                    // 0 when the record has lastDia but no lastStage, the stage DialogueMaterial
                    // records.
                    lastActivityType = 0;
                    if (snapshot.hasChild("lastStage")) {
                        lastActivityType = (int) (long) snapshot.child("lastStage").getValue();
                    }
                    // The statics are set before the start, so LatestActivityAlert reads this
                    // record's values.
                    startActivity(new Intent(ExtraLogin.this, LatestActivityAlert.class));
                    finish();
                } else {
                    openFirstDialogue();
                }
            }
        });
    }

    // DialogueMaterial loads the first dialogue's page for ONBOARDING and opens the first-user intro.
    private void openFirstDialogue() {
        // Dialogue 0 is level 0's first dialogue, by the 4 * level + position numbering.
        SpeakitDialogs.selectedDialogId = 0;
        Intent intent = new Intent(ExtraLogin.this, DialogueMaterial.class);
        intent.putExtra("FROM_ACTIVITY", "ONBOARDING");
        startActivity(intent);
        finish();
    }
}
