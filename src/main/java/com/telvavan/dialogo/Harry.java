/*
 * Runs a speaking-practice screen where the user reads their line of a chosen dialogue, then hears
 * the partner's reply, and repeats the dialogue in rounds counted toward five. onCreate picks the
 * line texts and the slow and normal-speed audio tables for SpeakitDialogs.selectedDialogId. Each
 * press of next goes through harryNextClick, which either calls advanceLine for another exchange
 * or, at the end of the lines, advanceHarryState to count the round and add points. currentIndex,
 * harryState and the static flags carry the position between these calls. onStart loads and writes
 * the round count and score under the signed-in user in the Firebase Realtime Database, and each
 * playback gets a fresh MediaPlayer that is released when done.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.google.firebase.database.ValueEventListener;

/**
 * Lines alternate between the two speakers. Even indices are the user's to say and odd ones are
 * the partner's reply, because advanceLine shows line currentIndex, plays currentIndex + 1 and
 * then steps by two.
 */
public class Harry extends AppCompatActivity {

    Context appContext;
    private Uri imageUri;
    /**
     * Dialogue ids 0 to 39 that onCreate loops over to find SpeakitDialogs.selectedDialogId. Its
     * 40 entries line up with the 40 rows of dialogKeys and of the line and audio tables built in
     * onCreate.
     */
    int[] dialogIndexes = {0, 1, 2, 3, 4,5,6,7,8,9,10,11,12,13,14,15,16,17,
            18, 19, 20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39};
    /**
     * Raw audio resource ids for the selected dialogue, where entry i is the recording of line i.
     * Each array needs an entry for every line index that advanceLine, harryNextClick and the
     * replay methods can reach.
     */
    int[] slowSounds;
    int[] fastSounds;

    /**
     * Line texts of the selected dialogue, set once in onCreate. russianLines feeds the user's
     * prompt and the first partner text; englishLines is the answer revealed on tap and the second
     * partner text. Both are indexed like the audio arrays.
     */
    String[] russianLines;
    String[] englishLines;
    /**
     * Static, so every Harry instance shares the same position. It points at the user's current
     * line, moves by two per exchange, and returns to 0 when a round ends or a new screen is
     * created.
     */
    static int currentIndex;
    /**
     * Rounds finished for this dialogue, also static. It is loaded from the database in onStart
     * and raised by one in advanceHarryState, and at 5 or more the screen switches to its finished
     * form.
     */
    static int harryState;
    Button slowSoundButton;
    Button fastSoundButton;
    Button listenAgainButton;
    ImageView listenAgainIcon;
    ImageView replaceIcon;
    /**
     * Speech player for line audio. MediaPlayer.create replaces it before each playback and
     * releaseSpeechPlayer sets it to null, so every play method releases it first.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Boxed flag set only through setSpeed. onCreate calls setSpeed before any click handler can
     * unbox it.
     */
    Boolean slowSpeed;
    ConstraintLayout partnerContainer;
    TextView partnerText;
    TextView partnerText2;
    ConstraintLayout yourAnswerContainer;
    ConstraintLayout polyglotPanel;
    ImageView tipImage;
    TextView answerText;
    Button nextButton;
    /**
     * True while the next click should only show the user's line without playing the partner, as
     * at the start of each round. advanceLine clears it.
     */
    boolean firstLine;
    TextView answerTranslationText;
    TextView earningsAmountText;
    TextView loopText;
    ImageView earningsIcon;
    Resources resources;
    TextView answerBottomText;
    TextView flyingScoreText;
    private int[] fiveLevelIndexes = {0, 1, 2, 3, 4};
    private int[] fourDialogIndexes = {0, 1, 2, 3};
    /**
     * Score shown beside the coin icon. The score listener in onStart overwrites it with the
     * stored value, animateEarnings raises it, and advanceHarryState writes it back.
     */
    int earnedScore;
    String currentLine;
    private int loopProgress;
    /**
     * Cancelled and replaced on each next click, and cancelled in onDestroy.
     */
    Timer timer;
    Button repeatButton;
    boolean started;
    TextView diaTitleText;
    ImageView loopDot0;
    ImageView loopDot1;
    ImageView loopDot2;
    ImageView loopDot3;
    ImageView loopDot4;
    TextView checkBonusText;
    /**
     * Private preferences holding the playback speed, the chosen avatar image URIs and the
     * neverHarry flag.
     */
    SharedPreferences prefs;
    /**
     * Preference key of the avatar image for this dialogue, chosen in onCreate from which line
     * array was selected. It stays null for dialogues matched by neither list, and then
     * onActivityResult stores nothing.
     */
    String imagePrefKey;
    int savedDialogId;
    Animation scaleAnimation;
    /**
     * stateRef points at databaseInfo/<uid>/<currentDiaKey> and holds this dialogue's harryState;
     * scoreRef points at databaseInfo/<uid> and holds earnedScore. onStart sets both only when a
     * user is signed in.
     */
    DatabaseReference stateRef;
    DatabaseReference scoreRef;
    /**
     * Kept so onStop can remove the listeners that onStart adds.
     */
    ValueEventListener stateListener, scoreListener;
    String userId;
    /**
     * Database child names for the 40 dialogue ids, matched by position.
     */
    String[] dialogKeys = {"newDia0", "newDia1", "newDia2", "newDia3", "newDia4", "newDia5", "newDia6", "newDia7", "newDia8",
            "newDia9", "newDia10", "newDia11", "newDia12", "newDia13", "newDia14", "newDia15", "newDia16", "newDia17",
            "newDia18", "newDia19", "newDia20","newDia21","newDia22","newDia23","newDia24","newDia25","newDia26","newDia27",
            "newDia28","newDia29","newDia30","newDia31","newDia32","newDia33","newDia34","newDia35","newDia36","newDia37",
            "newDia38","newDia39"};
    String currentDiaKey;
    /**
     * Static Booleans that animateEarnings and harryNextClick unbox, so they must be set before
     * those methods run. onCreate sets allStagesDone and roundFinished, and onStart sets
     * repeatApplied, which also doubles the points per round.
     */
    static Boolean repeatApplied, allStagesDone, roundFinished;
    ImageView startImage;
    String currentAnswerText;
    /**
     * Number of leading characters of the say_in_eng string that showLine draws in grey. setSpan
     * throws if that string is shorter than this.
     */
    int highlightLength = 21;
    Map<String, Object> pendingValues = new HashMap<>();
    String prefsName = "com.telvavan.dialogo";
    List<Integer> integerList = new ArrayList<>();
    /**
     * True while the translation line shows the placeholder rather than the answer. showLine
     * resets it, and each tap on the answer card flips it.
     */
    boolean showingTranslation = true;
    /**
     * Player for the short bubble sound. It is recreated for each play and set to null by
     * stopBubbleSound.
     */
    MediaPlayer bubblePlayer = new MediaPlayer();

    /**
     * Raw audio ids with one array per recorded dialogue, slow versions first and normal-speed
     * ones from diaLevel0Group0First on. onCreate uses them only by position in slowSoundSets and
     * fastSoundSets, so the numbers in a name need not match the dialogue id that plays it.
     */
    int[] slowLevel0Group0First = {
            R.raw.lev0diaslow0_0, R.raw.lev0diaslow0_1, R.raw.lev0diaslow0_2, R.raw.lev0diaslow0_3,
            R.raw.lev0diaslow0_4, R.raw.lev0diaslow0_5};

