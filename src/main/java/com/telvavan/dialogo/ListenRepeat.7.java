package com.telvavan.dialogo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import hb.g_2;
import java.util.HashMap;
import java.util.Map;

import n7.h_2;
import p9.j_2;

/**
 * Activity that restores a dialogue's listen progress and score from the realtime database,
 * records the selected dialogue as the latest one opened, and toggles a grammar or translation
 * panel.
 */
public class ListenRepeat extends AppCompatActivity implements j_2.d_2 {

    int sentenceIndex;
    /**
     * Position i here pairs SpeakitDialogs.selectedDialogId with dialogueKeys[i] and
     * contentUrls[i], so the three arrays must stay in the same order.
     */
    int[] dialogIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};

    private MediaRecorder recorder = null;
    private MediaPlayer playbackPlayer = null;
    private boolean hasAudioPermission = false;
    Button repeatButton,repeatButton2, nextButton, buttonSkip, startButton;

    ConstraintLayout buttonLayout;

    String dialogName;
    /**
     * Static, so the value outlives this activity instance and is shared with any other code
     * reading ListenRepeat.listenState.
     */
    static int listenState;
    static int earnedScore;
    TextView loopCountView, counterText;
    String audioFileName;

    TextToSpeech textToSpeech;
    DatabaseReference stateRef;
    DatabaseReference scoreRef;

    RelativeLayout diaBackLayout;
    ConstraintLayout diaBackLayout1;
    TextView translationView;

    private FirebaseAnalytics analytics;

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            hasAudioPermission = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        // If no id matches, dialogName stays null and the child(dialogName) call below receives
        // null.
        for(int i = 0; i< dialogIds.length; i++){
            if(dialogIds[i] == SpeakitDialogs.selectedDialogId){
                dialogName = dialogueKeys[i];
            }
        }
        if(FirebaseAuth.getInstance().getCurrentUser() != null){
            audioFileName = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // child() returns a reference object, not stored data, so this check does not tell
            // whether the path exists in the database.
            if(FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(audioFileName).child(dialogName) != null){
                stateRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(audioFileName).child(dialogName);
                // Restores the listening progress of this dialogue
                stateRef.addValueEventListener(new h_2() {
                    @Override
                    public void a(n7.a_2 error) {

                    }

                    @Override
                    public void b(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("listenState")) {
                            // The database returns whole numbers as Long; the cast chain unboxes
                            // it and narrows it to int.
                            listenState = (int) (long) (Long) dataSnapshot.child("listenState").getValue();
                        } else {
                            listenState = 0;
                        }
                        // A state of 5 means all rounds are finished: the final-stage buttons are
                        // shown and repeatButton is hidden in favour of repeatButton2.
                        if(listenState == 5){
                            finishedRound = true;
                            finalStage = true;
                            repeatButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.INVISIBLE);
                            nextButton.setText(R.string.next_stage4);
                            buttonSkip.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.VISIBLE);
                            startButton.setText(R.string.next_stage4);
                            repeatButton2.setVisibility(View.VISIBLE);
                            repeatButton2.setText(R.string.repeat1);
                            buttonLayout.setVisibility(View.VISIBLE);
                            repeatButton.setVisibility(View.INVISIBLE);
                            repeatButton.setText(R.string.repeat1);
                            prepareScaleAnimation();
                        } else if(listenState > 5){
                            finishedRound = true;
                            finalStage = true;
                            listenState = 5;
                            nextButton.setVisibility(View.INVISIBLE);
                            nextButton.setText(R.string.next_stage4);
                            buttonSkip.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.VISIBLE);
                            startButton.setText(R.string.next_stage4);
                            buttonLayout.setVisibility(View.VISIBLE);
                            repeatButton2.setVisibility(View.VISIBLE);
                            repeatButton2.setText(R.string.repeat1);
                            repeatButton.setVisibility(View.INVISIBLE);
                            repeatButton.setText(R.string.repeat1);
                            prepareScaleAnimation();
                        } else if (listenState < 5){
                            finalStage = false;
                        }
                        // The displayed total is fixed at 4 even though the state can reach 5.
                        loopCountView.setText(listenState + " / 4 ");
                        updateLoopIcons();
                    }
                });
            }
            // As above, this reference is never null, so the block runs for every signed-in user.
            if(FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(audioFileName) != null){
                scoreRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(audioFileName);
                scoreRef.addValueEventListener(new h_2() {
                    @Override
                    public void a(n7.a_2 error) {

                    }

                    @Override
                    public void b(DataSnapshot dataSnapshot) {

                        if(dataSnapshot.hasChild("earnedScore")){
                            earnedScore = (int) (long) (Long) dataSnapshot.child("earnedScore").getValue();
                            counterText.setText(Integer.toString(earnedScore));
                        }else{
                            earnedScore = 0;
                            counterText.setText(Integer.toString(earnedScore));
                        }
                        // The timestamp map is built when firstTimer is absent, but it is not
                        // written anywhere.
                        if(!dataSnapshot.hasChild("firstTimer")){
                            String timeStamp = g_2.U().toString();
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("firstTimer",timeStamp);
                        }
                    }
                });

                // The same map goes to both the user node and the per-dialogue node.
                // updateChildren replaces only these keys and leaves the other children untouched.
                Map<String, Object> latestDialog = new HashMap<>();

                latestDialog.put("lastDia", SpeakitDialogs.selectedDialogId);
                latestDialog.put("dialogId", SpeakitDialogs.selectedDialogId);
                latestDialog.put("lastStage", 2);

                scoreRef.updateChildren(latestDialog);

                stateRef.updateChildren(latestDialog);
            }
        }

        // This runs before either listener has delivered data, so it sees listenState as left by
        // an earlier load, or 0 on the first run.
        if(sentenceIndex == 0 && listenState == 0){
            nextButton.setText(R.string.start);
            nextButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.start);
            buttonSkip.setVisibility(View.INVISIBLE);
        }
        // Logged on every onStart, so coming back to the activity counts as another open.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("open_listening", 1);
        analytics.logEvent("open_listening", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The recorder and player are released when the activity is no longer visible. Setting
        // them to null stops a released instance from being used or released again.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (playbackPlayer != null) {
            playbackPlayer.release();
            playbackPlayer = null;
        }
    }

    /**
     * Boxed and static. They stay null until the state listener sets them, so unboxing them before
     * then throws.
     */
    static Boolean finalStage;
    static Boolean finishedRound;

    WebView webView;
    public void openBonus(View view) {
        Intent bonusIntention = new Intent(this, ScoreBoard.class);
        startActivity(bonusIntention);
    }

    boolean grammarVisible = false;
    boolean grammarPanelOpen = false;
    public void openGrammar(View view) {
        // The cache is cleared and the page reloaded on every toggle, including when the panel is
        // being closed.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        for(int i = 0; i < dialogIds.length; i++){
            // Only dialogues with an id below 20 have a grammar page. Higher ids use the
            // translation panel below.
            if(SpeakitDialogs.selectedDialogId == dialogIds[i] && SpeakitDialogs.selectedDialogId < 20){
                webView.loadUrl(contentUrls[i]);
            }
        }
        if(SpeakitDialogs.selectedDialogId < 20){
            if(grammarVisible){
                // Scales from full size to zero, with the pivot at the right and top edges of the
                // view.
                Animation smaller =new ScaleAnimation(
                        1f, 0f,
                        1f, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                smaller.setDuration(200);
                diaBackLayout.startAnimation(smaller);
                webView.startAnimation(smaller);
                // Visibility changes right away; the 200 ms animation only plays over the view
                // that is already hidden.
                webView.setVisibility(View.INVISIBLE);
                diaBackLayout.setVisibility(View.INVISIBLE);
                grammarVisible = false;
            } else {
                Animation bigger =new ScaleAnimation(
                        0f, 1f,
                        0f, 1f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                bigger.setDuration(200);
                webView.startAnimation(bigger);
                webView.setVisibility(View.VISIBLE);
                diaBackLayout.setVisibility(View.VISIBLE);
                // Here the layout is shown before its animation starts, while the web view above
                // starts its animation first. Both run for the same 200 ms.
                diaBackLayout.startAnimation(bigger);
                grammarVisible = true;
            }
        } else {
            // grammarPanelOpen tracks the translation panel separately from grammarVisible, so
            // each panel keeps its own open state.
            if(grammarPanelOpen){
                Animation smaller =new ScaleAnimation(
                        1f, 0f,
                        1f, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                smaller.setDuration(200);
                diaBackLayout1.startAnimation(smaller);
                translationView.startAnimation(smaller);
                translationView.setVisibility(View.INVISIBLE);
                diaBackLayout1.setVisibility(View.INVISIBLE);
                grammarPanelOpen = false;
            } else {
                Animation bigger =new ScaleAnimation(
                        0f, 1f,
                        0f, 1f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                bigger.setDuration(200);
                translationView.startAnimation(bigger);
                translationView.setVisibility(View.VISIBLE);
                diaBackLayout1.setVisibility(View.VISIBLE);
                diaBackLayout1.startAnimation(bigger);
                grammarPanelOpen = true;
            }
        }

    }
    public void prevLineLoad(View view) {

    }
}
