/*
 * Shows the signed-in user's earned score, how many days remain on the score timer, which bonus
 * images the score has unlocked, and whether two discount windows are still open. onCreate records
 * the current time and then attaches two listeners to the user's databaseInfo node. The lasting
 * listener redraws the score, days and bonus images on every change, and the single-value listener
 * checks the two stored expiry times. When a value is missing, the listeners write defaults: a
 * score of 0, or purchase and expiry times 240 and 480 hours ahead. The button handlers set
 * SpeakitDialogs.selectedDialogId and start other activities.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.ValueEventListener;

public class ScoreBoard extends AppCompatActivity{
    /**
     * Static copy of the score as an int, written on each pass of the lasting listener, so other
     * classes can read the last score this screen loaded.
     */
    public static int earnedScoreValue;
    int bonusFull = 80;
    int bonusMax = 120;
    int bonusStart = 24;
    /**
     * Score levels that unlock the four bonus images: a score at or above a level switches its
     * image, and a score exactly on a level also spins it.
     */
    int bonusLevel1 = 25;
    int bonusLevel2 = 45;
    int bonusLevel3 = 55;
    int bonusLevel4 = 65;
    /**
     * Below this score, the days-left text is replaced by the scoreBoard8 string.
     */
    int minEarnedScore = 21;
    int shortPeriodSeconds = 240*3600;
    int longPeriodSeconds = 480*3600;
    /**
     * Lengths of the short and long discount windows written on the first visit: 240 and 480
     * hours, which are 10 and 20 days.
     */
    int shortExpiryHours = 240;
    int longExpiryHours = 480;

    String globalTimerState;
    String timerPurchase;
    long earnedScore;
    /**
     * Reference time for the day and window arithmetic. It is taken in onCreate and moved forward
     * when default expiry times are written.
     */
    LocalDateTime now;
    DatabaseReference databaseRef;
    private FirebaseAnalytics analytics;
    TextView earningsView;
    TextView expDateView;
    ImageView discount25Image;
    ImageView discount50Image;
    ImageView discount20Image;
    ImageView discount40Image;
    ImageView access3Image;
    ImageView access4Image;

    /**
     * Each of these handlers stores a dialog index in SpeakitDialogs.selectedDialogId before
     * starting the next activity.
     */
    public void buyMe(View view){
        SpeakitDialogs.selectedDialogId = 3;
        Intent subscriptionIntent = new Intent(ScoreBoard.this, SubscriptionOptions.class);
        startActivity(subscriptionIntent);
    }
    public void closeBonus(View view){
        finish();
    }

    public void open3(View view){
        SpeakitDialogs.selectedDialogId = 2;
        Intent dialogIntent = new Intent(ScoreBoard.this, ListenRepeat.class);
        startActivity(dialogIntent);
    }
    public void open4(View view){
        SpeakitDialogs.selectedDialogId = 3;
        Intent dialogIntent = new Intent(ScoreBoard.this, ListenRepeat.class);
        startActivity(dialogIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);
        earningsView = (TextView) findViewById(R.id.earningsAmount);
        expDateView = (TextView) findViewById(R.id.expDate);

        discount25Image = (ImageView) findViewById(R.id.discount25);
        discount50Image = (ImageView) findViewById(R.id.discount50);
        discount20Image = (ImageView) findViewById(R.id.discount20);
        discount40Image = (ImageView) findViewById(R.id.discount40);
        access3Image = (ImageView) findViewById(R.id.access3);
        access4Image = (ImageView) findViewById(R.id.access4);
        now = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern( "yyyy-MM-dd HH:mm:ss.SSS" );
        // timerPurchase reaches the database only when the defaults below are written, and it is
        // reformatted there from a fresh time.
        timerPurchase = formatter.format( now );
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            databaseRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            // Lasting listener: it runs once with the current data and again after every change,
            // including the default score written by its own else branch.
            databaseRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Write Earned Score and Valid Date
                    if (dataSnapshot.hasChild("earnedScore")) {
                        // The cast expects the database to return the score as a Long.
                        earnedScore = (long) dataSnapshot.child("earnedScore").getValue();
                        earnedScoreValue = (int)earnedScore;
                        earningsView.setText(Long.toString(earnedScore));
                        // Example: a score of 20 shows the scoreBoard8 text and skips the day
                        // count, while a score of 21 goes on to read the timer.
                        if (earnedScore < minEarnedScore){
                            expDateView.setText(R.string.scoreBoard8);
                        }
                        else{
                            if (dataSnapshot.hasChild("globalTimerState")){
                                globalTimerState = (String) dataSnapshot.child("globalTimerState").getValue();
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                LocalDateTime timerState = LocalDateTime.parse(globalTimerState, formatter);
                                Duration elapsedSpan = Duration.between(timerState, now);
                                // exactly one day elapsed
                                if (elapsedSpan.toDays() == 1){
                                    expDateView.setText(getString(R.string.scoreBoard1) + " " + (7-elapsedSpan.toDays()) + " " + getString(R.string.scoreBoard3));
                                }
                                else{
                                    expDateView.setText(getString(R.string.scoreBoard1) + " " + (7-elapsedSpan.toDays()) + " " + getString(R.string.scoreBoard4));
                                }
                            }
                        }

                    }
                    else{
                        // With no stored score, 0 is written, and that change makes this listener
                        // run again and take the branch above. In this pass earnedScore keeps its
                        // previous value, 0 on first load, for the level checks below.
                        earnedScoreValue = 0;
                        Map<String, Object> timestampMap = new HashMap();
                        timestampMap.put("earnedScore", earnedScoreValue);
                        databaseRef.updateChildren(timestampMap);
                    }
                    // Write Bonus Levels
                    if (earnedScore > bonusLevel1 - 1) {
                       access3Image.setImageResource(R.drawable.bonus11);
                    }
                    if (earnedScore > bonusLevel2 - 1) {
                        access4Image.setImageResource(R.drawable.bonus22);
                    }
                    if (earnedScore > bonusLevel3 - 1) {
                        discount20Image.setImageResource(R.drawable.bonus33);
                    }
                    if (earnedScore > bonusLevel4 - 1) {
                        discount40Image.setImageResource(R.drawable.bonus44);
                    }
                    // One animation instance serves all four checks; since the levels differ, at
                    // most one of them can match.
                    Animation rotateAnim = AnimationUtils.loadAnimation(ScoreBoard.this, R.anim.rotate2);
                    if (earnedScore == bonusLevel1) {
                        access3Image.setImageResource(R.drawable.bonus11);
                        access3Image.startAnimation(rotateAnim);
                    }
                    if (earnedScore == bonusLevel2) {
                        access4Image.setImageResource(R.drawable.bonus22);
                        access4Image.startAnimation(rotateAnim);
                    }
                    if (earnedScore == bonusLevel3) {
                        discount20Image.setImageResource(R.drawable.bonus33);
                        discount20Image.startAnimation(rotateAnim);
                    }
                    if (earnedScore == bonusLevel4) {
                        discount40Image.setImageResource(R.drawable.bonus44);
                        discount40Image.startAnimation(rotateAnim);
                    }
                }
            });
        }
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("open_ScoreBoard", 1);
        this.analytics.logEvent("open_ScoreBoard", params);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            databaseRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            // This is a second listener on the same node, a single-value one rather than a
            // lasting one. It handles only the discount windows.
            databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both expiry strings must exist; with only one present, the else branch
                    // writes fresh values for both.
                    if (dataSnapshot.hasChild("expirePurchase1") && dataSnapshot.hasChild("expirePurchase2")) {
                        String expire1 = (String) dataSnapshot.child("expirePurchase1").getValue();
                        String expire2 = (String) dataSnapshot.child("expirePurchase2").getValue();
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                        LocalDateTime expireTime1 = LocalDateTime.parse(expire1, formatter);
                        LocalDateTime expireTime2 = LocalDateTime.parse(expire2, formatter);
                        // Each interval runs from now to the expiry time, so a negative getSeconds() means
                        // that window has already ended.
                        Duration expireInterval1 = Duration.between(now, expireTime1);
                        Duration expireInterval2 = Duration.between(now, expireTime2);
                        // check if long discount period has expired
                        if (expireInterval2.getSeconds() < 0) {
                            discount25Image.setImageResource(R.drawable.bonus5);
                        }
                        else {
                            discount25Image.setImageResource(R.drawable.bonus55);
                        }
                        // check if short discount period has expired
                        if (expireInterval1.getSeconds() < 0) {
                            discount50Image.setImageResource(R.drawable.bonus6);
                        }
                        else {
                            discount50Image.setImageResource(R.drawable.bonus66);
                            // An open short window also shows the long-window image as open,
                            // overriding the choice made above.
                            discount25Image.setImageResource(R.drawable.bonus55);
                        }
                    }
                    else {
                        // First visit: both windows start open.
                        discount25Image.setImageResource(R.drawable.bonus55);
                        discount50Image.setImageResource(R.drawable.bonus66);
                        // Refreshing now here also moves the reference time that later passes of
                        // the lasting listener use for the day count.
                        now = LocalDateTime.now();
                        LocalDateTime expireTime1 = LocalDateTime.now().plusHours(shortExpiryHours);
                        LocalDateTime expireTime2 = LocalDateTime.now().plusHours(longExpiryHours);
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                        timerPurchase = formatter.format(now);
                        String expire1 = formatter.format(expireTime1);
                        String expire2 = formatter.format(expireTime2);
                        Map<String, Object> timestampMap = new HashMap();
                        timestampMap.put("timerPurchase", timerPurchase);
                        timestampMap.put("expirePurchase1", expire1);
                        timestampMap.put("expirePurchase2", expire2);
                        // The single-value listener does not run again after this write, so the
                        // images set above stay until the activity is created again.
                        databaseRef.updateChildren(timestampMap);
                    }
                }
            });
        }
        // transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