    /**
     * Recordings with suffixes 6 to 11 form a separate array from those with 0 to 5, and each half
     * is its own entry in slowSoundSets.
     */
    int[] slowLevel0Group0Second = {
            R.raw.lev0diaslow0_6, R.raw.lev0diaslow0_7, R.raw.lev0diaslow0_8, R.raw.lev0diaslow0_9,
            R.raw.lev0diaslow0_10, R.raw.lev0diaslow0_11
    };
    int[] slowLevel0Group1 = {
            R.raw.lev0diaslow1_0, R.raw.lev0diaslow1_1, R.raw.lev0diaslow1_2, R.raw.lev0diaslow1_3,
            R.raw.lev0diaslow1_4, R.raw.lev0diaslow1_5, R.raw.lev0diaslow1_6, R.raw.lev0diaslow1_7,
            R.raw.lev0diaslow1_8
    };
    int[] slowLevel0Group2 = {
            R.raw.lev0diaslow2_0, R.raw.lev0diaslow2_1, R.raw.lev0diaslow2_2, R.raw.lev0diaslow2_3,
            R.raw.lev0diaslow2_4, R.raw.lev0diaslow2_5, R.raw.lev0diaslow2_6, R.raw.lev0diaslow2_7,
            R.raw.lev0diaslow2_8,
    };
    int[] slowLevel0Group3 = {
            R.raw.lev0diaslow3_0, R.raw.lev0diaslow3_1, R.raw.lev0diaslow3_2, R.raw.lev0diaslow3_3,
            R.raw.lev0diaslow3_4, R.raw.lev0diaslow3_5, R.raw.lev0diaslow3_6, R.raw.lev0diaslow3_7,
            R.raw.lev0diaslow3_8, R.raw.lev0diaslow3_9, R.raw.lev0diaslow3_10

    };
    int[] slowLevel1Group0 = {
            R.raw.lev1diaslow0_0, R.raw.lev1diaslow0_1, R.raw.lev1diaslow0_2, R.raw.lev1diaslow0_3,
            R.raw.lev1diaslow0_4, R.raw.lev1diaslow0_5, R.raw.lev1diaslow0_6, R.raw.lev1diaslow0_7,
            R.raw.lev1diaslow0_8

    };
    int[] slowLevel1Group1 = {
            R.raw.lev1diaslow1_0, R.raw.lev1diaslow1_1, R.raw.lev1diaslow1_2, R.raw.lev1diaslow1_3,
            R.raw.lev1diaslow1_4, R.raw.lev1diaslow1_5, R.raw.lev1diaslow1_6, R.raw.lev1diaslow1_7,
            R.raw.lev1diaslow1_8

    };
    int[] slowLevel1Group2 = {
            R.raw.lev1diaslow2_0, R.raw.lev1diaslow2_1, R.raw.lev1diaslow2_2, R.raw.lev1diaslow2_3,
            R.raw.lev1diaslow2_4, R.raw.lev1diaslow2_5, R.raw.lev1diaslow2_6, R.raw.lev1diaslow2_7,
            R.raw.lev1diaslow2_8, R.raw.lev1diaslow2_9, R.raw.lev1diaslow2_10

    };
    int[] slowLevel1Group3 = {
            R.raw.lev1diaslow3_0, R.raw.lev1diaslow3_1, R.raw.lev1diaslow3_2, R.raw.lev1diaslow3_3,
            R.raw.lev1diaslow3_4, R.raw.lev1diaslow3_5, R.raw.lev1diaslow3_6, R.raw.lev1diaslow3_7,
            R.raw.lev1diaslow3_8, R.raw.lev1diaslow3_9, R.raw.lev1diaslow3_10

    };
    int[] slowLevel2Group0 = {
            R.raw.lev2diaslow0_0, R.raw.lev2diaslow0_1, R.raw.lev2diaslow0_2, R.raw.lev2diaslow0_3,
            R.raw.lev2diaslow0_4, R.raw.lev2diaslow0_5, R.raw.lev2diaslow0_6, R.raw.lev2diaslow0_7,
            R.raw.lev2diaslow0_8, R.raw.lev2diaslow0_9
    };
    int[] slowLevel2Group1 = {
            R.raw.lev2diaslow1_0, R.raw.lev2diaslow1_1, R.raw.lev2diaslow1_2, R.raw.lev2diaslow1_3,
            R.raw.lev2diaslow1_4, R.raw.lev2diaslow1_5, R.raw.lev2diaslow1_6, R.raw.lev2diaslow1_7,
            R.raw.lev2diaslow1_8, R.raw.lev2diaslow1_9
    };
    int[] slowLevel2Group2 = {
            R.raw.lev2diaslow2_0, R.raw.lev2diaslow2_1, R.raw.lev2diaslow2_2, R.raw.lev2diaslow2_3,
            R.raw.lev2diaslow2_4, R.raw.lev2diaslow2_5, R.raw.lev2diaslow2_6, R.raw.lev2diaslow2_7,
            R.raw.lev2diaslow2_8, R.raw.lev2diaslow2_9, R.raw.lev2diaslow2_10
    };
    int[] slowLevel2Group3 = {
            R.raw.lev2diaslow3_0, R.raw.lev2diaslow3_1, R.raw.lev2diaslow3_2, R.raw.lev2diaslow3_3,
            R.raw.lev2diaslow3_4, R.raw.lev2diaslow3_5, R.raw.lev2diaslow3_6, R.raw.lev2diaslow3_7,
            R.raw.lev2diaslow3_8, R.raw.lev2diaslow3_9, R.raw.lev2diaslow3_10

    };
    int[] slowLevel3Group0 = {
            R.raw.lev3diaslow0_0, R.raw.lev3diaslow0_1, R.raw.lev3diaslow0_2, R.raw.lev3diaslow0_3,
            R.raw.lev3diaslow0_4, R.raw.lev3diaslow0_5, R.raw.lev3diaslow0_6, R.raw.lev3diaslow0_7,
            R.raw.lev3diaslow0_8, R.raw.lev3diaslow0_9, R.raw.lev3diaslow0_10

    };
    int[] slowLevel3Group1 = {
            R.raw.lev3diaslow1_0, R.raw.lev3diaslow1_1, R.raw.lev3diaslow1_2, R.raw.lev3diaslow1_3,
            R.raw.lev3diaslow1_4, R.raw.lev3diaslow1_5, R.raw.lev3diaslow1_6, R.raw.lev3diaslow1_7,
            R.raw.lev3diaslow1_8, R.raw.lev3diaslow1_9
    };
    int[] slowLevel3Group2 = {
            R.raw.lev3diaslow2_0, R.raw.lev3diaslow2_1, R.raw.lev3diaslow2_2, R.raw.lev3diaslow2_3,
            R.raw.lev3diaslow2_4, R.raw.lev3diaslow2_5, R.raw.lev3diaslow2_6, R.raw.lev3diaslow2_7,
            R.raw.lev3diaslow2_8, R.raw.lev3diaslow2_9, R.raw.lev3diaslow2_10

    };
    /**
     * The lev3diaslow3 recordings are split the same way, 0 to 4 here and 5 to 10 in the next
     * array. The two halves sit at positions 2 and 3 of slowSoundSets.
     */
    int[] slowLevel3Group3First = {
            R.raw.lev3diaslow3_0, R.raw.lev3diaslow3_1, R.raw.lev3diaslow3_2, R.raw.lev3diaslow3_3,
            R.raw.lev3diaslow3_4

    };
    int[] slowLevel3Group3Second = {
            R.raw.lev3diaslow3_5, R.raw.lev3diaslow3_6, R.raw.lev3diaslow3_7, R.raw.lev3diaslow3_8,
            R.raw.lev3diaslow3_9, R.raw.lev3diaslow3_10

    };
    int[] slowLevel4Group2 = {
            R.raw.lev4diaslow2_0, R.raw.lev4diaslow2_1, R.raw.lev4diaslow2_2, R.raw.lev4diaslow2_3,
            R.raw.lev4diaslow2_4, R.raw.lev4diaslow2_5, R.raw.lev4diaslow2_6, R.raw.lev4diaslow2_7,
            R.raw.lev4diaslow2_8, R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10, R.raw.lev4diaslow2_11

    };
    int[] slowLevel4Group3 = {
            R.raw.lev4diaslow3_0, R.raw.lev4diaslow3_1, R.raw.lev4diaslow3_2, R.raw.lev4diaslow3_3,
            R.raw.lev4diaslow3_4, R.raw.lev4diaslow3_5, R.raw.lev4diaslow3_6, R.raw.lev4diaslow3_7,
            R.raw.lev4diaslow3_8, R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10, R.raw.lev4diaslow3_11

    };
    int[] slowLevel5Group0 = {
            R.raw.lev5diaslow0_0, R.raw.lev5diaslow0_1, R.raw.lev5diaslow0_2, R.raw.lev5diaslow0_3,
            R.raw.lev5diaslow0_4, R.raw.lev5diaslow0_5, R.raw.lev5diaslow0_6, R.raw.lev5diaslow0_7,
            R.raw.lev5diaslow0_8, R.raw.lev5diaslow0_9, R.raw.lev5diaslow0_10, R.raw.lev5diaslow0_11,
            R.raw.lev5diaslow0_12

    };
    int[] slowLevel5Group1 = {
            R.raw.lev5diaslow1_0, R.raw.lev5diaslow1_1, R.raw.lev5diaslow1_2, R.raw.lev5diaslow1_3,
            R.raw.lev5diaslow1_4, R.raw.lev5diaslow1_5, R.raw.lev5diaslow1_6, R.raw.lev5diaslow1_7,
            R.raw.lev5diaslow1_8, R.raw.lev5diaslow1_9, R.raw.lev5diaslow1_10, R.raw.lev5diaslow1_11,
            R.raw.lev5diaslow1_12

    };
    int[] slowLevel5Group2 = {
            R.raw.lev5diaslow2_0, R.raw.lev5diaslow2_1, R.raw.lev5diaslow2_2, R.raw.lev5diaslow2_3,
            R.raw.lev5diaslow2_4, R.raw.lev5diaslow2_5, R.raw.lev5diaslow2_6, R.raw.lev5diaslow2_7,
            R.raw.lev5diaslow2_8, R.raw.lev5diaslow2_9, R.raw.lev5diaslow2_10, R.raw.lev5diaslow2_11,
            R.raw.lev5diaslow2_12, R.raw.lev5diaslow2_13

    };
    int[] slowLevel5Group3 = {
            R.raw.lev5diaslow3_0, R.raw.lev5diaslow3_1, R.raw.lev5diaslow3_2, R.raw.lev5diaslow3_3,
            R.raw.lev5diaslow3_4, R.raw.lev5diaslow3_5, R.raw.lev5diaslow3_6, R.raw.lev5diaslow3_7,
            R.raw.lev5diaslow3_8, R.raw.lev5diaslow3_9, R.raw.lev5diaslow3_10, R.raw.lev5diaslow3_11,
            R.raw.lev5diaslow3_12

    };

    int[] slowLevel6Group0 = {
            R.raw.lev6diaslow0_0, R.raw.lev6diaslow0_1, R.raw.lev6diaslow0_2, R.raw.lev6diaslow0_3,
            R.raw.lev6diaslow0_4, R.raw.lev6diaslow0_5, R.raw.lev6diaslow0_6, R.raw.lev6diaslow0_7,
            R.raw.lev6diaslow0_8, R.raw.lev6diaslow0_9, R.raw.lev6diaslow0_10, R.raw.lev6diaslow0_11,
            R.raw.lev6diaslow0_12
    };

    int[] slowLevel6Group1 = {
            R.raw.lev6diaslow1_0, R.raw.lev6diaslow1_1, R.raw.lev6diaslow1_2, R.raw.lev6diaslow1_3,
            R.raw.lev6diaslow1_4, R.raw.lev6diaslow1_5, R.raw.lev6diaslow1_6, R.raw.lev6diaslow1_7,
            R.raw.lev6diaslow1_8, R.raw.lev6diaslow1_9, R.raw.lev6diaslow1_10, R.raw.lev6diaslow1_11

    };

    int[] slowLevel6Group2 = {
            R.raw.lev6diaslow2_0, R.raw.lev6diaslow2_1, R.raw.lev6diaslow2_2, R.raw.lev6diaslow2_3,
            R.raw.lev6diaslow2_4, R.raw.lev6diaslow2_5, R.raw.lev6diaslow2_6, R.raw.lev6diaslow2_7,
            R.raw.lev6diaslow2_8, R.raw.lev6diaslow2_9, R.raw.lev6diaslow2_10, R.raw.lev6diaslow2_11,
            R.raw.lev6diaslow2_12
    };

    int[] slowLevel6Group3 = {
            R.raw.lev6diaslow3_0, R.raw.lev6diaslow3_1, R.raw.lev6diaslow3_2, R.raw.lev6diaslow3_3,
            R.raw.lev6diaslow3_4, R.raw.lev6diaslow3_5, R.raw.lev6diaslow3_6, R.raw.lev6diaslow3_7,
            R.raw.lev6diaslow3_8, R.raw.lev6diaslow3_9, R.raw.lev6diaslow3_10, R.raw.lev6diaslow3_11,
            R.raw.lev6diaslow3_12
    };

    int[] slowLevel7Group0 = {
            R.raw.lev7diaslow0_0, R.raw.lev7diaslow0_1, R.raw.lev7diaslow0_2, R.raw.lev7diaslow0_3,
            R.raw.lev7diaslow0_4, R.raw.lev7diaslow0_5, R.raw.lev7diaslow0_6, R.raw.lev7diaslow0_7,
            R.raw.lev7diaslow0_8

    };

    int[] slowLevel7Group1 = {
            R.raw.lev7diaslow1_0, R.raw.lev7diaslow1_1, R.raw.lev7diaslow1_2, R.raw.lev7diaslow1_3,
            R.raw.lev7diaslow1_4, R.raw.lev7diaslow1_5, R.raw.lev7diaslow1_6, R.raw.lev7diaslow1_7,
            R.raw.lev7diaslow1_8

    };

    int[] slowLevel7Group2 = {
            R.raw.lev7diaslow2_0, R.raw.lev7diaslow2_1, R.raw.lev7diaslow2_2, R.raw.lev7diaslow2_3,
            R.raw.lev7diaslow2_4, R.raw.lev7diaslow2_5, R.raw.lev7diaslow2_6, R.raw.lev7diaslow2_7,
            R.raw.lev7diaslow2_8
    };

    int[] slowLevel7Group3 = {
            R.raw.lev7diaslow3_0, R.raw.lev7diaslow3_1, R.raw.lev7diaslow3_2, R.raw.lev7diaslow3_3,
            R.raw.lev7diaslow3_4, R.raw.lev7diaslow3_5, R.raw.lev7diaslow3_6, R.raw.lev7diaslow3_7,
            R.raw.lev7diaslow3_8
    };

