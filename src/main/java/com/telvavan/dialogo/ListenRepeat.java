package com.telvavan.dialogo;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.p0_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import audio.AudioHelper;
import sound.SoundHelper;
import java.util.List;
import java.util.Timer;

/**
 * This activity receives callbacks from AudioHelper through the Listener interface it implements,
 * so those callbacks can arrive while the screen is running.
 */
public class ListenRepeat extends AppCompatActivity implements AudioHelper.Listener {

    /**
     * This field is static, so its value is shared by every instance of this activity and outlives
     * any one instance.
     */
    Button repeatButton2; Button buttonReplay; Button buttonClose; static int earnedScore;

    TextView dialogLineView;

    //general declarations
    TextView counterText; int stageIndex; int sentenceIndex;
    private static String lastLogMessage;
    public static String alarmMessage;
    String[] sentenceTokens;
    String currentTranscript;String currentTranscript2;
    String[] transcriptWords; String[] translationWords;
    String currentTranslation; String currentSentence2;
    String currentTranslation2; String currentSentence;
    String[] sentences; String[] translations;

    TextView translationView;  TextView diaTitleView;
    String lastQuery; boolean grammarVisible; int loopCount;
    String packageName = "com.telvavan.dialogo";

    /**
     * These are Boolean objects, not primitives, and start as null. Testing one in a condition
     * before it is assigned throws a NullPointerException.
     */
    Boolean finishedRound; Boolean isPlaying;

    ConstraintLayout buttonLayout; ConstraintLayout resultLayout;
    TextView hintView;
    String[] dialogTranslations;
    String[] dialogVocab;

    //grammar sentences
    String sceneName; String[] dialogGrammar;
    TextView sentenceView; TextView literaryTranslationView;

    int[] levelIdsA; int[] levelIdsB;

    Button buttonSkip; Button buttonNext;
    Resources resources;

    Button buttonHelp; ConstraintLayout polyglotLayout; WebView webView;
    Button checkButton; ImageView imageBackground;
    TextView answerView; ImageView imageCharacter;
    Button startButton; ImageView imageBubble;
    ImageView imageAvatar;

    ImageView imageIcon;
    ImageView characterImage; Boolean isFinished;
    ImageView earningsIcon; TextView flyingScoreView;
    private boolean isPaused;

    long dialoguePoints;

    Timer dialogueTimer;
    ImageView imageCenter;
    String dialogName;
    TextView loopCountView; boolean answerPushed;
    ImageView imageStar;

    long delaySixDays;
    long delayThreeDays;
    TextView pressMeView; String audioFileName;
    List<String> sentenceWords;
    TextView pressMeView2; TextToSpeech textToSpeech;
    /**
     * This player is created when the activity object is built, before any view exists. It has no
     * data source until one is set, so it cannot be started until then.
     */
    MediaPlayer bubbleSound = new MediaPlayer();
    /**
     * finalStage and firstStage are static and boxed. Unboxing either one before it is assigned
     * throws a NullPointerException.
     */
    SharedPreferences prefs; static Boolean finalStage; static Boolean firstStage;
    private boolean finishedIntro;

    private p0_2 notificationManager;

    ImageView imageBubble2; TextView results2;
    TextView pronounceScore2; TextView earnedView;

    ConstraintLayout diaBackLayout1;
    //firebase analytics
    private FirebaseAnalytics analytics;
    RelativeLayout diaBackLayout;

    //database access
    com.google.firebase.database.b_2 stateRef;
    com.google.firebase.database.b_2 scoreRef;

    //audio instances
    SoundHelper audioHelper2;
    AudioHelper audioHelper;
    /**
     * This player is created when the activity object is built, before any view exists. It has no
     * data source until one is set, so it cannot be started until then.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * This field is static and keeps its value when the activity is recreated. It has to be reset
     * explicitly when a fresh session should start from the beginning.
     */
    static int listenState;
    /**
     * Holds 40 ids, 0 to 39, so index i in this array and index i in dialogueKeys describe the
     * same dialogue. Adding a dialogue means extending both arrays together, or lookups by the
     * same index fall out of step.
     */
    int[] dialogIds =
            {0,1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                    17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
                    32, 33, 34, 35, 36, 37, 38, 39};

    /**
     * Each key is "newDia" followed by the matching entry of dialogIds, so dialogueKeys[7] is
     * "newDia7". Keep the suffix equal to the position.
     */
    String[] dialogueKeys =
            {"newDia0", "newDia1", "newDia2", "newDia3", "newDia4", "newDia5", "newDia6", "newDia7", "newDia8",
                    "newDia9", "newDia10", "newDia11", "newDia12", "newDia13", "newDia14", "newDia15", "newDia16",
                    "newDia17", "newDia18", "newDia19", "newDia20", "newDia21", "newDia22", "newDia23", "newDia24",
                    "newDia25", "newDia26", "newDia27", "newDia28", "newDia29", "newDia30", "newDia31", "newDia32",
                    "newDia33", "newDia34", "newDia35", "newDia36", "newDia37", "newDia38", "newDia39"};

