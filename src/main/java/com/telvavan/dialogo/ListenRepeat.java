/*
 * Runs the listen-and-repeat stage for the dialogue chosen in SpeakitDialogs.selectedDialogId.
 * onCreate picks that dialogue's English lines, translations, vocabulary hints, grammar notes and
 * its slow and normal clip ids out of 40-slot tables, and onStart restores the saved round count
 * and score from Firebase Realtime Database. Each Next press runs nextLineLoad. It shows the next
 * line's translation and hints, splits the English line into tappable word tiles, plays the line's
 * clip and advances sentenceIndex. After the last line it resets the index, counts a finished
 * round in the static listenState, adds a point and writes both values back to the database.
 * repeatOnce steps back one line or starts one more round from the final stage, and wordClick2
 * shows a tile's word and translation in a tooltip while text-to-speech reads the word. onCreate
 * also schedules three repeating reminder alarms, each carrying a randomly picked translated line.
 */
package com.telvavan.dialogo;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.threeten.bp.LocalDateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import tooltips.Tooltip;
import tooltips.TooltipManager;

/**
 * This activity receives callbacks from TooltipManager through the TooltipListener interface it
 * implements, so those callbacks can arrive while the screen is running.
 */
public class ListenRepeat extends AppCompatActivity implements TooltipManager.TooltipListener {

    /**
     * earnedScore is static, so its value is shared by every instance of this activity and outlives
     * any one instance.
     */
    Button onceMoreButton; Button buttonReplay; Button slowButton; static int earnedScore;

    /**
     * Bound again in onCreate. The code here only hides this view and clears its text, so while a
     * line is loaded the lesson text appears in sentenceView and the tiles instead.
     */
    TextView dialogLineView;

    //general declarations
    TextView counterText; int stageIndex; int sentenceIndex;
    /**
     * Set in onCreate to one fixed file in the external cache directory. startRecording overwrites
     * that file on every new recording and startPlayback reads it, so only the latest recording
     * can be played back. The field is static, so every instance shares the path.
     */
    private static String recordingPath;
    /**
     * Static text for the next reminder. pickRandomWord overwrites it just before each alarm
     * intent is built, and the value it holds at that moment is what goes into the intent's
     * toastMessage extra.
     */
    public static String alarmMessage;
    /**
     * The current English line split on runs of whitespace. sentenceWords starts as a copy of
     * these tokens before articles are merged into the following word.
     */
    String[] sentenceTokens;
    /**
     * currentTranscript is the vocabulary hint of the line being loaded; it is split into
     * transcriptWords on each load.
     */
    String currentTranscript;String currentTranscript2;
    /**
     * translationWords is split from the same hint array as transcriptWords, because onCreate
     * makes translations and dialogVocab name one array. wordClick2 reads entry i of it for tile
     * i.
     */
    String[] transcriptWords; String[] translationWords;
    /**
     * learnedWordCount and learnedRuleCount hold the entries showGoalDialog picks from two
     * comma-separated string resources. They stay strings and go straight into the dialog text.
     */
    String currentTranslation; String learnedWordCount;
    /**
     * English text of the line at the index being loaded, taken from sentences just before it is
     * split into tiles.
     */
    String learnedRuleCount; String currentSentence;
    /**
     * sentences holds the English lines of the selected dialogue, and its length is the number of
     * lines in one pass. onCreate points translations at the same array as dialogVocab.
     */
    String[] sentences; String[] translations;

    /**
     * grammarDetailView shows the grammar note of the current line inside the panel that
     * openGrammar toggles for ids 20 and up. diaTitleView shows the dialogue title taken from the
     * diaNames array.
     */
    TextView grammarDetailView;  TextView diaTitleView;
    /**
     * grammarVisible is the open state of the web grammar page that openGrammar toggles for
     * dialogue ids below 20. onCreate starts it as false.
     */
    String tappedTranslation; boolean grammarVisible; int loopCount;
    /**
     * Used as the SharedPreferences file name in onCreate, so the speed choice and the tip flags
     * are kept in a file named after the package.
     */
    String packageName = "com.telvavan.dialogo";

    /**
     * finishedRound is static and becomes true when a pass over all lines ends. showLoopPopup
     * picks a round message only while it is true and finalStage is false, and repeatOnce sets it
     * back to false when one more round starts.
     */
    static Boolean finishedRound; Boolean isPlaying;

    /**
     * buttonLayout is the top area holding startButton and onceMoreButton. It is shown whenever
     * those buttons are offered and hidden while lines are being stepped through.
     */
    ConstraintLayout buttonLayout; ConstraintLayout resultLayout;
    /**
     * Word tile 0. On the first line of round 0, showDetailsTooltip anchors its hint on this view.
     */
    TextView test20View;
    /**
     * Per-line translations of the selected dialogue. nextLineLoad shows entry sentenceIndex in
     * sentenceView, and pickRandomWord draws the reminder text from the whole array.
     */
    String[] dialogTranslations;
    /**
     * Per-line vocabulary hints. nextLineLoad and repeatOnce show the current entry wrapped in
     * square brackets in textHint.
     */
    String[] dialogVocab;

    //grammar sentences
    String tappedWord; String[] dialogGrammar;
    /**
     * sentenceView carries the translation of the current line. The English text itself appears
     * only as word tiles.
     */
    TextView sentenceView; TextView literaryTranslationView;

    /**
     * slowAudioIds is the slow clip array of the selected slot. It is indexed by line position, in
     * step with sentences.
     */
    int[] slowAudioIds; int[] levelIdsB;

    /**
     * onCreate assigns buttonSkip the same Button object as nextButton. The paired visibility
     * calls made on the two names throughout this class therefore act on one view, and the later
     * call decides the result.
     */
    Button buttonSkip; Button buttonNext;
    /**
     * Cached Resources, used by onCreate to read the string arrays of every dialogue.
     */
    Resources resources;

    /**
     * polyglotLayout is the intro panel that appears after the first alert for ids 0 to 2, until
     * the never3 flag is saved. webView shows the grammar page for ids below 20.
     */
    Button fastButton; ConstraintLayout polyglotLayout; WebView webView;
    /**
     * loopIcon0 to loopIcon4 mark rounds in the stage bar. updateLoopIcons looks up icons 0 to 3
     * by name rather than through these fields.
     */
    Button checkButton; ImageView loopIcon0;
    TextView answerView; ImageView loopIcon1;
    /**
     * startButton begins a pass, and in the final stage it carries the next-stage label.
     * showLoopPopup and repeatOnce hide it.
     */
    Button startButton; ImageView loopIcon2;
    ImageView imageAvatar;

    /**
     * Stage bar entry that opens the Cate screen. It is also the anchor of the one-time intro
     * tooltip shown by showIntroTooltip.
     */
    ImageView stage5;
    /**
     * Record toggle. Its click listener in onCreate swaps between the record and stop drawables
     * and starts their animation.
     */
    ImageView recordAudioView;
    /**
     * Each time advanceCounter adds a point, earningsIcon spins and the counter text fades.
     */
    ImageView earningsIcon; TextView flyingScoreView;
    /**
     * true means the next tap on recordAudioView starts a recording. The record listener flips it
     * after each toggle, and the playback listener sets it back to true.
     */
    private boolean isPaused;

    long dialoguePoints;

    Timer dialogueTimer;
    /**
     * Hidden until the first recording starts. Tapping it plays the recording file back.
     */
    ImageView playBackAudioView;
    /**
     * Database child name of this dialogue. onStart picks it from dialogueKeys at the index whose
     * id equals selectedDialogId.
     */
    String dialogName;
    /**
     * loopCountView shows finished rounds as "n / 4 ". updateLoopIcons and the state listener in
     * onStart write it.
     */
    TextView loopCountView; boolean answerPushed;
    /**
     * Hidden in onCreate. updateLoopIcons loops over icons 0 to 3 only, and repeatOnce is the one
     * place that sets this icon's drawable.
     */
    ImageView loopIcon4;

    /**
     * userId is the uid of the signed-in Firebase user and names that user's node under
     * databaseInfo.
     */
    TextView pressMeView; String userId;
    /**
     * textToSpeech switches to English once its engine reports a non-error status. showTooltip
     * uses it to read a tapped word.
     */
    TextView pressMeView2; TextToSpeech textToSpeech;
    /**
     * Created empty at construction. playBubbleSound releases it and replaces it with a prepared
     * player each time, and stopBubbleSound sets the field to null after releasing it.
     */
    MediaPlayer bubbleSound = new MediaPlayer();
    /**
     * prefs is opened in onCreate. finalStage is static and becomes true once listenState reaches
     * 5; from then on nextLineLoad opens Cate instead of loading a line, and repeatOnce hides
     * Prev.
     */
    SharedPreferences prefs; static Boolean finalStage; static Boolean firstStage;
    private boolean finishedIntro;

    private NotificationManagerCompat notificationManager;

    ImageView imageBubble2; TextView results2;
    TextView pronounceScore2; TextView earnedView;

    /**
     * Background panel behind grammarDetailView. It opens and closes together with that view.
     */
    ConstraintLayout diaBackLayout1;
    //firebase analytics
    private FirebaseAnalytics analytics;
    /**
     * Background panel behind webView, toggled together with it in openGrammar.
     */
    RelativeLayout diaBackLayout;

    //audio instances
    LocalDateTime openTime;
    /**
     * Plays the clip of the current line. Every play first calls resetSecondaryPlayer and the
     * completion listener calls it again, so at most one line clip player exists at a time.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Static count of finished rounds for the selected dialogue, from 0 to 5, where 5 marks the
     * final stage. onStart restores it from the database, nextLineLoad writes it back after each
     * step, and repeatOnce sets it to 4 to allow one more round.
     */
    static int listenState;
    /**
     * Ids 0 to 39, each equal to its index. Loops compare SpeakitDialogs.selectedDialogId with
     * these entries to pick slot k of each table, so an id outside 0 to 39 matches nothing and the
     * per-dialogue fields stay unset.
     */
    int[] dialogIds =
            {0,1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                    17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
                    32, 33, 34, 35, 36, 37, 38, 39};

    /**
     * Database child name for each dialogue id, in the same order as dialogIds, so id 7 stores its
     * progress under newDia7.
     */
    String[] dialogueKeys =
            {"newDia0", "newDia1", "newDia2", "newDia3", "newDia4", "newDia5", "newDia6", "newDia7", "newDia8",
                    "newDia9", "newDia10", "newDia11", "newDia12", "newDia13", "newDia14", "newDia15", "newDia16",
                    "newDia17", "newDia18", "newDia19", "newDia20", "newDia21", "newDia22", "newDia23", "newDia24",
                    "newDia25", "newDia26", "newDia27", "newDia28", "newDia29", "newDia30", "newDia31", "newDia32",
                    "newDia33", "newDia34", "newDia35", "newDia36", "newDia37", "newDia38", "newDia39"};

    // Slow-speed dialogue audio clips. slowAudioLxGy holds the clips lev{x}diaslow{y}_n and
    // normalAudioLxGy their normal-speed clips lev{x}dia{y}_n; a and b are the two halves of a
    // dialogue split in two. onCreate reads them in 40 slots, in the order Cate, Recreate, Harry and
    // HandFreeAudio use.
    int[] slowAudioL0G0a = {R.raw.lev0diaslow0_0, R.raw.lev0diaslow0_1, R.raw.lev0diaslow0_2, R.raw.lev0diaslow0_3, R.raw.lev0diaslow0_4, R.raw.lev0diaslow0_5};
    /**
     * Continues slowAudioL0G0a: the first array holds clips 0 to 5 and this one holds clips 6 to
     * 11. Together they form one 12-clip dialogue, so any code walking the dialogue has to step
     * into this array after index 5.
     */
    int[] slowAudioL0G0b ={R.raw.lev0diaslow0_6, R.raw.lev0diaslow0_7, R.raw.lev0diaslow0_8, R.raw.lev0diaslow0_9, R.raw.lev0diaslow0_10, R.raw.lev0diaslow0_11};
    /**
     * The arrays differ in length, from 5 to 14 clips each. Code indexing them by sentence
     * position has to bound the index by the length of the array it is using, not by a fixed
     * count.
     */
    int[] slowAudioL0G1 = {R.raw.lev0diaslow1_0, R.raw.lev0diaslow1_1, R.raw.lev0diaslow1_2, R.raw.lev0diaslow1_3, R.raw.lev0diaslow1_4, R.raw.lev0diaslow1_5, R.raw.lev0diaslow1_6, R.raw.lev0diaslow1_7, R.raw.lev0diaslow1_8};
    /**
     * Slot 5 of the slow-audio table built in onCreate, so it plays for selectedDialogId 5. It has
     * 9 clips, indices 0 to 8.
     */
    int[] slowAudioL0G2 = {R.raw.lev0diaslow2_0, R.raw.lev0diaslow2_1, R.raw.lev0diaslow2_2, R.raw.lev0diaslow2_3, R.raw.lev0diaslow2_4, R.raw.lev0diaslow2_5, R.raw.lev0diaslow2_6, R.raw.lev0diaslow2_7, R.raw.lev0diaslow2_8};
    /**
     * Slot 6 of the slow-audio table; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL0G3 = {R.raw.lev0diaslow3_0, R.raw.lev0diaslow3_1, R.raw.lev0diaslow3_2, R.raw.lev0diaslow3_3, R.raw.lev0diaslow3_4, R.raw.lev0diaslow3_5, R.raw.lev0diaslow3_6, R.raw.lev0diaslow3_7, R.raw.lev0diaslow3_8, R.raw.lev0diaslow3_9, R.raw.lev0diaslow3_10};

    /**
     * Slot 8 of the slow-audio table; 9 clips, indices 0 to 8.
     */
    int[] slowAudioL1G0 = {R.raw.lev1diaslow0_0, R.raw.lev1diaslow0_1, R.raw.lev1diaslow0_2, R.raw.lev1diaslow0_3, R.raw.lev1diaslow0_4, R.raw.lev1diaslow0_5, R.raw.lev1diaslow0_6, R.raw.lev1diaslow0_7, R.raw.lev1diaslow0_8};
    /**
     * Slot 9; 9 clips, indices 0 to 8.
     */
    int[] slowAudioL1G1 = {R.raw.lev1diaslow1_0, R.raw.lev1diaslow1_1, R.raw.lev1diaslow1_2, R.raw.lev1diaslow1_3, R.raw.lev1diaslow1_4, R.raw.lev1diaslow1_5, R.raw.lev1diaslow1_6, R.raw.lev1diaslow1_7, R.raw.lev1diaslow1_8};
    /**
     * Slot 10; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL1G2 = {R.raw.lev1diaslow2_0, R.raw.lev1diaslow2_1, R.raw.lev1diaslow2_2, R.raw.lev1diaslow2_3, R.raw.lev1diaslow2_4, R.raw.lev1diaslow2_5, R.raw.lev1diaslow2_6, R.raw.lev1diaslow2_7, R.raw.lev1diaslow2_8, R.raw.lev1diaslow2_9, R.raw.lev1diaslow2_10};
    /**
     * Slot 11; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL1G3 = {R.raw.lev1diaslow3_0, R.raw.lev1diaslow3_1, R.raw.lev1diaslow3_2, R.raw.lev1diaslow3_3, R.raw.lev1diaslow3_4, R.raw.lev1diaslow3_5, R.raw.lev1diaslow3_6, R.raw.lev1diaslow3_7, R.raw.lev1diaslow3_8, R.raw.lev1diaslow3_9, R.raw.lev1diaslow3_10};

    /**
     * Slot 12 of the slow-audio table; 10 clips, indices 0 to 9.
     */
    int[] slowAudioL2G0 = {R.raw.lev2diaslow0_0, R.raw.lev2diaslow0_1, R.raw.lev2diaslow0_2, R.raw.lev2diaslow0_3, R.raw.lev2diaslow0_4, R.raw.lev2diaslow0_5, R.raw.lev2diaslow0_6, R.raw.lev2diaslow0_7, R.raw.lev2diaslow0_8, R.raw.lev2diaslow0_9};
    /**
     * Slot 13; 10 clips, indices 0 to 9.
     */
    int[] slowAudioL2G1 = {R.raw.lev2diaslow1_0, R.raw.lev2diaslow1_1, R.raw.lev2diaslow1_2, R.raw.lev2diaslow1_3, R.raw.lev2diaslow1_4, R.raw.lev2diaslow1_5, R.raw.lev2diaslow1_6, R.raw.lev2diaslow1_7, R.raw.lev2diaslow1_8, R.raw.lev2diaslow1_9};
    /**
     * Slot 14; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL2G2 = {R.raw.lev2diaslow2_0, R.raw.lev2diaslow2_1, R.raw.lev2diaslow2_2, R.raw.lev2diaslow2_3, R.raw.lev2diaslow2_4, R.raw.lev2diaslow2_5, R.raw.lev2diaslow2_6, R.raw.lev2diaslow2_7, R.raw.lev2diaslow2_8, R.raw.lev2diaslow2_9, R.raw.lev2diaslow2_10};
    /**
     * Slot 15; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL2G3 = {R.raw.lev2diaslow3_0, R.raw.lev2diaslow3_1, R.raw.lev2diaslow3_2, R.raw.lev2diaslow3_3, R.raw.lev2diaslow3_4, R.raw.lev2diaslow3_5, R.raw.lev2diaslow3_6, R.raw.lev2diaslow3_7, R.raw.lev2diaslow3_8, R.raw.lev2diaslow3_9, R.raw.lev2diaslow3_10};

    /**
     * Slot 7 of the slow-audio table, placed among the level 0 dialogues rather than after them;
     * 11 clips.
     */
    int[] slowAudioL3G0 = {R.raw.lev3diaslow0_0, R.raw.lev3diaslow0_1, R.raw.lev3diaslow0_2, R.raw.lev3diaslow0_3, R.raw.lev3diaslow0_4, R.raw.lev3diaslow0_5, R.raw.lev3diaslow0_6, R.raw.lev3diaslow0_7, R.raw.lev3diaslow0_8, R.raw.lev3diaslow0_9, R.raw.lev3diaslow0_10};
    /**
     * Slot 16; 10 clips, indices 0 to 9.
     */
    int[] slowAudioL3G1 = {R.raw.lev3diaslow1_0, R.raw.lev3diaslow1_1, R.raw.lev3diaslow1_2, R.raw.lev3diaslow1_3, R.raw.lev3diaslow1_4, R.raw.lev3diaslow1_5, R.raw.lev3diaslow1_6, R.raw.lev3diaslow1_7, R.raw.lev3diaslow1_8, R.raw.lev3diaslow1_9};
    /**
     * Slot 17; 11 clips, indices 0 to 10.
     */
    int[] slowAudioL3G2 = {R.raw.lev3diaslow2_0, R.raw.lev3diaslow2_1, R.raw.lev3diaslow2_2, R.raw.lev3diaslow2_3, R.raw.lev3diaslow2_4, R.raw.lev3diaslow2_5, R.raw.lev3diaslow2_6, R.raw.lev3diaslow2_7, R.raw.lev3diaslow2_8, R.raw.lev3diaslow2_9, R.raw.lev3diaslow2_10};
    /**
     * Slot 2 of the slow-audio table; its second half, slowAudioL3G3b, is slot 3. Each slot is
     * selected on its own, so selectedDialogId 2 reaches only these five clips, indices 0 to 4.
     */
    int[] slowAudioL3G3a = {R.raw.lev3diaslow3_0, R.raw.lev3diaslow3_1, R.raw.lev3diaslow3_2, R.raw.lev3diaslow3_3, R.raw.lev3diaslow3_4};
    /**
     * Continues slowAudioL3G3a: clips 0 to 4 are there and clips 5 to 10 are here, 11 clips in
     * all. The split falls at a different point than level0's, so the crossover index cannot be
     * shared between the two.
     */
    int[] slowAudioL3G3b = {R.raw.lev3diaslow3_5, R.raw.lev3diaslow3_6, R.raw.lev3diaslow3_7, R.raw.lev3diaslow3_8, R.raw.lev3diaslow3_9, R.raw.lev3diaslow3_10};