    int[] slowLevel7Group4 = {
            R.raw.lev7diaslow4_0, R.raw.lev7diaslow4_1, R.raw.lev7diaslow4_2, R.raw.lev7diaslow4_3,
            R.raw.lev7diaslow4_4, R.raw.lev7diaslow4_5, R.raw.lev7diaslow4_6, R.raw.lev7diaslow4_7,
            R.raw.lev7diaslow4_8
    };
    int[] slowLevel7Group5 = {
            R.raw.lev7diaslow5_0, R.raw.lev7diaslow5_1, R.raw.lev7diaslow5_2, R.raw.lev7diaslow5_3,
            R.raw.lev7diaslow5_4, R.raw.lev7diaslow5_5, R.raw.lev7diaslow5_6, R.raw.lev7diaslow5_7,
            R.raw.lev7diaslow5_8
    };

    int[] slowLevel7Group6 = {
            R.raw.lev7diaslow6_0, R.raw.lev7diaslow6_1, R.raw.lev7diaslow6_2, R.raw.lev7diaslow6_3,
            R.raw.lev7diaslow6_4, R.raw.lev7diaslow6_5, R.raw.lev7diaslow6_6, R.raw.lev7diaslow6_7,
            R.raw.lev7diaslow6_8
    };
    int[] slowLevel7Group7 = {
            R.raw.lev7diaslow7_0, R.raw.lev7diaslow7_1, R.raw.lev7diaslow7_2, R.raw.lev7diaslow7_3,
            R.raw.lev7diaslow7_4, R.raw.lev7diaslow7_5, R.raw.lev7diaslow7_6, R.raw.lev7diaslow7_7,
            R.raw.lev7diaslow7_8
    };

    /**
     * In the level-8 arrays the resource suffixes start at 1, so position i holds the recording
     * numbered i + 1. Playback goes by position only.
     */
    int[] slowLevel8Group0 = {
            R.raw.lev8diaslow0_1, R.raw.lev8diaslow0_2, R.raw.lev8diaslow0_3, R.raw.lev8diaslow0_4,
            R.raw.lev8diaslow0_5, R.raw.lev8diaslow0_6, R.raw.lev8diaslow0_7, R.raw.lev8diaslow0_8,
            R.raw.lev8diaslow0_9, R.raw.lev8diaslow0_10, R.raw.lev8diaslow0_11, R.raw.lev8diaslow0_12,
            R.raw.lev8diaslow0_13, R.raw.lev8diaslow0_14
    };
    int[] slowLevel8Group1 = {
            R.raw.lev8diaslow1_1, R.raw.lev8diaslow1_2, R.raw.lev8diaslow1_3, R.raw.lev8diaslow1_4,
            R.raw.lev8diaslow1_5, R.raw.lev8diaslow1_6, R.raw.lev8diaslow1_7, R.raw.lev8diaslow1_8,
            R.raw.lev8diaslow1_9, R.raw.lev8diaslow1_10, R.raw.lev8diaslow1_11, R.raw.lev8diaslow1_12,
            R.raw.lev8diaslow1_13, R.raw.lev8diaslow1_14
    };
    int[] slowLevel8Group2 = {
            R.raw.lev8diaslow2_1, R.raw.lev8diaslow2_2, R.raw.lev8diaslow2_3, R.raw.lev8diaslow2_4,
            R.raw.lev8diaslow2_5, R.raw.lev8diaslow2_6, R.raw.lev8diaslow2_7, R.raw.lev8diaslow2_8,
            R.raw.lev8diaslow2_9, R.raw.lev8diaslow2_10, R.raw.lev8diaslow2_11, R.raw.lev8diaslow2_12
    };
    int[] slowLevel8Group3 = {
            R.raw.lev8diaslow3_1, R.raw.lev8diaslow3_2, R.raw.lev8diaslow3_3, R.raw.lev8diaslow3_4,
            R.raw.lev8diaslow3_5, R.raw.lev8diaslow3_6, R.raw.lev8diaslow3_7, R.raw.lev8diaslow3_8,
            R.raw.lev8diaslow3_9, R.raw.lev8diaslow3_10, R.raw.lev8diaslow3_11, R.raw.lev8diaslow3_12,
            R.raw.lev8diaslow3_13, R.raw.lev8diaslow3_14
    };

    /**
     * Normal-speed counterparts of the slow arrays above, with the same lengths and the same
     * splits. fastSoundSets pairs them by position.
     */
    int[] diaLevel0Group0First = {
            R.raw.lev0dia0_0, R.raw.lev0dia0_1, R.raw.lev0dia0_2, R.raw.lev0dia0_3,
            R.raw.lev0dia0_4, R.raw.lev0dia0_5

    };
    int[] diaLevel0Group0Second = {
            R.raw.lev0dia0_6, R.raw.lev0dia0_7, R.raw.lev0dia0_8, R.raw.lev0dia0_9,
            R.raw.lev0dia0_10, R.raw.lev0dia0_11

    };
    int[] diaLevel0Group1 = {
            R.raw.lev0dia1_0, R.raw.lev0dia1_1, R.raw.lev0dia1_2, R.raw.lev0dia1_3,
            R.raw.lev0dia1_4, R.raw.lev0dia1_5, R.raw.lev0dia1_6, R.raw.lev0dia1_7,
            R.raw.lev0dia1_8

    };

    int[] diaLevel0Group2 = {
            R.raw.lev0dia2_0, R.raw.lev0dia2_1, R.raw.lev0dia2_2, R.raw.lev0dia2_3,
            R.raw.lev0dia2_4, R.raw.lev0dia2_5, R.raw.lev0dia2_6, R.raw.lev0dia2_7,
            R.raw.lev0dia2_8

    };
    int[] diaLevel0Group3 = {
            R.raw.lev0dia3_0, R.raw.lev0dia3_1, R.raw.lev0dia3_2, R.raw.lev0dia3_3,
            R.raw.lev0dia3_4, R.raw.lev0dia3_5, R.raw.lev0dia3_6, R.raw.lev0dia3_7,
            R.raw.lev0dia3_8, R.raw.lev0dia3_9, R.raw.lev0dia3_10

    };
    int[] diaLevel1Group0 = {
            R.raw.lev1dia0_0, R.raw.lev1dia0_1, R.raw.lev1dia0_2, R.raw.lev1dia0_3,
            R.raw.lev1dia0_4, R.raw.lev1dia0_5, R.raw.lev1dia0_6, R.raw.lev1dia0_7,
            R.raw.lev1dia0_8

    };
    int[] diaLevel1Group1 = {
            R.raw.lev1dia1_0, R.raw.lev1dia1_1, R.raw.lev1dia1_2, R.raw.lev1dia1_3,
            R.raw.lev1dia1_4, R.raw.lev1dia1_5, R.raw.lev1dia1_6, R.raw.lev1dia1_7,
            R.raw.lev1dia1_8

    };
    int[] diaLevel1Group2 = {
            R.raw.lev1dia2_0, R.raw.lev1dia2_1, R.raw.lev1dia2_2, R.raw.lev1dia2_3,
            R.raw.lev1dia2_4, R.raw.lev1dia2_5, R.raw.lev1dia2_6, R.raw.lev1dia2_7,
            R.raw.lev1dia2_8, R.raw.lev1dia2_9, R.raw.lev1dia2_10

    };
    int[] diaLevel1Group3 = {
            R.raw.lev1dia3_0, R.raw.lev1dia3_1, R.raw.lev1dia3_2, R.raw.lev1dia3_3,
            R.raw.lev1dia3_4, R.raw.lev1dia3_5, R.raw.lev1dia3_6, R.raw.lev1dia3_7,
            R.raw.lev1dia3_8, R.raw.lev1dia3_9, R.raw.lev1dia3_10

    };
    int[] diaLevel2Group0 = {
            R.raw.lev2dia0_0, R.raw.lev2dia0_1, R.raw.lev2dia0_2, R.raw.lev2dia0_3,
            R.raw.lev2dia0_4, R.raw.lev2dia0_5, R.raw.lev2dia0_6, R.raw.lev2dia0_7,
            R.raw.lev2dia0_8, R.raw.lev2dia0_9
    };
    int[] diaLevel2Group1 = {
            R.raw.lev2dia1_0, R.raw.lev2dia1_1, R.raw.lev2dia1_2, R.raw.lev2dia1_3,
            R.raw.lev2dia1_4, R.raw.lev2dia1_5, R.raw.lev2dia1_6, R.raw.lev2dia1_7,
            R.raw.lev2dia1_8, R.raw.lev2dia1_9
    };
    int[] diaLevel2Group2 = {
            R.raw.lev2dia2_0, R.raw.lev2dia2_1, R.raw.lev2dia2_2, R.raw.lev2dia2_3,
            R.raw.lev2dia2_4, R.raw.lev2dia2_5, R.raw.lev2dia2_6, R.raw.lev2dia2_7,
            R.raw.lev2dia2_8, R.raw.lev2dia2_9, R.raw.lev2dia2_10
    };
    int[] diaLevel2Group3 = {
            R.raw.lev2dia3_0, R.raw.lev2dia3_1, R.raw.lev2dia3_2, R.raw.lev2dia3_3,
            R.raw.lev2dia3_4, R.raw.lev2dia3_5, R.raw.lev2dia3_6, R.raw.lev2dia3_7,
            R.raw.lev2dia3_8, R.raw.lev2dia3_9, R.raw.lev2dia3_10

    };
    int[] diaLevel3Group0 = {
            R.raw.lev3dia0_0, R.raw.lev3dia0_1, R.raw.lev3dia0_2, R.raw.lev3dia0_3,
            R.raw.lev3dia0_4, R.raw.lev3dia0_5, R.raw.lev3dia0_6, R.raw.lev3dia0_7,
            R.raw.lev3dia0_8, R.raw.lev3dia0_9, R.raw.lev3dia0_10

    };
    int[] diaLevel3Group1 = {
            R.raw.lev3dia1_0, R.raw.lev3dia1_1, R.raw.lev3dia1_2, R.raw.lev3dia1_3,
            R.raw.lev3dia1_4, R.raw.lev3dia1_5, R.raw.lev3dia1_6, R.raw.lev3dia1_7,
            R.raw.lev3dia1_8, R.raw.lev3dia1_9
    };
    int[] diaLevel3Group2 = {
            R.raw.lev3dia2_0, R.raw.lev3dia2_1, R.raw.lev3dia2_2, R.raw.lev3dia2_3,
            R.raw.lev3dia2_4, R.raw.lev3dia2_5, R.raw.lev3dia2_6, R.raw.lev3dia2_7,
            R.raw.lev3dia2_8, R.raw.lev3dia2_9, R.raw.lev3dia2_10

    };
    int[] diaLevel3Group3First = {
            R.raw.lev3dia3_0, R.raw.lev3dia3_1, R.raw.lev3dia3_2, R.raw.lev3dia3_3,
            R.raw.lev3dia3_4

    };
    int[] diaLevel3Group3Second = {
            R.raw.lev3dia3_5, R.raw.lev3dia3_6, R.raw.lev3dia3_7, R.raw.lev3dia3_8,
            R.raw.lev3dia3_9, R.raw.lev3dia3_10

    };
    int[] diaLevel4Group2 = {
            R.raw.lev4dia2_0, R.raw.lev4dia2_1, R.raw.lev4dia2_2, R.raw.lev4dia2_3,
            R.raw.lev4dia2_4, R.raw.lev4dia2_5, R.raw.lev4dia2_6, R.raw.lev4dia2_7,
            R.raw.lev4dia2_8, R.raw.lev4dia2_9, R.raw.lev4dia2_10, R.raw.lev4dia2_11
    };
    int[] diaLevel4Group3 = {
            R.raw.lev4dia3_0, R.raw.lev4dia3_1, R.raw.lev4dia3_2, R.raw.lev4dia3_3,
            R.raw.lev4dia3_4, R.raw.lev4dia3_5, R.raw.lev4dia3_6, R.raw.lev4dia3_7,
            R.raw.lev4dia3_8, R.raw.lev4dia3_9, R.raw.lev4dia3_10, R.raw.lev4dia3_11

    };
    int[] diaLevel5Group0 = {
            R.raw.lev5dia0_0, R.raw.lev5dia0_1, R.raw.lev5dia0_2, R.raw.lev5dia0_3,
            R.raw.lev5dia0_4, R.raw.lev5dia0_5, R.raw.lev5dia0_6, R.raw.lev5dia0_7,
            R.raw.lev5dia0_8, R.raw.lev5dia0_9, R.raw.lev5dia0_10, R.raw.lev5dia0_11,
            R.raw.lev5dia0_12

    };
    int[] diaLevel5Group1 = {
            R.raw.lev5dia1_0, R.raw.lev5dia1_1, R.raw.lev5dia1_2, R.raw.lev5dia1_3,
            R.raw.lev5dia1_4, R.raw.lev5dia1_5, R.raw.lev5dia1_6, R.raw.lev5dia1_7,
            R.raw.lev5dia1_8, R.raw.lev5dia1_9, R.raw.lev5dia1_10, R.raw.lev5dia1_11,
            R.raw.lev5dia1_12

    };
    int[] diaLevel5Group2 = {
            R.raw.lev5dia2_0, R.raw.lev5dia2_1, R.raw.lev5dia2_2, R.raw.lev5dia2_3,
            R.raw.lev5dia2_4, R.raw.lev5dia2_5, R.raw.lev5dia2_6, R.raw.lev5dia2_7,
            R.raw.lev5dia2_8, R.raw.lev5dia2_9, R.raw.lev5dia2_10, R.raw.lev5dia2_11,
            R.raw.lev5dia2_12, R.raw.lev5dia2_13

    };
    int[] diaLevel5Group3 = {
            R.raw.lev5dia3_0, R.raw.lev5dia3_1, R.raw.lev5dia3_2, R.raw.lev5dia3_3,
            R.raw.lev5dia3_4, R.raw.lev5dia3_5, R.raw.lev5dia3_6, R.raw.lev5dia3_7,
            R.raw.lev5dia3_8, R.raw.lev5dia3_9, R.raw.lev5dia3_10, R.raw.lev5dia3_11,
            R.raw.lev5dia3_12

    };