    //slow-speed dialogue audio clips, per level and dialogue
    int[] level0Slow0Audio = {R.raw.lev0diaslow0_0, R.raw.lev0diaslow0_1, R.raw.lev0diaslow0_2, R.raw.lev0diaslow0_3, R.raw.lev0diaslow0_4, R.raw.lev0diaslow0_5};
    /**
     * Continues level0Slow0Audio: the first array holds clips 0 to 5 and this one holds clips 6 to
     * 11. Together they form one 12-clip dialogue, so any code walking the dialogue has to step
     * into this array after index 5.
     */
    int[] level0Slow0AudioTail ={R.raw.lev0diaslow0_6, R.raw.lev0diaslow0_7, R.raw.lev0diaslow0_8, R.raw.lev0diaslow0_9, R.raw.lev0diaslow0_10, R.raw.lev0diaslow0_11};
    /**
     * The arrays differ in length, from 9 to 13 clips each. Code indexing them by sentence
     * position has to bound the index by the length of the array it is using, not by a fixed
     * count.
     */
    int[] level0Slow1Audio = {R.raw.lev0diaslow1_0, R.raw.lev0diaslow1_1, R.raw.lev0diaslow1_2, R.raw.lev0diaslow1_3, R.raw.lev0diaslow1_4, R.raw.lev0diaslow1_5, R.raw.lev0diaslow1_6, R.raw.lev0diaslow1_7, R.raw.lev0diaslow1_8};
    int[] level0Slow2Audio = {R.raw.lev0diaslow2_0, R.raw.lev0diaslow2_1, R.raw.lev0diaslow2_2, R.raw.lev0diaslow2_3, R.raw.lev0diaslow2_4, R.raw.lev0diaslow2_5, R.raw.lev0diaslow2_6, R.raw.lev0diaslow2_7, R.raw.lev0diaslow2_8};
    int[] level0Slow3Audio = {R.raw.lev0diaslow3_0, R.raw.lev0diaslow3_1, R.raw.lev0diaslow3_2, R.raw.lev0diaslow3_3, R.raw.lev0diaslow3_4, R.raw.lev0diaslow3_5, R.raw.lev0diaslow3_6, R.raw.lev0diaslow3_7, R.raw.lev0diaslow3_8, R.raw.lev0diaslow3_9, R.raw.lev0diaslow3_10};

    int[] level1Slow0Audio = {R.raw.lev1diaslow0_0, R.raw.lev1diaslow0_1, R.raw.lev1diaslow0_2, R.raw.lev1diaslow0_3, R.raw.lev1diaslow0_4, R.raw.lev1diaslow0_5, R.raw.lev1diaslow0_6, R.raw.lev1diaslow0_7, R.raw.lev1diaslow0_8};
    int[] level1Slow1Audio = {R.raw.lev1diaslow1_0, R.raw.lev1diaslow1_1, R.raw.lev1diaslow1_2, R.raw.lev1diaslow1_3, R.raw.lev1diaslow1_4, R.raw.lev1diaslow1_5, R.raw.lev1diaslow1_6, R.raw.lev1diaslow1_7, R.raw.lev1diaslow1_8};
    int[] level1Slow2Audio = {R.raw.lev1diaslow2_0, R.raw.lev1diaslow2_1, R.raw.lev1diaslow2_2, R.raw.lev1diaslow2_3, R.raw.lev1diaslow2_4, R.raw.lev1diaslow2_5, R.raw.lev1diaslow2_6, R.raw.lev1diaslow2_7, R.raw.lev1diaslow2_8, R.raw.lev1diaslow2_9, R.raw.lev1diaslow2_10};
    int[] level1Slow3Audio = {R.raw.lev1diaslow3_0, R.raw.lev1diaslow3_1, R.raw.lev1diaslow3_2, R.raw.lev1diaslow3_3, R.raw.lev1diaslow3_4, R.raw.lev1diaslow3_5, R.raw.lev1diaslow3_6, R.raw.lev1diaslow3_7, R.raw.lev1diaslow3_8, R.raw.lev1diaslow3_9, R.raw.lev1diaslow3_10};

