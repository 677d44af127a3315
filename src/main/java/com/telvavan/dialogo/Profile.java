/*
 * Shows the signed-in user's account screen: their email, whether they have the full or free
 * version, and buttons to upgrade, sign out or delete the account. onCreate only binds the views.
 * onStart builds the Google sign-in client and attaches the click listeners. When a Firebase user
 * exists, onStart also listens to databaseInfo/<uid> in the Realtime Database to keep the status
 * text current. Signing out and a successful account deletion both end by starting MainActivity.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.tasks.Task;

public class Profile extends AppCompatActivity {
    TextView statusView;
    TextView emailView;
    Button upgradeButton;
    Button logOutButton;
    ProgressBar progressBarPrimary;
    ProgressBar progressBarSecondary;
    Button deleteButton;
    String userUid;
    String userDisplayId;
    private FirebaseAnalytics analytics;
    /**
     * Both fields are static with default 0, so they keep the last value read across instances. A
     * snapshot missing one of the children leaves that field's earlier value in place.
     */
    static int userStatus = 0;
    static int adminStatus = 0;
    /**
     * Created in onStart; signOut and the delete callback use it, so they rely on onStart having
     * run first.
     */
    GoogleSignInClient googleSignInClient;

    public void showDeleteAccountDialog(){
        // The user is read when the dialog is built, not when ДА is pressed; a null user makes ДА
        // do nothing.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        AlertDialog alertDialog = new AlertDialog.Builder(Profile.this).create();

        alertDialog.setTitle("ВНИМАНИЕ");
        alertDialog.setMessage("Вы удалите ваш аккаунт и все данные о вашем прогрессе. Вы уверенны, что хотите продолжить?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ДА",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (user == null) return;
                        user.delete().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // Only a successful delete signs out of Google and returns to
                                // MainActivity; a failed delete says so and keeps the screen.
                                if (task.isSuccessful()) {
                                    Toast.makeText(Profile.this, "Ваш аккаунт удален", Toast.LENGTH_SHORT).show();
                                    googleSignInClient.signOut();
                                    startActivity(new Intent(Profile.this, MainActivity.class));
                                } else {
                                    Toast.makeText(Profile.this, "Не удалось удалить аккаунт", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        // НЕТ closes the whole profile screen with finish, not only the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "НЕТ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * The Firebase sign-out takes effect at once. MainActivity starts only when the listened
     * Google sign-out task completes, which happens on failure as well as success.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        googleSignInClient.signOut();
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        startActivity(new Intent(Profile.this, MainActivity.class));
                    }
                });
    }

    public void closeMe(View view){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        emailView = findViewById(R.id.emailProf);
        statusView = findViewById(R.id.statusPay);
        upgradeButton = findViewById(R.id.upgrade);
        deleteButton = findViewById(R.id.deleteBut);
        logOutButton = findViewById(R.id.logOutBut);
        progressBarPrimary = findViewById(R.id.progressBar4);
        progressBarSecondary = findViewById(R.id.progressBar5);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Uses the default sign-in options plus email, and is rebuilt on every onStart.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile.this, SubscriptionOptions.class));
            }
        });

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAccountDialog();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        // With no current user, the email and status text stay as the layout set them and no
        // database listener is attached.
        if(FirebaseAuth.getInstance().getCurrentUser() != null){
            userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            userDisplayId =  FirebaseAuth.getInstance().getCurrentUser().getEmail();
            emailView.setText("ВАШ ID: \n"+ userDisplayId);
            // addValueEventListener fires once with the current data and again on each change, so
            // the status text and upgrade button follow database updates live.
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userUid).addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if((dataSnapshot.hasChild("userStatus"))){
                        // The casts expect the value to be stored as a number; a stored 1 arrives
                        // as Long 1 and is narrowed to int 1.
                        long l = (Long)dataSnapshot.child("userStatus").getValue();
                        userStatus = (int)l;
                    }
                    if((dataSnapshot.hasChild("adminStatus"))){
                        long l = (Long)dataSnapshot.child("adminStatus").getValue();
                        adminStatus = (int)l;
                    }

                    // Either flag at 1 counts as the full version: userStatus 0 with adminStatus 1
                    // still hides the upgrade button, while both at 0 shows it.
                    if((userStatus==1)||(adminStatus==1)){
                        statusView.setText("ВАШ СТАТУС:\nВы пользуетесь полной версией");
                        upgradeButton.setVisibility(View.GONE);
                    }
                    else{
                        statusView.setText("ВАШ СТАТУС:\nВы пользуетесь бесплатной версией");
                        upgradeButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