    int[] diaLevel6Group0 = {
            R.raw.lev6dia0_0, R.raw.lev6dia0_1, R.raw.lev6dia0_2, R.raw.lev6dia0_3,
            R.raw.lev6dia0_4, R.raw.lev6dia0_5, R.raw.lev6dia0_6, R.raw.lev6dia0_7,
            R.raw.lev6dia0_8, R.raw.lev6dia0_9, R.raw.lev6dia0_10, R.raw.lev6dia0_11,
            R.raw.lev6dia0_12
    };

    int[] diaLevel6Group1 = {
            R.raw.lev6dia1_0, R.raw.lev6dia1_1, R.raw.lev6dia1_2, R.raw.lev6dia1_3,
            R.raw.lev6dia1_4, R.raw.lev6dia1_5, R.raw.lev6dia1_6, R.raw.lev6dia1_7,
            R.raw.lev6dia1_8, R.raw.lev6dia1_9, R.raw.lev6dia1_10, R.raw.lev6dia1_11

    };

    int[] diaLevel6Group2 = {
            R.raw.lev6dia2_0, R.raw.lev6dia2_1, R.raw.lev6dia2_2, R.raw.lev6dia2_3,
            R.raw.lev6dia2_4, R.raw.lev6dia2_5, R.raw.lev6dia2_6, R.raw.lev6dia2_7,
            R.raw.lev6dia2_8, R.raw.lev6dia2_9, R.raw.lev6dia2_10, R.raw.lev6dia2_11,
            R.raw.lev6dia2_12
    };

    int[] diaLevel6Group3 = {
            R.raw.lev6dia3_0, R.raw.lev6dia3_1, R.raw.lev6dia3_2, R.raw.lev6dia3_3,
            R.raw.lev6dia3_4, R.raw.lev6dia3_5, R.raw.lev6dia3_6, R.raw.lev6dia3_7,
            R.raw.lev6dia3_8, R.raw.lev6dia3_9, R.raw.lev6dia3_10, R.raw.lev6dia3_11,
            R.raw.lev6dia3_12
    };

    int[] diaLevel7Group0 = {
            R.raw.lev7dia0_0, R.raw.lev7dia0_1, R.raw.lev7dia0_2, R.raw.lev7dia0_3,
            R.raw.lev7dia0_4, R.raw.lev7dia0_5, R.raw.lev7dia0_6, R.raw.lev7dia0_7,
            R.raw.lev7dia0_8

    };

    int[] diaLevel7Group1 = {
            R.raw.lev7dia1_0, R.raw.lev7dia1_1, R.raw.lev7dia1_2, R.raw.lev7dia1_3,
            R.raw.lev7dia1_4, R.raw.lev7dia1_5, R.raw.lev7dia1_6, R.raw.lev7dia1_7,
            R.raw.lev7dia1_8

    };

    int[] diaLevel7Group2 = {
            R.raw.lev7dia2_0, R.raw.lev7dia2_1, R.raw.lev7dia2_2, R.raw.lev7dia2_3,
            R.raw.lev7dia2_4, R.raw.lev7dia2_5, R.raw.lev7dia2_6, R.raw.lev7dia2_7,
            R.raw.lev7dia2_8
    };

    int[] diaLevel7Group3 = {
            R.raw.lev7dia3_0, R.raw.lev7dia3_1, R.raw.lev7dia3_2, R.raw.lev7dia3_3,
            R.raw.lev7dia3_4, R.raw.lev7dia3_5, R.raw.lev7dia3_6, R.raw.lev7dia3_7,
            R.raw.lev7dia3_8
    };

    int[] diaLevel7Group4 = {
            R.raw.lev7dia4_0, R.raw.lev7dia4_1, R.raw.lev7dia4_2, R.raw.lev7dia4_3,
            R.raw.lev7dia4_4, R.raw.lev7dia4_5, R.raw.lev7dia4_6, R.raw.lev7dia4_7,
            R.raw.lev7dia4_8
    };
    int[] diaLevel7Group5 = {
            R.raw.lev7dia5_0, R.raw.lev7dia5_1, R.raw.lev7dia5_2, R.raw.lev7dia5_3,
            R.raw.lev7dia5_4, R.raw.lev7dia5_5, R.raw.lev7dia5_6, R.raw.lev7dia5_7,
            R.raw.lev7dia5_8
    };

    int[] diaLevel7Group6 = {
            R.raw.lev7dia6_0, R.raw.lev7dia6_1, R.raw.lev7dia6_2, R.raw.lev7dia6_3,
            R.raw.lev7dia6_4, R.raw.lev7dia6_5, R.raw.lev7dia6_6, R.raw.lev7dia6_7,
            R.raw.lev7dia6_8
    };
    int[] diaLevel7Group7 = {
            R.raw.lev7dia7_0, R.raw.lev7dia7_1, R.raw.lev7dia7_2, R.raw.lev7dia7_3,
            R.raw.lev7dia7_4, R.raw.lev7dia7_5, R.raw.lev7dia7_6, R.raw.lev7dia7_7,
            R.raw.lev7dia7_8
    };

    int[] diaLevel8Group0 = {
            R.raw.lev8dia0_1, R.raw.lev8dia0_2, R.raw.lev8dia0_3, R.raw.lev8dia0_4,
            R.raw.lev8dia0_5, R.raw.lev8dia0_6, R.raw.lev8dia0_7, R.raw.lev8dia0_8,
            R.raw.lev8dia0_9, R.raw.lev8dia0_10, R.raw.lev8dia0_11, R.raw.lev8dia0_12,
            R.raw.lev8dia0_13, R.raw.lev8dia0_14
    };
    int[] diaLevel8Group1 = {
            R.raw.lev8dia1_1, R.raw.lev8dia1_2, R.raw.lev8dia1_3, R.raw.lev8dia1_4,
            R.raw.lev8dia1_5, R.raw.lev8dia1_6, R.raw.lev8dia1_7, R.raw.lev8dia1_8,
            R.raw.lev8dia1_9, R.raw.lev8dia1_10, R.raw.lev8dia1_11, R.raw.lev8dia1_12,
            R.raw.lev8dia1_13, R.raw.lev8dia1_14
    };
    int[] diaLevel8Group2 = {
            R.raw.lev8dia2_1, R.raw.lev8dia2_2, R.raw.lev8dia2_3, R.raw.lev8dia2_4,
            R.raw.lev8dia2_5, R.raw.lev8dia2_6, R.raw.lev8dia2_7, R.raw.lev8dia2_8,
            R.raw.lev8dia2_9, R.raw.lev8dia2_10, R.raw.lev8dia2_11, R.raw.lev8dia2_12
    };
    int[] diaLevel8Group3 = {
            R.raw.lev8dia3_1, R.raw.lev8dia3_2, R.raw.lev8dia3_3, R.raw.lev8dia3_4,
            R.raw.lev8dia3_5, R.raw.lev8dia3_6, R.raw.lev8dia3_7, R.raw.lev8dia3_8,
            R.raw.lev8dia3_9, R.raw.lev8dia3_10, R.raw.lev8dia3_11, R.raw.lev8dia3_12,
            R.raw.lev8dia3_13, R.raw.lev8dia3_14
    };


