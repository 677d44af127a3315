/*
 * Shows a pop-up screen that offers to resume the user's last dialog, using
 * ExtraLogin.lastDiaIndex and ExtraLogin.lastActivityType, which must already hold values when it
 * opens. onCreate shows the dialog's name and presets SpeakitDialogs.selectedDialogId. It also
 * calls checkEmailAlert, whose database listener can show an e-mail reminder until the user
 * accepts it once. onStart sets userRef, which onDestroy uses to remove that listener and
 * openLatestAct uses to save the level. The button handlers turn the dialog index into a level
 * number in Levels.blockIndex, then start the last activity, the level's dialog screen or the
 * review timer.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class LatestActivityAlert extends AppCompatActivity   {



    Resources resources;
    String userId;
    /**
     * Assigned in onStart only when a user is signed in and stays null otherwise, which
     * openLatestAct checks before writing to it.
     */
    DatabaseReference userRef;
    Intent nextIntent;
    TextView alertDiaView;
    /**
     * Opened under the same preferences name as Levels and LevelFinder; on this screen only the
     * neverEmail key is read and written.
     */
    SharedPreferences prefs;
    /**
     * Built once in onCreate and reused; checkEmailAlert sets its title, message and button again
     * each time the listener fires before showing it.
     */
    AlertDialog emailDialog;
    /**
     * Kept so that onDestroy can detach the listener that checkEmailAlert registered; it stays
     * null when no user was signed in at creation.
     */
    ValueEventListener postListener;


    /**
     * Does nothing when no user is signed in. Otherwise the listener receives the record once when
     * attached and again on every later change, so the reminder can show again after each update
     * until the user presses OK.
     */
    public void checkEmailAlert() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

            postListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // Shows the e-mail reminder when the user's record has an "r" entry
                    // and the reminder has not been dismissed yet.

                    if (snapshot.hasChild("r")) {

                        // A missing key returns the empty default, so the reminder keeps showing
                        // until OK stores the literal neverEmail; closing the dialog any other way
                        // leaves the key unset.
                        if (!prefs.getString("neverEmail","").equals("neverEmail")) {
                            emailDialog.setTitle(getResources().getString(R.string.emailAlertTitle));
                            // The string resource is parsed as HTML, so any markup in it is
                            // rendered rather than shown as text.
                            emailDialog.setMessage(Html.fromHtml(getResources().getString(R.string.emailAlert)));

                            emailDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.emailAlertOk),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // apply() writes in the background; the stored flag is
                                            // checked the next time the listener fires.
                                            prefs.edit().putString("neverEmail", "neverEmail").apply();
                                        }

                                    });

                            emailDialog.show();
                        }
                    }
                }
            };

            // The listener stays registered on this reference until onDestroy; the snapshot it
            // delivers is the whole record under databaseInfo/uid.
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(uid).addValueEventListener(postListener);

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_alert);

        resources = getResources();

        // prefs and emailDialog must be assigned before checkEmailAlert runs, because the
        // listener's callback reads both fields.
        prefs = getSharedPreferences("com.telvavan.dialogo", MODE_PRIVATE);

        // The ContextThemeWrapper gives the dialog the AlertDialogCustom style instead of the
        // activity's own theme.
        emailDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom)).create();

        checkEmailAlert();
        alertDiaView = (TextView) findViewById(R.id.alertDia);
        String[] diaNames = resources.getStringArray(R.array.diaNames);
        // lastDiaIndex must lie inside the diaNames array; for example, index 5 shows the sixth
        // name.
        alertDiaView.setText(diaNames[ExtraLogin.lastDiaIndex]);

        // Presets the selection so that screens reading SpeakitDialogs.selectedDialogId work with
        // the last dialog.
        SpeakitDialogs.selectedDialogId = ExtraLogin.lastDiaIndex;


        // A transparent window background leaves only the layout's own views drawn over the screen
        // behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userRef points at the same databaseInfo/uid path that checkEmailAlert listened on, so
        // the listener is detached here. userRef is assigned in onStart, which runs after onCreate
        // has registered the listener.
        if (postListener != null) userRef.removeEventListener(postListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
        }
    }


    /**
     * Types 0, 1 and 2 all lead to ListenRepeat, and types 3 to 6 each open their own screen. For
     * any other value, nextIntent keeps whatever an earlier tap assigned.
     */
    public void openLatestAct(View view) {

        if (ExtraLogin.lastActivityType == 0) {
            nextIntent = new Intent(LatestActivityAlert.this, ListenRepeat.class);
        }
        if (ExtraLogin.lastActivityType == 1) {
            nextIntent = new Intent(LatestActivityAlert.this, ListenRepeat.class);
        }
        if (ExtraLogin.lastActivityType == 2) {
            nextIntent = new Intent(LatestActivityAlert.this, ListenRepeat.class);
        }
        if (ExtraLogin.lastActivityType == 3) {
            nextIntent = new Intent(LatestActivityAlert.this, Recreate.class);
        }
        if (ExtraLogin.lastActivityType == 4) {
            nextIntent = new Intent(LatestActivityAlert.this, Cate.class);
        }
        if (ExtraLogin.lastActivityType == 5) {
            nextIntent = new Intent(LatestActivityAlert.this, Harry.class);
        }
        if (ExtraLogin.lastActivityType == 6) {
            nextIntent = new Intent(LatestActivityAlert.this, LastStage.class);
        }

        // Each run of four dialog indexes maps to one level, so blockIndex ends up equal to
        // lastDiaIndex / 4: index 13 gives 3 and index 39 gives 9. An index outside 0 to 39 leaves
        // blockIndex at its previous value.
        if (ExtraLogin.lastDiaIndex == 0 ||
                ExtraLogin.lastDiaIndex == 1 ||
                ExtraLogin.lastDiaIndex == 2 ||
                ExtraLogin.lastDiaIndex == 3) {

            Levels.blockIndex = 0;

        }

        if (ExtraLogin.lastDiaIndex == 4 ||
                ExtraLogin.lastDiaIndex == 5 ||
                ExtraLogin.lastDiaIndex == 6 ||
                ExtraLogin.lastDiaIndex == 7) {

            Levels.blockIndex = 1;

        }

        if (ExtraLogin.lastDiaIndex == 8 ||
                ExtraLogin.lastDiaIndex == 9 ||
                ExtraLogin.lastDiaIndex == 10 ||
                ExtraLogin.lastDiaIndex == 11) {

            Levels.blockIndex = 2;

        }

        if (ExtraLogin.lastDiaIndex == 12 ||
                ExtraLogin.lastDiaIndex == 13 ||
                ExtraLogin.lastDiaIndex == 14 ||
                ExtraLogin.lastDiaIndex == 15) {

            Levels.blockIndex = 3;

        }

        if (ExtraLogin.lastDiaIndex == 16 ||
                ExtraLogin.lastDiaIndex == 17 ||
                ExtraLogin.lastDiaIndex == 18 ||
                ExtraLogin.lastDiaIndex == 19) {

            Levels.blockIndex = 4;

        }

        if (ExtraLogin.lastDiaIndex == 20 ||
                ExtraLogin.lastDiaIndex == 21 ||
                ExtraLogin.lastDiaIndex == 22 ||
                ExtraLogin.lastDiaIndex == 23) {

            Levels.blockIndex = 5;

        }

        if (ExtraLogin.lastDiaIndex == 24 ||
                ExtraLogin.lastDiaIndex == 25 ||
                ExtraLogin.lastDiaIndex == 26 ||
                ExtraLogin.lastDiaIndex == 27) {

            Levels.blockIndex = 6;

        }

        if (ExtraLogin.lastDiaIndex == 28 ||
                ExtraLogin.lastDiaIndex == 29 ||
                ExtraLogin.lastDiaIndex == 30 ||
                ExtraLogin.lastDiaIndex == 31) {

            Levels.blockIndex = 7;

        }

        if (ExtraLogin.lastDiaIndex == 32 ||
                ExtraLogin.lastDiaIndex == 33 ||
                ExtraLogin.lastDiaIndex == 34 ||
                ExtraLogin.lastDiaIndex == 35) {

            Levels.blockIndex = 8;

        }

        if (ExtraLogin.lastDiaIndex == 36 ||
                ExtraLogin.lastDiaIndex == 37 ||
                ExtraLogin.lastDiaIndex == 38 ||
                ExtraLogin.lastDiaIndex == 39) {

            Levels.blockIndex = 9;

        }


        // The level is saved only when onStart found a signed-in user. updateChildren replaces
        // userLevel and leaves the record's other children untouched.
        if (userRef != null) {
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("userLevel", Levels.blockIndex);
            userRef.updateChildren(childUpdates);
        }

        startActivity(nextIntent);

    }


    /**
     * Uses the same four-per-level mapping as openLatestAct, but every branch opens SpeakitDialogs
     * with blockIndex set to that level. Nothing is written to the database here.
     */
    public void openLatestLev(View view) {

        if (ExtraLogin.lastDiaIndex == 0 ||
                ExtraLogin.lastDiaIndex == 1 ||
                ExtraLogin.lastDiaIndex == 2 ||
                ExtraLogin.lastDiaIndex == 3) {

            Levels.blockIndex = 0;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);

        }

        if (ExtraLogin.lastDiaIndex == 4 ||
                ExtraLogin.lastDiaIndex == 5 ||
                ExtraLogin.lastDiaIndex == 6 ||
                ExtraLogin.lastDiaIndex == 7) {

            Levels.blockIndex = 1;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 8 ||
                ExtraLogin.lastDiaIndex == 9 ||
                ExtraLogin.lastDiaIndex == 10 ||
                ExtraLogin.lastDiaIndex == 11) {

            Levels.blockIndex = 2;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 12 ||
                ExtraLogin.lastDiaIndex == 13 ||
                ExtraLogin.lastDiaIndex == 14 ||
                ExtraLogin.lastDiaIndex == 15) {

            Levels.blockIndex = 3;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 16 ||
                ExtraLogin.lastDiaIndex == 17 ||
                ExtraLogin.lastDiaIndex == 18 ||
                ExtraLogin.lastDiaIndex == 19) {

            Levels.blockIndex = 4;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 20 ||
                ExtraLogin.lastDiaIndex == 21 ||
                ExtraLogin.lastDiaIndex == 22 ||
                ExtraLogin.lastDiaIndex == 23) {

            Levels.blockIndex = 5;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 24 ||
                ExtraLogin.lastDiaIndex == 25 ||
                ExtraLogin.lastDiaIndex == 26 ||
                ExtraLogin.lastDiaIndex == 27) {

            Levels.blockIndex = 6;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 28 ||
                ExtraLogin.lastDiaIndex == 29 ||
                ExtraLogin.lastDiaIndex == 30 ||
                ExtraLogin.lastDiaIndex == 31) {

            Levels.blockIndex = 7;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 32 ||
                ExtraLogin.lastDiaIndex == 33 ||
                ExtraLogin.lastDiaIndex == 34 ||
                ExtraLogin.lastDiaIndex == 35) {

            Levels.blockIndex = 8;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }

        if (ExtraLogin.lastDiaIndex == 36 ||
                ExtraLogin.lastDiaIndex == 37 ||
                ExtraLogin.lastDiaIndex == 38 ||
                ExtraLogin.lastDiaIndex == 39) {

            Levels.blockIndex = 9;

            nextIntent = new Intent(LatestActivityAlert.this, SpeakitDialogs.class);


        }
        startActivity(nextIntent);

    }


    public void openSchedule(View view) {
        Intent intent = new Intent(LatestActivityAlert.this, RepeatTimer.class);
        startActivity(intent);

    }

}
