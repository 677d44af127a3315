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

import hb.g_2;

import java.util.HashMap;
import java.util.Map;

import n7.h_2;

/**
 * Shows the user's earned score, the bonus levels it unlocks, and the state of the two
 * purchase-discount windows stored under the user's "databaseInfo" node.
 */
public class ScoreBoard extends AppCompatActivity{
    /**
     * Static, so the last score read here is visible to other classes after this screen loads.
     */
    public static int earnedScoreValue;
    int bonusFull = 80;
    int bonusMax = 120;
    int bonusStart = 24;
    int bonusLevel1 = 25;
    int bonusLevel2 = 45;
    int bonusLevel3 = 55;
    int bonusLevel4 = 65;
    int minEarnedScore = 21;
    /**
     * In seconds, these are 864000 and 1728000. They equal shortExpiryHours and longExpiryHours
     * (240 and 480) expressed as seconds.
     */
    int shortPeriodSeconds = 240*3600;
    int longPeriodSeconds = 480*3600;
    int shortExpiryHours = 240;
    int longExpiryHours = 480;

    String globalTimerState;
    String timerPurchase;
    long earnedScore;
    g_2 now;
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
        now = g_2.U();
        jb.b_2 formatter = jb.b_2.h( "yyyy-MM-dd HH:mm:ss.SSS" );
        timerPurchase = formatter.b( now );
        if (FirebaseAuth.getInstance().g() != null) {
            String userId = FirebaseAuth.getInstance().g().d1();
            databaseRef = FirebaseDatabase.b().e().h("databaseInfo").h(userId);
            databaseRef.c(new h_2() {
                @Override
                public void a(n7.a_2 databaseError) {
                }

                @Override
                public void b(DataSnapshot dataSnapshot) {
                    // Write Earned Score and Valid Date
                    if (dataSnapshot.i("earnedScore")) {
                        earnedScore = (long) dataSnapshot.b("earnedScore").g();
                        // The score is narrowed to int for the static copy, while the long field
                        // keeps driving the bonus checks below.
                        earnedScoreValue = (int)earnedScore;
                        earningsView.setText(Long.toString(earnedScore));
                        // Scores below 21 show the fixed scoreBoard8 text instead of a
                        // remaining-days message.
                        if (earnedScore < minEarnedScore){
                            expDateView.setText(R.string.scoreBoard8);
                        }
                        else{
                            if (dataSnapshot.i("globalTimerState")){
                                globalTimerState = (String) dataSnapshot.b("globalTimerState").g();
                                jb.b_2 formatter = jb.b_2.h("yyyy-MM-dd HH:mm:ss.SSS");
                                g_2 timerState = g_2.d0(globalTimerState, formatter);
                                hb.d_2 elapsedSpan = hb.d_2.b(timerState, now);
                                // exactly one day elapsed
                                if (elapsedSpan.k() == 1){
                                    expDateView.setText(getString(R.string.scoreBoard1) + " " + (7-elapsedSpan.k()) + " " + getString(R.string.scoreBoard3));
                                }
                                else{
                                    expDateView.setText(getString(R.string.scoreBoard1) + " " + (7-elapsedSpan.k()) + " " + getString(R.string.scoreBoard4));
                                }
                            }
                        }

                    }
                    else{
                        // A missing score is created as 0 in the database. The earnedScore field
                        // stays at its default 0, so no bonus image is unlocked on this pass.
                        earnedScoreValue = 0;
                        Map<String, Object> timestampMap = new HashMap();
                        timestampMap.put("earnedScore", earnedScoreValue);
                        databaseRef.n(timestampMap);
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
                    Animation rotateAnim = AnimationUtils.loadAnimation(ScoreBoard.this, R.anim.rotate2);
                    // The rotation plays only when the score equals a level exactly, as on the
                    // visit where that level was just reached.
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
        this.analytics.a("open_ScoreBoard", params);

        if (FirebaseAuth.getInstance().g() != null) {
            String userId = FirebaseAuth.getInstance().g().d1();
            databaseRef = FirebaseDatabase.b().e().h("databaseInfo").h(userId);
            // This is a second listener on the same node, registered through b rather than c. It
            // handles only the discount windows.
            databaseRef.b(new h_2() {
                @Override
                public void a(n7.a_2 databaseError) {
                }

                @Override
                public void b(DataSnapshot dataSnapshot) {
                    // Both expiry strings must be present. If either one is missing, a fresh pair
                    // of windows is written, replacing both.
                    if (dataSnapshot.i("expirePurchase1") && dataSnapshot.i("expirePurchase2")) {
                        String expire1 = (String) dataSnapshot.b("expirePurchase1").g();
                        String expire2 = (String) dataSnapshot.b("expirePurchase2").g();
                        jb.b_2 formatter = jb.b_2.h("yyyy-MM-dd HH:mm:ss.SSS");
                        g_2 expireTime1 = g_2.d0(expire1, formatter);
                        g_2 expireTime2 = g_2.d0(expire2, formatter);
                        // Each interval runs from now to the expiry time, so a negative f() means
                        // that window has already ended.
                        hb.d_2 expireInterval1 = hb.d_2.b(now, expireTime1);
                        hb.d_2 expireInterval2 = hb.d_2.b(now, expireTime2);
                        // check if long discount period has expired
                        if (expireInterval2.f() < 0) {
                            discount25Image.setImageResource(R.drawable.bonus5);
                        }
                        else {
                            discount25Image.setImageResource(R.drawable.bonus55);
                        }
                        // check if short discount period has expired
                        if (expireInterval1.f() < 0) {
                            discount50Image.setImageResource(R.drawable.bonus6);
                        }
                        else {
                            discount50Image.setImageResource(R.drawable.bonus66);
                            discount25Image.setImageResource(R.drawable.bonus55);
                        }
                    }
                    else {
                        discount25Image.setImageResource(R.drawable.bonus55);
                        discount50Image.setImageResource(R.drawable.bonus66);
                        // now is refreshed before writing, so the windows end 240 and 480 hours
                        // after this moment rather than after onCreate.
                        now = g_2.U();
                        g_2 expireTime1 = g_2.U().g0(shortExpiryHours);
                        g_2 expireTime2 = g_2.U().g0(longExpiryHours);
                        jb.b_2 formatter = jb.b_2.h("yyyy-MM-dd HH:mm:ss.SSS");
                        timerPurchase = formatter.b(now);
                        String expire1 = formatter.b(expireTime1);
                        String expire2 = formatter.b(expireTime2);
                        Map<String, Object> timestampMap = new HashMap();
                        timestampMap.put("timerPurchase", timerPurchase);
                        timestampMap.put("expirePurchase1", expire1);
                        timestampMap.put("expirePurchase2", expire2);
                        databaseRef.n(timestampMap);
                    }
                }
            });
        }
        // transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