    /**
     * Each array holds the clips of one dialogue in order. The clip suffix matches the array
     * index, so lev4diaslow2_11 sits at index 11.
     */
    int[] slowAudioL4G2 = {R.raw.lev4diaslow2_0, R.raw.lev4diaslow2_1, R.raw.lev4diaslow2_2, R.raw.lev4diaslow2_3, R.raw.lev4diaslow2_4, R.raw.lev4diaslow2_5, R.raw.lev4diaslow2_6, R.raw.lev4diaslow2_7, R.raw.lev4diaslow2_8, R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10, R.raw.lev4diaslow2_11};
    /**
     * Slot 19 of the slow-audio table, right after slowAudioL4G2 in slot 18; 12 clips, indices 0
     * to 11.
     */
    int[] slowAudioL4G3 = {R.raw.lev4diaslow3_0, R.raw.lev4diaslow3_1, R.raw.lev4diaslow3_2, R.raw.lev4diaslow3_3, R.raw.lev4diaslow3_4, R.raw.lev4diaslow3_5, R.raw.lev4diaslow3_6, R.raw.lev4diaslow3_7, R.raw.lev4diaslow3_8, R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10, R.raw.lev4diaslow3_11};

    /**
     * Slot 20. From this slot on, the audio table and the sentence table name the same level: both
     * hold level 5 dialogue 0 here. It has 13 clips, indices 0 to 12.
     */
    int[] slowAudioL5G0 = {R.raw.lev5diaslow0_0, R.raw.lev5diaslow0_1, R.raw.lev5diaslow0_2, R.raw.lev5diaslow0_3, R.raw.lev5diaslow0_4, R.raw.lev5diaslow0_5, R.raw.lev5diaslow0_6, R.raw.lev5diaslow0_7, R.raw.lev5diaslow0_8, R.raw.lev5diaslow0_9, R.raw.lev5diaslow0_10, R.raw.lev5diaslow0_11, R.raw.lev5diaslow0_12};

    // Each clip array is kept in speaking order, so the position of an element matches its place
    // in the dialogue.

    // Raw audio clips of the slow-speed dialogues, one array per dialogue
    int[] slowAudioL5G1 = {R.raw.lev5diaslow1_0, R.raw.lev5diaslow1_1,
            R.raw.lev5diaslow1_2, R.raw.lev5diaslow1_3,
            R.raw.lev5diaslow1_4, R.raw.lev5diaslow1_5,
            R.raw.lev5diaslow1_6, R.raw.lev5diaslow1_7,
            R.raw.lev5diaslow1_8, R.raw.lev5diaslow1_9,
            R.raw.lev5diaslow1_10, R.raw.lev5diaslow1_11,
            R.raw.lev5diaslow1_12};
    /**
     * Slot 22; 14 clips, indices 0 to 13, the longest on level 5.
     */
    int[] slowAudioL5G2 = {R.raw.lev5diaslow2_0, R.raw.lev5diaslow2_1,
            R.raw.lev5diaslow2_2, R.raw.lev5diaslow2_3,
            R.raw.lev5diaslow2_4, R.raw.lev5diaslow2_5,
            R.raw.lev5diaslow2_6, R.raw.lev5diaslow2_7,
            R.raw.lev5diaslow2_8, R.raw.lev5diaslow2_9,
            R.raw.lev5diaslow2_10, R.raw.lev5diaslow2_11,
            R.raw.lev5diaslow2_12, R.raw.lev5diaslow2_13};
    /**
     * Slot 23; 13 clips, indices 0 to 12.
     */
    int[] slowAudioL5G3 = {R.raw.lev5diaslow3_0, R.raw.lev5diaslow3_1,
            R.raw.lev5diaslow3_2, R.raw.lev5diaslow3_3,
            R.raw.lev5diaslow3_4, R.raw.lev5diaslow3_5,
            R.raw.lev5diaslow3_6, R.raw.lev5diaslow3_7,
            R.raw.lev5diaslow3_8, R.raw.lev5diaslow3_9,
            R.raw.lev5diaslow3_10, R.raw.lev5diaslow3_11,
            R.raw.lev5diaslow3_12};
    /**
     * Slot 24; 13 clips, indices 0 to 12.
     */
    int[] slowAudioL6G0 = {R.raw.lev6diaslow0_0, R.raw.lev6diaslow0_1,
            R.raw.lev6diaslow0_2, R.raw.lev6diaslow0_3,
            R.raw.lev6diaslow0_4, R.raw.lev6diaslow0_5,
            R.raw.lev6diaslow0_6, R.raw.lev6diaslow0_7,
            R.raw.lev6diaslow0_8, R.raw.lev6diaslow0_9,
            R.raw.lev6diaslow0_10, R.raw.lev6diaslow0_11,
            R.raw.lev6diaslow0_12};
    /**
     * Slot 25; 12 clips, indices 0 to 11.
     */
    int[] slowAudioL6G1 = {R.raw.lev6diaslow1_0, R.raw.lev6diaslow1_1,
            R.raw.lev6diaslow1_2, R.raw.lev6diaslow1_3,
            R.raw.lev6diaslow1_4, R.raw.lev6diaslow1_5,
            R.raw.lev6diaslow1_6, R.raw.lev6diaslow1_7,
            R.raw.lev6diaslow1_8, R.raw.lev6diaslow1_9,
            R.raw.lev6diaslow1_10, R.raw.lev6diaslow1_11};
    /**
     * Slot 26; 13 clips.
     */
    int[] slowAudioL6G2 = {R.raw.lev6diaslow2_0, R.raw.lev6diaslow2_1,
            R.raw.lev6diaslow2_2, R.raw.lev6diaslow2_3,
            R.raw.lev6diaslow2_4, R.raw.lev6diaslow2_5,
            R.raw.lev6diaslow2_6, R.raw.lev6diaslow2_7,
            R.raw.lev6diaslow2_8, R.raw.lev6diaslow2_9,
            R.raw.lev6diaslow2_10, R.raw.lev6diaslow2_11,
            R.raw.lev6diaslow2_12};
    /**
     * Slot 27; 13 clips.
     */
    int[] slowAudioL6G3 = {R.raw.lev6diaslow3_0, R.raw.lev6diaslow3_1,
            R.raw.lev6diaslow3_2, R.raw.lev6diaslow3_3,
            R.raw.lev6diaslow3_4, R.raw.lev6diaslow3_5,
            R.raw.lev6diaslow3_6, R.raw.lev6diaslow3_7,
            R.raw.lev6diaslow3_8, R.raw.lev6diaslow3_9,
            R.raw.lev6diaslow3_10, R.raw.lev6diaslow3_11,
            R.raw.lev6diaslow3_12};
    /**
     * Every level 7 dialogue has exactly 9 clips, suffixes 0 to 8. Level 7 has dialogues 0 to 7;
     * dialogues 4 to 7 fill the level 8 slots.
     */
    int[] slowAudioL7G0 = {R.raw.lev7diaslow0_0, R.raw.lev7diaslow0_1,
            R.raw.lev7diaslow0_2, R.raw.lev7diaslow0_3,
            R.raw.lev7diaslow0_4, R.raw.lev7diaslow0_5,
            R.raw.lev7diaslow0_6, R.raw.lev7diaslow0_7,
            R.raw.lev7diaslow0_8};
    /**
     * Slot 29 of the slow-audio table.
     */
    int[] slowAudioL7G1 = {R.raw.lev7diaslow1_0, R.raw.lev7diaslow1_1,
            R.raw.lev7diaslow1_2, R.raw.lev7diaslow1_3,
            R.raw.lev7diaslow1_4, R.raw.lev7diaslow1_5,
            R.raw.lev7diaslow1_6, R.raw.lev7diaslow1_7,
            R.raw.lev7diaslow1_8};
    /**
     * Slot 30.
     */
    int[] slowAudioL7G2 = {R.raw.lev7diaslow2_0, R.raw.lev7diaslow2_1,
            R.raw.lev7diaslow2_2, R.raw.lev7diaslow2_3,
            R.raw.lev7diaslow2_4, R.raw.lev7diaslow2_5,
            R.raw.lev7diaslow2_6, R.raw.lev7diaslow2_7,
            R.raw.lev7diaslow2_8};
    /**
     * Slot 31.
     */
    int[] slowAudioL7G3 = {R.raw.lev7diaslow3_0, R.raw.lev7diaslow3_1,
            R.raw.lev7diaslow3_2, R.raw.lev7diaslow3_3,
            R.raw.lev7diaslow3_4, R.raw.lev7diaslow3_5,
            R.raw.lev7diaslow3_6, R.raw.lev7diaslow3_7,
            R.raw.lev7diaslow3_8};
    /**
     * Slot 32, the first of the four level 7 arrays placed after dialogue 3.
     */
    int[] slowAudioL7G4 = {R.raw.lev7diaslow4_0, R.raw.lev7diaslow4_1,
            R.raw.lev7diaslow4_2, R.raw.lev7diaslow4_3,
            R.raw.lev7diaslow4_4, R.raw.lev7diaslow4_5,
            R.raw.lev7diaslow4_6, R.raw.lev7diaslow4_7,
            R.raw.lev7diaslow4_8};
    /**
     * Slot 33.
     */
    int[] slowAudioL7G5 = {R.raw.lev7diaslow5_0, R.raw.lev7diaslow5_1,
            R.raw.lev7diaslow5_2, R.raw.lev7diaslow5_3,
            R.raw.lev7diaslow5_4, R.raw.lev7diaslow5_5,
            R.raw.lev7diaslow5_6, R.raw.lev7diaslow5_7,
            R.raw.lev7diaslow5_8};
    /**
     * Slot 34.
     */
    int[] slowAudioL7G6 = {R.raw.lev7diaslow6_0, R.raw.lev7diaslow6_1,
            R.raw.lev7diaslow6_2, R.raw.lev7diaslow6_3,
            R.raw.lev7diaslow6_4, R.raw.lev7diaslow6_5,
            R.raw.lev7diaslow6_6, R.raw.lev7diaslow6_7,
            R.raw.lev7diaslow6_8};
    /**
     * Slot 35.
     */
    int[] slowAudioL7G7 = {R.raw.lev7diaslow7_0, R.raw.lev7diaslow7_1,
            R.raw.lev7diaslow7_2, R.raw.lev7diaslow7_3,
            R.raw.lev7diaslow7_4, R.raw.lev7diaslow7_5,
            R.raw.lev7diaslow7_6, R.raw.lev7diaslow7_7,
            R.raw.lev7diaslow7_8};
    /**
     * Level 8 clip names start at suffix 1, not 0, so array index i holds clip i + 1. For example,
     * slowAudioL8G0[0] is lev8diaslow0_1 and the last index, 13, is lev8diaslow0_14.
     */
    int[] slowAudioL8G0 = {R.raw.lev8diaslow0_1, R.raw.lev8diaslow0_2,
            R.raw.lev8diaslow0_3, R.raw.lev8diaslow0_4,
            R.raw.lev8diaslow0_5, R.raw.lev8diaslow0_6,
            R.raw.lev8diaslow0_7, R.raw.lev8diaslow0_8,
            R.raw.lev8diaslow0_9, R.raw.lev8diaslow0_10,
            R.raw.lev8diaslow0_11, R.raw.lev8diaslow0_12,
            R.raw.lev8diaslow0_13, R.raw.lev8diaslow0_14};
    /**
     * Same offset as slowAudioL8G0: 14 clips, suffixes 1 to 14, indices 0 to 13.
     */
    int[] slowAudioL8G1 = {R.raw.lev8diaslow1_1, R.raw.lev8diaslow1_2,
            R.raw.lev8diaslow1_3, R.raw.lev8diaslow1_4,
            R.raw.lev8diaslow1_5, R.raw.lev8diaslow1_6,
            R.raw.lev8diaslow1_7, R.raw.lev8diaslow1_8,
            R.raw.lev8diaslow1_9, R.raw.lev8diaslow1_10,
            R.raw.lev8diaslow1_11, R.raw.lev8diaslow1_12,
            R.raw.lev8diaslow1_13, R.raw.lev8diaslow1_14};
    /**
     * Slot 38; 12 clips, suffixes 1 to 12, so its last index, 11, holds lev8diaslow2_12.
     */
    int[] slowAudioL8G2 = {R.raw.lev8diaslow2_1, R.raw.lev8diaslow2_2,
            R.raw.lev8diaslow2_3, R.raw.lev8diaslow2_4,
            R.raw.lev8diaslow2_5, R.raw.lev8diaslow2_6,
            R.raw.lev8diaslow2_7, R.raw.lev8diaslow2_8,
            R.raw.lev8diaslow2_9, R.raw.lev8diaslow2_10,
            R.raw.lev8diaslow2_11, R.raw.lev8diaslow2_12};
    /**
     * Slot 39, the last slot of the slow-audio table; 14 clips, suffixes 1 to 14.
     */
    int[] slowAudioL8G3 = {R.raw.lev8diaslow3_1, R.raw.lev8diaslow3_2,
            R.raw.lev8diaslow3_3, R.raw.lev8diaslow3_4,
            R.raw.lev8diaslow3_5, R.raw.lev8diaslow3_6,
            R.raw.lev8diaslow3_7, R.raw.lev8diaslow3_8,
            R.raw.lev8diaslow3_9, R.raw.lev8diaslow3_10,
            R.raw.lev8diaslow3_11, R.raw.lev8diaslow3_12,
            R.raw.lev8diaslow3_13, R.raw.lev8diaslow3_14};

    // Level 0 dialogues at normal speed; the first dialogue is split in two halves
    int[] normalAudioL0G0a = {R.raw.lev0dia0_0, R.raw.lev0dia0_1,
            R.raw.lev0dia0_2, R.raw.lev0dia0_3,
            R.raw.lev0dia0_4, R.raw.lev0dia0_5};
    /**
     * Slot 1 of the normal-speed table, next to normalAudioL0G0a in slot 0. It holds clips 6 to 11
     * at indices 0 to 5, so index i is clip i + 6.
     */
    int[] normalAudioL0G0b = {R.raw.lev0dia0_6, R.raw.lev0dia0_7,
            R.raw.lev0dia0_8, R.raw.lev0dia0_9,
            R.raw.lev0dia0_10, R.raw.lev0dia0_11};
    /**
     * Slot 4 of the normal-speed table; 9 clips, indices 0 to 8.
     */
    int[] normalAudioL0G1 = {R.raw.lev0dia1_0, R.raw.lev0dia1_1,
            R.raw.lev0dia1_2, R.raw.lev0dia1_3,
            R.raw.lev0dia1_4, R.raw.lev0dia1_5,
            R.raw.lev0dia1_6, R.raw.lev0dia1_7,
            R.raw.lev0dia1_8};
    /**
     * Slot 5; 9 clips.
     */
    int[] normalAudioL0G2 = {R.raw.lev0dia2_0, R.raw.lev0dia2_1,
            R.raw.lev0dia2_2, R.raw.lev0dia2_3,
            R.raw.lev0dia2_4, R.raw.lev0dia2_5,
            R.raw.lev0dia2_6, R.raw.lev0dia2_7,
            R.raw.lev0dia2_8};
    /**
     * Slot 6; 11 clips, indices 0 to 10.
     */
    int[] normalAudioL0G3 = {R.raw.lev0dia3_0, R.raw.lev0dia3_1,
            R.raw.lev0dia3_2, R.raw.lev0dia3_3,
            R.raw.lev0dia3_4, R.raw.lev0dia3_5,
            R.raw.lev0dia3_6, R.raw.lev0dia3_7,
            R.raw.lev0dia3_8, R.raw.lev0dia3_9,
            R.raw.lev0dia3_10};