    int[] level2Slow0Audio = {R.raw.lev2diaslow0_0, R.raw.lev2diaslow0_1, R.raw.lev2diaslow0_2, R.raw.lev2diaslow0_3, R.raw.lev2diaslow0_4, R.raw.lev2diaslow0_5, R.raw.lev2diaslow0_6, R.raw.lev2diaslow0_7, R.raw.lev2diaslow0_8, R.raw.lev2diaslow0_9};
    int[] level2Slow1Audio = {R.raw.lev2diaslow1_0, R.raw.lev2diaslow1_1, R.raw.lev2diaslow1_2, R.raw.lev2diaslow1_3, R.raw.lev2diaslow1_4, R.raw.lev2diaslow1_5, R.raw.lev2diaslow1_6, R.raw.lev2diaslow1_7, R.raw.lev2diaslow1_8, R.raw.lev2diaslow1_9};
    int[] level2Slow2Audio = {R.raw.lev2diaslow2_0, R.raw.lev2diaslow2_1, R.raw.lev2diaslow2_2, R.raw.lev2diaslow2_3, R.raw.lev2diaslow2_4, R.raw.lev2diaslow2_5, R.raw.lev2diaslow2_6, R.raw.lev2diaslow2_7, R.raw.lev2diaslow2_8, R.raw.lev2diaslow2_9, R.raw.lev2diaslow2_10};
    int[] level2Slow3Audio = {R.raw.lev2diaslow3_0, R.raw.lev2diaslow3_1, R.raw.lev2diaslow3_2, R.raw.lev2diaslow3_3, R.raw.lev2diaslow3_4, R.raw.lev2diaslow3_5, R.raw.lev2diaslow3_6, R.raw.lev2diaslow3_7, R.raw.lev2diaslow3_8, R.raw.lev2diaslow3_9, R.raw.lev2diaslow3_10};

    int[] level3Slow0Audio = {R.raw.lev3diaslow0_0, R.raw.lev3diaslow0_1, R.raw.lev3diaslow0_2, R.raw.lev3diaslow0_3, R.raw.lev3diaslow0_4, R.raw.lev3diaslow0_5, R.raw.lev3diaslow0_6, R.raw.lev3diaslow0_7, R.raw.lev3diaslow0_8, R.raw.lev3diaslow0_9, R.raw.lev3diaslow0_10};
    int[] level3Slow1Audio = {R.raw.lev3diaslow1_0, R.raw.lev3diaslow1_1, R.raw.lev3diaslow1_2, R.raw.lev3diaslow1_3, R.raw.lev3diaslow1_4, R.raw.lev3diaslow1_5, R.raw.lev3diaslow1_6, R.raw.lev3diaslow1_7, R.raw.lev3diaslow1_8, R.raw.lev3diaslow1_9};
    int[] level3Slow2Audio = {R.raw.lev3diaslow2_0, R.raw.lev3diaslow2_1, R.raw.lev3diaslow2_2, R.raw.lev3diaslow2_3, R.raw.lev3diaslow2_4, R.raw.lev3diaslow2_5, R.raw.lev3diaslow2_6, R.raw.lev3diaslow2_7, R.raw.lev3diaslow2_8, R.raw.lev3diaslow2_9, R.raw.lev3diaslow2_10};
    int[] level3Slow3Audio = {R.raw.lev3diaslow3_0, R.raw.lev3diaslow3_1, R.raw.lev3diaslow3_2, R.raw.lev3diaslow3_3, R.raw.lev3diaslow3_4};
    /**
     * Continues level3Slow3Audio: clips 0 to 4 are there and clips 5 to 10 are here, 11 clips in
     * all. The split falls at a different point than level0's, so the crossover index cannot be
     * shared between the two.
     */
    int[] level3Slow3AudioTail = {R.raw.lev3diaslow3_5, R.raw.lev3diaslow3_6, R.raw.lev3diaslow3_7, R.raw.lev3diaslow3_8, R.raw.lev3diaslow3_9, R.raw.lev3diaslow3_10};

    /**
     * Each array is named by level and then by dialogue, and holds the clips of that dialogue in
     * order. The clip suffix matches the array index, so lev4diaslow2_11 sits at index 11.
     */
    int[] level4Slow2Audio = {R.raw.lev4diaslow2_0, R.raw.lev4diaslow2_1, R.raw.lev4diaslow2_2, R.raw.lev4diaslow2_3, R.raw.lev4diaslow2_4, R.raw.lev4diaslow2_5, R.raw.lev4diaslow2_6, R.raw.lev4diaslow2_7, R.raw.lev4diaslow2_8, R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10, R.raw.lev4diaslow2_11};
    int[] level4Slow3Audio = {R.raw.lev4diaslow3_0, R.raw.lev4diaslow3_1, R.raw.lev4diaslow3_2, R.raw.lev4diaslow3_3, R.raw.lev4diaslow3_4, R.raw.lev4diaslow3_5, R.raw.lev4diaslow3_6, R.raw.lev4diaslow3_7, R.raw.lev4diaslow3_8, R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10, R.raw.lev4diaslow3_11};

    int[] level5Slow0Audio = {R.raw.lev5diaslow0_0, R.raw.lev5diaslow0_1, R.raw.lev5diaslow0_2, R.raw.lev5diaslow0_3, R.raw.lev5diaslow0_4, R.raw.lev5diaslow0_5, R.raw.lev5diaslow0_6, R.raw.lev5diaslow0_7, R.raw.lev5diaslow0_8, R.raw.lev5diaslow0_9, R.raw.lev5diaslow0_10, R.raw.lev5diaslow0_11, R.raw.lev5diaslow0_12};
}
