/*
 * Runs a sentence-rebuilding exercise for the dialogue whose number is in
 * SpeakitDialogs.selectedDialogId. onCreate picks that dialogue's sentences, two hint arrays and
 * slow and fast audio ids by position from parallel arrays. Each nextLineLoad call splits the
 * current sentence into shuffled word tiles. wordClick and wordClick2 move tiles between a source
 * row and an answer row, and onDoneCreate checks the order, moving sentenceIndex on only after a
 * full match. Passing the last sentence ends a loop: loopCount and score go up and are written to
 * the Firebase Realtime Database, which onStart's listeners read back, and three loops complete
 * the stage.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most exercise state lives in instance fields, but loopCount and the four completion flags are
 * static, so every instance of this activity in the process shares them, and onCreate resets the
 * flags each time it runs.
 */
public class Recreate extends AppCompatActivity {

    Button listenAgainBut,nextLineBut,repeatBut,doneCreateBut,slowSoundBut,fastSoundBut;
    Dialog dialog;
    /**
     * Set to true in onCreate and false whenever nextLineLoad lays out a new sentence.
     */
    Boolean sentenceRead;
    /**
     * Both players start as real objects so onCreate can call reset on bubblePlayer at once; after
     * that each is released and set to null when its sound ends, and the play methods create a
     * fresh one.
     */
    MediaPlayer soundPlayer = new MediaPlayer(),bubblePlayer = new MediaPlayer();
    /**
     * Stays null until setSpeed runs in onCreate; playSentence and playSound1 unbox it, so
     * setSpeed has to run before any playback.
     */
    Boolean slowSpeed;
    String userId,dialogKey,lastSentence;
    /**
     * sentenceIndex indexes sentences, both sound arrays and both hint arrays at once;
     * onDoneCreate advances it and the loop-end branch of nextLineLoad puts it back to 0. score
     * mirrors earnedScore in the database whenever the score listener fires.
     */
    int sentenceIndex,selectedDialog,wrongCount,score;
    TextView hintPhrase,diaTitle,loopText,checkBonus,earningsAmount,flyingScore,soundHintText;
    ConstraintLayout listenTip,polyglot;
    /**
     * Makes the timed sound hint in nextLineLoad appear only on the first call for this instance.
     */
    boolean firstLoad=true;
    ImageView earnings,polyglotQuote;
    ImageView loopIcon0,loopIcon1,loopIcon2,loopIcon3,loopIcon4;
    RelativeLayout diaBack;
    WebView hintWeb;
    FlexboxLayout flexGrid;
    FirebaseAnalytics analytics;
    String[] createTips0;
    String[] createTips1;
    int[] slowSounds;
    int[] fastSounds;
    Resources resources;
    /**
     * Used here only as the name of the SharedPreferences file that holds the speed choice and the
     * never4 flag.
     */
    String packageName = "com.telvavan.dialogo";
    SharedPreferences prefs;
    String[] sentences;
    /**
     * splitWords is the raw whitespace split of the current sentence; words is the same list after
     * function words are joined to the next word, and it is the answer key that onDoneCreate
     * checks against.
     */
    String[] splitWords;
    String[] words;
    String tmpWord,currentWord;
    /**
     * Both stay null unless a user is signed in when onStart runs, and every write in this class
     * checks for that.
     */
    DatabaseReference stateRef,scoreRef;
    ValueEventListener stateListener,scoreListener;
    /**
     * loopTarget is the number of full passes through the dialogue that complete the stage.
     * lastIconIndex is the highest loopIcon number that updateLoopIcons redraws, so only loopIcon0
     * to loopIcon2 show progress.
     */
    private int loopTarget=3;
    private int lastIconIndex=2;
    /**
     * Static, so a value from an earlier instance carries over until the state listener in onStart
     * replaces it with the stored recreateState.
     */
    static int loopCount;
    static Boolean allCorrect,loopComplete,stageFinished,stageComplete;

    /**
     * chosenWords is the answer row in tap order; remainingWords is the source row; allWords holds
     * every tile laid out for the sentence and sets how many views the redraw loops clear;
     * shuffledWords is the random order used to lay out the source row.
     */
    List<String> chosenWords = new ArrayList<>();
    List<String> remainingWords = new ArrayList<>();
    List<String> allWords = new ArrayList<>();
    List<String> shuffledWords = new ArrayList<>();