    /*
     * Each array lists R.raw IDs in suffix order, so element i is the clip ending in _i unless noted
     * otherwise. The lengths differ by level and dialogue, from 5 to 14, so an index that works for one array can run past the
     * end of another.
     */

    // audio clip resource IDs, one array per level and dialogue
    int[] normalAudioL1G0 = new int[] {
            R.raw.lev1dia0_0,
            R.raw.lev1dia0_1,
            R.raw.lev1dia0_2,
            R.raw.lev1dia0_3,
            R.raw.lev1dia0_4,
            R.raw.lev1dia0_5,
            R.raw.lev1dia0_6,
            R.raw.lev1dia0_7,
            R.raw.lev1dia0_8
    };

    /**
     * This array has 9 clips, indices 0 to 8, the same as dialogue 0 on this level.
     */
    int[] normalAudioL1G1 = new int[]{
            R.raw.lev1dia1_0,
            R.raw.lev1dia1_1,
            R.raw.lev1dia1_2,
            R.raw.lev1dia1_3,
            R.raw.lev1dia1_4,
            R.raw.lev1dia1_5,
            R.raw.lev1dia1_6,
            R.raw.lev1dia1_7,
            R.raw.lev1dia1_8
    };

    /**
     * Dialogue 2 on level 1 has 11 clips, two more than dialogues 0 and 1.
     */
    int[] normalAudioL1G2 = new int[] {
            R.raw.lev1dia2_0,
            R.raw.lev1dia2_1,
            R.raw.lev1dia2_2,
            R.raw.lev1dia2_3,
            R.raw.lev1dia2_4,
            R.raw.lev1dia2_5,
            R.raw.lev1dia2_6,
            R.raw.lev1dia2_7,
            R.raw.lev1dia2_8,
            R.raw.lev1dia2_9,
            R.raw.lev1dia2_10
    };

    /**
     * Slot 11 of the normal-speed table; 11 clips, as many as dialogue 2 on this level.
     */
    int[] normalAudioL1G3 = new int[] {
            R.raw.lev1dia3_0,
            R.raw.lev1dia3_1,
            R.raw.lev1dia3_2,
            R.raw.lev1dia3_3,
            R.raw.lev1dia3_4,
            R.raw.lev1dia3_5,
            R.raw.lev1dia3_6,
            R.raw.lev1dia3_7,
            R.raw.lev1dia3_8,
            R.raw.lev1dia3_9,
            R.raw.lev1dia3_10
    };
    /**
     * Level 2 dialogues 0 and 1 have 10 clips each, indices 0 to 9.
     */
    int[] normalAudioL2G0 = new int[] {
            R.raw.lev2dia0_0,
            R.raw.lev2dia0_1,
            R.raw.lev2dia0_2,
            R.raw.lev2dia0_3,
            R.raw.lev2dia0_4,
            R.raw.lev2dia0_5,
            R.raw.lev2dia0_6,
            R.raw.lev2dia0_7,
            R.raw.lev2dia0_8,
            R.raw.lev2dia0_9
    };

    /**
     * Slot 13; 10 clips, indices 0 to 9. The trailing comma after the last entry adds no element.
     */
    int[] normalAudioL2G1 = new int[] {
            R.raw.lev2dia1_0,
            R.raw.lev2dia1_1,
            R.raw.lev2dia1_2,
            R.raw.lev2dia1_3,
            R.raw.lev2dia1_4,
            R.raw.lev2dia1_5,
            R.raw.lev2dia1_6,
            R.raw.lev2dia1_7,
            R.raw.lev2dia1_8,
            R.raw.lev2dia1_9,
    };

    /**
     * Dialogues 2 and 3 on level 2 have 11 clips each, one more than dialogues 0 and 1.
     */
    int[] normalAudioL2G2 = new int[] {
            R.raw.lev2dia2_0,
            R.raw.lev2dia2_1,
            R.raw.lev2dia2_2,
            R.raw.lev2dia2_3,
            R.raw.lev2dia2_4,
            R.raw.lev2dia2_5,
            R.raw.lev2dia2_6,
            R.raw.lev2dia2_7,
            R.raw.lev2dia2_8,
            R.raw.lev2dia2_9,
            R.raw.lev2dia2_10
    };

    /**
     * Slot 15; 11 clips, indices 0 to 10.
     */
    int[] normalAudioL2G3 = new int[] {
            R.raw.lev2dia3_0,
            R.raw.lev2dia3_1,
            R.raw.lev2dia3_2,
            R.raw.lev2dia3_3,
            R.raw.lev2dia3_4,
            R.raw.lev2dia3_5,
            R.raw.lev2dia3_6,
            R.raw.lev2dia3_7,
            R.raw.lev2dia3_8,
            R.raw.lev2dia3_9,
            R.raw.lev2dia3_10

    };

    /**
     * Slot 7 of the normal-speed table, matching slowAudioL3G0's place in the slow table; 11
     * clips.
     */
    int[] normalAudioL3G0 = new int[]{
            R.raw.lev3dia0_0,
            R.raw.lev3dia0_1,
            R.raw.lev3dia0_2,
            R.raw.lev3dia0_3,
            R.raw.lev3dia0_4,
            R.raw.lev3dia0_5,
            R.raw.lev3dia0_6,
            R.raw.lev3dia0_7,
            R.raw.lev3dia0_8,
            R.raw.lev3dia0_9,
            R.raw.lev3dia0_10
    };

    /**
     * Level 3 dialogue 1 has 10 clips, one fewer than dialogues 0 and 2.
     */
    int[] normalAudioL3G1 = new int[]{
            R.raw.lev3dia1_0,
            R.raw.lev3dia1_1,
            R.raw.lev3dia1_2,
            R.raw.lev3dia1_3,
            R.raw.lev3dia1_4,
            R.raw.lev3dia1_5,
            R.raw.lev3dia1_6,
            R.raw.lev3dia1_7,
            R.raw.lev3dia1_8,
            R.raw.lev3dia1_9
    };

    /**
     * Slot 17; 11 clips.
     */
    int[] normalAudioL3G2 = new int[]{
            R.raw.lev3dia2_0,
            R.raw.lev3dia2_1,
            R.raw.lev3dia2_2,
            R.raw.lev3dia2_3,
            R.raw.lev3dia2_4,
            R.raw.lev3dia2_5,
            R.raw.lev3dia2_6,
            R.raw.lev3dia2_7,
            R.raw.lev3dia2_8,
            R.raw.lev3dia2_9,
            R.raw.lev3dia2_10
    };

    /**
     * Dialogue 3's level 3 clips are split across two arrays. This part holds lev3dia3_0 to
     * lev3dia3_4, so position i here is clip i.
     */
    int[] normalAudioL3G3a = new int[]{
            R.raw.lev3dia3_0,
            R.raw.lev3dia3_1,
            R.raw.lev3dia3_2,
            R.raw.lev3dia3_3,
            R.raw.lev3dia3_4
    };

    /**
     * Slot 3 of the normal-speed table and second half of the split dialogue. Index 0 here is clip
     * 5, so index i holds clip i + 5.
     */
    int[] normalAudioL3G3b = new int[]{
            R.raw.lev3dia3_5,
            R.raw.lev3dia3_6,
            R.raw.lev3dia3_7,
            R.raw.lev3dia3_8,
            R.raw.lev3dia3_9,
            R.raw.lev3dia3_10
    };

    /**
     * Slot 18; 12 clips, indices 0 to 11.
     */
    int[] normalAudioL4G2 = new int[]{
            R.raw.lev4dia2_0,
            R.raw.lev4dia2_1,
            R.raw.lev4dia2_2,
            R.raw.lev4dia2_3,
            R.raw.lev4dia2_4,
            R.raw.lev4dia2_5,
            R.raw.lev4dia2_6,
            R.raw.lev4dia2_7,
            R.raw.lev4dia2_8,
            R.raw.lev4dia2_9,
            R.raw.lev4dia2_10,
            R.raw.lev4dia2_11
    };

    /**
     * This array has 12 clips, indices 0 to 11, the same as dialogue 2 on this level.
     */
    int[] normalAudioL4G3 = new int[]{
            R.raw.lev4dia3_0,
            R.raw.lev4dia3_1,
            R.raw.lev4dia3_2,
            R.raw.lev4dia3_3,
            R.raw.lev4dia3_4,
            R.raw.lev4dia3_5,
            R.raw.lev4dia3_6,
            R.raw.lev4dia3_7,
            R.raw.lev4dia3_8,
            R.raw.lev4dia3_9,
            R.raw.lev4dia3_10,
            R.raw.lev4dia3_11
    };
    /**
     * Slot 20; 13 clips, indices 0 to 12.
     */
    int[] normalAudioL5G0 = new int[]{
            R.raw.lev5dia0_0,
            R.raw.lev5dia0_1,
            R.raw.lev5dia0_2,
            R.raw.lev5dia0_3,
            R.raw.lev5dia0_4,
            R.raw.lev5dia0_5,
            R.raw.lev5dia0_6,
            R.raw.lev5dia0_7,
            R.raw.lev5dia0_8,
            R.raw.lev5dia0_9,
            R.raw.lev5dia0_10,
            R.raw.lev5dia0_11,
            R.raw.lev5dia0_12
    };

    /**
     * Slot 21; 13 clips, indices 0 to 12.
     */
    int[] normalAudioL5G1 = new int[]{
            R.raw.lev5dia1_0,
            R.raw.lev5dia1_1,
            R.raw.lev5dia1_2,
            R.raw.lev5dia1_3,
            R.raw.lev5dia1_4,
            R.raw.lev5dia1_5,
            R.raw.lev5dia1_6,
            R.raw.lev5dia1_7,
            R.raw.lev5dia1_8,
            R.raw.lev5dia1_9,
            R.raw.lev5dia1_10,
            R.raw.lev5dia1_11,
            R.raw.lev5dia1_12
    };

    /**
     * Level 5 dialogue 2 has 14 clips, indices 0 to 13, as many as the longest level 8 arrays.
     */
    int[] normalAudioL5G2 = new int[]{
            R.raw.lev5dia2_0,
            R.raw.lev5dia2_1,
            R.raw.lev5dia2_2,
            R.raw.lev5dia2_3,
            R.raw.lev5dia2_4,
            R.raw.lev5dia2_5,
            R.raw.lev5dia2_6,
            R.raw.lev5dia2_7,
            R.raw.lev5dia2_8,
            R.raw.lev5dia2_9,
            R.raw.lev5dia2_10,
            R.raw.lev5dia2_11,
            R.raw.lev5dia2_12,
            R.raw.lev5dia2_13
    };
    /**
     * Slot 23; 13 clips.
     */
    int[] normalAudioL5G3 = new int[]{
            R.raw.lev5dia3_0,
            R.raw.lev5dia3_1,
            R.raw.lev5dia3_2,
            R.raw.lev5dia3_3,
            R.raw.lev5dia3_4,
            R.raw.lev5dia3_5,
            R.raw.lev5dia3_6,
            R.raw.lev5dia3_7,
            R.raw.lev5dia3_8,
            R.raw.lev5dia3_9,
            R.raw.lev5dia3_10,
            R.raw.lev5dia3_11,
            R.raw.lev5dia3_12
    };

    /**
     * Slot 24; 13 clips.
     */
    int[] normalAudioL6G0 = new int[]{
            R.raw.lev6dia0_0,
            R.raw.lev6dia0_1,
            R.raw.lev6dia0_2,
            R.raw.lev6dia0_3,
            R.raw.lev6dia0_4,
            R.raw.lev6dia0_5,
            R.raw.lev6dia0_6,
            R.raw.lev6dia0_7,
            R.raw.lev6dia0_8,
            R.raw.lev6dia0_9,
            R.raw.lev6dia0_10,
            R.raw.lev6dia0_11,
            R.raw.lev6dia0_12
    };

    /**
     * Level 6 dialogue 1 has 12 clips, one fewer than the other level 6 dialogues.
     */
    int[] normalAudioL6G1 = new int[]{
            R.raw.lev6dia1_0,
            R.raw.lev6dia1_1,
            R.raw.lev6dia1_2,
            R.raw.lev6dia1_3,
            R.raw.lev6dia1_4,
            R.raw.lev6dia1_5,
            R.raw.lev6dia1_6,
            R.raw.lev6dia1_7,
            R.raw.lev6dia1_8,
            R.raw.lev6dia1_9,
            R.raw.lev6dia1_10,
            R.raw.lev6dia1_11
    };

    /**
     * Slot 26; 13 clips.
     */
    int[] normalAudioL6G2 = new int[]{
            R.raw.lev6dia2_0,
            R.raw.lev6dia2_1,
            R.raw.lev6dia2_2,
            R.raw.lev6dia2_3,
            R.raw.lev6dia2_4,
            R.raw.lev6dia2_5,
            R.raw.lev6dia2_6,
            R.raw.lev6dia2_7,
            R.raw.lev6dia2_8,
            R.raw.lev6dia2_9,
            R.raw.lev6dia2_10,
            R.raw.lev6dia2_11,
            R.raw.lev6dia2_12
    };

    /**
     * Slot 27; 13 clips.
     */
    int[] normalAudioL6G3 = new int[]{
            R.raw.lev6dia3_0,
            R.raw.lev6dia3_1,
            R.raw.lev6dia3_2,
            R.raw.lev6dia3_3,
            R.raw.lev6dia3_4,
            R.raw.lev6dia3_5,
            R.raw.lev6dia3_6,
            R.raw.lev6dia3_7,
            R.raw.lev6dia3_8,
            R.raw.lev6dia3_9,
            R.raw.lev6dia3_10,
            R.raw.lev6dia3_11,
            R.raw.lev6dia3_12
    };

    /**
     * Level 7 dialogues have 9 clips each, indices 0 to 8.
     */
    int[] normalAudioL7G0 = new int[]{
            R.raw.lev7dia0_0,
            R.raw.lev7dia0_1,
            R.raw.lev7dia0_2,
            R.raw.lev7dia0_3,
            R.raw.lev7dia0_4,
            R.raw.lev7dia0_5,
            R.raw.lev7dia0_6,
            R.raw.lev7dia0_7,
            R.raw.lev7dia0_8
    };

    /**
     * This array has 9 clips, the same length as dialogue 0 on this level.
     */
    int[] normalAudioL7G1 = new int[]{
            R.raw.lev7dia1_0,
            R.raw.lev7dia1_1,
            R.raw.lev7dia1_2,
            R.raw.lev7dia1_3,
            R.raw.lev7dia1_4,
            R.raw.lev7dia1_5,
            R.raw.lev7dia1_6,
            R.raw.lev7dia1_7,
            R.raw.lev7dia1_8
    };

    /**
     * Slot 30 of the normal-speed table; 9 clips, indices 0 to 8.
     */
    int[] normalAudioL7G2 = {R.raw.lev7dia2_0, R.raw.lev7dia2_1, R.raw.lev7dia2_2, R.raw.lev7dia2_3, R.raw.lev7dia2_4, R.raw.lev7dia2_5, R.raw.lev7dia2_6, R.raw.lev7dia2_7, R.raw.lev7dia2_8};
    /**
     * Slot 31; 9 clips.
     */
    int[] normalAudioL7G3 = {R.raw.lev7dia3_0, R.raw.lev7dia3_1, R.raw.lev7dia3_2, R.raw.lev7dia3_3, R.raw.lev7dia3_4, R.raw.lev7dia3_5, R.raw.lev7dia3_6, R.raw.lev7dia3_7, R.raw.lev7dia3_8};
    /**
     * Slots 32 to 35 take level 7 dialogues 4 to 7, in that order, with 9 clips each.
     */
    int[] normalAudioL7G4 = {R.raw.lev7dia4_0, R.raw.lev7dia4_1, R.raw.lev7dia4_2, R.raw.lev7dia4_3, R.raw.lev7dia4_4, R.raw.lev7dia4_5, R.raw.lev7dia4_6, R.raw.lev7dia4_7, R.raw.lev7dia4_8};
    int[] normalAudioL7G5 = {R.raw.lev7dia5_0, R.raw.lev7dia5_1, R.raw.lev7dia5_2, R.raw.lev7dia5_3, R.raw.lev7dia5_4, R.raw.lev7dia5_5, R.raw.lev7dia5_6, R.raw.lev7dia5_7, R.raw.lev7dia5_8};
    int[] normalAudioL7G6 = {R.raw.lev7dia6_0, R.raw.lev7dia6_1, R.raw.lev7dia6_2, R.raw.lev7dia6_3, R.raw.lev7dia6_4, R.raw.lev7dia6_5, R.raw.lev7dia6_6, R.raw.lev7dia6_7, R.raw.lev7dia6_8};
    int[] normalAudioL7G7 = {R.raw.lev7dia7_0, R.raw.lev7dia7_1, R.raw.lev7dia7_2, R.raw.lev7dia7_3, R.raw.lev7dia7_4, R.raw.lev7dia7_5, R.raw.lev7dia7_6, R.raw.lev7dia7_7, R.raw.lev7dia7_8};
    /**
     * Slot 36. Suffixes start at 1, as in the slow level 8 arrays, so index i holds clip i + 1.
     * The trailing comma adds no element, leaving 14 clips.
     */
    int[] normalAudioL8G0 = {R.raw.lev8dia0_1, R.raw.lev8dia0_2, R.raw.lev8dia0_3, R.raw.lev8dia0_4, R.raw.lev8dia0_5, R.raw.lev8dia0_6, R.raw.lev8dia0_7, R.raw.lev8dia0_8, R.raw.lev8dia0_9, R.raw.lev8dia0_10, R.raw.lev8dia0_11, R.raw.lev8dia0_12, R.raw.lev8dia0_13, R.raw.lev8dia0_14,};
    /**
     * Slot 37; 14 clips, suffixes 1 to 14.
     */
    int[] normalAudioL8G1 = {R.raw.lev8dia1_1, R.raw.lev8dia1_2, R.raw.lev8dia1_3, R.raw.lev8dia1_4, R.raw.lev8dia1_5, R.raw.lev8dia1_6, R.raw.lev8dia1_7, R.raw.lev8dia1_8, R.raw.lev8dia1_9, R.raw.lev8dia1_10, R.raw.lev8dia1_11, R.raw.lev8dia1_12, R.raw.lev8dia1_13, R.raw.lev8dia1_14};
    /**
     * Slot 38; 12 clips, suffixes 1 to 12.
     */
    int[] normalAudioL8G2 = {R.raw.lev8dia2_1, R.raw.lev8dia2_2, R.raw.lev8dia2_3, R.raw.lev8dia2_4, R.raw.lev8dia2_5, R.raw.lev8dia2_6, R.raw.lev8dia2_7, R.raw.lev8dia2_8, R.raw.lev8dia2_9, R.raw.lev8dia2_10, R.raw.lev8dia2_11, R.raw.lev8dia2_12};
    /**
     * Slot 39, the last normal-speed slot; 14 clips.
     */
    int[] normalAudioL8G3 = {R.raw.lev8dia3_1, R.raw.lev8dia3_2, R.raw.lev8dia3_3, R.raw.lev8dia3_4, R.raw.lev8dia3_5, R.raw.lev8dia3_6, R.raw.lev8dia3_7, R.raw.lev8dia3_8, R.raw.lev8dia3_9, R.raw.lev8dia3_10, R.raw.lev8dia3_11, R.raw.lev8dia3_12, R.raw.lev8dia3_13, R.raw.lev8dia3_14};
    /**
     * Twenty grammar page addresses, one for each dialogue id 0 to 19, in level-major order.
     * onCreate and openGrammar load entry k only when the selected id equals k and is below 20, so
     * ids 20 to 39 never index this array.
     */
    String[] contentUrls = {
            "http://lessons.example/speakitContent4/lev0/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev1/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev2/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev3/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev4/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia3/dia0-0.html"};
    /**
     * Root layout of the screen. Every Tooltip.Builder here receives it as the parent the tooltip
     * is drawn in.
     */
    ConstraintLayout listenLayout;
    Button actionButton;
    /**
     * Tapped word with punctuation turned into spaces. wordClick2 sets it before calling
     * showTooltip, and showTooltip speaks this field rather than one of its parameters.
     */
    String cleanedWord;
    /**
     * Set true only after recorder.start() succeeds and set false only in stopRecording;
     * togglePlayback reads it to finish a recording before playing.
     */
    Boolean isRecording = false;
    /**
     * Holds a recorder only between a startRecording whose prepare succeeded and the next
     * stopRecording or onStop, which release it and set it back to null.
     */
    private MediaRecorder recorder = null;
    /**
     * Created anew by each startPlayback. stopPlayback and onStop release it and null it.
     */
    private MediaPlayer playbackPlayer = null;