    /**
     * Hiding uses INVISIBLE for the two speed buttons, which keeps their space in the layout, but
     * GONE for the listen-again button, which drops it from the layout.
     */
    private void setSoundButtonsVisible(boolean show) {
        if (show) {
            slowSoundButton.setVisibility(View.VISIBLE);
            fastSoundButton.setVisibility(View.VISIBLE);
            listenAgainButton.setVisibility(View.VISIBLE);
        } else {
            slowSoundButton.setVisibility(View.INVISIBLE);
            fastSoundButton.setVisibility(View.INVISIBLE);
            listenAgainButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the user's answer card for line i with the say_in_eng prompt (its first
     * highlightLength characters greyed), a blank line, then russianLines[i]. It also stores
     * englishLines[i] as the hidden answer and resets the toggle, so the translation view shows
     * the showTrans placeholder until tapped.
     */
    private void showLine(final int i) {
        currentLine = russianLines[i];
        String string = getResources().getString(R.string.say_in_eng);
        SpannableStringBuilder line = new SpannableStringBuilder(string);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the grey from spreading onto the text appended after the
        // span.
        line.setSpan(new ForegroundColorSpan(Color.GRAY), 0, highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append(" ");
        line.append('\n');
        line.append('\n');
        line.append(currentLine);
        // Kept for the tap handler on yourAnswerContainer, which reveals it with underscores and
        // hyphens turned into spaces.
        currentAnswerText = englishLines[i];
        showingTranslation = true;
        answerText.setText(line);
        answerTranslationText.setText(resources.getString(R.string.showTrans));

    }

    /**
     * Shows either the user's answer card or the partner's bubble, never both. Showing the answer
     * also reveals the listen-again icon and plays the scale animation each time.
     */
    private void setAnswerVisible(boolean show) {
        if (show) {
            yourAnswerContainer.setVisibility(View.VISIBLE);
            partnerContainer.setVisibility(View.INVISIBLE);
            listenAgainIcon.setVisibility(View.VISIBLE);
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
            yourAnswerContainer.startAnimation(scaleAnimation);
        } else {
            yourAnswerContainer.setVisibility(View.INVISIBLE);
            listenAgainIcon.setVisibility(View.INVISIBLE);
            partnerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops, releases and nulls the bubble player. Thanks to the null check a second call does
     * nothing, which matters because both the completion listener and the next playBubbleSound
     * call this.
     */
    private void stopBubbleSound() {
        if (bubblePlayer != null) {
            bubblePlayer.stop();
            bubblePlayer.release();
            bubblePlayer = null;

        }
    }

    /**
     * Resets before release and then nulls the field, so every play method can call this first
     * without checking whether a previous clip is still playing.
     */
    private void releaseSpeechPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Adds this round's points, shows them with the coin animations, and at exactly 25, 45, 55 or
     * 65 offers to open ScoreBoard. advanceHarryState calls it after harryState has already been
     * raised.
     */
    public void animateEarnings() {

        playBubbleSound();


        // A round earns 2 points once onStart has found repeat markers for this dialogue, and 1
        // point otherwise.
        if (repeatApplied) {
            earnedScore += 2;
        } else {
            earnedScore++;
        }
        // Dialogue 1 gives 10 extra on the round that brings harryState to 1 while the score is
        // below 23. Example: earnedScore 0 and repeatApplied false gives 0 + 1 = 1, and since 1 <
        // 23 another 10 makes 11.
        if (SpeakitDialogs.selectedDialogId == 1) {
            if (harryState == 1 && earnedScore < 23)
                earnedScore += 10;
        }

        Animation iconAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim_rot);
        Animation amountAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim);
        earningsAmountText.setText(Integer.toString(earnedScore));
        earningsIcon.startAnimation(iconAnim);
        earningsAmountText.startAnimation(amountAnim);

        // The check is for equality, so a 2-point step can pass a mark. 23 + 2 gives 25 and the
        // dialog appears, while 24 + 2 gives 26 and it does not. The dialog uses AlertDialogCustom
        // through the wrapper and gets feedback4 as its window background after show.
        if (earnedScore == 25 || (earnedScore == 45) || (earnedScore == 55) || (earnedScore == 65)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Harry.this, R.style.AlertDialogCustom));
            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain88));
            alertDialog.setIcon(R.drawable.ic_coinmenu);
            alertDialog.setMessage(getString(R.string.explain86));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.explain87),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Harry.this, ScoreBoard.class);
                            startActivity(intent);
                        }
                    });
            // The negative button only closes the dialog.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.navigation_drawer_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);

        }
    }

    public void advanceHarryState() {

        roundFinished = true;
        currentIndex = 0;
        // PopUpRoleHarry opens on top. The rest of this method still runs and updates the screen
        // underneath.
        Intent infoHarry = new Intent(this, PopUpRoleHarry.class);
        startActivity(infoHarry);
        nextButton.setVisibility(View.VISIBLE);
        setAnswerVisible(false);
        showLine(currentIndex);
        firstLine = true;
        setSoundButtonsVisible(false);
        // The next button now reads repeat1, and pressing it goes through harryNextClick into the
        // firstLine branch of advanceLine.
        nextButton.setText(R.string.repeat1);

        // Raised before animateEarnings, whose dialogue-1 bonus tests the new value.
        harryState = harryState + 1;
        animateEarnings();

        // This local map hides the pendingValues field of the same name.
        Map<String, Object> pendingValues = new HashMap<>();
        pendingValues.put("harryState", harryState);
        // Writes only the harryState child of stateRef, and leaves its other children in place.
        // Both references stay null while no user is signed in, and then nothing is saved.
        if (stateRef != null) stateRef.updateChildren(pendingValues);

        Map<String, Object> pendingScore = new HashMap<>();
        pendingScore.put("earnedScore", earnedScore);
        // The score goes to the user node rather than the dialogue node, so one total is kept
        // across all dialogues.
        if (scoreRef != null) scoreRef.updateChildren(pendingScore);

        // When the write reaches the stateRef listener from onStart, that listener redraws the bar
        // again from the stored value.
        updateLoopIcons(harryState);

    }

    /**
     * Draws the five-step round bar for i finished rounds: dots below i orange, dot i outlined and
     * faded in, dots above i grey, and the label "i / 5". Example: i = 2 gives dots 0 and 1
     * orange, dot 2 outlined and dots 3 and 4 grey. i = 5 or more turns all five orange with none
     * outlined.
     */
    public void updateLoopIcons(int i) {

        loopProgress = i;
        loopText.setText(i + " / 5 ");

        for (int x = 0; x <= 4; x++) {
            if (x < i) {
                // Dots are found by building the names loopIcon0 to loopIcon4 at run time, so the
                // layout must keep those ids. getIdentifier returns 0 for an unknown name.
                ImageView icon = findViewById(getResources()
                        .getIdentifier("loopIcon" + x, "id", getPackageName()));
                icon.setImageResource(R.drawable.round_edg_orange);
            } else if (x == i) {
                ImageView icon = findViewById(getResources()
                        .getIdentifier("loopIcon" + x, "id", getPackageName()));
                icon.setImageResource(R.drawable.round_but_edges);
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                icon.setAlpha(1.00f);
                icon.startAnimation(fadeIn);
            } else if (x > i) {
                ImageView icon = findViewById(getResources()
                        .getIdentifier("loopIcon" + x, "id", getPackageName()));
                icon.setImageResource(R.drawable.grey_round);
            }
        }
    }

    /**
     * Plays the recording of line currentIndex, the user's current line, at the chosen speed, so
     * the user hears the line they are meant to say. The player releases itself when done.
     */
    public void playSelectedSound() {

        releaseSpeechPlayer();
       // The speed is read when each clip is created, so a speed change affects only later plays.
       mediaPlayer = MediaPlayer.create(this, slowSpeed ? slowSounds[currentIndex] : fastSounds[currentIndex]);

        // Create listener

        mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                releaseSpeechPlayer();
            }
        });

        mediaPlayer.start();
    }


    /**
     * Replays the partner's reply just heard, at currentIndex - 1 (advanceLine has already moved
     * currentIndex past it).
     */
    public void playFastSound() {

        releaseSpeechPlayer();
        // Only fastSoundButton calls this, and advanceLine shows that button only after
        // currentIndex has reached at least 2, so the index here is at least 1.
        mediaPlayer = MediaPlayer.create(this, fastSounds[currentIndex - 1]);

        // create listener

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                releaseSpeechPlayer();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Replays the partner's last reply slowly, as playFastSound does at normal speed, and also
     * reopens the partner bubble with that line's two texts while the answer card stays visible.
     */
    public void playSlowSound() {

        releaseSpeechPlayer();
        mediaPlayer = MediaPlayer.create(this, slowSounds[currentIndex - 1]);
        // create listener

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                releaseSpeechPlayer();
            }
        });
        mediaPlayer.start();
        partnerContainer.setVisibility(View.VISIBLE);
        // The character class [_-] turns each underscore and hyphen in the stored text into a
        // space before display.
        String pLine = russianLines[currentIndex - 1].replaceAll("[_-]", " ");
        String pLineElab = englishLines[currentIndex - 1].replaceAll("[_-]", " ");
        partnerText.setText(pLine);
        partnerText2.setText(pLineElab);
    }

    public void advanceLine() {

        releaseSpeechPlayer();
        // Both branches create the player, but only the second starts it. In the first-line branch
        // it stays unstarted until the next call releases it.
        mediaPlayer = MediaPlayer.create(this, slowSpeed ? slowSounds[currentIndex + 1] : fastSounds[currentIndex + 1]);
        // The partner texts are filled here, but in the first-line branch setAnswerVisible(true)
        // hides the bubble again, so only the user's line appears.
        partnerContainer.setVisibility(View.VISIBLE);
        String pLine = russianLines[currentIndex + 1].replaceAll("[_-]", " ");
        String pLineElab = englishLines[currentIndex + 1].replaceAll("[_-]", " ");
        partnerText.setText(pLine);
        partnerText2.setText(pLineElab);
        if (firstLine) {
            showLine(currentIndex);
            setAnswerVisible(true);
            setSoundButtonsVisible(false);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.next);
            firstLine = false;
        }

        else {
            // create listener
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Runs when the reply finishes. currentIndex has already been raised by two, so
            // showLine shows the user's next line, and setAnswerVisible hides the partner bubble.
            public void onCompletion(MediaPlayer mp) {
                setSoundButtonsVisible(true);
                showLine(currentIndex);
                setAnswerVisible(true);
                stopBubbleSound();
                // stopBubbleSound frees any earlier bubble clip before a new one is created from
                // the application context.
                bubblePlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound_text_bubble);
                bubblePlayer.start();
                bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        stopBubbleSound();
                    }
                });
                nextButton.setVisibility(View.VISIBLE);
                releaseSpeechPlayer();

            }
        });

        // The controls stay hidden while the reply plays, and the completion listener brings them
        // back.
        mediaPlayer.start();
        nextButton.setVisibility(View.INVISIBLE);
        setSoundButtonsVisible(false);
        setAnswerVisible(false);
        // Raised after the listener is set, so the listener reads the new value when the clip
        // ends.
        currentIndex = currentIndex + 2;
    }
    }

    /**
     * Resets the listen-again icon to its animated drawable and starts it. The two instanceof
     * checks cover the support-library and platform animated vector classes, and any other
     * drawable is left still.
     */
    public void animateSoundIcon() {

        listenAgainIcon.setImageResource(R.drawable.ic_icon_sound1);
        Drawable drawable = listenAgainIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    /**
     * An empty string counts as slow, so a first run with no saved speed starts slow. The string
     * is saved as given; onCreate and the buttons pass only "slow" or "fast".
     */
    public void setSpeed(String speed)
    {

        if (speed.equals("") || speed.equals("slow")) {
            slowSpeed = true;
            listenAgainButton.setBackgroundResource(R.drawable.slow_but_on);

       } else {
            slowSpeed = false;
            listenAgainButton.setBackgroundResource(R.drawable.fast_but_on);
        }

        // apply writes the preference in the background.
        prefs.edit().putString("speed",speed).apply();


    }

    /**
     * Plays the short bubble clip once. It releases any previous clip first and frees this one
     * when it ends.
     */
    public void playBubbleSound() {
        stopBubbleSound();
        bubblePlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopBubbleSound();
            }
        });

        bubblePlayer.start();

    }
    /**
     * Builds the screen for the dialogue chosen in SpeakitDialogs.selectedDialogId. It binds
     * views, loads the line and audio tables, selects this dialogue's row, picks the partner
     * avatar, wires the click handlers, restores the speed and shows the help dialog for ids 0 to
     * 3. The round count and score come later, from onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harry);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT this instance closes at once.
        // After finish in onCreate the system goes straight to onDestroy, before timer is created.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }


        resources = getResources();
        loopText = findViewById(R.id.loopText);
        firstLine = true;
        final String[] diaNames = resources.getStringArray(R.array.diaNames);
        diaTitleText = findViewById(R.id.diaTitle);

        checkBonusText = findViewById(R.id.checkBonus);
        checkBonusText.setVisibility(View.INVISIBLE);
        polyglotPanel = findViewById(R.id.polyglot);
        tipImage = findViewById(R.id.polyglotQuote);
        polyglotPanel.setVisibility(View.INVISIBLE);

        earningsIcon = findViewById(R.id.earnings);
        earningsAmountText = findViewById(R.id.earningsAmount);
        flyingScoreText = findViewById(R.id.flyingScore);
        slowSoundButton = findViewById(R.id.playSound1But);
        fastSoundButton = findViewById(R.id.playSound1But1);

        // Both counters start at 0 here. The real values come from SpeakitDialogs.selectedDialogId below and
        // from the database in onStart.
        savedDialogId = 0;
        harryState = 0;

        appContext = getApplicationContext();

        slowSoundButton = findViewById(R.id.playSound1But);
        fastSoundButton = findViewById(R.id.playSound1But1);
        listenAgainButton = findViewById(R.id.listenAgainBut);
        listenAgainIcon = findViewById(R.id.listenAgainBut1);
        slowSoundButton.setVisibility(View.INVISIBLE);
        fastSoundButton.setVisibility(View.INVISIBLE);
        listenAgainButton.setVisibility(View.GONE);
        listenAgainIcon.setVisibility(View.INVISIBLE);

        partnerContainer = findViewById(R.id.partnerContainer);
        partnerText = findViewById(R.id.partnerText);
        partnerText2 = findViewById(R.id.partnerText2);
        partnerContainer.setVisibility(View.INVISIBLE);
        // Plays the bubble clip once when the screen opens.
        stopBubbleSound();
        bubblePlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        bubblePlayer.start();
        bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopBubbleSound();
            }
        });

        timer = new Timer();
        // These static flags are reset on each onCreate, so a new screen does not inherit a
        // finished state from an earlier instance. The stateRef listener in onStart sets
        // allStagesDone again from the stored round count.
        roundFinished = false;
        allStagesDone = false;
        startImage = findViewById(R.id.startImage);
        startImage.setImageResource(R.drawable.default_guy_icon_old);
        startImage.setVisibility(View.VISIBLE);

        yourAnswerContainer = findViewById(R.id.yourAnswerContainer);
        answerText = findViewById(R.id.yourAnswerText1);
        answerTranslationText = findViewById(R.id.yourAnswerText2);
        answerTranslationText.setText(getResources().getString(R.string.showTrans));
        yourAnswerContainer.setVisibility(View.INVISIBLE);
        answerBottomText = findViewById(R.id.yourAnswerContainerBottom);


        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        replaceIcon = findViewById(R.id.openImageBut);

        currentAnswerText = "";

        final Resources res = this.getResources();
        // Line arrays per dialogue id, 0 to 39 in position order. The row for the selected id
        // becomes englishLines.
        String[][] mainDialogs = new String[][]{

                res.getStringArray(R.array.lev0dia0),  // diaIndex =0
                res.getStringArray(R.array.lev0dia1),
                res.getStringArray(R.array.lev0dia2),
                res.getStringArray(R.array.lev0dia3),
                res.getStringArray(R.array.lev1dia0),
                res.getStringArray(R.array.lev1dia1),
                res.getStringArray(R.array.lev1dia2),
                res.getStringArray(R.array.lev1dia3),
                res.getStringArray(R.array.lev2dia0),
                res.getStringArray(R.array.lev2dia1),
                res.getStringArray(R.array.lev2dia2),
                res.getStringArray(R.array.lev2dia3),
                res.getStringArray(R.array.lev3dia0),
                res.getStringArray(R.array.lev3dia1),
                res.getStringArray(R.array.lev3dia2),
                res.getStringArray(R.array.lev3dia3),
                res.getStringArray(R.array.lev4dia0),
                res.getStringArray(R.array.lev4dia1),
                res.getStringArray(R.array.lev4dia2),
                res.getStringArray(R.array.lev4dia3), // diaIndex =19
                res.getStringArray(R.array.lev5dia0),
                res.getStringArray(R.array.lev5dia1),
                res.getStringArray(R.array.lev5dia2),
                res.getStringArray(R.array.lev5dia3), // diaIndex =23
                res.getStringArray(R.array.lev6dia0),
                res.getStringArray(R.array.lev6dia1),
                res.getStringArray(R.array.lev6dia2),
                res.getStringArray(R.array.lev6dia3),   // diaIndex = 27
                res.getStringArray(R.array.lev7dia0),
                res.getStringArray(R.array.lev7dia1),
                res.getStringArray(R.array.lev7dia2),
                res.getStringArray(R.array.lev7dia3),  // 31
                res.getStringArray(R.array.lev8dia0),
                res.getStringArray(R.array.lev8dia1),
                res.getStringArray(R.array.lev8dia2),
                res.getStringArray(R.array.lev8dia3),
                res.getStringArray(R.array.lev9dia0),
                res.getStringArray(R.array.lev9dia1),
                res.getStringArray(R.array.lev9dia2),
                res.getStringArray(R.array.lev9dia3),  //39

        };

        // Each array is loaded once into a local, so the avatar checks below can compare
        // russianLines against these exact references.
        final String[] lev0dia0Rus = res.getStringArray(R.array.lev0dia0Rus);
        final String[] lev0dia1Rus = res.getStringArray(R.array.lev0dia1Rus);
        final String[] lev0dia2Rus = res.getStringArray(R.array.lev0dia2Rus);
        final String[] lev0dia3Rus = res.getStringArray(R.array.lev0dia3Rus);
        final String[] lev1dia0Rus = res.getStringArray(R.array.lev1dia0Rus);
        final String[] lev1dia1Rus = res.getStringArray(R.array.lev1dia1Rus);
        final String[] lev1dia2Rus = res.getStringArray(R.array.lev1dia2Rus);
        final String[] lev1dia3Rus = res.getStringArray(R.array.lev1dia3Rus);
        final String[] lev2dia0Rus = res.getStringArray(R.array.lev2dia0Rus);
        final String[] lev2dia1Rus = res.getStringArray(R.array.lev2dia1Rus);
        final String[] lev2dia2Rus = res.getStringArray(R.array.lev2dia2Rus);
        final String[] lev2dia3Rus = res.getStringArray(R.array.lev2dia3Rus);
        final String[] lev3dia0Rus = res.getStringArray(R.array.lev3dia0Rus);
        final String[] lev3dia1Rus = res.getStringArray(R.array.lev3dia1Rus);
        final String[] lev3dia2Rus = res.getStringArray(R.array.lev3dia2Rus);
        final String[] lev3dia3Rus = res.getStringArray(R.array.lev3dia3Rus);
        final String[] lev4dia0Rus = res.getStringArray(R.array.lev4dia0Rus);
        final String[] lev4dia1Rus = res.getStringArray(R.array.lev4dia1Rus);
        final String[] lev4dia2Rus = res.getStringArray(R.array.lev4dia2Rus);
        final String[] lev4dia3Rus = res.getStringArray(R.array.lev4dia3Rus);
        final String[] lev5dia0Rus = res.getStringArray(R.array.lev5dia0Rus);
        final String[] lev5dia1Rus = res.getStringArray(R.array.lev5dia1Rus);
        final String[] lev5dia2Rus = res.getStringArray(R.array.lev5dia2Rus);
        final String[] lev5dia3Rus = res.getStringArray(R.array.lev5dia3Rus);
        final String[] lev6dia0Rus = res.getStringArray(R.array.lev6dia0Rus);
        final String[] lev6dia1Rus = res.getStringArray(R.array.lev6dia1Rus);
        final String[] lev6dia2Rus = res.getStringArray(R.array.lev6dia2Rus);
        final String[] lev6dia3Rus = res.getStringArray(R.array.lev6dia3Rus);
        final String[] lev7dia0Rus = res.getStringArray(R.array.lev7dia0Rus);
        final String[] lev7dia1Rus = res.getStringArray(R.array.lev7dia1Rus);
        final String[] lev7dia2Rus = res.getStringArray(R.array.lev7dia2Rus);
        final String[] lev7dia3Rus = res.getStringArray(R.array.lev7dia3Rus);
        final String[] lev8dia0Rus = res.getStringArray(R.array.lev8dia0Rus);
        final String[] lev8dia1Rus = res.getStringArray(R.array.lev8dia1Rus);
        final String[] lev8dia2Rus = res.getStringArray(R.array.lev8dia2Rus);
        final String[] lev8dia3Rus = res.getStringArray(R.array.lev8dia3Rus);
        final String[] lev9dia0Rus = res.getStringArray(R.array.lev9dia0Rus);
        final String[] lev9dia1Rus = res.getStringArray(R.array.lev9dia1Rus);
        final String[] lev9dia2Rus = res.getStringArray(R.array.lev9dia2Rus);
        final String[] lev9dia3Rus = res.getStringArray(R.array.lev9dia3Rus);


        // Normal-speed audio per dialogue id, where position decides which dialogue plays each
        // array, not the array name. Positions 2 and 3 hold the two halves of diaLevel3Group3, and
        // position 7 holds diaLevel3Group0. Each row needs at least as many entries as the line
        // arrays at the same position.
        final int[][] fastSoundSets = new int[][]{

                diaLevel0Group0First,
                diaLevel0Group0Second,
                diaLevel3Group3First,
                diaLevel3Group3Second,
                diaLevel0Group1,
                diaLevel0Group2,
                diaLevel0Group3,
                diaLevel3Group0,
                diaLevel1Group0,
                diaLevel1Group1,
                diaLevel1Group2,
                diaLevel1Group3,
                diaLevel2Group0,
                diaLevel2Group1,
                diaLevel2Group2,
                diaLevel2Group3,
                diaLevel3Group1,
                diaLevel3Group2,
                diaLevel4Group2,
                diaLevel4Group3,
                diaLevel5Group0,
                diaLevel5Group1,
                diaLevel5Group2,
                diaLevel5Group3,
                diaLevel6Group0,
                diaLevel6Group1,
                diaLevel6Group2,
                diaLevel6Group3,
                diaLevel7Group0,
                diaLevel7Group1,
                diaLevel7Group2,
                diaLevel7Group3,
                diaLevel7Group4,
                diaLevel7Group5,
                diaLevel7Group6,
                diaLevel7Group7,
                diaLevel8Group0,
                diaLevel8Group1,
                diaLevel8Group2,
                diaLevel8Group3,

        };
        // Slow audio per dialogue id. It is paired by position in the same way as fastSoundSets.
        final int[][] slowSoundSets = new int[][]{
                slowLevel0Group0First,
                slowLevel0Group0Second,
                slowLevel3Group3First,
                slowLevel3Group3Second,
                slowLevel0Group1,
                slowLevel0Group2,
                slowLevel0Group3,
                slowLevel3Group0,
                slowLevel1Group0,
                slowLevel1Group1,
                slowLevel1Group2,
                slowLevel1Group3,
                slowLevel2Group0,
                slowLevel2Group1,
                slowLevel2Group2,
                slowLevel2Group3,
                slowLevel3Group1,
                slowLevel3Group2,
                slowLevel4Group2,
                slowLevel4Group3,
                slowLevel5Group0,
                slowLevel5Group1,
                slowLevel5Group2,
                slowLevel5Group3,
                slowLevel6Group0,
                slowLevel6Group1,
                slowLevel6Group2,
                slowLevel6Group3,
                slowLevel7Group0,
                slowLevel7Group1,
                slowLevel7Group2,
                slowLevel7Group3,
                slowLevel7Group4,
                slowLevel7Group5,
                slowLevel7Group6,
                slowLevel7Group7,
                slowLevel8Group0,
                slowLevel8Group1,
                slowLevel8Group2,
                slowLevel8Group3
        };

        // Line arrays per dialogue id in the same position order as mainDialogs. The selected row
        // becomes russianLines.
        final String[][] russian = new String[][]{

                lev0dia0Rus, //  currentDiaId = 0
                lev0dia1Rus,
                lev0dia2Rus,
                lev0dia3Rus,
                lev1dia0Rus,
                lev1dia1Rus,
                lev1dia2Rus,
                lev1dia3Rus,
                lev2dia0Rus,
                lev2dia1Rus,
                lev2dia2Rus,
                lev2dia3Rus,
                lev3dia0Rus,
                lev3dia1Rus,
                lev3dia2Rus,
                lev3dia3Rus,
                lev4dia0Rus,
                lev4dia1Rus,
                lev4dia2Rus,
                lev4dia3Rus,
                lev5dia0Rus,
                lev5dia1Rus,
                lev5dia2Rus,
                lev5dia3Rus,
                lev6dia0Rus,
                lev6dia1Rus,
                lev6dia2Rus,
                lev6dia3Rus,
                lev7dia0Rus,
                lev7dia1Rus,
                lev7dia2Rus,
                lev7dia3Rus,
                lev8dia0Rus,
                lev8dia1Rus,
                lev8dia2Rus,
                lev8dia3Rus,
                lev9dia0Rus,
                lev9dia1Rus,
                lev9dia2Rus,
                lev9dia3Rus,
        };


        /// distribute the sounds    /////////////////////////////////////////////////////////////////////


        for (int i : dialogIndexes) {
            // Picks the dialogue whose id equals SpeakitDialogs.selectedDialogId. If it is outside 0..39,
            // nothing is assigned, the line and sound arrays stay null, and the first click fails.
            if (SpeakitDialogs.selectedDialogId == i) {
                // All six values come from the same position i, which keeps one dialogue's text,
                // audio, title and database key together.
                russianLines = russian[i];
                englishLines = mainDialogs[i];
                slowSounds = slowSoundSets[i];
                fastSounds = fastSoundSets[i];
                diaTitleText.setText(diaNames[i]);
                currentDiaKey = dialogKeys[i];

            }

        }



        // Chooses the avatar by comparing russianLines against the references loaded above. These
        // 15 dialogues use the girl icon and the imagePreference key. An empty stored string keeps
        // the default icon.
        if (russianLines == lev0dia0Rus || russianLines == lev0dia1Rus ||
                russianLines == lev0dia3Rus || russianLines == lev1dia1Rus ||
                russianLines == lev1dia2Rus || russianLines == lev1dia3Rus ||
                russianLines == lev2dia0Rus || russianLines == lev3dia1Rus ||
                russianLines == lev3dia3Rus || russianLines == lev4dia3Rus ||
                russianLines == lev5dia0Rus || russianLines == lev6dia1Rus ||
                russianLines == lev8dia1Rus || russianLines == lev8dia2Rus ||
                russianLines == lev8dia3Rus) {

            startImage.setImageResource(R.drawable.default_girl_icon_old);
            imagePrefKey = "imagePreference";
            String uriString = prefs.getString(imagePrefKey, "");
            if (uriString.equalsIgnoreCase(""))
            {
                startImage.setImageResource(R.drawable.default_girl_icon_old);
            }
            else
            {
                // circleCrop draws the saved image as a circle. The string is the URI that
                // onActivityResult stored under this key.
                Glide.with( this ).load(uriString).circleCrop().into(startImage);


            }

        }

        else if (russianLines == lev0dia2Rus || russianLines == lev1dia0Rus ||
                russianLines == lev2dia1Rus || russianLines == lev2dia2Rus ||
                russianLines == lev2dia3Rus || russianLines == lev3dia0Rus ||
                russianLines == lev3dia2Rus || russianLines == lev4dia0Rus ||
                russianLines == lev4dia1Rus || russianLines == lev4dia2Rus ||
                russianLines == lev5dia1Rus || russianLines == lev5dia2Rus ||
                russianLines == lev5dia3Rus || russianLines == lev6dia0Rus ||
                russianLines == lev6dia2Rus || russianLines == lev6dia3Rus ||
                russianLines == lev7dia0Rus || russianLines == lev7dia1Rus ||
                russianLines == lev7dia2Rus || russianLines == lev7dia3Rus ||
                russianLines == lev8dia0Rus) {

            // These 21 dialogues use the guy icon and imagePreference2. Ids 36 to 39 match neither
            // list, so they keep the guy icon set earlier and imagePrefKey stays null.
            startImage.setImageResource(R.drawable.default_guy_icon_old);
            imagePrefKey = "imagePreference2";
            String uriString = prefs.getString(imagePrefKey, "");
            if (uriString.equalsIgnoreCase(""))
            {
                startImage.setImageResource(R.drawable.default_guy_icon_old);
            }
            else
            {
                Glide.with( this ).load(uriString).circleCrop().into(startImage);


            }

        }
        // Each new screen starts at the first line, even if another instance left the static index
        // elsewhere.
        currentIndex = 0;// start line 1
        repeatButton = findViewById(R.id.repeatBut);
        nextButton = findViewById(R.id.nextHarry);
        nextButton.setText(R.string.start);
        repeatButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);

        ConstraintLayout stageBar = findViewById(R.id.stageBar);
        loopDot0 = findViewById(R.id.loopIcon0);
        loopDot1 = findViewById(R.id.loopIcon1);
        loopDot2 = findViewById(R.id.loopIcon2);
        loopDot3 = findViewById(R.id.loopIcon3);
        loopDot4 = findViewById(R.id.loopIcon4);



        // All dots start grey, then updateLoopIcons(5) turns all five orange with the label "5 /
        // 5". onStart's listener redraws them from the stored count; if no user is signed in, that
        // listener is never added and this full bar stays.
        loopDot0.setImageResource(R.drawable.grey_round);
        loopDot1.setImageResource(R.drawable.grey_round);
        loopDot2.setImageResource(R.drawable.grey_round);
        loopDot3.setImageResource(R.drawable.grey_round);
        loopDot4.setImageResource(R.drawable.grey_round);

        updateLoopIcons(5); // init loop bar
        // Toggle the text (translation)

        yourAnswerContainer.setOnClickListener(new View.OnClickListener() {
            // Each tap flips between the showTrans placeholder and the stored answer. showLine
            // sets showingTranslation to true, so the first tap after a new line reveals the
            // answer.
            @Override
            public void onClick(View view) {

                String replaceText;
                showingTranslation = !showingTranslation;
                if (showingTranslation) {
                    replaceText = getResources().getString(R.string.showTrans);
                    answerTranslationText.setText(replaceText);

                } else {
                    replaceText = currentAnswerText.replaceAll("[_-]", " ");
                    answerTranslationText.setText(replaceText);
                }
            }
        });


        // The stage buttons open the other practice screens. stage4 is hidden, and stage6 opens a
        // new Harry screen.
        ImageButton diaMaterial = findViewById(R.id.stage1);
        diaMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Harry.this, DialogueMaterial.class));
            }
        });

        ImageButton listenRepeatMain = findViewById(R.id.stage3);
        listenRepeatMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Harry.this, ListenRepeat.class));
            }
        });

        ImageButton reCreateMain = findViewById(R.id.stage4);
        reCreateMain.setVisibility(View.GONE);
        reCreateMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Harry.this, Recreate.class));
            }
        });

        ImageButton cateMain = findViewById(R.id.stage5);
        cateMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Harry.this, Cate.class));
            }
        });

        ImageButton harryMain = findViewById(R.id.stage6);
        harryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a new Harry, which shares the static fields such as currentIndex and
                // harryState with this one.
                startActivity(new Intent(Harry.this, Harry.class));
            }
        });



        ImageButton grandMainHarry = findViewById(R.id.stage7);
        grandMainHarry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Harry.this, LastStage.class));
            }
        });


        ImageButton learnClickMain = findViewById(R.id.stage0);
        learnClickMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Harry.this, SpeakitDialogs.class));
            }
        });




       ImageButton vocMain = findViewById(R.id.stage2);
        vocMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Harry.this, VocabTraining.class));
            }
        });



        // Both the listen-again icon and the bottom text of the answer card replay the current
        // user line; only the icon animates.
        listenAgainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateSoundIcon();
                playSelectedSound();

            }
        });

        answerBottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSelectedSound();

            }
        });


        diaMaterial.setImageResource(R.drawable.ic_stage1);
        vocMain.setImageResource(R.drawable.ic_stage2);
        listenRepeatMain.setImageResource(R.drawable.ic_stage3);
        reCreateMain.setImageResource(R.drawable.ic_stage4);
        cateMain.setImageResource(R.drawable.ic_stage5);
        harryMain.setImageResource(R.drawable.ic_stage6);
        grandMainHarry.setImageResource(R.drawable.ic_stage7);
        reCreateMain.setVisibility(View.GONE);
        harryMain.setBackgroundResource(R.drawable.bott_round_1);
        // savedDialogId is assigned here but never read back.
        savedDialogId = SpeakitDialogs.selectedDialogId;

        // Any stored value other than empty or "slow" selects fast. setSpeed writes the choice
        // back, so the stored value becomes "slow" or "fast".
        String speedPref = prefs.getString("speed", "");
        if (!speedPref.equals("") && !speedPref.equals("slow")) {


            setSpeed("fast");
        } else {

            setSpeed("slow");
        }
        slowSoundButton.setVisibility(View.INVISIBLE);
        fastSoundButton.setVisibility(View.INVISIBLE);

        // The speed buttons set and save the speed, then replay the partner's last reply at that
        // speed. The listen-again button's background shows the choice.
        slowSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed("slow");
                listenAgainButton.setBackgroundResource(R.drawable.slow_but_on);
                playSlowSound();
            }
        });
        fastSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setSpeed("fast");
                listenAgainButton.setBackgroundResource(R.drawable.fast_but_on);
                playFastSound();

            }
        });
        // Starts the replace-image icon's animation once on open.
        animateReplace(replaceIcon);

        // Dialogue ids 0, 1 and 2 show the same help dialog. Its button shows the slide-in tip
        // panel unless closeMe or closeMeAlways has saved neverHarry.
        if (SpeakitDialogs.selectedDialogId == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain25_0));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.explain25)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // neverHarry is the value that closeMe and closeMeAlways save; any
                            // other value shows the panel with the tip image.
                            if (prefs.getString("neverHarry", "").equals("neverHarry")) {
                                polyglotPanel.setVisibility(View.GONE);
                            } else {
                                polyglotPanel.setVisibility(View.VISIBLE);
                                Animation animSlideIn = AnimationUtils.loadAnimation(Harry.this, R.anim.fui_slide_in_right);
                                polyglotPanel.startAnimation(animSlideIn);
                                tipImage.setImageResource(R.drawable.tip_p4stage);

                            }

                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }
        if (SpeakitDialogs.selectedDialogId == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain25_0));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.explain25)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (prefs.getString("neverHarry", "").equals("neverHarry")) {
                                polyglotPanel.setVisibility(View.GONE);
                            } else {
                                polyglotPanel.setVisibility(View.VISIBLE);
                                Animation animSlideIn = AnimationUtils.loadAnimation(Harry.this, R.anim.fui_slide_in_right);
                                polyglotPanel.startAnimation(animSlideIn);
                                tipImage.setImageResource(R.drawable.tip_p4stage);

                            }

                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }
        if (SpeakitDialogs.selectedDialogId == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain25_0));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.explain25)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (prefs.getString("neverHarry", "").equals("neverHarry")) {
                                polyglotPanel.setVisibility(View.GONE);
                            } else {
                                polyglotPanel.setVisibility(View.VISIBLE);
                                Animation animSlideIn = AnimationUtils.loadAnimation(Harry.this, R.anim.fui_slide_in_right);
                                polyglotPanel.startAnimation(animSlideIn);
                                 tipImage.setImageResource(R.drawable.tip_p4stage);

                            }

                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }

        // Id 3 shows the same message under a different title, and its button only closes the
        // dialog.
        if (SpeakitDialogs.selectedDialogId == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain60_1));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.explain25)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }
    }

    /**
     * Handles the next button. When all rounds are done it opens LastStage. Otherwise it compares
     * currentIndex with the line count and either plays another exchange through advanceLine or
     * ends the round through advanceHarryState.
     */
    public void harryNextClick(View view) {
       timer.cancel();
       timer = new Timer();
        nextButton.setText(R.string.next);
        startImage.setVisibility(View.VISIBLE);

        // Any press of next hides the tip panel without saving neverHarry, so confirming a help
        // dialog again can bring it back.
        if (polyglotPanel.getVisibility() == View.VISIBLE) {
            polyglotPanel.setVisibility(View.INVISIBLE);
        }

        // The two checks exclude each other, because the first block leaves allStagesDone
        // unchanged.
        if (allStagesDone) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.next_stage7);
            Intent intent = new Intent(this, LastStage.class);
            startActivity(intent);
        }

        if (!allStagesDone) {
            nextButton.setText(R.string.next);
            allStagesDone = roundFinished = false;

            if (earnedScore == 26 && currentIndex == 3) {

                checkBonusText.setVisibility(View.VISIBLE);
                Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                checkBonusText.startAnimation(fadeAnim);
            }
            if (russianLines.length % 2 == 0 && (currentIndex + 2 == russianLines.length || currentIndex + 2 > russianLines.length)) {

                releaseSpeechPlayer();
                // Same setup as the reply step of advanceLine, but currentIndex is not stepped,
                // because the round ends after this clip.
                mediaPlayer = MediaPlayer.create(this, slowSpeed ? slowSounds[currentIndex + 1] : fastSounds[currentIndex + 1]);
                partnerContainer.setVisibility(View.VISIBLE);
                String pLine = russianLines[currentIndex + 1].replaceAll("[_-]", " ");
                String pLineElab = englishLines[currentIndex + 1].replaceAll("[_-]", " ");
                partnerText.setText(pLine);
                partnerText2.setText(pLineElab);
                nextButton.setVisibility(View.INVISIBLE);
                setSoundButtonsVisible(false);
                setAnswerVisible(false);

                // The round is counted only once the final reply has played out, and the next
                // button stays hidden until then.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        releaseSpeechPlayer();
                        advanceHarryState();
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
                mediaPlayer.start();
            } else if (currentIndex + 1 == russianLines.length) {

                // An odd line count ends on a user line. With 11 lines, currentIndex 10 gives 10 +
                // 1 = 11, so the click after the user's last line ends the round without playing
                // audio.
                advanceHarryState();


            } else if (currentIndex + 1 > russianLines.length) {

                // An index past the last line also ends the round.
                advanceHarryState();
            } else {
                advanceLine();

            }
        }


    }

    /**
     * Same start logic as animateSoundIcon, applied to replaceIcon.
     */
    public void animateReplace(View view) {

        replaceIcon.setImageResource(R.drawable.replace_icon_anim);
        Drawable drawable = replaceIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    /**
     * Slides out the tip panel and saves neverHarry, so the help dialog's button will not show the
     * panel again. Nothing happens when the panel is not visible.
     */
    public void closeMe(View view) {

        if (polyglotPanel.getVisibility() == View.VISIBLE) {
            Animation animSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotPanel.startAnimation(animSlideOut);
            // The preference is saved and the panel set GONE right after its slide-out animation
            // starts.
            prefs.edit().putString("neverHarry","neverHarry").apply();
            polyglotPanel.setVisibility(View.GONE);

        }
    }

    /**
     * Same steps as closeMe.
     */
    public void closeMeAlways(View view) {

        if (polyglotPanel.getVisibility() == View.VISIBLE) {
            Animation animSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotPanel.startAnimation(animSlideOut);
            prefs.edit().putString("neverHarry","neverHarry").apply();
            polyglotPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Allows another round after all five are done. It clears the flags, resets the next button,
     * outlines all five dots and stores harryState 4. The next finished round raises it to 5 in
     * advanceHarryState, which the stateRef listener again reads as all stages done.
     */
    public void createOnceMore(View view) {
        nextButton.setEnabled(true);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.start);
        repeatButton.setVisibility(View.GONE);
        allStagesDone = false;
        roundFinished = false;
        harryState = 4;
        loopDot0.setImageResource(R.drawable.round_but_edges);
        loopDot1.setImageResource(R.drawable.round_but_edges);
        loopDot2.setImageResource(R.drawable.round_but_edges);
        loopDot3.setImageResource(R.drawable.round_but_edges);
        loopDot4.setImageResource(R.drawable.round_but_edges);
        Map<String,Object> pendings=new HashMap<>();
        pendings.put("harryState",harryState);
        // When this write reaches the stateRef listener, that listener redraws the bar for 4 and
        // replaces the five outlined dots.
        stateRef.updateChildren(pendings);

    }


    /**
     * When a user is signed in, listens to this dialogue's node for the round count and to the
     * user node for the score, and records lastStage 5 and the dialogue id in both. It then hides
     * both cards and logs the open_harry analytics event.
     */
    @Override
    protected void onStart() {

        super.onStart();

        // Cleared on each start, so the repeat check in the stateRef listener can set the round
        // count to 3 once after every onStart.
        repeatApplied = false;

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDiaKey) != null) {
                // currentDiaKey was set in onCreate, and only for ids 0 to 39.
                stateRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDiaKey);
                stateListener = stateRef.addValueEventListener(new ValueEventListener() {
                    long storedState;

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Any of the four repeat markers under this dialogue sets the round count
                        // to 3 on the first snapshot after onStart and writes it back. Later
                        // snapshots leave harryState as it is, because only the else branch reads
                        // the stored value. repeatApplied then makes each round worth 2 points.
                        if (dataSnapshot.hasChild("repeatCountOne") || dataSnapshot.hasChild("repeatCountTwo") || dataSnapshot.hasChild("repeatCountThree") || dataSnapshot.hasChild("repeatCountFour")) {
                            if (!repeatApplied) {
                                harryState = 3;
                                Map<String, Object> pendings = new HashMap<>();
                                pendings.put("harryState", harryState);
                                stateRef.updateChildren(pendings);
                            }
                            repeatApplied = true;
                        } else {
                            if (dataSnapshot.hasChild("harryState")) {
                                // Realtime Database returns whole numbers as Long, so the value is
                                // cast to long and then narrowed to int.
                                storedState = (long) dataSnapshot.child("harryState").getValue();
                                harryState = (int) storedState;

                            } else {
                                harryState = 0;
                            }
                        }

                        // Five or more rounds switch the screen to its finished form. The repeat
                        // button appears, and next leads to LastStage through harryNextClick.
                        if (harryState >= 5) {
                            allStagesDone = true;
                            repeatButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.VISIBLE);
                            nextButton.setText(R.string.next_stage7);
                        } else if (harryState < 5) {
                            // Below five the finished state is cleared, so harryNextClick plays
                            // rounds again.
                            allStagesDone = false;
                        }
                        loopText.setText(harryState + " / 5 ");
                        updateLoopIcons(harryState);
                    }
                });
            }
            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId) != null) {
                // scoreRef is the user's own node, so earnedScore there is one total for all
                // dialogues.
                scoreRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
                scoreListener = scoreRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A missing earnedScore counts as 0.
                        if (dataSnapshot.hasChild("earnedScore")) {
                            long storedScore = (long) dataSnapshot.child("earnedScore").getValue();
                            earnedScore = (int) storedScore;
                            earningsAmountText.setText(Integer.toString(earnedScore));
                        } else {
                            earnedScore = 0;
                            earningsAmountText.setText(Integer.toString(0));
                        }

                    }
                });
                // The same two values, lastStage 5 and the current dialogue id, go to both the
                // user node and the dialogue node.
                Map<String, Object> scoreProgress = new HashMap<>();
                scoreProgress.put("lastStage", 5);
                scoreProgress.put("dialogId", SpeakitDialogs.selectedDialogId);
                scoreRef.updateChildren(scoreProgress);
                stateRef.updateChildren(scoreProgress);

            }

        }

        started = true;
        setAnswerVisible(false);

        yourAnswerContainer.setVisibility(View.INVISIBLE);
        partnerContainer.setVisibility(View.INVISIBLE);
        // The analytics instance is fetched on each start and logs open_harry with a parameter of
        // 1.
        mAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("open_harry", 1);
        mAnalytics.logEvent("open_harry", bundle);

    }

    /**
     * The listeners added in onStart are removed here; the next onStart adds them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Each listener is stored only right after its reference is set, so a non-null listener
        // means its reference is set.
        if (stateListener != null) stateRef.removeEventListener(stateListener);
        if (scoreListener != null) scoreRef.removeEventListener(scoreListener);
    }

    /**
     * Frees both players and the timer. onCreate may have returned early, before the timer was
     * made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both release methods check for null and then null their fields, so calling them again
        // after they have already run does nothing.
        releaseSpeechPlayer();
        stopBubbleSound();
        if (timer != null) timer.cancel();
    }




    /**
     * Opens ScoreBoard, as the positive button of the score dialog in animateEarnings does.
     */
    public void openBonus(View view) {

        Intent intent = new Intent(this, ScoreBoard.class);
        startActivity(intent);
    }

    /**
     * Asks for any image with ACTION_GET_CONTENT under request code 1, which onActivityResult
     * checks for.
     */
    public void openImageChooserMale(View view) {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles the image picked through openImageChooserMale. It shows the image in the avatar with
     * a circular crop and saves its URI string under the key chosen in onCreate, so the next
     * onCreate for a dialogue with that key loads it again. Cancelled or empty results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Glide.with(this).load(imageUri).circleCrop().into(startImage);
            String photoUri = imageUri.toString();

            SharedPreferences.Editor editor = prefs.edit();

            // With imagePrefKey null, as for ids 36 to 39, neither branch matches, so the image is
            // shown but not saved.
            if ("imagePreference".equals(imagePrefKey)) {
                editor.putString("imagePreference", photoUri);
            } else if ("imagePreference2".equals(imagePrefKey)) {
                editor.putString("imagePreference2", photoUri);

            }
            // commit writes synchronously, unlike the apply calls elsewhere in this class.
            editor.commit();

        }
    }


    /**
     * Set in onStart before its only use there.
     */
    private FirebaseAnalytics mAnalytics;
}