    /**
     * Position i in indexes and dialogKeys matches SpeakitDialogs.selectedDialogId i. Both must keep the
     * same length as the per-dialogue arrays built in onCreate.
     */
    int[] indexes = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39};
    /**
     * The key chosen here names the child under databaseInfo/userId where this dialogue's
     * recreateState is read and written.
     */
    String[] dialogKeys = {"newDia0","newDia1","newDia2","newDia3","newDia4","newDia5","newDia6","newDia7","newDia8","newDia9","newDia10","newDia11","newDia12","newDia13","newDia14","newDia15","newDia16","newDia17","newDia18","newDia19","newDia20","newDia21","newDia22","newDia23","newDia24","newDia25","newDia26","newDia27","newDia28","newDia29","newDia30","newDia31","newDia32","newDia33","newDia34","newDia35","newDia36","newDia37","newDia38","newDia39"};

    /**
     * stop comes before release so a bubble that is still playing is cut off. Setting the field to
     * null lets later calls skip the block.
     */
    private void releaseBubblePlayer() {
        if (bubblePlayer != null) {
            bubblePlayer.stop();
            bubblePlayer.release();
            bubblePlayer = null;
        }
    }

    /**
     * Called both before a new sentence plays and from the completion listener. After that
     * listener has run the field is null, so the next call does nothing.
     */
    private void releaseSoundPlayer() {
        if (soundPlayer != null) {
            soundPlayer.reset();
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Reads every dialogue's resources, keeps only the selected one, then sets up the stage bar,
     * the playback speed and, for dialogues 0 to 3, an intro alert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recreate);
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT this instance finishes
        // at once, and none of the setup below runs.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Otherwise ListenRepeat is started over this screen before any of the views below are set
        // up.
        startActivity(new Intent(this, ListenRepeat.class));

        resources = getResources();

        loopText = findViewById(R.id.loopText);
        listenTip =  findViewById(R.id.listenTip);
        listenTip.setVisibility(View.GONE);

        // Indexed by dialogue number to set the title in the selection loop further down.
        String[] diaNames = resources.getStringArray(R.array.diaNames);

        diaTitle = findViewById(R.id.diaTitle);
        hintPhrase = findViewById(R.id.hintPhrase);
        hintPhrase.setVisibility(View.GONE);
        checkBonus= findViewById(R.id.checkBonus);
        checkBonus.setVisibility(View.INVISIBLE);
        polyglot = findViewById(R.id.polyglot);
        polyglot.setVisibility(View.INVISIBLE);
        polyglotQuote = findViewById(R.id.polyglotQuote);
        earnings =  findViewById(R.id.earnings);
        earningsAmount = findViewById(R.id.earningsAmount);
        flyingScore = findViewById(R.id.flyingScore);
        prefs = getSharedPreferences(packageName, MODE_PRIVATE);
        soundHintText = findViewById(R.id.soundHintText);
        soundHintText.setVisibility(View.INVISIBLE);


        selectedDialog = 0;

        listenAgainBut = findViewById(R.id.listenAgainBut);
        sentenceRead = true;

        resources = getResources();
        // Each of these forty arrays holds the sentences of one dialogue in order. nextLineLoad
        // splits the entry at sentenceIndex into tiles, so a sentence may use underscores to keep
        // words together on one tile.
        String[] lev0dia0 = resources.getStringArray(R.array.lev0dia0);
        String[] lev0dia1 = resources.getStringArray(R.array.lev0dia1);
        String[] lev0dia2 = resources.getStringArray(R.array.lev0dia2);
        String[] lev0dia3 = resources.getStringArray(R.array.lev0dia3);

        String[] lev1dia0 = resources.getStringArray(R.array.lev1dia0);
        String[] lev1dia1 = resources.getStringArray(R.array.lev1dia1);
        String[] lev1dia2 = resources.getStringArray(R.array.lev1dia2);
        String[] lev1dia3 = resources.getStringArray(R.array.lev1dia3);

        String[] lev2dia0 = resources.getStringArray(R.array.lev2dia0);
        String[] lev2dia1 = resources.getStringArray(R.array.lev2dia1);
        String[] lev2dia2 = resources.getStringArray(R.array.lev2dia2);
        String[] lev2dia3 = resources.getStringArray(R.array.lev2dia3);

        String[] lev3dia0 = resources.getStringArray(R.array.lev3dia0);
        String[] lev3dia1 = resources.getStringArray(R.array.lev3dia1);
        String[] lev3dia2 = resources.getStringArray(R.array.lev3dia2);
        String[] lev3dia3 = resources.getStringArray(R.array.lev3dia3);

        String[] lev4dia0 = resources.getStringArray(R.array.lev4dia0);
        String[] lev4dia1 = resources.getStringArray(R.array.lev4dia1);
        String[] lev4dia2 = resources.getStringArray(R.array.lev4dia2);
        String[] lev4dia3 = resources.getStringArray(R.array.lev4dia3);

        String[] lev5dia0 = resources.getStringArray(R.array.lev5dia0);
        String[] lev5dia1 = resources.getStringArray(R.array.lev5dia1);
        String[] lev5dia2 = resources.getStringArray(R.array.lev5dia2);
        String[] lev5dia3 = resources.getStringArray(R.array.lev5dia3);

        String[] lev6dia0 = resources.getStringArray(R.array.lev6dia0);
        String[] lev6dia1 = resources.getStringArray(R.array.lev6dia1);
        String[] lev6dia2 = resources.getStringArray(R.array.lev6dia2);
        String[] lev6dia3 = resources.getStringArray(R.array.lev6dia3);

        String[] lev7dia0 = resources.getStringArray(R.array.lev7dia0);
        String[] lev7dia1 = resources.getStringArray(R.array.lev7dia1);
        String[] lev7dia2 = resources.getStringArray(R.array.lev7dia2);
        String[] lev7dia3 = resources.getStringArray(R.array.lev7dia3);

        String[] lev8dia0 = resources.getStringArray(R.array.lev8dia0);
        String[] lev8dia1 = resources.getStringArray(R.array.lev8dia1);
        String[] lev8dia2 = resources.getStringArray(R.array.lev8dia2);
        String[] lev8dia3 = resources.getStringArray(R.array.lev8dia3);

        String[] lev9dia0 = resources.getStringArray(R.array.lev9dia0);
        String[] lev9dia1 = resources.getStringArray(R.array.lev9dia1);
        String[] lev9dia2 = resources.getStringArray(R.array.lev9dia2);
        String[] lev9dia3 = resources.getStringArray(R.array.lev9dia3);

        // Go into Tip0List. Loop 1 shows the entry at sentenceIndex as a hint, so each array needs
        // at least as many entries as its dialogue has sentences.
        String[] lev0dia0pt = resources.getStringArray(R.array.lev0dia0Rus2);
        String[] lev0dia1pt = resources.getStringArray(R.array.lev0dia1Rus2);
        String[] lev0dia2pt = resources.getStringArray(R.array.lev0dia2Rus2);
        String[] lev0dia3pt = resources.getStringArray(R.array.lev0dia3Rus2);

        String[] lev1dia0pt = resources.getStringArray(R.array.lev1dia0Rus2);
        String[] lev1dia1pt = resources.getStringArray(R.array.lev1dia1Rus2);
        String[] lev1dia2pt = resources.getStringArray(R.array.lev1dia2Rus2);
        String[] lev1dia3pt = resources.getStringArray(R.array.lev1dia3Rus2);

        String[] lev2dia0pt = resources.getStringArray(R.array.lev2dia0Rus2);
        String[] lev2dia1pt = resources.getStringArray(R.array.lev2dia1Rus2);
        String[] lev2dia2pt = resources.getStringArray(R.array.lev2dia2Rus2);
        String[] lev2dia3pt = resources.getStringArray(R.array.lev2dia3Rus2);

        String[] lev3dia0pt = resources.getStringArray(R.array.lev3dia0Rus2);
        String[] lev3dia1pt = resources.getStringArray(R.array.lev3dia1Rus2);
        String[] lev3dia2pt = resources.getStringArray(R.array.lev3dia2Rus2);
        String[] lev3dia3pt = resources.getStringArray(R.array.lev3dia3Rus2);

        String[] lev4dia0pt = resources.getStringArray(R.array.lev4dia0Rus2);
        String[] lev4dia1pt = resources.getStringArray(R.array.lev4dia1Rus2);
        String[] lev4dia2pt = resources.getStringArray(R.array.lev4dia2Rus2);
        String[] lev4dia3pt = resources.getStringArray(R.array.lev4dia3Rus2);

        String[] lev5dia0pt = resources.getStringArray(R.array.lev5dia0Rus2);
        String[] lev5dia1pt = resources.getStringArray(R.array.lev5dia1Rus2);
        String[] lev5dia2pt = resources.getStringArray(R.array.lev5dia2Rus2);
        String[] lev5dia3pt = resources.getStringArray(R.array.lev5dia3Rus2);

        String[] lev6dia0pt = resources.getStringArray(R.array.lev6dia0Rus2);
        String[] lev6dia1pt = resources.getStringArray(R.array.lev6dia1Rus2);
        String[] lev6dia2pt = resources.getStringArray(R.array.lev6dia2Rus2);
        String[] lev6dia3pt = resources.getStringArray(R.array.lev6dia3Rus2);

        String[] lev7dia0pt = resources.getStringArray(R.array.lev7dia0Rus2);
        String[] lev7dia1pt = resources.getStringArray(R.array.lev7dia1Rus2);
        String[] lev7dia2pt = resources.getStringArray(R.array.lev7dia2Rus2);
        String[] lev7dia3pt = resources.getStringArray(R.array.lev7dia3Rus2);

        String[] lev8dia0pt = resources.getStringArray(R.array.lev8dia0Rus2);
        String[] lev8dia1pt = resources.getStringArray(R.array.lev8dia1Rus2);
        String[] lev8dia2pt = resources.getStringArray(R.array.lev8dia2Rus2);
        String[] lev8dia3pt = resources.getStringArray(R.array.lev8dia3Rus2);

        String[] lev9dia0pt = resources.getStringArray(R.array.lev9dia0Rus2);
        String[] lev9dia1pt = resources.getStringArray(R.array.lev9dia1Rus2);
        String[] lev9dia2pt = resources.getStringArray(R.array.lev9dia2Rus2);
        String[] lev9dia3pt = resources.getStringArray(R.array.lev9dia3Rus2);

        // Go into Tip1List, which loop 2 indexes the same way.
        String[] lev0dia0ru = resources.getStringArray(R.array.lev0dia0Rus);
        String[] lev0dia1ru = resources.getStringArray(R.array.lev0dia1Rus);
        String[] lev0dia2ru = resources.getStringArray(R.array.lev0dia2Rus);
        String[] lev0dia3ru = resources.getStringArray(R.array.lev0dia3Rus);

        String[] lev1dia0ru = resources.getStringArray(R.array.lev1dia0Rus);
        String[] lev1dia1ru = resources.getStringArray(R.array.lev1dia1Rus);
        String[] lev1dia2ru = resources.getStringArray(R.array.lev1dia2Rus);
        String[] lev1dia3ru = resources.getStringArray(R.array.lev1dia3Rus);

        String[] lev2dia0ru = resources.getStringArray(R.array.lev2dia0Rus);
        String[] lev2dia1ru = resources.getStringArray(R.array.lev2dia1Rus);
        String[] lev2dia2ru = resources.getStringArray(R.array.lev2dia2Rus);
        String[] lev2dia3ru = resources.getStringArray(R.array.lev2dia3Rus);

        String[] lev3dia0ru = resources.getStringArray(R.array.lev3dia0Rus);
        String[] lev3dia1ru = resources.getStringArray(R.array.lev3dia1Rus);
        String[] lev3dia2ru = resources.getStringArray(R.array.lev3dia2Rus);
        String[] lev3dia3ru = resources.getStringArray(R.array.lev3dia3Rus);

        String[] lev4dia0ru = resources.getStringArray(R.array.lev4dia0Rus);
        String[] lev4dia1ru = resources.getStringArray(R.array.lev4dia1Rus);
        String[] lev4dia2ru = resources.getStringArray(R.array.lev4dia2Rus);
        String[] lev4dia3ru = resources.getStringArray(R.array.lev4dia3Rus);

        String[] lev5dia0ru = resources.getStringArray(R.array.lev5dia0Rus);
        String[] lev5dia1ru = resources.getStringArray(R.array.lev5dia1Rus);
        String[] lev5dia2ru = resources.getStringArray(R.array.lev5dia2Rus);
        String[] lev5dia3ru = resources.getStringArray(R.array.lev5dia3Rus);

        String[] lev6dia0ru = resources.getStringArray(R.array.lev6dia0Rus);
        String[] lev6dia1ru = resources.getStringArray(R.array.lev6dia1Rus);
        String[] lev6dia2ru = resources.getStringArray(R.array.lev6dia2Rus);
        String[] lev6dia3ru = resources.getStringArray(R.array.lev6dia3Rus);

        String[] lev7dia0ru = resources.getStringArray(R.array.lev7dia0Rus);
        String[] lev7dia1ru = resources.getStringArray(R.array.lev7dia1Rus);
        String[] lev7dia2ru = resources.getStringArray(R.array.lev7dia2Rus);
        String[] lev7dia3ru = resources.getStringArray(R.array.lev7dia3Rus);

        String[] lev8dia0ru = resources.getStringArray(R.array.lev8dia0Rus);
        String[] lev8dia1ru = resources.getStringArray(R.array.lev8dia1Rus);
        String[] lev8dia2ru = resources.getStringArray(R.array.lev8dia2Rus);
        String[] lev8dia3ru = resources.getStringArray(R.array.lev8dia3Rus);

        String[] lev9dia0ru = resources.getStringArray(R.array.lev9dia0Rus);
        String[] lev9dia1ru = resources.getStringArray(R.array.lev9dia1Rus);
        String[] lev9dia2ru = resources.getStringArray(R.array.lev9dia2Rus);
        String[] lev9dia3ru = resources.getStringArray(R.array.lev9dia3Rus);


        // SOUNDS LIST
        int[] slowSoundsL0P0a = {R.raw.lev0diaslow0_0,R.raw.lev0diaslow0_1,R.raw.lev0diaslow0_2,R.raw.lev0diaslow0_3,R.raw.lev0diaslow0_4,R.raw.lev0diaslow0_5};
        // Each of these arrays lists one raw audio resource per sentence. playSentence and
        // playSound1 index them with sentenceIndex, so they need at least as many entries as the
        // matching sentence array.
        int[] slowSoundsL0P0b = {R.raw.lev0diaslow0_6,R.raw.lev0diaslow0_7,R.raw.lev0diaslow0_8,R.raw.lev0diaslow0_9,R.raw.lev0diaslow0_10,R.raw.lev0diaslow0_11};
        int[] slowSoundsL0P1 = {R.raw.lev0diaslow1_0,R.raw.lev0diaslow1_1,R.raw.lev0diaslow1_2,R.raw.lev0diaslow1_3,R.raw.lev0diaslow1_4,R.raw.lev0diaslow1_5,R.raw.lev0diaslow1_6,R.raw.lev0diaslow1_7,R.raw.lev0diaslow1_8};
        int[] slowSoundsL0P2 = {R.raw.lev0diaslow2_0,R.raw.lev0diaslow2_1,R.raw.lev0diaslow2_2,R.raw.lev0diaslow2_3,R.raw.lev0diaslow2_4,R.raw.lev0diaslow2_5,R.raw.lev0diaslow2_6,R.raw.lev0diaslow2_7,R.raw.lev0diaslow2_8};
        int[] slowSoundsL0P3 = {R.raw.lev0diaslow3_0,R.raw.lev0diaslow3_1,R.raw.lev0diaslow3_2,R.raw.lev0diaslow3_3,R.raw.lev0diaslow3_4,R.raw.lev0diaslow3_5,R.raw.lev0diaslow3_6,R.raw.lev0diaslow3_7,R.raw.lev0diaslow3_8,R.raw.lev0diaslow3_9,R.raw.lev0diaslow3_10};

        int[] slowSoundsL1P0 = {R.raw.lev1diaslow0_0,R.raw.lev1diaslow0_1,R.raw.lev1diaslow0_2,R.raw.lev1diaslow0_3,R.raw.lev1diaslow0_4,R.raw.lev1diaslow0_5,R.raw.lev1diaslow0_6,R.raw.lev1diaslow0_7,R.raw.lev1diaslow0_8};
        int[] slowSoundsL1P1 = {R.raw.lev1diaslow1_0,R.raw.lev1diaslow1_1,R.raw.lev1diaslow1_2,R.raw.lev1diaslow1_3,R.raw.lev1diaslow1_4,R.raw.lev1diaslow1_5,R.raw.lev1diaslow1_6,R.raw.lev1diaslow1_7,R.raw.lev1diaslow1_8};
        int[] slowSoundsL1P2 = {R.raw.lev1diaslow2_0,R.raw.lev1diaslow2_1,R.raw.lev1diaslow2_2,R.raw.lev1diaslow2_3,R.raw.lev1diaslow2_4,R.raw.lev1diaslow2_5,R.raw.lev1diaslow2_6,R.raw.lev1diaslow2_7,R.raw.lev1diaslow2_8,R.raw.lev1diaslow2_9,R.raw.lev1diaslow2_10};
        int[] slowSoundsL1P3 = {R.raw.lev1diaslow3_0,R.raw.lev1diaslow3_1,R.raw.lev1diaslow3_2,R.raw.lev1diaslow3_3,R.raw.lev1diaslow3_4,R.raw.lev1diaslow3_5,R.raw.lev1diaslow3_6,R.raw.lev1diaslow3_7,R.raw.lev1diaslow3_8,R.raw.lev1diaslow3_9,R.raw.lev1diaslow3_10};

        int[] slowSoundsL2P0 = {R.raw.lev2diaslow0_0,R.raw.lev2diaslow0_1,R.raw.lev2diaslow0_2,R.raw.lev2diaslow0_3,R.raw.lev2diaslow0_4,R.raw.lev2diaslow0_5,R.raw.lev2diaslow0_6,R.raw.lev2diaslow0_7,R.raw.lev2diaslow0_8, R.raw.lev2diaslow0_9};
        int[] slowSoundsL2P1 = {R.raw.lev2diaslow1_0,R.raw.lev2diaslow1_1,R.raw.lev2diaslow1_2,R.raw.lev2diaslow1_3,R.raw.lev2diaslow1_4,R.raw.lev2diaslow1_5,R.raw.lev2diaslow1_6,R.raw.lev2diaslow1_7,R.raw.lev2diaslow1_8, R.raw.lev2diaslow1_9};
        int[] slowSoundsL2P2 = {R.raw.lev2diaslow2_0,R.raw.lev2diaslow2_1,R.raw.lev2diaslow2_2,R.raw.lev2diaslow2_3,R.raw.lev2diaslow2_4,R.raw.lev2diaslow2_5,R.raw.lev2diaslow2_6,R.raw.lev2diaslow2_7,R.raw.lev2diaslow2_8,R.raw.lev2diaslow2_9,R.raw.lev2diaslow2_10};
        int[] slowSoundsL2P3 = {R.raw.lev2diaslow3_0,R.raw.lev2diaslow3_1,R.raw.lev2diaslow3_2,R.raw.lev2diaslow3_3,R.raw.lev2diaslow3_4,R.raw.lev2diaslow3_5,R.raw.lev2diaslow3_6,R.raw.lev2diaslow3_7,R.raw.lev2diaslow3_8,R.raw.lev2diaslow3_9,R.raw.lev2diaslow3_10};

        int[] slowSoundsL3P0 = {R.raw.lev3diaslow0_0,R.raw.lev3diaslow0_1,R.raw.lev3diaslow0_2,R.raw.lev3diaslow0_3,R.raw.lev3diaslow0_4,R.raw.lev3diaslow0_5,R.raw.lev3diaslow0_6,R.raw.lev3diaslow0_7,R.raw.lev3diaslow0_8, R.raw.lev3diaslow0_9,R.raw.lev3diaslow0_10};
        int[] slowSoundsL3P1 = {R.raw.lev3diaslow1_0,R.raw.lev3diaslow1_1,R.raw.lev3diaslow1_2,R.raw.lev3diaslow1_3,R.raw.lev3diaslow1_4,R.raw.lev3diaslow1_5,R.raw.lev3diaslow1_6,R.raw.lev3diaslow1_7,R.raw.lev3diaslow1_8, R.raw.lev3diaslow1_9};
        int[] slowSoundsL3P2 = {R.raw.lev3diaslow2_0,R.raw.lev3diaslow2_1,R.raw.lev3diaslow2_2,R.raw.lev3diaslow2_3,R.raw.lev3diaslow2_4,R.raw.lev3diaslow2_5,R.raw.lev3diaslow2_6,R.raw.lev3diaslow2_7,R.raw.lev3diaslow2_8,R.raw.lev3diaslow2_9,R.raw.lev3diaslow2_10};
        int[] slowSoundsL3P3a = {R.raw.lev3diaslow3_0,R.raw.lev3diaslow3_1,R.raw.lev3diaslow3_2,R.raw.lev3diaslow3_3,R.raw.lev3diaslow3_4};
        int[] slowSoundsL3P3b = {R.raw.lev3diaslow3_5,R.raw.lev3diaslow3_6,R.raw.lev3diaslow3_7,R.raw.lev3diaslow3_8,R.raw.lev3diaslow3_9,R.raw.lev3diaslow3_10};

        int[] slowSoundsL4P2 = {R.raw.lev4diaslow2_0,R.raw.lev4diaslow2_1,R.raw.lev4diaslow2_2,R.raw.lev4diaslow2_3,R.raw.lev4diaslow2_4,R.raw.lev4diaslow2_5,R.raw.lev4diaslow2_6,R.raw.lev4diaslow2_7,R.raw.lev4diaslow2_8,R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10,R.raw.lev4diaslow2_11};
        int[] slowSoundsL4P3 = {R.raw.lev4diaslow3_0,R.raw.lev4diaslow3_1,R.raw.lev4diaslow3_2,R.raw.lev4diaslow3_3,R.raw.lev4diaslow3_4,R.raw.lev4diaslow3_5,R.raw.lev4diaslow3_6,R.raw.lev4diaslow3_7,R.raw.lev4diaslow3_8,R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10,R.raw.lev4diaslow3_11};

        int[] slowSoundsL5P0 = {R.raw.lev5diaslow0_0,R.raw.lev5diaslow0_1,R.raw.lev5diaslow0_2,R.raw.lev5diaslow0_3,R.raw.lev5diaslow0_4,R.raw.lev5diaslow0_5,R.raw.lev5diaslow0_6,R.raw.lev5diaslow0_7,R.raw.lev5diaslow0_8, R.raw.lev5diaslow0_9,R.raw.lev5diaslow0_10,R.raw.lev5diaslow0_11,R.raw.lev5diaslow0_12};
        int[] slowSoundsL5P1 = {R.raw.lev5diaslow1_0,R.raw.lev5diaslow1_1,R.raw.lev5diaslow1_2,R.raw.lev5diaslow1_3,R.raw.lev5diaslow1_4,R.raw.lev5diaslow1_5,R.raw.lev5diaslow1_6,R.raw.lev5diaslow1_7,R.raw.lev5diaslow1_8, R.raw.lev5diaslow1_9,R.raw.lev5diaslow1_10,R.raw.lev5diaslow1_11,R.raw.lev5diaslow1_12};
        int[] slowSoundsL5P2 = {R.raw.lev5diaslow2_0,R.raw.lev5diaslow2_1,R.raw.lev5diaslow2_2,R.raw.lev5diaslow2_3,R.raw.lev5diaslow2_4,R.raw.lev5diaslow2_5,R.raw.lev5diaslow2_6,R.raw.lev5diaslow2_7,R.raw.lev5diaslow2_8, R.raw.lev5diaslow2_9,R.raw.lev5diaslow2_10,R.raw.lev5diaslow2_11,R.raw.lev5diaslow2_12,R.raw.lev5diaslow2_13};
        int[] slowSoundsL5P3 = {R.raw.lev5diaslow3_0,R.raw.lev5diaslow3_1,R.raw.lev5diaslow3_2,R.raw.lev5diaslow3_3,R.raw.lev5diaslow3_4,R.raw.lev5diaslow3_5,R.raw.lev5diaslow3_6,R.raw.lev5diaslow3_7,R.raw.lev5diaslow3_8, R.raw.lev5diaslow3_9,R.raw.lev5diaslow3_10,R.raw.lev5diaslow3_11,R.raw.lev5diaslow3_12};

        int[] slowSoundsL6P0 = {R.raw.lev6diaslow0_0,R.raw.lev6diaslow0_1,R.raw.lev6diaslow0_2,R.raw.lev6diaslow0_3,R.raw.lev6diaslow0_4,R.raw.lev6diaslow0_5,R.raw.lev6diaslow0_6,R.raw.lev6diaslow0_7,R.raw.lev6diaslow0_8, R.raw.lev6diaslow0_9,R.raw.lev6diaslow0_10,R.raw.lev6diaslow0_11,R.raw.lev6diaslow0_12};
        int[] slowSoundsL6P1 = {R.raw.lev6diaslow1_0,R.raw.lev6diaslow1_1,R.raw.lev6diaslow1_2,R.raw.lev6diaslow1_3,R.raw.lev6diaslow1_4,R.raw.lev6diaslow1_5,R.raw.lev6diaslow1_6,R.raw.lev6diaslow1_7,R.raw.lev6diaslow1_8, R.raw.lev6diaslow1_9,R.raw.lev6diaslow1_10,R.raw.lev6diaslow1_11};
        int[] slowSoundsL6P2 = {R.raw.lev6diaslow2_0,R.raw.lev6diaslow2_1,R.raw.lev6diaslow2_2,R.raw.lev6diaslow2_3,R.raw.lev6diaslow2_4,R.raw.lev6diaslow2_5,R.raw.lev6diaslow2_6,R.raw.lev6diaslow2_7,R.raw.lev6diaslow2_8, R.raw.lev6diaslow2_9,R.raw.lev6diaslow2_10,R.raw.lev6diaslow2_11,R.raw.lev6diaslow2_12};
        int[] slowSoundsL6P3 = {R.raw.lev6diaslow3_0,R.raw.lev6diaslow3_1,R.raw.lev6diaslow3_2,R.raw.lev6diaslow3_3,R.raw.lev6diaslow3_4,R.raw.lev6diaslow3_5,R.raw.lev6diaslow3_6,R.raw.lev6diaslow3_7,R.raw.lev6diaslow3_8, R.raw.lev6diaslow3_9,R.raw.lev6diaslow3_10,R.raw.lev6diaslow3_11,R.raw.lev6diaslow3_12};

        int[] slowSoundsL7P0 = {R.raw.lev7diaslow0_0,R.raw.lev7diaslow0_1,R.raw.lev7diaslow0_2,R.raw.lev7diaslow0_3,R.raw.lev7diaslow0_4,R.raw.lev7diaslow0_5,R.raw.lev7diaslow0_6,R.raw.lev7diaslow0_7,R.raw.lev7diaslow0_8};
        int[] slowSoundsL7P1 = {R.raw.lev7diaslow1_0,R.raw.lev7diaslow1_1,R.raw.lev7diaslow1_2,R.raw.lev7diaslow1_3,R.raw.lev7diaslow1_4,R.raw.lev7diaslow1_5,R.raw.lev7diaslow1_6,R.raw.lev7diaslow1_7,R.raw.lev7diaslow1_8};
        int[] slowSoundsL7P2 = {R.raw.lev7diaslow2_0,R.raw.lev7diaslow2_1,R.raw.lev7diaslow2_2,R.raw.lev7diaslow2_3,R.raw.lev7diaslow2_4,R.raw.lev7diaslow2_5,R.raw.lev7diaslow2_6,R.raw.lev7diaslow2_7,R.raw.lev7diaslow2_8};
        int[] slowSoundsL7P3 = {R.raw.lev7diaslow3_0,R.raw.lev7diaslow3_1,R.raw.lev7diaslow3_2,R.raw.lev7diaslow3_3,R.raw.lev7diaslow3_4,R.raw.lev7diaslow3_5,R.raw.lev7diaslow3_6,R.raw.lev7diaslow3_7,R.raw.lev7diaslow3_8};
        int[] slowSoundsL7P4 = {R.raw.lev7diaslow4_0,R.raw.lev7diaslow4_1,R.raw.lev7diaslow4_2,R.raw.lev7diaslow4_3,R.raw.lev7diaslow4_4,R.raw.lev7diaslow4_5,R.raw.lev7diaslow4_6,R.raw.lev7diaslow4_7,R.raw.lev7diaslow4_8};
        int[] slowSoundsL7P5 = {R.raw.lev7diaslow5_0,R.raw.lev7diaslow5_1,R.raw.lev7diaslow5_2,R.raw.lev7diaslow5_3,R.raw.lev7diaslow5_4,R.raw.lev7diaslow5_5,R.raw.lev7diaslow5_6,R.raw.lev7diaslow5_7,R.raw.lev7diaslow5_8};
        int[] slowSoundsL7P6 = {R.raw.lev7diaslow6_0,R.raw.lev7diaslow6_1,R.raw.lev7diaslow6_2,R.raw.lev7diaslow6_3,R.raw.lev7diaslow6_4,R.raw.lev7diaslow6_5,R.raw.lev7diaslow6_6,R.raw.lev7diaslow6_7,R.raw.lev7diaslow6_8};
        int[] slowSoundsL7P7 = {R.raw.lev7diaslow7_0,R.raw.lev7diaslow7_1,R.raw.lev7diaslow7_2,R.raw.lev7diaslow7_3,R.raw.lev7diaslow7_4,R.raw.lev7diaslow7_5,R.raw.lev7diaslow7_6,R.raw.lev7diaslow7_7,R.raw.lev7diaslow7_8};

        int[] slowSoundsL8P0 = {R.raw.lev8diaslow0_1,R.raw.lev8diaslow0_2,R.raw.lev8diaslow0_3,R.raw.lev8diaslow0_4,R.raw.lev8diaslow0_5,R.raw.lev8diaslow0_6,R.raw.lev8diaslow0_7,R.raw.lev8diaslow0_8,R.raw.lev8diaslow0_9,R.raw.lev8diaslow0_10,R.raw.lev8diaslow0_11,R.raw.lev8diaslow0_12,R.raw.lev8diaslow0_13,R.raw.lev8diaslow0_14};
        int[] slowSoundsL8P1 = {R.raw.lev8diaslow1_1,R.raw.lev8diaslow1_2,R.raw.lev8diaslow1_3,R.raw.lev8diaslow1_4,R.raw.lev8diaslow1_5,R.raw.lev8diaslow1_6,R.raw.lev8diaslow1_7,R.raw.lev8diaslow1_8,R.raw.lev8diaslow1_9,R.raw.lev8diaslow1_10,R.raw.lev8diaslow1_11,R.raw.lev8diaslow1_12,R.raw.lev8diaslow1_13,R.raw.lev8diaslow1_14};
        int[] slowSoundsL8P2 = {R.raw.lev8diaslow2_1,R.raw.lev8diaslow2_2,R.raw.lev8diaslow2_3,R.raw.lev8diaslow2_4,R.raw.lev8diaslow2_5,R.raw.lev8diaslow2_6,R.raw.lev8diaslow2_7,R.raw.lev8diaslow2_8,R.raw.lev8diaslow2_9,R.raw.lev8diaslow2_10,R.raw.lev8diaslow2_11,R.raw.lev8diaslow2_12};
        int[] slowSoundsL8P3 = {R.raw.lev8diaslow3_1,R.raw.lev8diaslow3_2,R.raw.lev8diaslow3_3,R.raw.lev8diaslow3_4,R.raw.lev8diaslow3_5,R.raw.lev8diaslow3_6,R.raw.lev8diaslow3_7,R.raw.lev8diaslow3_8,R.raw.lev8diaslow3_9,R.raw.lev8diaslow3_10,R.raw.lev8diaslow3_11,R.raw.lev8diaslow3_12,R.raw.lev8diaslow3_13,R.raw.lev8diaslow3_14};

        // ============== FAST SOUNDS ================= //

        int[] soundsL0P0a = {R.raw.lev0dia0_0,R.raw.lev0dia0_1,R.raw.lev0dia0_2,R.raw.lev0dia0_3,R.raw.lev0dia0_4,R.raw.lev0dia0_5};
        int[] soundsL0P0b = {R.raw.lev0dia0_6,R.raw.lev0dia0_7,R.raw.lev0dia0_8,R.raw.lev0dia0_9,R.raw.lev0dia0_10,R.raw.lev0dia0_11};
        int[] soundsL0P1 = {R.raw.lev0dia1_0,R.raw.lev0dia1_1,R.raw.lev0dia1_2,R.raw.lev0dia1_3,R.raw.lev0dia1_4,R.raw.lev0dia1_5,R.raw.lev0dia1_6,R.raw.lev0dia1_7,R.raw.lev0dia1_8};
        int[] soundsL0P2 = {R.raw.lev0dia2_0,R.raw.lev0dia2_1,R.raw.lev0dia2_2,R.raw.lev0dia2_3,R.raw.lev0dia2_4,R.raw.lev0dia2_5,R.raw.lev0dia2_6,R.raw.lev0dia2_7,R.raw.lev0dia2_8};
        int[] soundsL0P3 = {R.raw.lev0dia3_0,R.raw.lev0dia3_1,R.raw.lev0dia3_2,R.raw.lev0dia3_3,R.raw.lev0dia3_4,R.raw.lev0dia3_5,R.raw.lev0dia3_6,R.raw.lev0dia3_7,R.raw.lev0dia3_8,R.raw.lev0dia3_9,R.raw.lev0dia3_10};

        int[] soundsL1P0 = {R.raw.lev1dia0_0,R.raw.lev1dia0_1,R.raw.lev1dia0_2,R.raw.lev1dia0_3,R.raw.lev1dia0_4,R.raw.lev1dia0_5,R.raw.lev1dia0_6,R.raw.lev1dia0_7,R.raw.lev1dia0_8};
        int[] soundsL1P1 = {R.raw.lev1dia1_0,R.raw.lev1dia1_1,R.raw.lev1dia1_2,R.raw.lev1dia1_3,R.raw.lev1dia1_4,R.raw.lev1dia1_5,R.raw.lev1dia1_6,R.raw.lev1dia1_7,R.raw.lev1dia1_8};
        int[] soundsL1P2 = {R.raw.lev1dia2_0,R.raw.lev1dia2_1,R.raw.lev1dia2_2,R.raw.lev1dia2_3,R.raw.lev1dia2_4,R.raw.lev1dia2_5,R.raw.lev1dia2_6,R.raw.lev1dia2_7,R.raw.lev1dia2_8,R.raw.lev1dia2_9,R.raw.lev1dia2_10};
        int[] soundsL1P3 = {R.raw.lev1dia3_0,R.raw.lev1dia3_1,R.raw.lev1dia3_2,R.raw.lev1dia3_3,R.raw.lev1dia3_4,R.raw.lev1dia3_5,R.raw.lev1dia3_6,R.raw.lev1dia3_7,R.raw.lev1dia3_8,R.raw.lev1dia3_9,R.raw.lev1dia3_10};

        int[] soundsL2P0 = {R.raw.lev2dia0_0,R.raw.lev2dia0_1,R.raw.lev2dia0_2,R.raw.lev2dia0_3,R.raw.lev2dia0_4,R.raw.lev2dia0_5,R.raw.lev2dia0_6,R.raw.lev2dia0_7,R.raw.lev2dia0_8, R.raw.lev2dia0_9};
        int[] soundsL2P1 = {R.raw.lev2dia1_0,R.raw.lev2dia1_1,R.raw.lev2dia1_2,R.raw.lev2dia1_3,R.raw.lev2dia1_4,R.raw.lev2dia1_5,R.raw.lev2dia1_6,R.raw.lev2dia1_7,R.raw.lev2dia1_8, R.raw.lev2dia1_9};
        int[] soundsL2P2 = {R.raw.lev2dia2_0,R.raw.lev2dia2_1,R.raw.lev2dia2_2,R.raw.lev2dia2_3,R.raw.lev2dia2_4,R.raw.lev2dia2_5,R.raw.lev2dia2_6,R.raw.lev2dia2_7,R.raw.lev2dia2_8,R.raw.lev2dia2_9,R.raw.lev2dia2_10};
        int[] soundsL2P3 = {R.raw.lev2dia3_0,R.raw.lev2dia3_1,R.raw.lev2dia3_2,R.raw.lev2dia3_3,R.raw.lev2dia3_4,R.raw.lev2dia3_5,R.raw.lev2dia3_6,R.raw.lev2dia3_7,R.raw.lev2dia3_8,R.raw.lev2dia3_9,R.raw.lev2dia3_10};

        int[] soundsL3P0 = {R.raw.lev3dia0_0,R.raw.lev3dia0_1,R.raw.lev3dia0_2,R.raw.lev3dia0_3,R.raw.lev3dia0_4,R.raw.lev3dia0_5,R.raw.lev3dia0_6,R.raw.lev3dia0_7,R.raw.lev3dia0_8, R.raw.lev3dia0_9,R.raw.lev3dia0_10};
        int[] soundsL3P1 = {R.raw.lev3dia1_0,R.raw.lev3dia1_1,R.raw.lev3dia1_2,R.raw.lev3dia1_3,R.raw.lev3dia1_4,R.raw.lev3dia1_5,R.raw.lev3dia1_6,R.raw.lev3dia1_7,R.raw.lev3dia1_8, R.raw.lev3dia1_9};
        int[] soundsL3P2 = {R.raw.lev3dia2_0,R.raw.lev3dia2_1,R.raw.lev3dia2_2,R.raw.lev3dia2_3,R.raw.lev3dia2_4,R.raw.lev3dia2_5,R.raw.lev3dia2_6,R.raw.lev3dia2_7,R.raw.lev3dia2_8,R.raw.lev3dia2_9,R.raw.lev3dia2_10};
        int[] soundsL3P3a = {R.raw.lev3dia3_0,R.raw.lev3dia3_1,R.raw.lev3dia3_2,R.raw.lev3dia3_3,R.raw.lev3dia3_4};
        int[] soundsL3P3b = {R.raw.lev3dia3_5,R.raw.lev3dia3_6,R.raw.lev3dia3_7,R.raw.lev3dia3_8,R.raw.lev3dia3_9,R.raw.lev3dia3_10};

        int[] soundsL4P2 = {R.raw.lev4dia2_0,R.raw.lev4dia2_1,R.raw.lev4dia2_2,R.raw.lev4dia2_3,R.raw.lev4dia2_4,R.raw.lev4dia2_5,R.raw.lev4dia2_6,R.raw.lev4dia2_7,R.raw.lev4dia2_8,R.raw.lev4dia2_9, R.raw.lev4dia2_10,R.raw.lev4dia2_11};
        int[] soundsL4P3 = {R.raw.lev4dia3_0,R.raw.lev4dia3_1,R.raw.lev4dia3_2,R.raw.lev4dia3_3,R.raw.lev4dia3_4,R.raw.lev4dia3_5,R.raw.lev4dia3_6,R.raw.lev4dia3_7,R.raw.lev4dia3_8,R.raw.lev4dia3_9, R.raw.lev4dia3_10,R.raw.lev4dia3_11};

        int[] soundsL5P0 = {R.raw.lev5dia0_0,R.raw.lev5dia0_1,R.raw.lev5dia0_2,R.raw.lev5dia0_3,R.raw.lev5dia0_4,R.raw.lev5dia0_5,R.raw.lev5dia0_6,R.raw.lev5dia0_7,R.raw.lev5dia0_8, R.raw.lev5dia0_9,R.raw.lev5dia0_10,R.raw.lev5dia0_11,R.raw.lev5dia0_12};
        int[] soundsL5P1 = {R.raw.lev5dia1_0,R.raw.lev5dia1_1,R.raw.lev5dia1_2,R.raw.lev5dia1_3,R.raw.lev5dia1_4,R.raw.lev5dia1_5,R.raw.lev5dia1_6,R.raw.lev5dia1_7,R.raw.lev5dia1_8, R.raw.lev5dia1_9,R.raw.lev5dia1_10,R.raw.lev5dia1_11,R.raw.lev5dia1_12};
        int[] soundsL5P2 = {R.raw.lev5dia2_0,R.raw.lev5dia2_1,R.raw.lev5dia2_2,R.raw.lev5dia2_3,R.raw.lev5dia2_4,R.raw.lev5dia2_5,R.raw.lev5dia2_6,R.raw.lev5dia2_7,R.raw.lev5dia2_8, R.raw.lev5dia2_9,R.raw.lev5dia2_10,R.raw.lev5dia2_11,R.raw.lev5dia2_12,R.raw.lev5dia2_13};
        int[] soundsL5P3 = {R.raw.lev5dia3_0,R.raw.lev5dia3_1,R.raw.lev5dia3_2,R.raw.lev5dia3_3,R.raw.lev5dia3_4,R.raw.lev5dia3_5,R.raw.lev5dia3_6,R.raw.lev5dia3_7,R.raw.lev5dia3_8, R.raw.lev5dia3_9,R.raw.lev5dia3_10,R.raw.lev5dia3_11,R.raw.lev5dia3_12};

        int[] soundsL6P0 = {R.raw.lev6dia0_0,R.raw.lev6dia0_1,R.raw.lev6dia0_2,R.raw.lev6dia0_3,R.raw.lev6dia0_4,R.raw.lev6dia0_5,R.raw.lev6dia0_6,R.raw.lev6dia0_7,R.raw.lev6dia0_8, R.raw.lev6dia0_9,R.raw.lev6dia0_10,R.raw.lev6dia0_11,R.raw.lev6dia0_12};
        int[] soundsL6P1 = {R.raw.lev6dia1_0,R.raw.lev6dia1_1,R.raw.lev6dia1_2,R.raw.lev6dia1_3,R.raw.lev6dia1_4,R.raw.lev6dia1_5,R.raw.lev6dia1_6,R.raw.lev6dia1_7,R.raw.lev6dia1_8, R.raw.lev6dia1_9,R.raw.lev6dia1_10,R.raw.lev6dia1_11};
        int[] soundsL6P2 = {R.raw.lev6dia2_0,R.raw.lev6dia2_1,R.raw.lev6dia2_2,R.raw.lev6dia2_3,R.raw.lev6dia2_4,R.raw.lev6dia2_5,R.raw.lev6dia2_6,R.raw.lev6dia2_7,R.raw.lev6dia2_8, R.raw.lev6dia2_9,R.raw.lev6dia2_10,R.raw.lev6dia2_11,R.raw.lev6dia2_12};
        int[] soundsL6P3 = {R.raw.lev6dia3_0,R.raw.lev6dia3_1,R.raw.lev6dia3_2,R.raw.lev6dia3_3,R.raw.lev6dia3_4,R.raw.lev6dia3_5,R.raw.lev6dia3_6,R.raw.lev6dia3_7,R.raw.lev6dia3_8, R.raw.lev6dia3_9,R.raw.lev6dia3_10,R.raw.lev6dia3_11,R.raw.lev6dia3_12};

        int[] soundsL7P0 = {R.raw.lev7dia0_0,R.raw.lev7dia0_1,R.raw.lev7dia0_2,R.raw.lev7dia0_3,R.raw.lev7dia0_4,R.raw.lev7dia0_5,R.raw.lev7dia0_6,R.raw.lev7dia0_7,R.raw.lev7dia0_8};
        int[] soundsL7P1 = {R.raw.lev7dia1_0,R.raw.lev7dia1_1,R.raw.lev7dia1_2,R.raw.lev7dia1_3,R.raw.lev7dia1_4,R.raw.lev7dia1_5,R.raw.lev7dia1_6,R.raw.lev7dia1_7,R.raw.lev7dia1_8};
        int[] soundsL7P2 = {R.raw.lev7dia2_0,R.raw.lev7dia2_1,R.raw.lev7dia2_2,R.raw.lev7dia2_3,R.raw.lev7dia2_4,R.raw.lev7dia2_5,R.raw.lev7dia2_6,R.raw.lev7dia2_7,R.raw.lev7dia2_8};
        int[] soundsL7P3 = {R.raw.lev7dia3_0,R.raw.lev7dia3_1,R.raw.lev7dia3_2,R.raw.lev7dia3_3,R.raw.lev7dia3_4,R.raw.lev7dia3_5,R.raw.lev7dia3_6,R.raw.lev7dia3_7,R.raw.lev7dia3_8};
        int[] soundsL7P4 = {R.raw.lev7dia4_0,R.raw.lev7dia4_1,R.raw.lev7dia4_2,R.raw.lev7dia4_3,R.raw.lev7dia4_4,R.raw.lev7dia4_5,R.raw.lev7dia4_6,R.raw.lev7dia4_7,R.raw.lev7dia4_8};
        int[] soundsL7P5 = {R.raw.lev7dia5_0,R.raw.lev7dia5_1,R.raw.lev7dia5_2,R.raw.lev7dia5_3,R.raw.lev7dia5_4,R.raw.lev7dia5_5,R.raw.lev7dia5_6,R.raw.lev7dia5_7,R.raw.lev7dia5_8};
        int[] soundsL7P6 = {R.raw.lev7dia6_0,R.raw.lev7dia6_1,R.raw.lev7dia6_2,R.raw.lev7dia6_3,R.raw.lev7dia6_4,R.raw.lev7dia6_5,R.raw.lev7dia6_6,R.raw.lev7dia6_7,R.raw.lev7dia6_8};
        int[] soundsL7P7 = {R.raw.lev7dia7_0,R.raw.lev7dia7_1,R.raw.lev7dia7_2,R.raw.lev7dia7_3,R.raw.lev7dia7_4,R.raw.lev7dia7_5,R.raw.lev7dia7_6,R.raw.lev7dia7_7,R.raw.lev7dia7_8};

        int[] soundsL8P0 = {R.raw.lev8dia0_1,R.raw.lev8dia0_2,R.raw.lev8dia0_3,R.raw.lev8dia0_4,R.raw.lev8dia0_5,R.raw.lev8dia0_6,R.raw.lev8dia0_7,R.raw.lev8dia0_8,R.raw.lev8dia0_9,R.raw.lev8dia0_10,R.raw.lev8dia0_11,R.raw.lev8dia0_12,R.raw.lev8dia0_13,R.raw.lev8dia0_14};
        int[] soundsL8P1 = {R.raw.lev8dia1_1,R.raw.lev8dia1_2,R.raw.lev8dia1_3,R.raw.lev8dia1_4,R.raw.lev8dia1_5,R.raw.lev8dia1_6,R.raw.lev8dia1_7,R.raw.lev8dia1_8,R.raw.lev8dia1_9,R.raw.lev8dia1_10,R.raw.lev8dia1_11,R.raw.lev8dia1_12,R.raw.lev8dia1_13,R.raw.lev8dia1_14};
        int[] soundsL8P2 = {R.raw.lev8dia2_1,R.raw.lev8dia2_2,R.raw.lev8dia2_3,R.raw.lev8dia2_4,R.raw.lev8dia2_5,R.raw.lev8dia2_6,R.raw.lev8dia2_7,R.raw.lev8dia2_8,R.raw.lev8dia2_9,R.raw.lev8dia2_10,R.raw.lev8dia2_11,R.raw.lev8dia2_12};
        int[] soundsL8P3 = {R.raw.lev8dia3_1,R.raw.lev8dia3_2,R.raw.lev8dia3_3,R.raw.lev8dia3_4,R.raw.lev8dia3_5,R.raw.lev8dia3_6,R.raw.lev8dia3_7,R.raw.lev8dia3_8,R.raw.lev8dia3_9,R.raw.lev8dia3_10,R.raw.lev8dia3_11,R.raw.lev8dia3_12,R.raw.lev8dia3_13,R.raw.lev8dia3_14};

        // The five arrays are tied together only by position. Entry i of each one belongs to
        // dialogue i, the same number SpeakitDialogs.selectedDialogId holds. The sound-array names
        // do not follow the order of the sentence arrays, so any change must keep the sets aligned
        // by position, not by name.
        int[][] slowSoundSets = {slowSoundsL0P0a, slowSoundsL0P0b, slowSoundsL3P3a, slowSoundsL3P3b, slowSoundsL0P1, slowSoundsL0P2, slowSoundsL0P3, slowSoundsL3P0, slowSoundsL1P0, slowSoundsL1P1, slowSoundsL1P2, slowSoundsL1P3, slowSoundsL2P0, slowSoundsL2P1, slowSoundsL2P2, slowSoundsL2P3, slowSoundsL3P1, slowSoundsL3P2, slowSoundsL4P2, slowSoundsL4P3, slowSoundsL5P0, slowSoundsL5P1, slowSoundsL5P2, slowSoundsL5P3, slowSoundsL6P0, slowSoundsL6P1, slowSoundsL6P2, slowSoundsL6P3, slowSoundsL7P0, slowSoundsL7P1, slowSoundsL7P2, slowSoundsL7P3, slowSoundsL7P4, slowSoundsL7P5, slowSoundsL7P6, slowSoundsL7P7, slowSoundsL8P0,slowSoundsL8P1, slowSoundsL8P2, slowSoundsL8P3};
        int[][] fastSoundSets = {soundsL0P0a, soundsL0P0b, soundsL3P3a, soundsL3P3b, soundsL0P1, soundsL0P2, soundsL0P3, soundsL3P0, soundsL1P0, soundsL1P1, soundsL1P2, soundsL1P3, soundsL2P0, soundsL2P1, soundsL2P2, soundsL2P3, soundsL3P1, soundsL3P2, soundsL4P2, soundsL4P3, soundsL5P0, soundsL5P1, soundsL5P2, soundsL5P3, soundsL6P0, soundsL6P1, soundsL6P2, soundsL6P3, soundsL7P0, soundsL7P1, soundsL7P2, soundsL7P3, soundsL7P4, soundsL7P5, soundsL7P6, soundsL7P7, soundsL8P0,soundsL8P1, soundsL8P2, soundsL8P3};
        String[][] sentenceList = {lev0dia0, lev0dia1, lev0dia2, lev0dia3, lev1dia0, lev1dia1, lev1dia2, lev1dia3, lev2dia0, lev2dia1, lev2dia2, lev2dia3, lev3dia0, lev3dia1, lev3dia2,lev3dia3,lev4dia0,lev4dia1,lev4dia2,lev4dia3,lev5dia0,lev5dia1,lev5dia2,lev5dia3,lev6dia0,lev6dia1,lev6dia2,lev6dia3,lev7dia0,lev7dia1,lev7dia2,lev7dia3,lev8dia0,lev8dia1,lev8dia2, lev8dia3, lev9dia0, lev9dia1, lev9dia2, lev9dia3};
        String[][] Tip0List = {lev0dia0pt, lev0dia1pt, lev0dia2pt, lev0dia3pt, lev1dia0pt, lev1dia1pt, lev1dia2pt, lev1dia3pt, lev2dia0pt, lev2dia1pt, lev2dia2pt, lev2dia3pt, lev3dia0pt, lev3dia1pt, lev3dia2pt,lev3dia3pt,lev4dia0pt,lev4dia1pt,lev4dia2pt,lev4dia3pt,lev5dia0pt,lev5dia1pt,lev5dia2pt,lev5dia3pt,lev6dia0pt,lev6dia1pt,lev6dia2pt,lev6dia3pt,lev7dia0pt,lev7dia1pt,lev7dia2pt,lev7dia3pt,lev8dia0pt,lev8dia1pt,lev8dia2pt, lev8dia3pt, lev9dia0pt, lev9dia1pt, lev9dia2pt, lev9dia3pt};
        String[][] Tip1List = {lev0dia0ru, lev0dia1ru, lev0dia2ru, lev0dia3ru, lev1dia0ru, lev1dia1ru, lev1dia2ru, lev1dia3ru, lev2dia0ru, lev2dia1ru, lev2dia2ru, lev2dia3ru, lev3dia0ru, lev3dia1ru, lev3dia2ru,lev3dia3ru,lev4dia0ru,lev4dia1ru,lev4dia2ru,lev4dia3ru,lev5dia0ru,lev5dia1ru,lev5dia2ru,lev5dia3ru,lev6dia0ru,lev6dia1ru,lev6dia2ru,lev6dia3ru,lev7dia0ru,lev7dia1ru,lev7dia2ru,lev7dia3ru,lev8dia0ru,lev8dia1ru,lev8dia2ru, lev8dia3ru, lev9dia0ru, lev9dia1ru, lev9dia2ru, lev9dia3ru};

        dialog = new Dialog(this);

        doneCreateBut = findViewById(R.id.doneCreateBut);
        doneCreateBut.setVisibility(View.INVISIBLE);
        lastSentence ="";

        // These fields are static, so this clears whatever a previous instance left in them.
        stageFinished = stageComplete = loopComplete = allCorrect= false;

        ConstraintLayout stageBar = findViewById(R.id.stageBar);
        loopIcon0 = findViewById(R.id.loopIcon0);
        loopIcon1 = findViewById(R.id.loopIcon1);
        loopIcon2 = findViewById(R.id.loopIcon2);
        loopIcon3 = findViewById(R.id.loopIcon3);
        loopIcon4 = findViewById(R.id.loopIcon4);

        loopIcon0.setImageResource(R.drawable.grey_round);
        loopIcon1.setImageResource(R.drawable.grey_round);
        loopIcon2.setImageResource(R.drawable.grey_round);
        loopIcon3.setImageResource(R.drawable.grey_round);
        loopIcon4.setImageResource(R.drawable.grey_round);

        // With lastIconIndex at 2 only the first three icons show progress; these two are hidden.
        loopIcon3.setVisibility(View.GONE);
        loopIcon4.setVisibility(View.GONE);

        nextLineBut = findViewById(R.id.nextLineBut);
        nextLineBut.setVisibility(View.VISIBLE);
        repeatBut = findViewById(R.id.repeatBut);
        repeatBut.setVisibility(View.GONE);

        // Draws the icons from the static loopCount, which at this point is either 0 or whatever
        // an earlier instance left.
        updateLoopIcons();

        // ==================================
        // LOAD THE SELECTED DIALOGUE
        // ==================================
        for (int i = 0; i < indexes.length; i++) {
            // If selectedDialogId matches no position from 0 to 39, sentences and the sound and
            // hint arrays stay null, and the first nextLineLoad call fails on them.
            if (SpeakitDialogs.selectedDialogId == i) {
                sentences = sentenceList[i];
                slowSounds = slowSoundSets[i];
                fastSounds = fastSoundSets[i];
                createTips0 = Tip0List[i];
                createTips1 = Tip1List[i];
                diaTitle.setText(diaNames[i]);
            }

        }

        // The eight stage buttons open the activity for each stage. stage4 starts this same class
        // again, which runs onCreate on a fresh instance.
        ImageButton stage1 = findViewById(R.id.stage1);
        stage1.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, DialogueMaterial.class));
            }
        });

        ImageButton stage3 = findViewById(R.id.stage3);
        stage3.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, ListenRepeat.class));
            }
            });

        ImageButton stage4 = findViewById(R.id.stage4);
        stage4.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, Recreate.class));
            }
        });

        ImageButton stage5 = findViewById(R.id.stage5);
        stage5.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, Cate.class));
            }
            });

        ImageButton stage6 = findViewById(R.id.stage6);
        stage6.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, Harry.class));
            }
            });

        ImageButton stage7 = findViewById(R.id.stage7);
        stage7.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, LastStage.class));
            }
        });

        ImageButton stage0 = findViewById(R.id.stage0);
        stage0.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, SpeakitDialogs.class));
            }
        });

        ImageButton stage2 = findViewById(R.id.stage2);
        stage2.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Recreate.this, VocabTraining.class));
            }
        });

        // ===================================
        // DEFINE TIPS AND DIALOGUE RELATED UI
        // ===================================
        diaBack = findViewById(R.id.diaBack);
        hintWeb = findViewById(R.id.diaHintWeb);
        diaBack.setVisibility(View.INVISIBLE);
        hintWeb.setVisibility(View.INVISIBLE);

        listenAgainBut.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v){
                playSentence();
            }
        });

        // Resets the player created with the field and then plays the bubble, which releases that
        // player and makes a new one.
        bubblePlayer.reset();
        playBubbleSound();

        stage1.setImageResource(R.drawable.ic_stage1);
        stage2.setImageResource(R.drawable.ic_stage2);
        stage3.setImageResource(R.drawable.ic_stage3);
        stage4.setImageResource(R.drawable.ic_stage4);
        stage5.setImageResource(R.drawable.ic_stage5);
        stage6.setImageResource(R.drawable.ic_stage6);
        stage7.setImageResource(R.drawable.ic_stage7);

        // Highlights the stage4 button, marking this screen's place in the stage bar.
        stage4.setBackgroundResource(R.drawable.bott_round_1);
        selectedDialog = SpeakitDialogs.selectedDialogId;

        slowSoundBut = findViewById(R.id.playSound1But);
        fastSoundBut = findViewById(R.id.playSound1But1);
        listenAgainBut = findViewById(R.id.listenAgainBut);

        // ====================
        // PLAYBACK SPEED CHECK
        // ====================
        String currentSpeed = prefs.getString("speed","");
        // A missing preference reads as an empty string, so the default speed is slow; any other
        // stored value counts as fast.
        if (currentSpeed.equals("") || currentSpeed.equals("slow")) {
            setSpeed("slow");
        } else {
            setSpeed("fast");
        }

        // ========================================
        // SPEED BUTTONS STAY HIDDEN UNTIL A LINE LOADS
        // ========================================
        slowSoundBut.setVisibility(View.INVISIBLE);
        fastSoundBut.setVisibility(View.INVISIBLE);
        hintPhrase.setVisibility(View.INVISIBLE);

        // setSpeed already sets this background. The slow button then replays the current sentence
        // at the new speed, and the fast button below does the same for fast.
        slowSoundBut.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v){
                setSpeed("slow");
                listenAgainBut.setBackgroundResource(R.drawable.slow_but_on);
                playSentence();
            }
        });
        fastSoundBut.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v){
                setSpeed("fast");
                listenAgainBut.setBackgroundResource(R.drawable.fast_but_on);
                playSentence();
            }
        });

        // =======================
        // INTRO POP UP FOR THE FIRST DIALOGUES
        // =======================

        if (SpeakitDialogs.selectedDialogId == 0) {
            // Dialogues 0, 1 and 2 or 3 each get their own intro alert. In all three, the Thanks
            // button slides in the polyglot tip panel unless never4 is already stored.
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(R.string.explain15_0));
            alertDialog.setMessage(getString(R.string.explain15));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // closeMe and closeMeAlways store this flag, so once either has run
                            // the panel stays hidden after later intro alerts.
                            String neverShow = prefs.getString("never4", "");
                            if (neverShow.equals("never4")) {
                                polyglot.setVisibility(View.GONE);
                            } else {
                                polyglot.setVisibility(View.VISIBLE);
                                Animation polyglotPopUp = AnimationUtils.loadAnimation(Recreate.this, R.anim.fui_slide_in_right);
                                polyglot.startAnimation(polyglotPopUp);
                                polyglotQuote.setImageResource(R.drawable.tip_p2stage);
                            }
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }

        if (SpeakitDialogs.selectedDialogId == 1) {
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(R.string.explain60_1));
            alertDialog.setMessage(getString(R.string.explain39));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String neverShow = prefs.getString("never4", "");
                            if (neverShow.equals("never4")) {
                                polyglot.setVisibility(View.GONE);
                            } else {
                                polyglot.setVisibility(View.VISIBLE);
                                Animation polyglotPopUp = AnimationUtils.loadAnimation(Recreate.this, R.anim.fui_slide_in_right);
                                polyglot.startAnimation(polyglotPopUp);
                                polyglotQuote.setImageResource(R.drawable.tip_p2stage);
                            }
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }

        if (SpeakitDialogs.selectedDialogId==2||SpeakitDialogs.selectedDialogId==3) {
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(R.string.explain60_1));
            alertDialog.setMessage(getString(R.string.explain65));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String neverShow = prefs.getString("never4", "");
                            if (neverShow.equals("never4")) {
                                polyglot.setVisibility(View.GONE);
                            } else {
                                polyglot.setVisibility(View.VISIBLE);
                                Animation polyglotPopUp = AnimationUtils.loadAnimation(Recreate.this, R.anim.fui_slide_in_right);
                                polyglot.startAnimation(polyglotPopUp);
                                polyglotQuote.setImageResource(R.drawable.tip_p2stage);
                            }
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
    }

    /**
     * Tied to a view in the layout. It slides the listening tip out and hides it, and does nothing
     * if the tip is not showing.
     */
    public void closeHint(View view){
        if (listenTip.getVisibility() == View.VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            listenTip.startAnimation(slideOut);
            listenTip.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the polyglot panel and stores never4, so the intro alerts stop showing it.
     */
    public void closeMe(View view){
        if (polyglot.getVisibility() == View.VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglot.startAnimation(slideOut);
            prefs.edit().putString("never4", "never4").apply();
            polyglot.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as closeMe, storing the same never4 flag.
     */
    public void closeMeAlways(View view){
        if (polyglot.getVisibility() == View.VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglot.startAnimation(slideOut);
            prefs.edit().putString("never4", "never4").apply();
            polyglot.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a source-row tile. The tapped text is appended to chosenWords, every filled
     * tile in both rows is cleared, and the rows are redrawn from the two lists. Views are found
     * by name: for position 3 the source tile is test3 and the answer tile is test23.
     */
    public void wordClick(View view){
        TextView textView = (TextView) view;

        chosenWords.add(textView.getText().toString());

        for (int i =0; i<remainingWords.size(); i++) {
            if (textView.getText().toString() == remainingWords.get(i))
                remainingWords.remove(i);
        }
        // Runs up to allWords.size(), the number of tiles laid out for this sentence, and clears
        // only views that hold text, so empty slots keep their state.
        for (int i =0; i<allWords.size(); i++) {
            int tmp1 = getResources().getIdentifier("test" + i, "id", getPackageName());
            TextView txt1 = findViewById(tmp1);
            if (txt1.getText().toString().length() > 0) {
                txt1.setText("");
                txt1.setVisibility(View.INVISIBLE);
            }

            int tmp2 = getResources().getIdentifier("test2" + i, "id", getPackageName());
            TextView txt2 = findViewById(tmp2);
            if (txt2.getText().toString().length()>0) {
                txt2.setText("");
                txt2.setVisibility(View.INVISIBLE);
            }
        }

        for (int i =0; i<remainingWords.size(); i++) {
            int tmp = getResources().getIdentifier("test"+i, "id", getPackageName());
            TextView txt = findViewById(tmp);
            txt.setText(remainingWords.get(i));
            txt.setVisibility(View.VISIBLE);
        }

        for (int i =0; i<chosenWords.size(); i++) {
            int tmp = getResources().getIdentifier("test2"+i, "id", getPackageName());
            TextView txt = findViewById(tmp);
            txt.setText(chosenWords.get(i));
            txt.setVisibility(View.VISIBLE);
        }

        // The check button appears only once the answer row holds as many tiles as the key, for
        // example 4 of 4; onDoneCreate relies on this when it indexes chosenWords by position.
        if (words.length == chosenWords.size()) {
            doneCreateBut.setEnabled(true);
            doneCreateBut.setVisibility(View.VISIBLE);
        }
        else {
            doneCreateBut.setEnabled(false);
            doneCreateBut.setVisibility(View.INVISIBLE);
        }

        // Shown again here because onDoneCreate hides it after a full match.
        listenAgainBut.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses wordClick: the tapped answer tile is appended to remainingWords and both rows are
     * redrawn from the lists, the answer row before the source row.
     */
    public void wordClick2(View view){
        TextView textView = (TextView) view;

        remainingWords.add(textView.getText().toString());
        for (int i =0; i<chosenWords.size(); i++) {
            if (textView.getText().toString() == chosenWords.get(i))
                chosenWords.remove(i);
        }
        for (int i =0; i<allWords.size(); i++) {
            int tmp1 = getResources().getIdentifier("test"+i, "id", getPackageName());
            TextView txt = findViewById(tmp1);
            if (txt.getText().toString().length()>0) {
                txt.setText("");
                txt.setVisibility(View.INVISIBLE);
            }

            int tmp2 = getResources().getIdentifier("test2"+i, "id", getPackageName());
            TextView txt2 = findViewById(tmp2);
            if (txt2.getText().toString().length()>0) {
                txt2.setText("");
                txt2.setVisibility(View.INVISIBLE);
            }
        }

        for (int i =0; i<chosenWords.size(); i++) {
            int tmp = getResources().getIdentifier("test2"+i, "id", getPackageName());
            TextView txt = findViewById(tmp);
            txt.setText(chosenWords.get(i));
            txt.setVisibility(View.VISIBLE);
        }

        for (int i =0; i<remainingWords.size(); i++) {
            int tmp = getResources().getIdentifier("test"+i, "id", getPackageName());
            TextView txt = findViewById(tmp);
            txt.setText(remainingWords.get(i));
            txt.setVisibility(View.VISIBLE);
        }

        // Both branches leave the check button disabled after a tile is taken back. Only a later
        // wordClick that fills the row enables it again.
        if (words.length == chosenWords.size())
            doneCreateBut.setEnabled(false);
        else {
            doneCreateBut.setEnabled(false);
            doneCreateBut.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one point locally and animates the counter. The database only gets the new value when
     * nextLineLoad or repeatOnce2 writes earnedScore.
     */
    public void incrementScore() {
    playBubbleSound();
    score += 1;

    Animation popIcon = AnimationUtils.loadAnimation(this, R.anim.sample_anim_rot);
    Animation popNumber = AnimationUtils.loadAnimation(this, R.anim.sample_anim);

    earningsAmount.setText(Integer.toString(score));
    earnings.startAnimation(popIcon);
    earningsAmount.startAnimation(popNumber);

        // At scores of exactly 25, 45, 55 or 65 an alert offers to open ScoreBoard. Its negative
        // button does nothing beyond closing the alert.
        if (score == 25 || score == 45 || score == 55 || score == 65) {
            checkBonus.setVisibility(View.VISIBLE);
            Animation bonusUnlock = AnimationUtils.loadAnimation(this, R.anim.fadeout);
            checkBonus.startAnimation(bonusUnlock);
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(this.getString(R.string.explain88));
            alertDialog.setMessage(this.getString(R.string.explain86));
            alertDialog.setIcon(R.drawable.ic_coinmenu);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.explain87),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Recreate.this, ScoreBoard.class));
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.navigation_drawer_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
    }

    /**
     * Example with loopCount 1: icon 0 turns orange, icon 1 becomes the current icon with a
     * fade-in, icon 2 turns grey, and the text reads 1 / 3. With loopCount at 3 all three icons
     * are orange and none is current.
     */
    public void updateLoopIcons() {
        loopText.setText(loopCount + " / " + loopTarget);

        for (int i = 0; i <= lastIconIndex; i++) {
            if (i < loopCount) {
                // Icons are found by building the name loopIcon plus the index, so each index up
                // to lastIconIndex needs a view with that id in the layout.
                ImageView icon = findViewById(getResources().getIdentifier(
                        "loopIcon" + i, "id", getPackageName()));
                icon.setImageResource(R.drawable.round_edg_orange);
            } else if (i == loopCount) {
                ImageView currentIcon = findViewById(getResources().getIdentifier(
                        "loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_but_edges);
                Animation appear = AnimationUtils.loadAnimation(this, R.anim.fadein);
                currentIcon.setAlpha(1f);
                currentIcon.startAnimation(appear);
            } else if (i > loopCount) {
                ImageView icon = findViewById(getResources().getIdentifier(
                        "loopIcon" + i, "id", getPackageName()));
                icon.setImageResource(R.drawable.grey_round);
            }
        }
    }

    /**
     * Plays the audio for the current sentence at the chosen speed. Any earlier sentence sound is
     * released first so two never overlap. sentenceIndex has to be inside the sound array, which
     * nextLineLoad ensures by setting it back to 0 at the end of a loop.
     */
    public void playSentence () {
        releaseSoundPlayer();
        int sentenceSound = slowSpeed ? slowSounds[sentenceIndex] : fastSounds[sentenceIndex];
        soundPlayer = MediaPlayer.create(this, sentenceSound);
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                releaseSoundPlayer();
            }
    });
        soundPlayer.start();
}

    /**
     * Builds the loop dialog each time it is called. When stageComplete is set, it only sets the
     * text (when loopCount is 3) and adds a point; the popup is not shown in that branch.
     */
    public void showLoopPopup(){
        List<String> gratitude0 = new ArrayList<>();
        List<String> gratitude = new ArrayList<>();
        final Dialog popup = new Dialog(this);
        popup.setContentView(R.layout.loop_popup);

        TextView loopPopUpContent1  = popup.findViewById(R.id.loopPopUpContent1);

        gratitude0.add(getString(R.string.explain16));
        gratitude0.add(getString(R.string.explain17));

        gratitude.add(getString(R.string.explain18));

        // stageComplete is a static Boolean that onCreate sets to false, so these unboxing checks
        // do not see null.
        if (stageComplete) {
            if (loopCount == 3) {
                loopPopUpContent1.setText(gratitude.get(0));
            }
            incrementScore();
        }
        else if (!stageComplete){
            // When a loop has just ended, the text is picked by its number: loop 1 uses the first
            // gratitude0 string, loop 2 the second, and later loops the gratitude string. Each of
            // these also adds a point. With loopComplete false the popup shows the layout's own
            // text.
            if (loopComplete){
                if (loopCount == 1)
                    loopPopUpContent1.setText(gratitude0.get(0));
                else if (loopCount == 2)
                    loopPopUpContent1.setText(gratitude0.get(1));
                else
                    loopPopUpContent1.setText(gratitude.get(0));
                incrementScore();
            }

            Button repeatAgainBut = popup.findViewById(R.id.repeatAgainBut);
            Button goNextBut = popup.findViewById(R.id.goNextBut);

            repeatAgainBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { popup.dismiss(); }
            });
            // Leaving from the popup opens Cate. Repeat only closes the popup and leaves the
            // screen as it is.
            goNextBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    startActivity(new Intent(Recreate.this, Cate.class));
                }
            });
            popup.show();
        }
    }

    /**
     * Any value other than an empty string or slow selects fast. The value is stored exactly as
     * passed, so onCreate's next read sees the same choice.
     */
    public void setSpeed (String speed) {
        if (speed.equals("") || speed.equals("slow")) {
            slowSpeed = true;
            listenAgainBut.setBackgroundResource(R.drawable.slow_but_on);
        } else {
            slowSpeed = false;
            listenAgainBut.setBackgroundResource(R.drawable.fast_but_on);
        }
        prefs.edit().putString("speed", speed).apply();
    }

    /**
     * Every call releases any bubble that is still playing before it starts a new one, so rapid
     * score changes replay the sound instead of stacking it.
     */
    public void playBubbleSound() {
        releaseBubblePlayer();
        bubblePlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseBubblePlayer();
            }
        });
        bubblePlayer.start();
    }

    /**
     * Button handler that either lays out the next sentence, ends a loop when the last sentence is
     * done, or leaves for Cate once the stage is complete. After that it shows the hint for the
     * current loop and checks whether the loop target has been reached.
     */
    public void nextLineLoad(View view) {

        if (polyglot.getVisibility() == View.VISIBLE) {
            polyglot.setVisibility(View.INVISIBLE);
        }

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate3);
        listenAgainBut.startAnimation(rotate);

        // On the first call the sound hint appears after five seconds and disappears at eight
        // seconds, so it shows for three seconds.
        if (firstLoad) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundHintText.setVisibility(View.VISIBLE);
                }
            }, 5000);
            final Handler handler2 = new Handler(Looper.getMainLooper());
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundHintText.setVisibility(View.INVISIBLE);
                }
            }, 8000);
            firstLoad = false;
        }

        flexGrid = findViewById(R.id.flexGrid);

        // A completed stage sends the user straight to Cate; the buttons are set so that returning
        // here shows only the next-stage button.
        if (stageComplete) {
            startActivity(new Intent(this, Cate.class));
            nextLineBut.setVisibility(View.VISIBLE);
            nextLineBut.setText(R.string.next_stage5);
            doneCreateBut.setVisibility(View.INVISIBLE);
            listenAgainBut.setEnabled(false);
            listenAgainBut.setVisibility(View.INVISIBLE);
            slowSoundBut.setVisibility(View.INVISIBLE);
            fastSoundBut.setVisibility(View.INVISIBLE);
            hintPhrase.setVisibility(View.INVISIBLE);
        } else if (!stageComplete) {
            nextLineBut.setText(R.string.next);
            nextLineBut.setEnabled(true);
            listenAgainBut.setVisibility(View.VISIBLE);
            slowSoundBut.setVisibility(View.VISIBLE);
            fastSoundBut.setVisibility(View.VISIBLE);
            hintPhrase.setVisibility(View.VISIBLE);
            listenAgainBut.setEnabled(true);

            // True while sentences remain in this loop, for example index 4 of a 9-sentence
            // dialogue; index 9 takes the loop-end branch below.
            if (sentenceIndex <= sentences.length - 1) {
                loopComplete = false;
                // ===========
                // BONUS HINT
                // ===========
                if (score == 26 && sentenceIndex == 1) {
                    checkBonus.setVisibility(View.VISIBLE);
                    Animation bonusUnlock = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    checkBonus.startAnimation(bonusUnlock);
                }

                listenAgainBut.setEnabled(true);
                listenAgainBut.setVisibility(View.VISIBLE);
                slowSoundBut.setVisibility(View.VISIBLE);
                fastSoundBut.setVisibility(View.VISIBLE);
                hintPhrase.setVisibility(View.VISIBLE);
                nextLineBut.setVisibility(View.GONE);
                doneCreateBut.setVisibility(View.VISIBLE);

                sentenceRead = false;
                doneCreateBut.setEnabled(false);

                lastSentence = sentences[sentenceIndex];

                // Splitting on runs of whitespace means extra spaces in the resource never make
                // empty tiles.
                splitWords = lastSentence.split("\\s+");
                List<String> wordList = new ArrayList<>();

                for (int i = 0; i < splitWords.length; i++) {
                    wordList.add(splitWords[i]);
                }
                // glue short function words onto the word that follows them
                for (int i=0;i<wordList.size();i++){
                    // Each of these words is removed and stuck onto the next word with spaces
                    // around it. For example, a cat sat becomes [a, cat, sat], then after removing
                    // index 0 it is [cat, sat], and the set makes the first tile " a cat". The
                    // leading space is part of the tile and of the key, so wordClick and
                    // onDoneCreate compare it as is.
                    if (wordList.get(i).equals("a")){
                        wordList.remove(i);
                        wordList.set(i," a "+wordList.get(i));
                    }
                    if (wordList.get(i).equals("is")){
                        wordList.remove(i);
                        wordList.set(i," is "+wordList.get(i));
                    }
                    if (wordList.get(i).equals("I")){
                        wordList.remove(i);
                        wordList.set(i," I "+wordList.get(i));
                    }
                    if (wordList.get(i).equals("the")){
                        wordList.remove(i);
                        wordList.set(i," the "+wordList.get(i));
                    }
                }
                words = wordList.toArray(new String[wordList.size()]);

                // Empties all fourteen source views and every tile list, which assumes the layout
                // has test0 to test13 and no sentence yields more than fourteen tiles.
                for (int i=0; i<14; i++) {
                    int tmp0 = getResources().getIdentifier("test"+i, "id", getPackageName());
                    TextView txt0 = findViewById(tmp0);
                    txt0.setVisibility(View.INVISIBLE);
                    txt0.setText("");
                    chosenWords.clear();
                    remainingWords.clear();
                    allWords.clear();
                    shuffledWords.clear();
                }
                // The answer row views test20 to test213 are cleared the same way, but only those
                // holding text.
                for (int i =0; i<14; i++) {
                    int tmp1 = getResources().getIdentifier("test2"+i, "id", getPackageName());
                    TextView txt = findViewById(tmp1);
                    if (txt.getText().toString().length()>0) {
                        txt.setVisibility(View.INVISIBLE);
                        txt.setText("");
                    }
                }

                for (int i=0; i<words.length; i++) {
                    shuffledWords.add(words[i]);
                }
                // Only the display order is shuffled; words keeps the sentence order that
                // onDoneCreate checks against.
                Collections.shuffle(shuffledWords);

                for (int i=0;i<words.length;i++){
                    int tmp2 = getResources().getIdentifier("test"+i, "id", getPackageName());
                    TextView txt2 = findViewById(tmp2);
                    txt2.setVisibility(View.VISIBLE);

                    currentWord = shuffledWords.get(i);
                    // Underscores show as spaces, so a tile written as New_York in the resource
                    // reads New York. onDoneCreate accepts either form.
                    tmpWord = currentWord.replaceAll("[_]", " ");

                    txt2.setText(tmpWord);
                    remainingWords.add(tmpWord);
                    allWords.add(tmpWord);
                }

                chosenWords.clear();
                // The sentence plays automatically only in the first loop; from loop 1 on the user
                // must press listen.
                if (loopCount < 1 && sentenceIndex < sentences.length)
                    playSentence();

            } else if (sentenceIndex > sentences.length - 1) {
                // Loop finished: the counter and icons move forward, the popup shows, and the
                // state is saved. showLoopPopup adds one point for the finished loop and the line
                // after it adds another, so score 10 is written as 12.
                loopCount++;
                updateLoopIcons();
                loopComplete = true;
                nextLineBut.setVisibility(View.VISIBLE);
                nextLineBut.setText(R.string.repeat1);
                doneCreateBut.setVisibility(View.INVISIBLE);
                doneCreateBut.setEnabled(false);
                listenAgainBut.setEnabled(false);
                listenAgainBut.setVisibility(View.INVISIBLE);
                slowSoundBut.setVisibility(View.INVISIBLE);
                fastSoundBut.setVisibility(View.INVISIBLE);
                hintPhrase.setVisibility(View.INVISIBLE);

                showLoopPopup();

                incrementScore();
                Map<String, Object> stageState = new HashMap<>();
                // recreateState stores the finished loop count for this dialogue. The state
                // listener reads it back on the next start, or when it fires for this write.
                stageState.put("recreateState", loopCount);
                // stateRef and scoreRef are set in onStart only when a user is signed in, so
                // without one nothing is written.
                if (stateRef != null)
                    stateRef.updateChildren(stageState);

                Map<String, Object> earningsAdd = new HashMap<>();
                earningsAdd.put("earnedScore", score);
                if (scoreRef != null)
                    scoreRef.updateChildren(earningsAdd);

                // Reset after the writes, so the hint lookups below use entry 0 of the tip arrays
                // for the next loop.
                sentenceIndex = 0;
            }

            // Loop 1 shows the Tip0List hint and loop 2 the Tip1List hint, both at sentenceIndex;
            // the listening tip slides in at sentence 2 in loop 1 and at sentence 1 in loop 2.
            // Loop 0 and loops from 3 on clear and hide the hint.
            if (loopCount ==1) {
                hintPhrase.setVisibility(View.VISIBLE);
                hintPhrase.setText(getString(R.string.createTip0) + " " + createTips0[sentenceIndex]);
                if (sentenceIndex == 2){
                    listenTip.setVisibility(View.VISIBLE);
                    Animation listenMe = AnimationUtils.loadAnimation(this, R.anim.fui_slide_in_right);
                    listenTip.startAnimation(listenMe);
                }
            } else if (loopCount ==2) {
                hintPhrase.setVisibility(View.VISIBLE);
                hintPhrase.setText(getString(R.string.createTip1) + " " + createTips1[sentenceIndex]);
                if (sentenceIndex == 1){
                    listenTip.setVisibility(View.VISIBLE);
                    Animation listenMe = AnimationUtils.loadAnimation(this, R.anim.fui_slide_in_right);
                    listenTip.startAnimation(listenMe);
                }
            }
            else {
                hintPhrase.setText("");
                hintPhrase.setVisibility(View.GONE);
            }

            // Reaching the target marks the stage complete and turns the next button into the
            // next-stage button. Both static flags are set, so the next nextLineLoad call goes to
            // Cate. The showLoopPopup call here takes its stageComplete branch and adds a point,
            // and the line after it adds one more.
            if (loopCount == loopTarget) {
                stageFinished = true;
                stageComplete = true;
                nextLineBut.setVisibility(View.VISIBLE);
                doneCreateBut.setVisibility(View.INVISIBLE);
                listenAgainBut.setEnabled(false);
                listenAgainBut.setVisibility(View.INVISIBLE);
                slowSoundBut.setVisibility(View.INVISIBLE);
                fastSoundBut.setVisibility(View.INVISIBLE);
                hintPhrase.setVisibility(View.INVISIBLE);

                nextLineBut.setText(R.string.next_stage5);
                repeatBut.setVisibility(View.VISIBLE);
                listenAgainBut.setEnabled(false);
                showLoopPopup();
                incrementScore();
            } else if (loopCount > loopTarget) {
                stageFinished = true;
                stageComplete = true;
                loopCount = loopTarget;

                nextLineBut.setText(R.string.next_stage5);
                repeatBut.setVisibility(View.VISIBLE);
                listenAgainBut.setEnabled(false);
                listenAgainBut.setVisibility(View.INVISIBLE);
                slowSoundBut.setVisibility(View.INVISIBLE);
                fastSoundBut.setVisibility(View.INVISIBLE);
                hintPhrase.setVisibility(View.INVISIBLE);

                showLoopPopup();
            }
        }
    }

    /**
     * Compares the answer row with the key position by position. For a cat sat shuffled and placed
     * as " a cat", sat, wrongCount stays 0 and sentenceIndex moves on; any difference keeps the
     * same sentence and shows the listening buttons again.
     */
    public void onDoneCreate(View view) {
        wrongCount = 0;
        for (int i=0;i<words.length;i++){
            tmpWord = words[i].replaceAll("[_]", " ");
            // A tile counts as right when it matches the key either exactly or with underscores
            // turned into spaces, which matches how nextLineLoad labels tiles.
            if (!words[i].equals(chosenWords.get(i)) && !tmpWord.equals(chosenWords.get(i)))
                wrongCount++;
        }
        if (wrongCount>0) {
            allCorrect = false;
            listenAgainBut.setVisibility(View.VISIBLE);
            slowSoundBut.setVisibility(View.VISIBLE);
            fastSoundBut.setVisibility(View.VISIBLE);

        }
        else if (wrongCount==0) {
            allCorrect = true;

            nextLineBut.setVisibility(View.VISIBLE);
            doneCreateBut.setVisibility(View.INVISIBLE);
            listenAgainBut.setVisibility(View.INVISIBLE);
            slowSoundBut.setVisibility(View.INVISIBLE);
            fastSoundBut.setVisibility(View.INVISIBLE);
            wrongCount = 0;
            sentenceIndex++;
        }
        // Both outcomes open PopUpRecreate and play the bubble; allCorrect, a static field, has
        // just been set for that outcome.
        startActivity(new Intent(this, PopUpRecreate.class));
        playBubbleSound();
    }

    /**
     * Resolves this dialogue's database key. If a user is signed in, it attaches listeners that
     * load the loop state and the score, and records this stage as the last one opened. The
     * analytics event is logged on every start, signed in or not.
     */
    @Override
    protected void onStart() {
        super.onStart();

        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == SpeakitDialogs.selectedDialogId){
                dialogKey = dialogKeys[i];
            }
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            userId =  FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The state listener keeps the stored recreateState in loopCount and sets the stage
            // controls from it. Because it stays attached while the activity is started, the
            // writes from nextLineLoad and repeatOnce2 come back through it and reapply these
            // branches.
            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogKey) != null) {
                stateRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogKey);
                stateListener = stateRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot stateSnapshot) {
                        if (stateSnapshot.hasChild("recreateState")) {
                            // The database hands back whole numbers as Long, so the value is
                            // unboxed to long before it is narrowed to int.
                            loopCount = (int) (long) stateSnapshot.child("recreateState").getValue();
                        } else {
                            loopCount = 0;
                        }

                        loopText.setText(loopCount + " / " + loopTarget);
                        updateLoopIcons();

                        // At the target the stage shows as complete, with repeat and next-stage
                        // buttons, then falls through to hide the listening controls below. Above
                        // the target the count is clamped and the method returns early. Below it
                        // the next button reads start so the user can begin a loop.
                        if (loopCount == loopTarget) {
                            stageComplete = true;
                            repeatBut.setVisibility(View.VISIBLE);
                            nextLineBut.setText(R.string.next_stage5);
                        } else if (loopCount > loopTarget) {
                            stageComplete = true;
                            repeatBut.setVisibility(View.VISIBLE);
                            nextLineBut.setText(R.string.next_stage5);
                            listenAgainBut.setEnabled(false);
                            listenAgainBut.setVisibility(View.INVISIBLE);
                            slowSoundBut.setVisibility(View.INVISIBLE);
                            fastSoundBut.setVisibility(View.INVISIBLE);
                            hintPhrase.setVisibility(View.INVISIBLE);
                            loopCount = loopTarget;
                            return;
                        } else if (loopCount < loopTarget) {
                            stageComplete = false;
                            nextLineBut.setVisibility(View.VISIBLE);
                            nextLineBut.setText(R.string.start);
                        } else return;
                        listenAgainBut.setEnabled(false);
                        listenAgainBut.setVisibility(View.INVISIBLE);
                        slowSoundBut.setVisibility(View.INVISIBLE);
                        fastSoundBut.setVisibility(View.INVISIBLE);
                        hintPhrase.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }

            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId) != null) {
                // Points at the user's own node, where earnedScore is shared across all dialogues,
                // rather than at the per-dialogue child.
                scoreRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);

                    scoreListener = scoreRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When earnedScore is missing, score starts at 0 and the counter shows 0.
                        if(dataSnapshot.hasChild("earnedScore")) {
                            score = (int) (long) dataSnapshot.child("earnedScore").getValue();
                            earningsAmount.setText(Integer.toString(score));
                        }else {
                            score = 0;
                            earningsAmount.setText(Integer.toString(score));
                        }
                    }
                });
                    // Records this stage and the dialogue number on both the user node and the
                    // dialogue node. stateRef was assigned in the branch above under the same
                    // signed-in check.
                    Map<String, Object> lastStage = new HashMap<>();
                    lastStage.put("lastStage", 3);
                    lastStage.put("dialogId", SpeakitDialogs.selectedDialogId);
                    scoreRef.updateChildren(lastStage);
                    stateRef.updateChildren(lastStage);
            }
        }
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("open_constructor", 1);
        analytics.logEvent("open_constructor", params);
    }

    // The listeners onStart added are removed here and added again by the next onStart.
    @Override
    protected void onStop() {
        super.onStop();
        // Each check is false when no user was signed in at onStart, since then no listener was
        // added and the matching reference may still be null.
        if (stateListener != null)
            stateRef.removeEventListener(stateListener);
        if (scoreListener != null)
            scoreRef.removeEventListener(scoreListener);
    }

    /**
     * Layout click handler that opens ScoreBoard.
     */
    public void openBonus(View view){
        startActivity(new Intent(this, ScoreBoard.class));
    }

    /**
     * Plays the same sound as playSentence but takes a View, so the layout can call it directly;
     * the same speed and index rules apply.
     */
    public void playSound1(View view)
    {
        releaseSoundPlayer();
        int sentenceSound = slowSpeed ? slowSounds[sentenceIndex] : fastSounds[sentenceIndex];
        soundPlayer = MediaPlayer.create(this, sentenceSound);
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                releaseSoundPlayer();
            }
        });
        soundPlayer.start();
    }

    /**
     * Lets a user who finished the stage play one more loop. Setting loopCount to loopTarget minus
     * 1 (2 with a target of 3) means one more full pass reaches the target again. sentenceIndex
     * was already reset to 0 at the last loop end, so the next nextLineLoad starts with the first
     * sentence and the Tip1List hint.
     */
    public void repeatOnce2(View view) {
        nextLineBut.setEnabled(true);
        nextLineBut.setVisibility(View.VISIBLE);
        repeatBut.setVisibility(View.GONE);
        doneCreateBut.setVisibility(View.INVISIBLE);
        nextLineBut.setText(R.string.start);

        stageComplete =loopComplete = false;
        loopCount = loopTarget - 1;
        // All five icons get the current-icon image here; the next updateLoopIcons call redraws
        // the first three from loopCount.
        loopIcon0.setImageResource(R.drawable.round_but_edges);
        loopIcon1.setImageResource(R.drawable.round_but_edges);
        loopIcon2.setImageResource(R.drawable.round_but_edges);
        loopIcon3.setImageResource(R.drawable.round_but_edges);
        loopIcon4.setImageResource(R.drawable.round_but_edges);

        Map<String, Object> stageState = new HashMap<>();
        // Saving the lowered count keeps the state listener from restoring the completed value,
        // which would put the stage back into its completed state.
        stageState.put("recreateState", loopCount);
        if (stateRef != null)
            stateRef.updateChildren(stageState);

        Map<String, Object> earningsAdd = new HashMap<>();
        earningsAdd.put("earnedScore", score);
        if (scoreRef != null)
            scoreRef.updateChildren(earningsAdd);
    }
}