    /**
     * Set only by onRequestPermissionsResult for request code 200. The record tap asks for
     * permission and then reads this flag at once, before any answer to that request has arrived,
     * so a tap records only when an earlier request already came back granted.
     */
    private boolean hasAudioPermission = false;
    /**
     * The single permission asked for by the record tap under request code 200.
     */
    private String[] audioPermissions = { Manifest.permission.RECORD_AUDIO };

    List<Integer> pickedIndices = new ArrayList<>();
    List<Integer> tipIds = new ArrayList<>();
    /**
     * Emptied whenever a new line is laid out into tiles.
     */
    List<String> pendingWords = new ArrayList<>();
    /**
     * Refilled with the tile words of each line as it is laid out.
     */
    List<String> answeredWords = new ArrayList<>();
    /**
     * Receives the tile words of every line as it is laid out.
     */
    List<String> allWords = new ArrayList<>();
    /**
     * Fixed-size list of the current tile words. Its size is how many test2i views are shown,
     * hidden or cleared.
     */
    List<String> tileWords = new ArrayList<>();

    /**
     * Replaces any open tooltip with one anchored at anchorView. Its text is titleText, a line of
     * nine dashes and bodyText, each on its own line; for title "cat" and body "X" the tooltip
     * reads "cat", the dashes, then "X". Because the separator is always added, combinedText is
     * never empty and the block below always runs. After showing the tooltip it reads cleanedWord
     * aloud.
     */
    private void showTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView,
            String titleText,
            String bodyText) {
        tooltipManager.dismissAll();
        String combinedText = titleText + "\n---------\n" + bodyText;
        // Removes a tooltip still tied to this anchor before the new one is built for it.
        tooltipManager.findAndDismiss(anchorView);

        if (!combinedText.isEmpty()) {
            // The tooltip's parent is listenLayout; tooltipId identifies it to the tooltip
            // manager.
            Tooltip.Builder builder = new Tooltip.Builder(this, anchorView, listenLayout, combinedText, tooltipId);
            builder.setGravity(0);
            builder.setAlign(arrowPosition);
            builder.setMaxWidth(530);
            builder.setTextAppearance(R.style.TooltipTextAppearance);

            builder.setBackgroundColor(getResources().getColor(R.color.lightBack));

            // build() turns the configured builder into the tooltip the manager shows.
            tooltipManager.show(builder.build());

            // QUEUE_FLUSH drops any speech still queued, so a fast second tap reads the new word
            // at once instead of waiting behind the first.
            textToSpeech.speak(
                    cleanedWord, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Shows a fixed text hint anchored at anchorView, with a different width, style and background
     * from the word tooltip. It then records in prefs that the hint was shown.
     */
    private void showIntroTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView) {
        tooltipManager.findAndDismiss(anchorView);
        String introText = "Нажимайте, чтобы ознакомиться со следующими стадиями";
        Tooltip.Builder builder = new Tooltip.Builder(this, anchorView, listenLayout, introText, tooltipId);
        builder.setGravity(1);
        builder.setAlign(arrowPosition);
        builder.setMaxWidth(680);
        builder.setTextAppearance(R.style.TooltipTextAppearance2);
        builder.setBackgroundColor(getResources().getColor(R.color.soft));

        tooltipManager.show(builder.build());

        // The stored value only has to be non-empty. nextLineLoad shows this hint only while the
        // key still reads as the default "", so after this write the hint is not offered again.
        prefs.edit()
                .putString("tipButtonDone000", "tipButtonDone000")
                .apply();
    }

    /**
     * Shows a short fixed "tap for details" hint anchored at anchorView and records the tipDone
     * key in prefs.
     */
    private void showDetailsTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView) {
        tooltipManager.findAndDismiss(anchorView);
        String detailsText = "Нажми для деталей";
        Tooltip.Builder builder = new Tooltip.Builder(this, anchorView, listenLayout, detailsText, tooltipId);
        builder.setGravity(0);
        builder.setAlign(arrowPosition);
        builder.setMaxWidth(300);
        builder.setTextAppearance(R.style.TooltipTextAppearance);

        builder.setBackgroundColor(getResources().getColor(R.color.lightBack));

        tooltipManager.show(builder.build());

        prefs.edit()
                .putString("tipDone", "tipDone")
                .apply();
    }

    /**
     * isRecording starts false and is set only by startRecording and stopRecording.
     */
    private void togglePlayback(boolean shouldPlay) {

        // shouldPlay is the hasRecorded flag from the playback listener. Before any recording, the
        // tap goes to stopPlayback, which does nothing while playbackPlayer is null.
        if (shouldPlay) {
            // An active recording is stopped first, so its file at recordingPath is finalized
            // before playback opens it.
            if (isRecording) {
                stopRecording();
            }
            // Each call creates a new player for the recording file; the old one is not released
            // here.
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    /**
     * Called with isPaused from the record listener: true starts a new recording that overwrites
     * the same file, false stops and finalizes it.
     */
    private void toggleRecording(boolean shouldRecord) {
        if (shouldRecord) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Refreshes alarmMessage with a random line, then sets a repeating RTC_WAKEUP alarm that first
     * fires intervalMillis after calendarTime and repeats every intervalMillis after that. The
     * broadcast goes to AlertReceiver with the message and channel "1". An alarm already set with
     * an equal PendingIntent is replaced, so calling this again on a later open moves the schedule
     * rather than adding a second one.
     */
    private void scheduleChannelOneAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        // Runs before the intent is built, because the extra below copies whatever alarmMessage
        // holds at this moment.
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "1");
        // Request code 1 gives this alarm its own PendingIntent, separate from the channel two and
        // three alarms built from the same receiver class.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        // Example: with calendarTime at 10:30:00 and a three-day interval, the alarm first fires
        // three days later at 10:30 and then every three days at that time.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    /**
     * Same as scheduleChannelOneAlarm but for channel "2" with request code 2. scheduleReminders
     * passes the six-day interval, so the first firing is six days after the given time.
     */
    private void scheduleChannelTwoAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        // A new random line is drawn for this alarm, so the three alarms can carry different
        // texts.
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "2");
        // Request code 2 separates this PendingIntent from the other two.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 2, intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    /**
     * Same pattern for channel "3". scheduleReminders passes the nine-day interval, so this is the
     * last of the three reminders to fire first.
     */
    private void scheduleChannelThreeAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        // Draws this alarm's own random line before the intent is built.
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "3");
        // Request code 3 keeps this alarm apart from the code-1 and code-2 alarms.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 3, intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    /**
     * Plays the last recording from the start with a fresh MediaPlayer. prepare() runs
     * synchronously, so start() only runs on a prepared player. If the file cannot be opened, the
     * failure is logged, the player is released and the field goes back to null.
     */
    private void startPlayback() {
        playbackPlayer = new MediaPlayer();
        try {
            // Plays the file at the path in recordingPath, the same path startRecording writes
            // to.
            playbackPlayer.setDataSource(recordingPath);
            playbackPlayer.prepare();
            playbackPlayer.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            playbackPlayer.release();
            playbackPlayer = null;
        }
    }

    /**
     * Records microphone audio as 3GP with the AMR-NB encoder into recordingPath, matching its
     * .3gp suffix. MediaRecorder requires the source to be set first, then the output format, and
     * both before the encoder and prepare(); reordering these calls makes the recorder throw. If
     * prepare fails, the recorder is released and nulled and isRecording stays false.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(recordingPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            recorder.release();
            recorder = null;
            return;
        }
        // isRecording turns true only once start() has returned, so a failed prepare never leaves
        // the flag set.
        recorder.start();
        isRecording = true;
    }

    /**
     * The null check makes repeated stops harmless: the player is stopped, released and cleared
     * once, and later calls do nothing.
     */
    private void stopPlayback() {
        if (playbackPlayer != null) {
            playbackPlayer.stop();
            playbackPlayer.release();
            playbackPlayer = null;
        }
    }

    /**
     * Stops, releases and nulls the bubble sound player. playBubbleSound calls it first to drop
     * the previous sound, the completion listener calls it when the sound ends, and onDestroy
     * calls it on exit.
     */
    private void stopBubbleSound() {
        if (bubbleSound != null) {
            bubbleSound.stop();
            bubbleSound.release();
            bubbleSound = null;
        }
    }

    /**
     * Resets, releases and nulls the line clip player. Every clip play calls it before creating a
     * new player, so clips never overlap, and each completion listener calls it to free the
     * finished player.
     */
    private void resetSecondaryPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopRecording() {
        // stop() is reached only while a recorder exists. Clearing it and isRecording keeps
        // togglePlayback from stopping it twice.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }

    /**
     * Adds one point to earnedScore with a sound and animations, then applies a one-time bonus and
     * shows a milestone dialog at set scores. nextLineLoad calls it after raising listenState, so
     * listenState 1 here means the first round has just ended. Example: for dialogue 2, a score of
     * 0 becomes 1, then 26, because 1 is below 2; for dialogue 1 it becomes 11. At 26,
     * nextLineLoad's bonus hint appears on the next round's second line.
     */
    public void advanceCounter() {
        playBubbleSound();
        // earnedScore is static, so the point stays in memory across instances until onCreate
        // resets it or the score listener loads the stored value.
        earnedScore++;
        Animation spinAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim_rot);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim);
        counterText.setText(Integer.toString(earnedScore));
        earningsIcon.startAnimation(spinAnim);
        counterText.startAnimation(fadeAnim);
        // Id of the selected dialogue, held in a static field of SpeakitDialogs.
        int dialogId = SpeakitDialogs.selectedDialogId;
        // условие начисления дополнительных очков
        if (dialogId == 2 && listenState == 1 && earnedScore < 2) {
            earnedScore = earnedScore + 25;
        }
        if (dialogId == 1 && listenState == 1 && earnedScore < 2) {
            earnedScore = earnedScore + 10;
        }

        // Checked after the bonus, so for dialogue 2 the jump from 1 to 26 passes over 25 without
        // showing the dialog.
        if (earnedScore == 25 || earnedScore == 45 || earnedScore == 55 || earnedScore == 65) {
            // The positive button opens ScoreBoard and the negative one only closes the dialog;
            // the background is set after show(), once the dialog has a window.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.explain88))
                    .setIcon(R.drawable.ic_coinmenu)
                    .setMessage(getString(R.string.explain86))
                    .setPositiveButton(getString(R.string.explain87), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent newActivityIntent = new Intent(ListenRepeat.this, ScoreBoard.class);
                            startActivity(newActivityIntent);
                        }
                    })
                    .setNegativeButton(getString(R.string.navigation_drawer_close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show().getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
    }

    /**
     * Created in onCreate with this activity as context; it shows, dismisses and clears every
     * tooltip on this screen.
     */
    TooltipManager tooltipManager;
    /**
     * When isSlow is true, the slow setting is active and audio comes from slowAudioIds; when
     * false, it comes from fastAudioIds. prevOffered is true only while the "previous" button is
     * offered.
     */
    Boolean isSlow, prevOffered;
    /**
     * This holds the tokens of the current sentence after articles are merged. It is copied into
     * tileWords, whose size decides how many test2N word views are shown or hidden.
     */
    List<String> sentenceWords;
    /**
     * Reminder intervals in milliseconds, set in scheduleReminders: 3 days is 259,200,000, 6 days
     * 518,400,000 and 9 days 777,600,000. All three fit in an int, whose limit is 2,147,483,647,
     * so the int arithmetic and the casts in scheduleReminders keep them exact.
     */
    long delayThreeDays, delaySixDays, delayNineDays;
    /**
     * stateRef is databaseInfo/<uid>/<dialogName> and holds this dialogue's listenState; scoreRef
     * is databaseInfo/<uid> and holds earnedScore. onStart assigns both only for a signed-in user,
     * and nextLineLoad and repeatOnce write through them.
     */
    DatabaseReference stateRef, scoreRef;
    /**
     * Kept so onStop can detach exactly the listeners that onStart attached.
     */
    ValueEventListener stateListener, scoreListener;

    /**
     * Open state of the per-line grammar panel. openGrammar flips it, and closeHint sets it back
     * to false.
     */
    boolean grammarPanelOpen;

    /**
     * Shows how many words and rules the selected dialogue teaches. It splits the learnedWords and
     * learnedGrammar resources on commas and takes the entry at selectedDialogId; for example,
     * with a value of "30,25,40" and id 1 the word count becomes "25". The two counts go into an
     * HTML message, so the bold tags render as bold text.
     */
    public void showGoalDialog() {
        String text1 = getString(R.string.learnedWords);
        String text2 = getString(R.string.learnedGrammar);

        // split(",") keeps spaces around entries, so "30, 25" gives " 25" for index 1.
        String[] wordListDia = text1.split(",");
        String[] grammarListDia = text2.split(",");

        // Only the index equal to selectedDialogId is copied. If the id is outside 0 to 39,
        // learnedWordCount and learnedRuleCount keep whatever they held before.
        for (int i = 0; i < dialogIds.length; ++i) {
            if (SpeakitDialogs.selectedDialogId == i) {
                learnedWordCount = wordListDia[i];
                learnedRuleCount = grammarListDia[i];
            }
        }

        // A themed wrapper gives the dialog the AlertDialogCustom style while still using this
        // activity as context.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
        alertDialog.setTitle(getResources().getString(R.string.alertGoalTitle));
        alertDialog.setMessage(Html.fromHtml("С этим диалогом мы освоим <b>" + learnedWordCount + " слов и  " +
                learnedRuleCount + " правил/правила.</b></span>"));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        // The background is set after show(), when the dialog's window exists.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
    }

    /**
     * Paints round markers 0 to 3 from listenState. Icons below it get the done drawable, the icon
     * equal to it gets the orange drawable and fades in, and icons above it turn grey. Example:
     * listenState 2 shows icons 0 and 1 done, icon 2 orange, icon 3 grey and the text "2 / 4 "; at
     * 4 or 5 all four are done. Icons are looked up by the name "loopIcon" plus the index.
     */
    public void updateLoopIcons() {

        ImageView currentIcon;
        loopCountView.setText(ListenRepeat.listenState + " / 4 ");
        for (int i = 0; i <= 3; i++) {

            // The three checks cover every i exactly once, because below, equal and above
            // listenState cannot overlap.
            if (i < ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_but_edges);
                currentIcon.setAlpha(1f);

            } else if (i == ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_edg_orange);
                Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                currentIcon.setAlpha(1f);
                currentIcon.startAnimation(animFadeIn);

            }

            if (i > ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.grey_round);
                currentIcon.setAlpha(1f);
            }
        }
    }

    /**
     * Replays the line that was just shown. nextLineLoad increments sentenceIndex after starting
     * playback, so index minus one points back to that line. Before the first line of a pass
     * is loaded there is no line to replay.
     */
    public void playSentenceAudio() {
        if (this.sentenceIndex == 0) return;
        resetSecondaryPlayer();
        mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                isSlow ? slowAudioIds[(this.sentenceIndex - 1)] :
                        fastAudioIds[(this.sentenceIndex - 1)]);
        // Frees the player as soon as the clip ends, so it does not stay open until the next play.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                resetSecondaryPlayer();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Schedules three repeating reminders from the given moment: the first every 3 days, the
     * second every 6 and the third every 9, each first firing one interval after that moment. YEAR
     * is set before DAY_OF_YEAR so the day is counted within the right year. Seconds are zeroed
     * but milliseconds keep the value from getInstance. Example: opened at 14:05:37, all three
     * alarms fire at 14:05.
     */
    public void scheduleReminders(LocalDateTime dateTimeInfo) {
        delayThreeDays = 3 * 24 * 60 * 60 * 1000;
        delaySixDays = 6 * 24 * 60 * 60 * 1000;
        delayNineDays = 9 * 24 * 60 * 60 * 1000;

        // Starts from the current time in the default time zone; only the fields set below are
        // replaced.
        Calendar userSelectedCalendar = Calendar.getInstance();
        userSelectedCalendar.set(Calendar.YEAR, dateTimeInfo.getYear());
        userSelectedCalendar.set(Calendar.DAY_OF_YEAR, dateTimeInfo.getDayOfYear());
        userSelectedCalendar.set(Calendar.HOUR_OF_DAY, dateTimeInfo.getHour());
        userSelectedCalendar.set(Calendar.MINUTE, dateTimeInfo.getMinute());
        userSelectedCalendar.set(Calendar.SECOND, 0);

        // Each scheduler also draws its own random reminder text before building its intent.
        scheduleChannelOneAlarm(userSelectedCalendar, (int) delayThreeDays);
        scheduleChannelTwoAlarm(userSelectedCalendar, (int) delaySixDays);
        scheduleChannelThreeAlarm(userSelectedCalendar, (int) delayNineDays);
    }

    /**
     * Shows a full-screen popup after a round ends, with one message per round. nextLineLoad calls
     * it before raising listenState, so the message index is the number of rounds finished before
     * this one: after the first round listenState is still 0 and the first text appears. In the
     * final stage at listenState 5 it shows the closing text instead. The popup's two buttons
     * either stay on this screen or open Cate.
     */
    public void showLoopPopup() {
        List<String> texts = new ArrayList<>();
        List<String> finalStageTexts = new ArrayList<>();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loop_popup);

        TextView textView = dialog.findViewById(R.id.loopPopUpContent1);

        texts.add(getString(R.string.explain10));
        texts.add(getString(R.string.explain11));
        texts.add(getString(R.string.explain12));
        texts.add(getString(R.string.explain13));
        texts.add(getString(R.string.explain14));
        finalStageTexts.add(getString(R.string.explain14_0));

        // finalStage is a static Boolean; onStart's state listener and the round-end code set it
        // before this runs.
        if (finalStage) {
            if (ListenRepeat.listenState == 5) {
                textView.setText(finalStageTexts.get(0));
            }

        } else if (!finalStage && finishedRound) {
            if (ListenRepeat.listenState == 0) {
                textView.setText(texts.get(0));
            }
            if (ListenRepeat.listenState == 1) {
                textView.setText(texts.get(1));
            }
            if (ListenRepeat.listenState == 2) {
                textView.setText(texts.get(2));
            }
            if (ListenRepeat.listenState == 3) {
                textView.setText(texts.get(3));
            }
            if (ListenRepeat.listenState == 4) {
                textView.setText(texts.get(4));
            }
        }

        // Hides the start and once-more buttons behind the popup; the popup's buttons decide what
        // shows next.
        startButton.setVisibility(View.INVISIBLE);
        onceMoreButton.setVisibility(View.INVISIBLE);
        final Button repeatAgainButton = dialog.findViewById(R.id.repeatAgainBut);
        final Button goNextButton = dialog.findViewById(R.id.goNextBut);
        repeatAgainButton.setVisibility(View.VISIBLE);
        // Repeating keeps the user here and shows startButton with the next-stage label in place
        // of nextButton.
        repeatAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                startButton.setText(R.string.next_stage3);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        // Moving on hides all stepping buttons before leaving, so they are not visible if the user
        // comes back to this screen.
        goNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nextButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                repeatButton.setVisibility(View.INVISIBLE);
                buttonSkip.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                startActivity(new Intent(ListenRepeat.this, Cate.class));
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Puts a random translated line of the selected dialogue, with underscores turned into spaces,
     * into alarmMessage. The loop just finds the entry whose index equals the random pick, so
     * exactly one entry is used. An empty array makes nextInt throw IllegalArgumentException,
     * because its bound must be positive.
     */
    public void pickRandomWord() {

        Random randomWordPicker = new Random();
        // nextInt(length) returns 0 to length - 1, so every line of the dialogue can be chosen.
        int randomIndex = randomWordPicker.nextInt(dialogTranslations.length);

        for (int i = 0; i < dialogTranslations.length; i++) {

            if (randomIndex == i) alarmMessage = dialogTranslations[i].replaceAll("[_]", " ");

        }
    }

    /**
     * Builds a scale animation that grows from half to full size on both axes around the view's
     * centre, with pivots 0.5 and 0.5 relative to the view, over 200 ms.
     */
    public void prepareScaleAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
    }

    /**
     * Any value other than "" or "slow" selects the normal speed. The choice is saved under
     * "speed", and onCreate reads it back with "" as the default, so a user who never chose starts
     * at slow speed. Example: setSpeed("fast") stores "fast", and the next open calls
     * setSpeed("fast") again.
     */
    public void setSpeed(String speed) {

        if (speed.equals("") || speed.equals("slow")) {
            isSlow = true;
            // The replay button's background shows which speed is active.
            buttonReplay.setBackgroundResource(R.drawable.slow_but_on);
        } else {
            isSlow = false;
            buttonReplay.setBackgroundResource(R.drawable.fast_but_on);
        }
        prefs.edit().putString("speed", speed).apply();
    }

    public void closeHint(View view) {
        // Create a scale-down animation
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(200); // Set the duration of the animation in milliseconds
        // diaBackLayout1 and grammarDetailView share one animation object, so both shrink in step
        // toward the top-right pivot (1.0, 0.0) in 200 ms.
        diaBackLayout1.startAnimation(scaleAnimation);

        // Start the animation on grammarDetailView and diaBackLayout1
        grammarDetailView.startAnimation(scaleAnimation);
            // Visibility changes as soon as the animation starts, and grammarPanelOpen is cleared
            // so that the next openGrammar call for ids 20 and up opens the panel again.
            grammarDetailView.setVisibility(View.INVISIBLE);
            diaBackLayout1.setVisibility(View.INVISIBLE);
        this.grammarPanelOpen = false;
    }

    /**
     * Closes the intro panel with a slide to the left and saves the never3 flag. The next time the
     * first alert is confirmed, onCreate skips the panel and goes straight to showGoalDialog. This
     * version also shows the goal dialog now.
     */
    public void closeMe(View view) {
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(animationSlideOut);
            // Any non-empty value works; onCreate compares the stored value with "never3".
            prefs.edit().putString("never3", "never3").apply();
            polyglotLayout.setVisibility(View.GONE);

            showGoalDialog();
        }
    }

    /**
     * Same as closeMe, but without showing the goal dialog afterwards.
     */
    public void closeMeAlways(View view) {
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(animationSlideOut);
            prefs.edit().putString("never3", "never3").apply();
            polyglotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the background panel; grammarDetailView and grammarPanelOpen are left as they
     * are.
     */
    public void closeSmallHint(View view) {
        diaBackLayout1.setVisibility(View.GONE);
    }

    /**
     * Plays the short bubble sound. The previous bubble player is released first, so only one
     * exists at a time, and the completion listener releases this one when it ends.
     * MediaPlayer.create returns an already prepared player, so start() needs no prepare call.
     */
    public void playBubbleSound() {
        stopBubbleSound();
        bubbleSound = MediaPlayer.create(ListenRepeat.this,
                R.raw.sound_text_bubble);
        bubbleSound.start();
        bubbleSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopBubbleSound();
            }
        });
        bubbleSound.start();
    }

    /**
     * Required by TooltipManager.TooltipListener. No action is taken when a tooltip is dismissed.
     */
    @Override
    public void onTooltipDismissed(View view, int anchorViewId, boolean byUser) {

    }

    public void nextLineLoad(View view) {
        // Removes the previous line's word tooltips before anything changes on screen.
        this.tooltipManager.clear();
        view.setVisibility(View.GONE);
        this.onceMoreButton.setVisibility(View.GONE);
        this.buttonLayout.setVisibility(View.GONE);
        this.nextButton.setVisibility(View.VISIBLE);
        this.buttonSkip.setVisibility(View.VISIBLE);
        // The intro panel is hidden, not removed, once stepping begins.
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            this.polyglotLayout.setVisibility(View.INVISIBLE);
        }
        // The final stage skips line loading, but the method still reaches the database writes and
        // tile resets after this block.
        if (finalStage) {

            nextButton.setVisibility(View.INVISIBLE);
            buttonSkip.setVisibility(View.INVISIBLE);

            startActivity(new Intent(ListenRepeat.this, Cate.class));

        } else if (!finalStage) {

            // Only on the first line of a pass do the record and speed controls animate in.
            if (this.sentenceIndex == 0) {
                Animation animScale = AnimationUtils.loadAnimation(this, R.anim.scale);
                this.sentenceView.startAnimation(animScale);
                this.recordAudioView.setVisibility(View.VISIBLE);
                this.buttonReplay.setVisibility(View.VISIBLE);
                this.fastButton.setVisibility(View.VISIBLE);
                this.slowButton.setVisibility(View.VISIBLE);
                this.fastButton.startAnimation(animScale);
                this.slowButton.startAnimation(animScale);
                this.recordAudioView.startAnimation(animScale);
                this.buttonReplay.startAnimation(animScale);
            }

            // The speed buttons are hidden while the line is rebuilt and shown again once a line
            // has loaded or the round has ended below.
            this.slowButton.setVisibility(View.INVISIBLE);
            this.fastButton.setVisibility(View.INVISIBLE);
            this.dialogLineView.setVisibility(View.INVISIBLE);
            this.sentenceView.setVisibility(View.VISIBLE);
            this.grammarDetailView.setVisibility(View.VISIBLE);
            this.textHint.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.VISIBLE);

            // Makes the previous line's tiles visible before the tile views are rebuilt further
            // down.
            for (int i = 0; i < this.tileWords.size(); i++) {
                TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                currentTextView.setVisibility(View.VISIBLE);
            }
            this.dialogLineView.setText("");
            this.sentenceView.setText("");
            this.textHint.setText("");
            this.grammarDetailView.setText("");
            this.answerView.setText("");
            // Next is re-enabled and relabelled on every step, because the final stage changes its
            // label and visibility.
            this.nextButton.setEnabled(true);
            this.nextButton.setVisibility(View.VISIBLE);
            this.buttonSkip.setVisibility(View.VISIBLE);
            this.nextButton.setText(R.string.next);
            // The bonus hint fades only on the second line, and only when the score is
            // exactly 26.
            if (earnedScore == 26 && this.sentenceIndex == 1) {
                this.checkBonusView.setVisibility(View.VISIBLE);
                Animation animationFade = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                this.checkBonusView.startAnimation(animationFade);
            }
            // True while a line remains, that is while sentenceIndex is at most length - 1. Once
            // the last line has been shown, sentenceIndex equals the length and the round-end
            // branch below runs.
            if (this.sentenceIndex <= this.sentences.length - 1) {
                if (this.sentenceIndex >= 1 && this.sentenceIndex != this.sentences.length) {
                    this.repeatButton.setVisibility(View.VISIBLE);
                    this.repeatButton.setText(R.string.prev);

                    this.prevOffered = true;
                } else {
                    this.repeatButton.setVisibility(View.GONE);
                    this.prevOffered = false;
                }

                this.sentences[this.sentenceIndex].replaceAll("[_]", " ");
                // sentenceView gets the translation, textHint the bracketed vocabulary hint, and
                // the grammar panel the note, all for the same line index.
                this.sentenceView.setText(this.dialogTranslations[this.sentenceIndex]);
                this.textHint.setText("[" + this.dialogVocab[this.sentenceIndex] + "]");
                this.grammarDetailView.setText(this.dialogGrammar[this.sentenceIndex]);

                this.currentSentence = this.sentences[this.sentenceIndex];
                this.currentTranscript = this.dialogVocab[this.sentenceIndex];
                // translations is the same array as dialogVocab, so this is the same text as
                // currentTranscript.
                this.currentTranslation = this.translations[this.sentenceIndex];

                // The English line is split on runs of whitespace, so double spaces do not create
                // empty tiles between words.
                this.sentenceTokens = this.currentSentence.split("\\s+");
                this.transcriptWords = this.currentTranscript.split("\\s+");
                this.translationWords = this.currentTranslation.split("\\s+");

                this.sentenceWords = new ArrayList<String>();

                for (int i = 0; i < this.sentenceTokens.length; i++) {
                    this.sentenceWords.add(this.sentenceTokens[i]);
                }

                // Articles are joined to the word that follows them
                for (int i = 0; i < this.sentenceWords.size(); i++) {
                    // Only the exact tokens "a", "A", "an", "the" and "The" are merged. The
                    // article is removed and the word that slides into its position gets the
                    // article prefixed with spaces. Example: ["I","have","a","cat"] becomes
                    // ["I","have"," a cat"], one tile fewer.
                    if (this.sentenceWords.get(i).equals("a") || this.sentenceWords.get(i).equals("A")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " a " + this.sentenceWords.get(i));
                    }

                    if (this.sentenceWords.get(i).equals("an")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " an " + this.sentenceWords.get(i));
                    }

                    if (this.sentenceWords.get(i).equals("the") || this.sentenceWords.get(i).equals("The")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " the " + this.sentenceWords.get(i));
                    }
                }
                // tileWords becomes a fixed-size list backed by a new array. add or remove on it
                // would throw UnsupportedOperationException, so the code here only calls get and
                // size on it.
                this.tileWords = Arrays.asList(this.sentenceWords.toArray(new String[this.sentenceWords.size()]));
                // All 15 tile views, test20 to test214, are hidden and emptied, so tiles left over
                // from a longer previous line disappear before the first tileWords.size() tiles
                // are filled.
                for (int i = 0; i < 15; i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.GONE);
                    currentTextView.setText("");
                    this.pendingWords.clear();
                    this.answeredWords.clear();
                }

                for (int i = 0; i < this.tileWords.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.VISIBLE);
                    currentTextView.setVisibility(View.VISIBLE);
                    // Underscores and hyphens in a token are shown as spaces on the tile.
                    currentTextView.setText(this.tileWords.get(i).replaceAll("[_-]", " "));
                    this.answeredWords.add(this.tileWords.get(i));
                    // Each new line's words are appended to allWords.
                    this.allWords.add(this.tileWords.get(i));
                    // This check sits inside the tile loop, so on the first line of round 0 the
                    // details hint is rebuilt once per tile, always anchored on test20.
                    if (this.sentenceIndex == 0) {

                        if (ListenRepeat.listenState == 0) {
                            showDetailsTooltip(4, 0, this.test20View);
                        }
                    }
                }

                // Releases the previous clip player before a new one is created, so the new line's
                // clip never plays over the old one.
                resetSecondaryPlayer();
                // The clip is picked by sentenceIndex from the speed chosen by isSlow; the
                // selected audio array needs at least as many clips as the dialogue has lines.
                this.mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                        isSlow ? slowAudioIds[this.sentenceIndex] :
                                fastAudioIds[this.sentenceIndex]);

                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        resetSecondaryPlayer();
                    }
                });

                this.mediaPlayer.start();

                this.slowButton.setVisibility(View.VISIBLE);
                this.fastButton.setVisibility(View.VISIBLE);
                this.recordAudioView.setVisibility(View.VISIBLE);
                this.buttonReplay.setVisibility(View.VISIBLE);
                // The index advances only after the clip has started, so it counts lines already
                // shown; playSentenceAudio and Prev use index - 1 for the line on screen.
                this.sentenceIndex++;
            } else if (this.sentenceIndex > this.sentences.length - 1) {
                // Resetting to 0 makes the next round begin again at the first line.
                this.sentenceIndex = 0;
                this.repeatButton.setVisibility(View.GONE);
                this.prevOffered = false;
                finishedRound = true;
                // Called before listenState is raised, so the popup shows the message for the
                // round number as it stood before this round ended.
                showLoopPopup();

                playBubbleSound();

                this.slowButton.setVisibility(View.VISIBLE);
                this.fastButton.setVisibility(View.VISIBLE);
                this.recordAudioView.setVisibility(View.VISIBLE);
                this.buttonReplay.setVisibility(View.VISIBLE);

                for (int i = 0; i < this.tileWords.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }
                // One more round is counted. advanceCounter below sees the new value.
                ListenRepeat.listenState = (ListenRepeat.listenState + 1);

                advanceCounter();
                updateLoopIcons();
            }

            // Reaching 5 switches to the final-stage layout: Next is hidden, startButton carries
            // the next-stage label, and the once-more button is offered.
            if (ListenRepeat.listenState == 5) {

                finalStage = true;
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setText(R.string.next_stage4);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.next_stage4);
                onceMoreButton.setVisibility(View.VISIBLE);
                onceMoreButton.setText(R.string.repeat1);
                buttonLayout.setVisibility(View.VISIBLE);
                repeatButton.setVisibility(View.INVISIBLE);
                repeatButton.setText(R.string.repeat1);
                prepareScaleAnimation();
                this.slowButton.setVisibility(View.INVISIBLE);
                this.fastButton.setVisibility(View.INVISIBLE);
                this.recordAudioView.setVisibility(View.INVISIBLE);
                buttonReplay.setVisibility(View.INVISIBLE);

                for (int i = 0; i < tileWords.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }

            } else if (ListenRepeat.listenState > 5) {

                finalStage = true;
                ListenRepeat.listenState = 5;
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setText(R.string.next_stage4);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.next_stage4);
                buttonLayout.setVisibility(View.VISIBLE);
                onceMoreButton.setVisibility(View.VISIBLE);
                onceMoreButton.setText(R.string.repeat1);
                repeatButton.setVisibility(View.INVISIBLE);
                repeatButton.setText(R.string.repeat1);
                prepareScaleAnimation();
                buttonReplay.setEnabled(false);
                buttonReplay.setVisibility(View.INVISIBLE);
                this.slowButton.setVisibility(View.INVISIBLE);
                this.fastButton.setVisibility(View.INVISIBLE);
                this.recordAudioView.setVisibility(View.INVISIBLE);
                buttonReplay.setVisibility(View.INVISIBLE);

                for (int i = 0; i < tileWords.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // updateChildren merges only the given keys, so other children under the dialogue node
        // stay as they are. The write also fires the onStart state listener, which reapplies the
        // button setup for the new value.
        Map<String, Object> dataDiaUpdate = new HashMap<>();
        dataDiaUpdate.put("listenState", ListenRepeat.listenState);
        stateRef.updateChildren(dataDiaUpdate);

        // The score is stored on the user node, not the dialogue node, so it is shared across
        // dialogues.
        Map<String, Object> dataXPUpdate = new HashMap<>();
        dataXPUpdate.put("earnedScore", earnedScore);
        scoreRef.updateChildren(dataXPUpdate);

        // Puts the bordered background back on every tile, undoing the highlight that wordClick2
        // leaves on the last tapped tile.
        ViewGroup group = (ViewGroup) findViewById(R.id.dialogGrid);
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View childView = group.getChildAt(i);
            childView.setBackgroundResource(R.drawable.blue_but_border);
        }
        String tipButtonDone = prefs.getString("tipButtonDone000", "");
        // sentenceIndex 3 means three lines have been shown in this round. The key defaults to ""
        // until showIntroTooltip stores a value, so the stage-bar hint appears only once.
        if (this.sentenceIndex == 3 && tipButtonDone.equals("")) {

            showIntroTooltip(4, 0, this.stage5);

        }
    }

    /**
     * Becomes true on the first record toggle and stays true; the playback tap only plays once it
     * is set.
     */
    private boolean hasRecorded;
    /**
     * One-based number of the selected dialogue, so id 0 gives 1.
     */
    int currentDialogNumber;
    TextView test21View;
    static Boolean soundFlag;
    /**
     * During a round this button carries the Prev label; in the final stage it is hidden.
     */
    Button repeatButton;
    Button nextButton;
    TextView textHint;
    ImageView loopIcon3;
    /**
     * Hidden in onCreate; nextLineLoad shows and fades it on the second line when the score is
     * exactly 26.
     */
    TextView checkBonusView;
    /**
     * Static total reset to 0 in onCreate.
     */
    static int scoreTotal;
    /**
     * Normal-speed clip array of the selected slot, indexed in step with sentences, like
     * slowAudioIds.
     */
    int[] fastAudioIds;
    Button fullGramBut;
    static Boolean hintFlag;

    /**
     * Builds the screen for the selected dialogue. It binds views, builds 40-slot tables of lines,
     * translations, hints, grammar notes and clip arrays, and copies slot selectedDialogId into
     * the per-dialogue fields. It then wires the speed, record, playback and stage bar controls,
     * restores the saved speed and shows the intro alert for ids 0 to 3 or the goal dialog for the
     * others. Finally it starts text-to-speech, loads the grammar page and schedules the
     * reminders. onStart runs after this, so the views it touches are already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.ActivitySetup.prepare(this);

        setContentView(com.telvavan.dialogo.R.layout.activity_listen_repeat);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at
        // once and none of the setup below runs. Finishing inside onCreate goes straight to
        // onDestroy without onStart, where the null text-to-speech is skipped and the two
        // field-created players are released.
        boolean broughtToFront = (this.getIntent().getFlags() &
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            finish(); return;
        }

        resources = getResources();
        listenLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.listenLayout);
        test20View= (TextView) findViewById(com.telvavan.dialogo.R.id.test20);
        test21View= (TextView) findViewById(com.telvavan.dialogo.R.id.test21);
        tooltipManager = new TooltipManager(this);
        grammarDetailView = (TextView) findViewById((com.telvavan.dialogo.R.id.grammarDetail));
        diaBackLayout1 = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.diaBack1);
        grammarDetailView.setVisibility(View.INVISIBLE);
        diaBackLayout1.setVisibility(View.INVISIBLE);
        startButton = (Button) findViewById(com.telvavan.dialogo.R.id.startBut0);
        onceMoreButton = (Button) findViewById(com.telvavan.dialogo.R.id.onceMoreBut0);
        // Only the start button is shown at first; the once-more button waits for the final stage.
        startButton.setVisibility(View.VISIBLE);
        onceMoreButton.setVisibility(View.GONE);

        buttonLayout =(ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.topLayout);
        buttonLayout.setVisibility(View.VISIBLE);
        loopCountView = (TextView) findViewById(com.telvavan.dialogo.R.id.loopText);

        // Dialogue titles, indexed the same way as the tables below; slot k's title goes into
        // diaTitleView.
        String[] imageNames = resources.getStringArray(com.telvavan.dialogo.R.array.diaNames);
        diaTitleView = (TextView) findViewById((com.telvavan.dialogo.R.id.diaTitle));
        checkBonusView = (TextView) findViewById(com.telvavan.dialogo.R.id.checkBonus);
        checkBonusView.setVisibility(View.INVISIBLE);
        polyglotLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.polyglot);
        imageAvatar = (ImageView) findViewById(com.telvavan.dialogo.R.id.polyglotQuote);
        polyglotLayout.setVisibility(View.INVISIBLE);

        webView = (WebView)findViewById(com.telvavan.dialogo.R.id.diaHintWeb);
        diaBackLayout = (RelativeLayout) findViewById(com.telvavan.dialogo.R.id.diaBack);
        diaBackLayout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        hintFlag = false;
        earningsIcon = (ImageView) findViewById(com.telvavan.dialogo.R.id.earnings);
        counterText = (TextView) findViewById(com.telvavan.dialogo.R.id.earningsAmount);
        flyingScoreView = (TextView) findViewById(com.telvavan.dialogo.R.id.flyingScore);
        // Hidden at start; nothing in this class shows it.
        flyingScoreView.setVisibility(View.INVISIBLE);

        slowButton = (Button) findViewById((com.telvavan.dialogo.R.id.playSound1But));
        fastButton = (Button) findViewById((com.telvavan.dialogo.R.id.playSound1But1));
        buttonReplay = (Button) findViewById(com.telvavan.dialogo.R.id.listenAgainBut);
        recordAudioView = (ImageView) findViewById(com.telvavan.dialogo.R.id.recordAudio);
        playBackAudioView = (ImageView) findViewById(com.telvavan.dialogo.R.id.playBackAudio);
        playBackAudioView.setImageResource(com.telvavan.dialogo.R.drawable.play_audio_rec_back);
        playBackAudioView.setVisibility(View.GONE);
        recordAudioView.setImageResource(com.telvavan.dialogo.R.drawable.record_audio);
        answerView = (TextView)findViewById(com.telvavan.dialogo.R.id.transcript);

        // Path of the voice recording file
        recordingPath = getExternalCacheDir().getAbsolutePath();
        recordingPath += "/audiorecordtest.3gp";

        stageIndex = 0;
        // The static score starts at 0 here. onStart's score listener replaces it with the stored
        // value once the database answers.
        earnedScore = 0;
        pressMeView = (TextView) findViewById((com.telvavan.dialogo.R.id.pressMeBut));
        pressMeView2 = (TextView) findViewById((com.telvavan.dialogo.R.id.pressMeBut2));
        literaryTranslationView = (TextView)findViewById(com.telvavan.dialogo.R.id.literaryTranslation);
        dialogLineView = (TextView)findViewById(com.telvavan.dialogo.R.id.dialogLineView);
        sentenceView =  (TextView)findViewById(com.telvavan.dialogo.R.id.vocabLineView);
        textHint =  (TextView)findViewById(com.telvavan.dialogo.R.id.vocabLineView2);
        nextButton =  (Button) findViewById(com.telvavan.dialogo.R.id.nextLineBut);
        repeatButton = (Button) findViewById(com.telvavan.dialogo.R.id.repeatBut);
        buttonSkip = nextButton; // buttonSkip is shown and hidden together with the Next button

        literaryTranslationView.setVisibility(View.GONE);
        sentenceView.setVisibility(View.INVISIBLE);
        textHint.setVisibility(View.INVISIBLE);
        answerView.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);
        prevOffered=false;

        dialogLineView.setVisibility(View.INVISIBLE);

        resources = getResources();

        fullGramBut = (Button) findViewById(com.telvavan.dialogo.R.id.fullGramBut);

        // English lines for levels 0 to 9, four dialogues each, which gives the 40 slots of the
        // sentence table.
        String[] lev0dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0);
        String[] lev0dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1);
        String[] lev0dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2);
        String[] lev0dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3);
        String[] lev1dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0);
        String[] lev1dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1);
        String[] lev1dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2);
        String[] lev1dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3);
        String[] lev2dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0);
        String[] lev2dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1);
        String[] lev2dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2);
        String[] lev2dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3);
        String[] lev3dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0);
        String[] lev3dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1);
        String[] lev3dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2);
        String[] lev3dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3);
        String[] lev4dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0);
        String[] lev4dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1);
        String[] lev4dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2);
        String[] lev4dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3);
        String[] lev5dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0);
        String[] lev5dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1);
        String[] lev5dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2);
        String[] lev5dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3);
        String[] lev6dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0);
        String[] lev6dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1);
        String[] lev6dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2);
        String[] lev6dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3);
        String[] lev7dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0);
        String[] lev7dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1);
        String[] lev7dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2);
        String[] lev7dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3);
        String[] lev8dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0);
        String[] lev8dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1);
        String[] lev8dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2);
        String[] lev8dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3);
        String[] lev9dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0);
        String[] lev9dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1);
        String[] lev9dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2);
        String[] lev9dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3);

        // Translations in the same level and dialogue order; each array must have an entry for
        // every line of its dialogue.
        String[] lev0dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0Rus);
        String[] lev0dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1Rus);
        String[] lev0dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2Rus);
        String[] lev0dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3Rus);
        String[] lev1dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0Rus);
        String[] lev1dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1Rus);
        String[] lev1dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2Rus);
        String[] lev1dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3Rus);
        String[] lev2dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0Rus);
        String[] lev2dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1Rus);
        String[] lev2dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2Rus);
        String[] lev2dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3Rus);
        String[] lev3dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0Rus);
        String[] lev3dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1Rus);
        String[] lev3dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2Rus);
        String[] lev3dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3Rus);
        String[] lev4dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0Rus);
        String[] lev4dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1Rus);
        String[] lev4dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2Rus);
        String[] lev4dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3Rus);
        String[] lev5dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0Rus);
        String[] lev5dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1Rus);
        String[] lev5dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2Rus);
        String[] lev5dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3Rus);
        String[] lev6dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0Rus);
        String[] lev6dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1Rus);
        String[] lev6dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2Rus);
        String[] lev6dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3Rus);
        String[] lev7dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0Rus);
        String[] lev7dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1Rus);
        String[] lev7dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2Rus);
        String[] lev7dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3Rus);
        String[] lev8dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0Rus);
        String[] lev8dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1Rus);
        String[] lev8dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2Rus);
        String[] lev8dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3Rus);
        String[] lev9dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0Rus);
        String[] lev9dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1Rus);
        String[] lev9dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2Rus);
        String[] lev9dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3Rus);

        // Vocabulary hint arrays in the same order. translations and translationWords also come
        // from these.
        String[] lev0dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0Rus2);
        String[] lev0dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1Rus2);
        String[] lev0dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2Rus2);
        String[] lev0dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3Rus2);
        String[] lev1dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0Rus2);
        String[] lev1dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1Rus2);
        String[] lev1dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2Rus2);
        String[] lev1dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3Rus2);
        String[] lev2dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0Rus2);
        String[] lev2dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1Rus2);
        String[] lev2dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2Rus2);
        String[] lev2dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3Rus2);
        String[] lev3dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0Rus2);
        String[] lev3dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1Rus2);
        String[] lev3dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2Rus2);
        String[] lev3dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3Rus2);
        String[] lev4dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0Rus2);
        String[] lev4dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1Rus2);
        String[] lev4dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2Rus2);
        String[] lev4dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3Rus2);
        String[] lev5dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0Rus2);
        String[] lev5dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1Rus2);
        String[] lev5dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2Rus2);
        String[] lev5dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3Rus2);
        String[] lev6dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0Rus2);
        String[] lev6dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1Rus2);
        String[] lev6dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2Rus2);
        String[] lev6dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3Rus2);
        String[] lev7dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0Rus2);
        String[] lev7dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1Rus2);
        String[] lev7dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2Rus2);
        String[] lev7dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3Rus2);
        String[] lev8dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0Rus2);
        String[] lev8dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1Rus2);
        String[] lev8dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2Rus2);
        String[] lev8dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3Rus2);
        String[] lev9dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0Rus2);
        String[] lev9dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1Rus2);
        String[] lev9dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2Rus2);
        String[] lev9dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3Rus2);

        // Grammar notes exist only for levels 5 to 9, so the grammar table reuses them across its
        // 40 slots.
        String[] lev5dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0gram);
        String[] lev5dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1gram);
        String[] lev5dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2gram);
        String[] lev5dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3gram);
        String[] lev6dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0gram);
        String[] lev6dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1gram);
        String[] lev6dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2gram);
        String[] lev6dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3gram);
        String[] lev7dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0gram);
        String[] lev7dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1gram);
        String[] lev7dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2gram);
        String[] lev7dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3gram);
        String[] lev8dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0gram);
        String[] lev8dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1gram);
        String[] lev8dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2gram);
        String[] lev8dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3gram);
        String[] lev9dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0gram);
        String[] lev9dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1gram);
        String[] lev9dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2gram);
        String[] lev9dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3gram);

        // Slot k of this table is not level k / 4. Slots 0 to 15 take levels 5 to 8, slots 16 to
        // 19 repeat level 8, slots 20 to 35 take levels 5 to 8 again, and slots 36 to 39 take
        // level 9. Example: id 21 uses lev5dia1gram and id 1 uses lev5dia1gram too. The chosen
        // array is indexed by line, so it needs an entry for each line of the selected dialogue.
        String[][] dialogGrammar = new String[][]{
                lev5dia0gram, lev5dia1gram, lev5dia2gram, lev5dia3gram,
                lev6dia0gram, lev6dia1gram, lev6dia2gram, lev6dia3gram,
                lev7dia0gram, lev7dia1gram, lev7dia2gram, lev7dia3gram,
                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,

                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,
                lev5dia0gram, lev5dia1gram, lev5dia2gram, lev5dia3gram,
                lev6dia0gram, lev6dia1gram, lev6dia2gram, lev6dia3gram,
                lev7dia0gram, lev7dia1gram, lev7dia2gram, lev7dia3gram,

                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,
                lev9dia0gram, lev9dia1gram, lev9dia2gram, lev9dia3gram
        };

        //Массив массивов переменных names. Первая строчка начинается с нуля.
        String[][] sentences = new String[][] {
                lev0dia0, lev0dia1, lev0dia2, lev0dia3,
                lev1dia0, lev1dia1, lev1dia2, lev1dia3,
                lev2dia0, lev2dia1, lev2dia2, lev2dia3,
                lev3dia0, lev3dia1, lev3dia2, lev3dia3,
                lev4dia0, lev4dia1, lev4dia2, lev4dia3,

                lev5dia0, lev5dia1, lev5dia2, lev5dia3,
                lev6dia0, lev6dia1, lev6dia2, lev6dia3,
                lev7dia0, lev7dia1, lev7dia2, lev7dia3,
                lev8dia0, lev8dia1, lev8dia2, lev8dia3,
                lev9dia0, lev9dia1, lev9dia2, lev9dia3,
                };

        // Same slot order as the sentence table, so slot k's translations line up with slot k's
        // English lines.
        String[][] dialogTranslations = new String[][] {
                lev0dia0Rus, lev0dia1Rus, lev0dia2Rus, lev0dia3Rus,
                lev1dia0Rus, lev1dia1Rus, lev1dia2Rus, lev1dia3Rus,
                lev2dia0Rus, lev2dia1Rus, lev2dia2Rus, lev2dia3Rus,
                lev3dia0Rus, lev3dia1Rus, lev3dia2Rus, lev3dia3Rus,
                lev4dia0Rus, lev4dia1Rus, lev4dia2Rus, lev4dia3Rus,

                lev5dia0Rus, lev5dia1Rus, lev5dia2Rus, lev5dia3Rus,
                lev6dia0Rus, lev6dia1Rus, lev6dia2Rus, lev6dia3Rus,
                lev7dia0Rus, lev7dia1Rus, lev7dia2Rus, lev7dia3Rus,
                lev8dia0Rus, lev8dia1Rus, lev8dia2Rus, lev8dia3Rus,
                lev9dia0Rus, lev9dia1Rus, lev9dia2Rus, lev9dia3Rus,
                };

        // Same slot order as the two tables above.
        String[][] dialogVocab = new String[][] {
                lev0dia0Rus2, lev0dia1Rus2, lev0dia2Rus2, lev0dia3Rus2,
                lev1dia0Rus2, lev1dia1Rus2, lev1dia2Rus2, lev1dia3Rus2,
                lev2dia0Rus2, lev2dia1Rus2, lev2dia2Rus2, lev2dia3Rus2,
                lev3dia0Rus2, lev3dia1Rus2, lev3dia2Rus2, lev3dia3Rus2,
                lev4dia0Rus2, lev4dia1Rus2, lev4dia2Rus2, lev4dia3Rus2,

                lev5dia0Rus2, lev5dia1Rus2, lev5dia2Rus2, lev5dia3Rus2,
                lev6dia0Rus2, lev6dia1Rus2, lev6dia2Rus2, lev6dia3Rus2,
                lev7dia0Rus2, lev7dia1Rus2, lev7dia2Rus2, lev7dia3Rus2,
                lev8dia0Rus2, lev8dia1Rus2, lev8dia2Rus2, lev8dia3Rus2,
                lev9dia0Rus2, lev9dia1Rus2, lev9dia2Rus2, lev9dia3Rus2,
               };

        // Slow-speed audio resource ids per dialog. Each inner array is copied into slowAudioIds for
        // the selected dialog.
        int[][] slowAudio = new int[][] {
                slowAudioL0G0a, slowAudioL0G0b, slowAudioL3G3a, slowAudioL3G3b,
                slowAudioL0G1, slowAudioL0G2, slowAudioL0G3, slowAudioL3G0,
                slowAudioL1G0, slowAudioL1G1, slowAudioL1G2, slowAudioL1G3,
                slowAudioL2G0, slowAudioL2G1, slowAudioL2G2, slowAudioL2G3,
                slowAudioL3G1, slowAudioL3G2, slowAudioL4G2, slowAudioL4G3,

                slowAudioL5G0, slowAudioL5G1, slowAudioL5G2, slowAudioL5G3,
                slowAudioL6G0, slowAudioL6G1, slowAudioL6G2, slowAudioL6G3,
                slowAudioL7G0, slowAudioL7G1, slowAudioL7G2, slowAudioL7G3,
                slowAudioL7G4, slowAudioL7G5, slowAudioL7G6, slowAudioL7G7,
                slowAudioL8G0, slowAudioL8G1, slowAudioL8G2, slowAudioL8G3,
                };

        // Same slot order as the slow-audio table, so switching speed keeps the same dialogue and
        // clip index.
        int[][] normalAudio = new int[][] {
                normalAudioL0G0a, normalAudioL0G0b, normalAudioL3G3a, normalAudioL3G3b,
                normalAudioL0G1, normalAudioL0G2, normalAudioL0G3, normalAudioL3G0,
                normalAudioL1G0, normalAudioL1G1, normalAudioL1G2, normalAudioL1G3,
                normalAudioL2G0, normalAudioL2G1, normalAudioL2G2, normalAudioL2G3,
                normalAudioL3G1, normalAudioL3G2, normalAudioL4G2, normalAudioL4G3,

                normalAudioL5G0, normalAudioL5G1, normalAudioL5G2, normalAudioL5G3,
                normalAudioL6G0, normalAudioL6G1, normalAudioL6G2, normalAudioL6G3,
                normalAudioL7G0, normalAudioL7G1, normalAudioL7G2, normalAudioL7G3,
                normalAudioL7G4, normalAudioL7G5, normalAudioL7G6, normalAudioL7G7,
                normalAudioL8G0, normalAudioL8G1, normalAudioL8G2, normalAudioL8G3,
        };

        dialogueTimer = new Timer();
        soundFlag = false;
        hintFlag = false;
        scoreTotal = 0;
        ConstraintLayout myLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.stageBar);
        loopIcon0 = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon0);
        loopIcon1 = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon1);
        loopIcon2 = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon2);
        loopIcon3 = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon3);
        loopIcon4 = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon4);
        loopIcon0.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        loopIcon1.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        loopIcon2.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        loopIcon3.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        // All five round markers start grey. The fifth is then hidden because updateLoopIcons only
        // manages the first four.
        loopIcon4.setImageResource(com.telvavan.dialogo.R.drawable.grey_round); //Серые круги
        loopIcon4.setVisibility(View.GONE);

        // A new pass starts at the first line.
        sentenceIndex = 0;

        // Private preferences file named after the package, holding the speed and the tip and
        // panel flags.
        prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE); //packageName = com.telvavan.dialogo;

        recordAudioView.setVisibility(View.INVISIBLE);
        dialogLineView = (TextView)findViewById(com.telvavan.dialogo.R.id.dialogLineView);
        dialogLineView.setVisibility(View.INVISIBLE);

        // Copies slot k of every table into the fields when k equals selectedDialogId. For id 5
        // that means lev1dia1 lines with slowAudioL0G2 and normalAudioL0G2 clips. The icon
        // animation is started on every iteration, not only on the matching slot.
        for (int k=0; k< dialogIds.length; k++) {
            if (SpeakitDialogs.selectedDialogId == k) {
                this.sentences = sentences[k];
                this.dialogTranslations = dialogTranslations[k];
                this.dialogVocab = dialogVocab[k];
                this.dialogGrammar = dialogGrammar[k];
                this.slowAudioIds = slowAudio[k];
                this.fastAudioIds = normalAudio[k];
                // translations and dialogVocab now name the same array, so the per-line
                // translation split for the tiles comes from the hint text.
                this.translations = this.dialogVocab;
                this.currentDialogNumber = k + 1;
                diaTitleView.setText(imageNames[k]);
            }
            Animation anim = AnimationUtils.loadAnimation(this, com.telvavan.dialogo.R.anim.sample_anim_rot);
            earningsIcon.startAnimation(anim);
        }

        // Switches to slow speed and replays the line on screen, which does nothing before the
        // first line has loaded.
        slowButton.setOnClickListener(new View.OnClickListener() { //Замедлить скорость
            @Override
            public void onClick(View v) {
                setSpeed("slow");
                buttonReplay.setBackgroundResource(com.telvavan.dialogo.R.drawable.slow_but_on); //Скорость стала slow
                playSentenceAudio();
            }
        });

        // Same for normal speed: saves the choice and replays the current line at it.
        fastButton.setOnClickListener(new View.OnClickListener() { //Ускорить скорость
            @Override
            public void onClick(View v) {
                setSpeed("fast");
                buttonReplay.setBackgroundResource(com.telvavan.dialogo.R.drawable.fast_but_on);
                playSentenceAudio();
            }
        });

        // Stage bar: each button opens one screen of the lesson flow. stage3 starts this activity
        // again with a plain intent.
        ImageButton stage1 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage1); //Открыть Material
        stage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, DialogueMaterial.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage3 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage3);
        stage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, ListenRepeat.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage4 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage4);
        // stage4 stays hidden; it is set to GONE here and again below after its icon is set.
        stage4.setVisibility(View.GONE);
        stage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Recreate.class);
                startActivity(myIntent);
            }
        });

        stage5 = (ImageView)findViewById(com.telvavan.dialogo.R.id.stage5);
        stage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Cate.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage6 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage6);
        stage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Harry.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage7 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage7);
        stage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, LastStage.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage0 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage0);
        stage0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, SpeakitDialogs.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage2 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage2);
        stage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, VocabTraining.class);
                startActivity(myIntent);
            }
        });

        stage1.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage1); //Material
        stage2.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage2); //Vocab
        stage3.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage3); //Listen
        stage4.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage4);
        stage5.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage5);
        stage6.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage6);
        stage7.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage7);
        stage4.setVisibility(View.GONE);
        stage3.setBackgroundResource(com.telvavan.dialogo.R.drawable.bott_round_1);
        // The bubble sound plays each time the screen is created.
        playBubbleSound();

        this.stageIndex = SpeakitDialogs.selectedDialogId;

        // Recording starts on the first tap, and playback is unavailable until something has been
        // recorded.
        isPaused = true;
        hasRecorded = false;

        recordAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is asked on every tap. The answer arrives later through
                // onRequestPermissionsResult under code 200.
                androidx.core.app.ActivityCompat.requestPermissions(ListenRepeat.this, audioPermissions, 200);

                if (hasAudioPermission){
                    // isPaused true starts a new recording and false stops the current one.
                    toggleRecording(isPaused);
                    Drawable drawable;
                    // A recording has just started: the playback button appears, and the record
                    // icon's animated drawable is started through whichever animated class it
                    // turns out to be at run time.
                    if (isPaused) {
                        playBackAudioView.setVisibility(View.VISIBLE);

                        playBackAudioView.setImageResource(com.telvavan.dialogo.R.drawable.play_audio_rec_back);
                        recordAudioView.setImageResource(com.telvavan.dialogo.R.drawable.record_audio);
                        drawable = recordAudioView.getDrawable();
                        if (!(drawable instanceof AnimatedVectorDrawableCompat)) {
                            if (drawable instanceof AnimatedVectorDrawable) {
                                ((AnimatedVectorDrawable) drawable).start();
                            }
                        } else {
                            ((AnimatedVectorDrawableCompat) drawable).start();
                        }
                    } else {
                        // The recording has just stopped, so the icon switches back and its
                        // animation plays.
                        recordAudioView.setImageResource(com.telvavan.dialogo.R.drawable.record_audio_back);
                        drawable = recordAudioView.getDrawable();

                        if (!(drawable instanceof AnimatedVectorDrawableCompat)) {
                            if (drawable instanceof AnimatedVectorDrawable) {
                                ((AnimatedVectorDrawable) drawable).start();
                            }
                        } else {
                            ((AnimatedVectorDrawableCompat) drawable).start();
                        }
                    }
                    // Flipping after the toggle makes the next tap do the opposite action.
                    isPaused = !isPaused;
                    hasRecorded = true;
                }
            }
        });

        playBackAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasRecorded decides play or stop; togglePlayback finishes an ongoing recording
                // before it plays.
                togglePlayback(hasRecorded);
                if (hasRecorded) {
                    recordAudioView.setImageResource(com.telvavan.dialogo.R.drawable.record_audio_back);
                }
                // After playback the next record tap starts a fresh recording.
                isPaused = true;
            }
        });

        String previousSpeed = prefs.getString("speed", "");

        // No saved value, or "slow", selects the slow speed; anything else selects normal speed.
        if (previousSpeed.equals("") || previousSpeed.equals("slow")){
            setSpeed("slow");
        }
        else setSpeed("fast");

        // The speed buttons stay hidden until the first line loads.
        slowButton.setVisibility(View.INVISIBLE);
        fastButton.setVisibility(View.INVISIBLE);
        grammarVisible = false;
        grammarPanelOpen = false;

        // Ids 0 to 3 get an intro alert first. For ids 0 to 2, confirming it opens the intro panel
        // unless never3 was saved, in which case the goal dialog shows instead. Id 3 always goes
        // on to the goal dialog, and every other id shows the goal dialog at once.
        if (SpeakitDialogs.selectedDialogId == 0) {

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getResources().getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(com.telvavan.dialogo.R.string.explain9)));
            String textAlert = getResources().getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String neverAgain = prefs.getString("never3", "");
                    if (neverAgain.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 1){

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getResources().getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getString(com.telvavan.dialogo.R.string.explain9)));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String neverAgain = prefs.getString("never3", "");
                    if (neverAgain.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 2){

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(com.telvavan.dialogo.R.string.explain9_0));
            // Above a score of 20 the message is passed as plain text; otherwise it is rendered as
            // HTML.
            String bonusMessage = (earnedScore > 20) ? getString(com.telvavan.dialogo.R.string.explain50) : getString(com.telvavan.dialogo.R.string.explain9);
            alertDialog.setMessage((earnedScore > 20) ? bonusMessage : Html.fromHtml(bonusMessage));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String neverAgain = prefs.getString("never3", "");
                    if (neverAgain.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 3){

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getString(com.telvavan.dialogo.R.string.explain50)));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showGoalDialog();
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else {showGoalDialog();}

        // The engine starts asynchronously; English is set only after it reports a non-error
        // status.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }}
        });

        // JavaScript is enabled for the grammar page, and a plain WebViewClient keeps link loads
        // inside this view instead of handing them to a browser.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // Only ids below 20 have a page; for the others the web view keeps no content.
        for (int k=0; k< dialogIds.length; k++) {
            if (SpeakitDialogs.selectedDialogId == dialogIds[k]) {
                if (SpeakitDialogs.selectedDialogId < 20) {
                    webView.loadUrl(contentUrls[k]);
                }
            }
        }

        notificationManager = NotificationManagerCompat.from(this);

        // The current time is taken just before reminders are scheduled from it, so it must stay
        // after every view and listener has been set up.
        openTime = LocalDateTime.now();

        // Runs on every creation, so each visit reschedules all three reminders from the new
        // opening time.
        scheduleReminders(openTime);

   }

    /**
     * Stops and shuts down text-to-speech and releases the two sound players before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        stopBubbleSound();
        resetSecondaryPlayer();
        super.onDestroy();
    }

    /**
     * Records whether microphone access was granted. An interrupted request can return an empty
     * result array, which the length check turns into false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            hasAudioPermission = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Picks the dialogue's database key and, for a signed-in user, attaches listeners that restore
     * listenState and earnedScore, then stores which dialogue and stage was opened last. It ends
     * by offering only the start button at the very beginning, and it logs an analytics event.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Finds the key whose id equals selectedDialogId; ids outside 0 to 39 leave dialogName
        // unchanged.
        for(int i = 0; i< dialogIds.length; i++){
            if(dialogIds[i] == SpeakitDialogs.selectedDialogId){
                dialogName = dialogueKeys[i];
            }
        }
        // All database work is skipped without a signed-in user, so stateRef and scoreRef are not
        // assigned here.
        if(FirebaseAuth.getInstance().getCurrentUser() != null){
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if(FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogName) != null){
                stateRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogName);
                // Restores the listening progress of this dialogue
                stateListener = stateRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("listenState")) {
                            // Realtime Database returns whole numbers as Long, which is unboxed
                            // and narrowed to int.
                            listenState = (int) (long) (Long) dataSnapshot.child("listenState").getValue();
                        } else {
                            listenState = 0;
                        }
                        // A state of 5 means all rounds are finished: the final-stage buttons are
                        // shown and repeatButton is hidden in favour of onceMoreButton.
                        if(listenState == 5){
                            finishedRound = true;
                            finalStage = true;
                            repeatButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.INVISIBLE);
                            nextButton.setText(R.string.next_stage4);
                            buttonSkip.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.VISIBLE);
                            startButton.setText(R.string.next_stage4);
                            onceMoreButton.setVisibility(View.VISIBLE);
                            onceMoreButton.setText(R.string.repeat1);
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
                            onceMoreButton.setVisibility(View.VISIBLE);
                            onceMoreButton.setText(R.string.repeat1);
                            repeatButton.setVisibility(View.INVISIBLE);
                            repeatButton.setText(R.string.repeat1);
                            prepareScaleAnimation();
                        } else if (listenState < 5){
                            finalStage = false;
                        }
                        loopCountView.setText(listenState + " / 4 ");
                        updateLoopIcons();
                    }
                });
            }
            if(FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId) != null){
                scoreRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
                // Keeps earnedScore and the counter text in step with the stored score, using 0
                // when the user node has no score yet.
                scoreListener = scoreRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if(dataSnapshot.hasChild("earnedScore")){
                            earnedScore = (int) (long) (Long) dataSnapshot.child("earnedScore").getValue();
                            counterText.setText(Integer.toString(earnedScore));
                        }else{
                            earnedScore = 0;
                            counterText.setText(Integer.toString(earnedScore));
                        }
                        // A first-open timestamp map is built when the node has none.
                        if(!dataSnapshot.hasChild("firstTimer")){
                            String timeStamp = LocalDateTime.now().toString();
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("firstTimer",timeStamp);
                        }
                    }
                });

                // lastDia, dialogId and lastStage are written on every start, to both the user
                // node and the dialogue node.
                Map<String, Object> latestDialog = new HashMap<>();

                latestDialog.put("lastDia", SpeakitDialogs.selectedDialogId);
                latestDialog.put("dialogId", SpeakitDialogs.selectedDialogId);
                latestDialog.put("lastStage", 2);

                scoreRef.updateChildren(latestDialog);

                stateRef.updateChildren(latestDialog);
            }
        }

        // When nothing has been shown yet and no round is finished, only the start button is
        // offered and Next stays hidden.
        if(sentenceIndex == 0 && listenState == 0){
            nextButton.setText(R.string.start);
            nextButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.start);
            buttonSkip.setVisibility(View.INVISIBLE);
        }
        // Logs one open_listening event with value 1 per start.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("open_listening", 1);
        analytics.logEvent("open_listening", bundle);
    }

    /**
     * Releases the recorder and playback player without stopping them first, then detaches the
     * database listeners.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (playbackPlayer != null) {
            playbackPlayer.release();
            playbackPlayer = null;
        }
        // The value listeners were added in onStart, which adds them again on the next start.
        if (stateListener != null) stateRef.removeEventListener(stateListener);
        if (scoreListener != null) scoreRef.removeEventListener(scoreListener);
    }

    /**
     * Opens the ScoreBoard screen.
     */
    public void openBonus(View view) {
        Intent bonusIntention = new Intent(this, ScoreBoard.class);
        startActivity(bonusIntention);
    }

    /**
     * Toggles the grammar view. For ids below 20 it reloads that id's page into the web view and
     * opens or closes the web panel; for ids 20 and up it opens or closes the per-line grammar
     * panel. Both panels grow from, or shrink toward, the top-right corner over 200 ms. Example:
     * id 5 loads contentUrls[5] and flips grammarVisible.
     */
    public void openGrammar(View view) {
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page is reloaded on every press, even when the press closes the panel.
        for(int i = 0; i < dialogIds.length; i++){
            // Only dialogues with an id below 20 have a grammar page. Higher ids use the
            // line grammar panel below.
            if(SpeakitDialogs.selectedDialogId == dialogIds[i] && SpeakitDialogs.selectedDialogId < 20){
                webView.loadUrl(contentUrls[i]);
            }
        }
        // The same id test as above decides which panel is toggled.
        if(SpeakitDialogs.selectedDialogId < 20){
            if(grammarVisible){
                Animation smaller =new ScaleAnimation(
                        1f, 0f,
                        1f, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                smaller.setDuration(200);
                diaBackLayout.startAnimation(smaller);
                webView.startAnimation(smaller);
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
                diaBackLayout.startAnimation(bigger);
                grammarVisible = true;
            }
        } else {
            // grammarPanelOpen tracks the line grammar panel separately from grammarVisible, so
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
                grammarDetailView.startAnimation(smaller);
                grammarDetailView.setVisibility(View.INVISIBLE);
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
                grammarDetailView.startAnimation(bigger);
                grammarDetailView.setVisibility(View.VISIBLE);
                diaBackLayout1.setVisibility(View.VISIBLE);
                diaBackLayout1.startAnimation(bigger);
                grammarPanelOpen = true;
            }
        }

    }
    public void prevLineLoad(View view) {

    }

    public void repeatOnce(View view) {

        nextButton.setVisibility(VISIBLE);
        buttonSkip.setVisibility(VISIBLE);
        onceMoreButton.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
        startButton.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);

        // prevOffered true means the Prev button was pressed; false means the once-more button was.
        if(prevOffered){  //repeat
            sentenceIndex--;
            if (!finalStage) {
                if (!finalStage) {

                    dialogLineView.setText("");
                    sentenceView.setText("");
                    textHint.setText("");
                    grammarDetailView.setText("");
                    answerView.setText("");
                    // Hides the current tiles before the earlier line's tiles are built.
                    for (int i = 0; i < tileWords.size(); i++) {

                        int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                        TextView wordView = findViewById(resID);
                        wordView.setVisibility(INVISIBLE);
                    }

                    nextButton.setEnabled(true);
                    nextButton.setVisibility(VISIBLE);
                    nextButton.setText(R.string.next);
                    buttonSkip.setVisibility(VISIBLE);
                    tooltipManager.clear();

                    // Clears any tile highlight left by wordClick2.
                    ViewGroup gridLayout = findViewById(R.id.dialogGrid);
                    for (int i = 0; i < gridLayout.getChildCount(); i++) {
                        View childView = gridLayout.getChildAt(i);
                        childView.setBackgroundResource(R.drawable.blue_but_border);
                    }
                    if (sentenceIndex <= sentences.length - 1) {
                        // At least one sentence must lie behind the current one, otherwise index -
                        // 1 would be negative. At the start the Prev button is hidden and prevOffered
                        // is cleared instead.
                        if (sentenceIndex >= 1) {

                            repeatButton.setVisibility(VISIBLE);

                            repeatButton.setText(R.string.prev);

                            prevOffered = true;
                            // The same loading steps as nextLineLoad, applied to the line before
                            // the index.
                            sentenceView.setText(dialogTranslations[sentenceIndex - 1]);
                            textHint.setText("[" + dialogVocab[sentenceIndex - 1] + "]");
                            grammarDetailView.setText(dialogGrammar[sentenceIndex - 1]);

                            currentSentence = sentences[sentenceIndex - 1];
                            currentTranscript = dialogVocab[sentenceIndex - 1];
                            currentTranslation = translations[sentenceIndex - 1];
                            sentenceTokens = currentSentence.split("\\s+");
                            transcriptWords = currentTranscript.split("\\s+");
                            translationWords = currentTranslation.split("\\s+");
                            sentenceWords = new ArrayList<>();
                            for (int i = 0; i < sentenceTokens.length; i++) {
                                sentenceWords.add(sentenceTokens[i]);

                            }

                            // Join articles with the following word
                            for (int i = 0; i < sentenceWords.size(); i++) {
                                if (sentenceWords.get(i).equals("a") || sentenceWords.get(i).equals("A")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " a " + sentenceWords.get(i));
                                }
                                if (sentenceWords.get(i).equals("an")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " an " + sentenceWords.get(i));
                                }
                                if (sentenceWords.get(i).equals("the") || sentenceWords.get(i).equals("The")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " the " + sentenceWords.get(i));
                                }
                            }
                            // Fixed-size copy of the word list
                            tileWords = Arrays.asList(sentenceWords.toArray(new String[sentenceWords.size()]));
                            // Set initial words

                            for (int i = 0; i < 15; i++) {
                                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                                TextView wordView = findViewById(resID);
                                wordView.setVisibility(GONE); // Hide all word tiles
                                wordView.setText("");
                                pendingWords.clear();
                                answeredWords.clear();
                            }

                            for (int i = 0; i < tileWords.size(); i++) {
                                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                                TextView word = findViewById(resID);
                                word.setVisibility(VISIBLE);

                                word.setText(tileWords.get(i).replaceAll("[_-]", " "));
                                answeredWords.add(tileWords.get(i));
                                allWords.add(tileWords.get(i)); // all answer words
                            }

                            // The earlier line's clip replaces any clip still playing.
                            resetSecondaryPlayer();
                            mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                                    isSlow ? slowAudioIds[sentenceIndex - 1] :
                                            fastAudioIds[sentenceIndex - 1]);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    resetSecondaryPlayer();
                                }
                            });
                            mediaPlayer.start();
                            // Record and speed controls are shown again; buttonReplay keeps its
                            // state.
                            recordAudioView.setVisibility(VISIBLE);
                            slowButton.setVisibility(VISIBLE);
                            fastButton.setVisibility(VISIBLE);

                        } else {
                            repeatButton.setVisibility(GONE);
                            prevOffered = false;
                        }
                    }
                    // In the final stage (listenState 5 or more), Prev is always hidden and
                    // prevOffered is cleared, even after a replay above.
                    if (listenState == 5) {
                        repeatButton.setVisibility(GONE);
                        prevOffered = false;
                    } else if (listenState > 5) {
                        repeatButton.setVisibility(GONE);
                        prevOffered = false;
                    }
                }
            }else{
                repeatButton.setVisibility(GONE);
                prevOffered = false;
            }

        }
    else{  // next pushed
            // Once more: controls come back and the stage flags are cleared below, so nextLineLoad
            // steps through lines again.
            nextButton.setEnabled(true);
            slowButton.setVisibility(VISIBLE);
            fastButton.setVisibility(VISIBLE);
            recordAudioView.setVisibility(VISIBLE);
        repeatButton.setVisibility(GONE);
        sentenceView.setVisibility(VISIBLE);
        grammarDetailView.setVisibility(VISIBLE);
        textHint.setVisibility(VISIBLE);
        dialogLineView.setVisibility(INVISIBLE);
        webView.setVisibility(VISIBLE);

        for (int i = 0; i < tileWords.size(); i++) {

            int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
            TextView wordView = findViewById(resID);
            wordView.setVisibility(VISIBLE);
        }

        // Clearing finalStage stops nextLineLoad from leaving for Cate on the next press.
        finalStage = false;

        finishedRound = false;
        // Repeating once more drops listenState back to 4 while a round is being played. It only
        // reaches 5 when the round ends below.
        listenState = 4;

        // All five markers are painted done, including the fifth, which updateLoopIcons never
        // touches.
        loopIcon0.setImageResource(R.drawable.round_but_edges);
        loopIcon1.setImageResource(R.drawable.round_but_edges);
        loopIcon2.setImageResource(R.drawable.round_but_edges);
        loopIcon3.setImageResource(R.drawable.round_but_edges);
        loopIcon4.setImageResource(R.drawable.round_but_edges);

        dialogLineView.setText("");
            sentenceView.setText("");
            textHint.setText("");
            grammarDetailView.setText("");
            answerView.setText("");

            nextButton.setVisibility(VISIBLE);
            buttonSkip.setVisibility(VISIBLE);
            nextButton.setText(R.string.next);

            // Hides the old tiles before the new line's tiles are built.
            for (int i = 0; i < tileWords.size(); i++) {

                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                TextView wordView = findViewById(resID);
                wordView.setVisibility(INVISIBLE);
            }

            if (sentenceIndex <= sentences.length - 1) {
                grammarDetailView.setText(dialogGrammar[sentenceIndex]);
                sentenceView.setText(dialogTranslations[sentenceIndex]);
                textHint.setText("[" + dialogVocab[sentenceIndex] + "]");

                currentSentence = sentences[sentenceIndex];

                currentTranscript = dialogVocab[sentenceIndex];
                currentTranslation = translations[sentenceIndex];
                sentenceTokens = currentSentence.split("\\s+");
                transcriptWords = currentTranscript.split("\\s+");
                translationWords = currentTranslation.split("\\s+");
                sentenceWords = new ArrayList<>();
                for (int i = 0; i < sentenceTokens.length; i++) {
                    sentenceWords.add(sentenceTokens[i]);

                }

                // Join articles with the following word
                for (int i = 0; i < sentenceWords.size(); i++) {
                    if (sentenceWords.get(i).equals("a") || sentenceWords.get(i).equals("A")) {
                        sentenceWords.remove(i);
                        sentenceWords.set(i, " a " + sentenceWords.get(i));
                    }
                    if (sentenceWords.get(i).equals("an")) {
                        sentenceWords.remove(i);
                        sentenceWords.set(i, " an " + sentenceWords.get(i));

                    }
                    if (sentenceWords.get(i).equals("the") || sentenceWords.get(i).equals("The")) {
                        sentenceWords.remove(i);

                        sentenceWords.set(i, " the " + sentenceWords.get(i));
                    }
                }
                // Fixed-size copy of the word list
                tileWords = Arrays.asList(sentenceWords.toArray(new String[sentenceWords.size()]));
                // Set initial words

                for (int i = 0; i < 15; i++) {
                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView wordView = findViewById(resID);
                    wordView.setVisibility(GONE);
                    wordView.setText("");
                    pendingWords.clear();
                    answeredWords.clear();
                }

                for (int i = 0; i < tileWords.size(); i++) {
                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView word = findViewById(resID);
                    word.setVisibility(VISIBLE);

                    word.setText(tileWords.get(i).replaceAll("[_-]", " "));

                    answeredWords.add(tileWords.get(i));
                    allWords.add(tileWords.get(i)); // all answer words
                }

                // The clip plays at the speed isSlow selects, like a regular Next step.
                resetSecondaryPlayer();
                mediaPlayer = MediaPlayer.create(ListenRepeat.this, isSlow ? slowAudioIds[sentenceIndex] :
                        fastAudioIds[sentenceIndex]);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        resetSecondaryPlayer();
                    }
                });
                mediaPlayer.start();
                // Advances past the line just loaded, as nextLineLoad does.
                sentenceIndex++;
            } else if (sentenceIndex > sentences.length - 1) {

                // Round end on this path follows nextLineLoad, except that advanceCounter runs
                // before listenState is raised, so it sees the old value. Example: with
                // listenState 4, advanceCounter sees 4, then listenState becomes 5 and the
                // final-stage layout is applied.
                sentenceIndex = 0;

                finishedRound = true;
                showLoopPopup();
                playBubbleSound();
                advanceCounter();

                for (int i = 0; i < tileWords.size(); i++) {

                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView wordView = findViewById(resID);
                    wordView.setVisibility(INVISIBLE);
                }

                // Raising 4 to 5 leads to the final-stage layout just below.
                listenState++;
                if (listenState == 5) {
                    finishedRound = true;
                    finalStage = true;
                    buttonSkip.setVisibility(INVISIBLE);
                    nextButton.setVisibility(INVISIBLE);
                     startButton.setVisibility(VISIBLE);
                    startButton.setText(R.string.next_stage4);
                    nextButton.setText(R.string.next_stage4);
                    buttonLayout.setVisibility(VISIBLE);

                    onceMoreButton.setVisibility(VISIBLE);
                    onceMoreButton.setText(R.string.repeat1);

                    repeatButton.setVisibility(INVISIBLE);
                    repeatButton.setText(R.string.repeat1);

                    prepareScaleAnimation();

                    slowButton.setVisibility(INVISIBLE);
                    fastButton.setVisibility(INVISIBLE);
                    recordAudioView.setVisibility(INVISIBLE);
                    buttonReplay.setVisibility(INVISIBLE);
                } else if (listenState > 5) {
                    finishedRound = true;
                    finalStage = true;
                    listenState = 5;
                    nextButton.setVisibility(INVISIBLE);
                    startButton.setVisibility(VISIBLE);

                    buttonSkip.setVisibility(INVISIBLE);
                    startButton.setText(R.string.next_stage4);
                    nextButton.setText(R.string.next_stage4);
                    buttonLayout.setVisibility(VISIBLE);

                    repeatButton.setVisibility(INVISIBLE);

                    onceMoreButton.setVisibility(VISIBLE);
                    onceMoreButton.setText(R.string.repeat1);
                    repeatButton.setText(R.string.repeat1);

                    slowButton.setVisibility(INVISIBLE);
                    fastButton.setVisibility(INVISIBLE);
                    recordAudioView.setVisibility(INVISIBLE);
                    buttonReplay.setVisibility(INVISIBLE);
                }

                // Only this round-end branch saves to the database; the other repeatOnce paths
                // leave the stored values as they are.
                Map<String, Object> map = new HashMap<>();
                map.put("listenState", listenState);

                stateRef.updateChildren(map);

                Map<String, Object> mapScore = new HashMap<>();
                mapScore.put("earnedScore", earnedScore);

                scoreRef.updateChildren(mapScore);

            }
        }
        // tooltipManager.clear() runs at the end of both branches.
        tooltipManager.clear();
        tooltipManager.clear();
    }

    /**
     * Start button handler: hides the button, animates the record, speed and replay controls in
     * and offers Next. It loads no line itself. At listenState 5 it shows the final-stage buttons
     * again, so Start in the final stage swaps back to next-stage and once-more rather than
     * starting a pass.
     */
    public void startButAction(View view) {

        startButton.setVisibility(GONE);

        Animation subtitleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        sentenceView.startAnimation(subtitleAnimation);
        recordAudioView.setVisibility(VISIBLE);
        buttonReplay.setVisibility(VISIBLE);
        fastButton.setVisibility(VISIBLE);
        slowButton.setVisibility(VISIBLE);

        fastButton.startAnimation(subtitleAnimation);
        slowButton.startAnimation(subtitleAnimation);
        recordAudioView.startAnimation(subtitleAnimation);
        buttonReplay.startAnimation(subtitleAnimation);
        nextButton.setVisibility(VISIBLE);
        buttonSkip.setVisibility(VISIBLE);
        nextButton.setText(R.string.next);

        // The final stage brings the start button back with the next-stage label, together with
        // the once-more button.
        if (listenState == 5) {
            finalStage = true;
            startButton.setVisibility(VISIBLE);
            onceMoreButton.setVisibility(VISIBLE);
            buttonLayout.setVisibility(VISIBLE);
            startButton.setText(R.string.next_stage4);
            onceMoreButton.setText(R.string.repeat1);
            nextButton.setVisibility(INVISIBLE);
            nextButton.setText(R.string.next_stage4);
            buttonSkip.setVisibility(INVISIBLE);
            repeatButton.setVisibility(INVISIBLE);
            repeatButton.startAnimation(subtitleAnimation);

            repeatButton.setText(R.string.repeat1);
        }
    }

    /**
     * Highlights the tapped tile with the bordered background and turns every other grid child
     * white. It maps tile test2i to word i of sentenceWords and to translationWords[i], then shows
     * both in a tooltip while text-to-speech reads the word. Tiles test20 to test213 are handled.
     * Another id, such as test214, leaves the previous tap's word and translation in place.
     */
    public void wordClick2(View view) {
        ViewGroup gridLayout = findViewById(R.id.dialogGrid);
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View childView = gridLayout.getChildAt(i);
            if (childView.getId() == view.getId()) {
                childView.setBackgroundResource(R.drawable.blue_but_border);
            } else {
                childView.setBackgroundColor(Color.WHITE);
            }
        }

        switch (view.getId()) {
            case R.id.test20:
                tappedWord = sentenceWords.get(0);
                tappedTranslation = translationWords[0];
                break;
            case R.id.test21:
                tappedWord = sentenceWords.get(1);
                tappedTranslation = translationWords[1];
                break;
            case R.id.test22:
                tappedWord = sentenceWords.get(2);
                tappedTranslation = translationWords[2];
                break;
            case R.id.test23:
                tappedWord = sentenceWords.get(3);
                tappedTranslation = translationWords[3];
                break;
            case R.id.test24:
                tappedWord = sentenceWords.get(4);
                tappedTranslation = translationWords[4];
                break;
            case R.id.test25:
                tappedWord = sentenceWords.get(5);
                tappedTranslation = translationWords[5];
                break;
            case R.id.test26:
                tappedWord = sentenceWords.get(6);
                tappedTranslation = translationWords[6];
                break;
            case R.id.test27:
                tappedWord = sentenceWords.get(7);
                tappedTranslation = translationWords[7];
                break;
            case R.id.test28:
                tappedWord = sentenceWords.get(8);
                tappedTranslation = translationWords[8];
                break;
            case R.id.test29:
                tappedWord = sentenceWords.get(9);
                tappedTranslation = translationWords[9];
                break;
            case R.id.test210:
                tappedWord = sentenceWords.get(10);
                tappedTranslation = translationWords[10];
                break;
            case R.id.test211:
                tappedWord = sentenceWords.get(11);
                tappedTranslation = translationWords[11];
                break;
            case R.id.test212:
                tappedWord = sentenceWords.get(12);
                tappedTranslation = translationWords[12];
                break;
            case R.id.test213:
                tappedWord = sentenceWords.get(13);
                tappedTranslation = translationWords[13];
                break;

        }

        // Punctuation becomes spaces rather than being removed: "cat," gives "cat ". The tapped
        // word also has hyphens replaced, but the translation keeps them.
        String cleanedQuery = tappedTranslation.replaceAll("[_,.!?]", " ");
        cleanedWord = tappedWord.replaceAll("[_,.!?-]", " ");

        // Tooltip id 0, with the cleaned word as title and the translation as body.
        showTooltip(0, 0, view, cleanedWord, cleanedQuery);
    }
}
