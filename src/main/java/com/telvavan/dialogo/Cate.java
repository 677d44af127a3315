/*
 * Runs a role-play over one selected dialog. Each tap of the next button plays a recorded partner
 * line, then reveals the following line as the answer with a translation that can be toggled,
 * moving a static stage index through the dialog two lines at a time. One full pass through the
 * lines counts as one loop. The progress count goes up to five loops, earns points, and is written
 * to the signed-in user's Firebase node as cateState and earnedScore; listeners added in onStart
 * read those values back into progress and score. onCreate must run before onStart, because it
 * picks the dialog key, text arrays and audio arrays from SpeakitDialogs.selectedDialogId that
 * every later method indexes. Sounds play through two MediaPlayer fields that are released and
 * recreated for each sound, and SharedPreferences hold the speed choice, the partner picture and a
 * dismissed tip.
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

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class Cate extends AppCompatActivity {
    /**
     * Index in dialogLines of the next line to play. It is static, so the anonymous listeners
     * share it and it outlives this instance, which is why onCreate sets it back to 0.
     * cateNextClick moves it on by 2 for a partner-and-answer pair and by 1 for a lone last line,
     * and returns it to 0 when a loop ends.
     */
    static int stage;
    /**
     * Number of completed loops, from 0 to 5. cateNextClick raises it and writes it to the
     * database as cateState, and the progress listener in onStart overwrites it with the stored
     * value.
     */
    static int progress;
    /**
     * True once progress has reached 5; cateNextClick then opens Harry instead of playing a line.
     * It is unboxed in if tests, so it must hold a value before the first click, which onCreate
     * gives it.
     */
    static Boolean finished;
    static Boolean stageAdvancing;
    static Boolean allStagesDone;
    /**
     * Cleared on each onStart and set by the progress listener when the stored dialog node carries
     * a repeat count. awardPoints then adds 2 instead of 1, and the listener reads it so that it
     * resets progress only once per start.
     */
    static Boolean doublePoints;
    private FirebaseAnalytics analytics;
    AlertDialog currentDialog;
    Context appContext;
    ImageView closeHintButton;
    TextView diaTitle;
    int dialogId;
    ConstraintLayout partnerPanel;
    TextView partnerText;
    TextView partnerTranslation;
    SharedPreferences prefs;
    TextView uploadText;
    ImageView openImageButton;
    private Uri chosenImageUri;
    /**
     * Preference key under which onActivityResult stores a picked picture URI. onCreate sets it to
     * imagePreference or imagePreference2 according to the dialog and leaves it null for dialogs
     * in neither picture list; a picture picked for those is shown but not stored.
     */
    String imageKey;
    /**
     * Database child under the user node that holds this dialog's progress. onCreate sets it from
     * diaKeys, and onStart needs it to be non-null to build progressRef.
     */
    String dialogKey;
    Timer timer;
    Button playSoundSlowButton;
    Button playSoundFastButton;
    Button nextButton;
    Button repeatButton;
    Button listenAgainButton;
    Button hintGramButton;
    TextView answerText;
    TextView translationLabel;
    TextView checkBonusText;
    ImageView startImage;
    ConstraintLayout yourAnswerPanel;
    ImageView listenAgainIcon;
    TextView yourAnswerBottom;
    TextView loopText;
    Resources resources;
    /**
     * Lines of the selected dialog in play order, taken from a Rus string array. Lines at even
     * indexes play as partner lines and lines at odd indexes appear as the answer, and the array's
     * length decides when a loop ends.
     */
    String[] dialogLines;
    /**
     * translations entry for the answer now on screen, with underscores already turned into
     * spaces; the answer panel's click listener shows it when showingOriginal flips to false.
     */
    String currentTranslation;
    /**
     * Raw audio ids for dialogLines at slow speed, indexed the same way as dialogLines.
     * fastAudioIds is the normal-speed counterpart, and slowSpeed chooses between the two.
     */
    int[] slowAudioIds;
    int[] fastAudioIds;
    /**
     * True while translationLabel shows the showTrans prompt rather than the translation; set back
     * to true each time a new answer is revealed.
     */
    boolean showingOriginal = true;
    Boolean flagPending;
    /**
     * Taken from the string arrays without the Rus suffix and indexed in step with dialogLines. It
     * feeds both the partner translation and the answer translation.
     */
    String[] translations;
    TextView flyingScore;
    /**
     * Points as last read from or written to earnedScore. awardPoints raises it in memory, and
     * cateNextClick writes it back after each loop.
     */
    int score;
    TextView earningsAmount;
    ImageView earningsIcon;
    ConstraintLayout polyglotPanel;
    ImageView polyglotQuote;
    /**
     * Points at databaseInfo, then the user id, then dialogKey, where cateState, the repeat counts
     * and the last-visit fields live. It stays null when no user was signed in at onStart, which
     * is why each write checks it first.
     */
    DatabaseReference progressRef;
    /**
     * Points at the user's databaseInfo node, whose earnedScore is shared by every dialog because
     * the path carries no dialog key.
     */
    DatabaseReference scoreRef;
    /**
     * Kept so that onStop can remove exactly the listener onStart added; scoreListener below plays
     * the same role for scoreRef.
     */
    ValueEventListener progressListener;
    ValueEventListener scoreListener;
    String userId;
    private int loopCount;
    Animation scaleAnim;
    ImageView loopIcon0;
    ImageView loopIcon1;
    ImageView loopIcon2;
    ImageView loopIcon3;
    ImageView loopIcon4;
    /**
     * Selects slowAudioIds over fastAudioIds for partner lines and answer replays. Only setSpeed
     * assigns it, and setSpeed also persists the choice as the speed preference.
     */
    Boolean slowSpeed;
    private int[] fiveTens = {10, 10, 10, 10, 10};
    private int[] fourTens = {10, 10, 10, 10};
    /**
     * Parallel to diaKeys: the position whose id equals SpeakitDialogs.selectedDialogId gives the
     * dialog's database key, so both arrays must keep the same length and order.
     */
    int[] diaIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};
    String[] diaKeys = {"newDia0", "newDia1", "newDia2", "newDia3", "newDia4", "newDia5", "newDia6", "newDia7", "newDia8",
            "newDia9", "newDia10", "newDia11", "newDia12", "newDia13", "newDia14", "newDia15", "newDia16", "newDia17",
            "newDia18", "newDia19", "newDia20", "newDia21", "newDia22", "newDia23", "newDia24", "newDia25", "newDia26",
            "newDia27", "newDia28", "newDia29", "newDia30", "newDia31", "newDia32", "newDia33", "newDia34", "newDia35",
            "newDia36", "newDia37", "newDia38", "newDia39"};
    /**
     * Also serves as the end index of the grey span in cateNextClick, so it must be changed
     * together with the answer_in_eng text.
     */
    int answerPrefixLength = 21;
    /**
     * Player for dialog lines. Each play releases it through stopDiaPlayer and assigns a new one
     * from MediaPlayer.create, and the completion listeners release it again, so the field is null
     * between plays.
     */
    MediaPlayer diaPlayer = new MediaPlayer();
    List<Integer> playedIds = new ArrayList<>();
    /**
     * Player for the short bubble sound, handled like diaPlayer but through stopBubblePlayer.
     */
    MediaPlayer bubblePlayer = new MediaPlayer();
    /**
     * Each array holds the slow-speed raw audio ids of one dialog in line order. onCreate gathers
     * them into slowSoundSets and picks one by its position there, not by its name. An array
     * therefore needs at least as many ids as the text array at the same position has lines,
     * because cateNextClick indexes it with stage.
     */
    int[] slowAudioL0G0a = {R.raw.lev0diaslow0_0, R.raw.lev0diaslow0_1, R.raw.lev0diaslow0_2, R.raw.lev0diaslow0_3, R.raw.lev0diaslow0_4, R.raw.lev0diaslow0_5};
    int[] slowAudioL0G0b = {R.raw.lev0diaslow0_6, R.raw.lev0diaslow0_7, R.raw.lev0diaslow0_8, R.raw.lev0diaslow0_9, R.raw.lev0diaslow0_10, R.raw.lev0diaslow0_11};
    int[] slowAudioL0G1 = {R.raw.lev0diaslow1_0, R.raw.lev0diaslow1_1, R.raw.lev0diaslow1_2, R.raw.lev0diaslow1_3, R.raw.lev0diaslow1_4, R.raw.lev0diaslow1_5, R.raw.lev0diaslow1_6, R.raw.lev0diaslow1_7, R.raw.lev0diaslow1_8};
    int[] slowAudioL0G2 = {R.raw.lev0diaslow2_0, R.raw.lev0diaslow2_1, R.raw.lev0diaslow2_2, R.raw.lev0diaslow2_3, R.raw.lev0diaslow2_4, R.raw.lev0diaslow2_5, R.raw.lev0diaslow2_6, R.raw.lev0diaslow2_7, R.raw.lev0diaslow2_8};
    int[] slowAudioL0G3 = {R.raw.lev0diaslow3_0, R.raw.lev0diaslow3_1, R.raw.lev0diaslow3_2, R.raw.lev0diaslow3_3, R.raw.lev0diaslow3_4, R.raw.lev0diaslow3_5, R.raw.lev0diaslow3_6, R.raw.lev0diaslow3_7, R.raw.lev0diaslow3_8, R.raw.lev0diaslow3_9, R.raw.lev0diaslow3_10};
    int[] slowAudioL1G0 = {R.raw.lev1diaslow0_0, R.raw.lev1diaslow0_1, R.raw.lev1diaslow0_2, R.raw.lev1diaslow0_3, R.raw.lev1diaslow0_4, R.raw.lev1diaslow0_5, R.raw.lev1diaslow0_6, R.raw.lev1diaslow0_7, R.raw.lev1diaslow0_8};
    int[] slowAudioL1G1 = {R.raw.lev1diaslow1_0, R.raw.lev1diaslow1_1, R.raw.lev1diaslow1_2, R.raw.lev1diaslow1_3, R.raw.lev1diaslow1_4, R.raw.lev1diaslow1_5, R.raw.lev1diaslow1_6, R.raw.lev1diaslow1_7, R.raw.lev1diaslow1_8};
    int[] slowAudioL1G2 = {R.raw.lev1diaslow2_0, R.raw.lev1diaslow2_1, R.raw.lev1diaslow2_2, R.raw.lev1diaslow2_3, R.raw.lev1diaslow2_4, R.raw.lev1diaslow2_5, R.raw.lev1diaslow2_6, R.raw.lev1diaslow2_7, R.raw.lev1diaslow2_8, R.raw.lev1diaslow2_9, R.raw.lev1diaslow2_10};
    int[] slowAudioL1G3 = {R.raw.lev1diaslow3_0, R.raw.lev1diaslow3_1, R.raw.lev1diaslow3_2, R.raw.lev1diaslow3_3, R.raw.lev1diaslow3_4, R.raw.lev1diaslow3_5, R.raw.lev1diaslow3_6, R.raw.lev1diaslow3_7, R.raw.lev1diaslow3_8, R.raw.lev1diaslow3_9, R.raw.lev1diaslow3_10};
    int[] slowAudioL2G0 = {R.raw.lev2diaslow0_0, R.raw.lev2diaslow0_1, R.raw.lev2diaslow0_2, R.raw.lev2diaslow0_3, R.raw.lev2diaslow0_4, R.raw.lev2diaslow0_5, R.raw.lev2diaslow0_6, R.raw.lev2diaslow0_7, R.raw.lev2diaslow0_8, R.raw.lev2diaslow0_9};
    int[] slowAudioL2G1 = {R.raw.lev2diaslow1_0, R.raw.lev2diaslow1_1, R.raw.lev2diaslow1_2, R.raw.lev2diaslow1_3, R.raw.lev2diaslow1_4, R.raw.lev2diaslow1_5, R.raw.lev2diaslow1_6, R.raw.lev2diaslow1_7, R.raw.lev2diaslow1_8, R.raw.lev2diaslow1_9};
    int[] slowAudioL2G2 = {R.raw.lev2diaslow2_0, R.raw.lev2diaslow2_1, R.raw.lev2diaslow2_2, R.raw.lev2diaslow2_3, R.raw.lev2diaslow2_4, R.raw.lev2diaslow2_5, R.raw.lev2diaslow2_6, R.raw.lev2diaslow2_7, R.raw.lev2diaslow2_8, R.raw.lev2diaslow2_9, R.raw.lev2diaslow2_10};
    int[] slowAudioL2G3 = {R.raw.lev2diaslow3_0, R.raw.lev2diaslow3_1, R.raw.lev2diaslow3_2, R.raw.lev2diaslow3_3, R.raw.lev2diaslow3_4, R.raw.lev2diaslow3_5, R.raw.lev2diaslow3_6, R.raw.lev2diaslow3_7, R.raw.lev2diaslow3_8, R.raw.lev2diaslow3_9, R.raw.lev2diaslow3_10};
    int[] slowAudioL3G0 = {R.raw.lev3diaslow0_0, R.raw.lev3diaslow0_1, R.raw.lev3diaslow0_2, R.raw.lev3diaslow0_3, R.raw.lev3diaslow0_4, R.raw.lev3diaslow0_5, R.raw.lev3diaslow0_6, R.raw.lev3diaslow0_7, R.raw.lev3diaslow0_8, R.raw.lev3diaslow0_9, R.raw.lev3diaslow0_10};
    int[] slowAudioL3G1 = {R.raw.lev3diaslow1_0, R.raw.lev3diaslow1_1, R.raw.lev3diaslow1_2, R.raw.lev3diaslow1_3, R.raw.lev3diaslow1_4, R.raw.lev3diaslow1_5, R.raw.lev3diaslow1_6, R.raw.lev3diaslow1_7, R.raw.lev3diaslow1_8, R.raw.lev3diaslow1_9};
    int[] slowAudioL3G2 = {R.raw.lev3diaslow2_0, R.raw.lev3diaslow2_1, R.raw.lev3diaslow2_2, R.raw.lev3diaslow2_3, R.raw.lev3diaslow2_4, R.raw.lev3diaslow2_5, R.raw.lev3diaslow2_6, R.raw.lev3diaslow2_7, R.raw.lev3diaslow2_8, R.raw.lev3diaslow2_9, R.raw.lev3diaslow2_10};
    int[] slowAudioL3G3a = {R.raw.lev3diaslow3_0, R.raw.lev3diaslow3_1, R.raw.lev3diaslow3_2, R.raw.lev3diaslow3_3, R.raw.lev3diaslow3_4};
    int[] slowAudioL3G3b = {R.raw.lev3diaslow3_5, R.raw.lev3diaslow3_6, R.raw.lev3diaslow3_7, R.raw.lev3diaslow3_8, R.raw.lev3diaslow3_9, R.raw.lev3diaslow3_10};
    int[] slowAudioL4G2 = {R.raw.lev4diaslow2_0, R.raw.lev4diaslow2_1, R.raw.lev4diaslow2_2, R.raw.lev4diaslow2_3, R.raw.lev4diaslow2_4, R.raw.lev4diaslow2_5, R.raw.lev4diaslow2_6, R.raw.lev4diaslow2_7, R.raw.lev4diaslow2_8, R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10, R.raw.lev4diaslow2_11};
    int[] slowAudioL4G3 = {R.raw.lev4diaslow3_0, R.raw.lev4diaslow3_1, R.raw.lev4diaslow3_2, R.raw.lev4diaslow3_3, R.raw.lev4diaslow3_4, R.raw.lev4diaslow3_5, R.raw.lev4diaslow3_6, R.raw.lev4diaslow3_7, R.raw.lev4diaslow3_8, R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10, R.raw.lev4diaslow3_11};
    int[] slowAudioL5G0 = {R.raw.lev5diaslow0_0, R.raw.lev5diaslow0_1, R.raw.lev5diaslow0_2, R.raw.lev5diaslow0_3, R.raw.lev5diaslow0_4, R.raw.lev5diaslow0_5, R.raw.lev5diaslow0_6, R.raw.lev5diaslow0_7, R.raw.lev5diaslow0_8, R.raw.lev5diaslow0_9, R.raw.lev5diaslow0_10, R.raw.lev5diaslow0_11, R.raw.lev5diaslow0_12};
    int[] slowAudioL5G1 = {R.raw.lev5diaslow1_0, R.raw.lev5diaslow1_1, R.raw.lev5diaslow1_2, R.raw.lev5diaslow1_3, R.raw.lev5diaslow1_4, R.raw.lev5diaslow1_5, R.raw.lev5diaslow1_6, R.raw.lev5diaslow1_7, R.raw.lev5diaslow1_8, R.raw.lev5diaslow1_9, R.raw.lev5diaslow1_10, R.raw.lev5diaslow1_11, R.raw.lev5diaslow1_12};
    int[] slowAudioL5G2 = {R.raw.lev5diaslow2_0, R.raw.lev5diaslow2_1, R.raw.lev5diaslow2_2, R.raw.lev5diaslow2_3, R.raw.lev5diaslow2_4, R.raw.lev5diaslow2_5, R.raw.lev5diaslow2_6, R.raw.lev5diaslow2_7, R.raw.lev5diaslow2_8, R.raw.lev5diaslow2_9, R.raw.lev5diaslow2_10, R.raw.lev5diaslow2_11, R.raw.lev5diaslow2_12, R.raw.lev5diaslow2_13};
    int[] slowAudioL5G3 = {R.raw.lev5diaslow3_0, R.raw.lev5diaslow3_1, R.raw.lev5diaslow3_2, R.raw.lev5diaslow3_3, R.raw.lev5diaslow3_4, R.raw.lev5diaslow3_5, R.raw.lev5diaslow3_6, R.raw.lev5diaslow3_7, R.raw.lev5diaslow3_8, R.raw.lev5diaslow3_9, R.raw.lev5diaslow3_10, R.raw.lev5diaslow3_11, R.raw.lev5diaslow3_12};
    int[] slowAudioL6G0 = {R.raw.lev6diaslow0_0, R.raw.lev6diaslow0_1, R.raw.lev6diaslow0_2, R.raw.lev6diaslow0_3, R.raw.lev6diaslow0_4, R.raw.lev6diaslow0_5, R.raw.lev6diaslow0_6, R.raw.lev6diaslow0_7, R.raw.lev6diaslow0_8, R.raw.lev6diaslow0_9, R.raw.lev6diaslow0_10, R.raw.lev6diaslow0_11, R.raw.lev6diaslow0_12};
    int[] slowAudioL6G1 = {R.raw.lev6diaslow1_0, R.raw.lev6diaslow1_1, R.raw.lev6diaslow1_2, R.raw.lev6diaslow1_3, R.raw.lev6diaslow1_4, R.raw.lev6diaslow1_5, R.raw.lev6diaslow1_6, R.raw.lev6diaslow1_7, R.raw.lev6diaslow1_8, R.raw.lev6diaslow1_9, R.raw.lev6diaslow1_10, R.raw.lev6diaslow1_11};
    int[] slowAudioL6G2 = {R.raw.lev6diaslow2_0, R.raw.lev6diaslow2_1, R.raw.lev6diaslow2_2, R.raw.lev6diaslow2_3, R.raw.lev6diaslow2_4, R.raw.lev6diaslow2_5, R.raw.lev6diaslow2_6, R.raw.lev6diaslow2_7, R.raw.lev6diaslow2_8, R.raw.lev6diaslow2_9, R.raw.lev6diaslow2_10, R.raw.lev6diaslow2_11, R.raw.lev6diaslow2_12};
    int[] slowAudioL6G3 = {R.raw.lev6diaslow3_0, R.raw.lev6diaslow3_1, R.raw.lev6diaslow3_2, R.raw.lev6diaslow3_3, R.raw.lev6diaslow3_4, R.raw.lev6diaslow3_5, R.raw.lev6diaslow3_6, R.raw.lev6diaslow3_7, R.raw.lev6diaslow3_8, R.raw.lev6diaslow3_9, R.raw.lev6diaslow3_10, R.raw.lev6diaslow3_11, R.raw.lev6diaslow3_12};
    int[] slowAudioL7G0 = {R.raw.lev7diaslow0_0, R.raw.lev7diaslow0_1, R.raw.lev7diaslow0_2, R.raw.lev7diaslow0_3, R.raw.lev7diaslow0_4, R.raw.lev7diaslow0_5, R.raw.lev7diaslow0_6, R.raw.lev7diaslow0_7, R.raw.lev7diaslow0_8};
    int[] slowAudioL7G1 = {R.raw.lev7diaslow1_0, R.raw.lev7diaslow1_1, R.raw.lev7diaslow1_2, R.raw.lev7diaslow1_3, R.raw.lev7diaslow1_4, R.raw.lev7diaslow1_5, R.raw.lev7diaslow1_6, R.raw.lev7diaslow1_7, R.raw.lev7diaslow1_8};
    int[] slowAudioL7G2 = {R.raw.lev7diaslow2_0, R.raw.lev7diaslow2_1, R.raw.lev7diaslow2_2, R.raw.lev7diaslow2_3, R.raw.lev7diaslow2_4, R.raw.lev7diaslow2_5, R.raw.lev7diaslow2_6, R.raw.lev7diaslow2_7, R.raw.lev7diaslow2_8};
    int[] slowAudioL7G3 = {R.raw.lev7diaslow3_0, R.raw.lev7diaslow3_1, R.raw.lev7diaslow3_2, R.raw.lev7diaslow3_3, R.raw.lev7diaslow3_4, R.raw.lev7diaslow3_5, R.raw.lev7diaslow3_6, R.raw.lev7diaslow3_7, R.raw.lev7diaslow3_8};
    int[] slowAudioL7G4 = {R.raw.lev7diaslow4_0, R.raw.lev7diaslow4_1, R.raw.lev7diaslow4_2, R.raw.lev7diaslow4_3, R.raw.lev7diaslow4_4, R.raw.lev7diaslow4_5, R.raw.lev7diaslow4_6, R.raw.lev7diaslow4_7, R.raw.lev7diaslow4_8};
    int[] slowAudioL7G5 = {R.raw.lev7diaslow5_0, R.raw.lev7diaslow5_1, R.raw.lev7diaslow5_2, R.raw.lev7diaslow5_3, R.raw.lev7diaslow5_4, R.raw.lev7diaslow5_5, R.raw.lev7diaslow5_6, R.raw.lev7diaslow5_7, R.raw.lev7diaslow5_8};
    int[] slowAudioL7G6 = {R.raw.lev7diaslow6_0, R.raw.lev7diaslow6_1, R.raw.lev7diaslow6_2, R.raw.lev7diaslow6_3, R.raw.lev7diaslow6_4, R.raw.lev7diaslow6_5, R.raw.lev7diaslow6_6, R.raw.lev7diaslow6_7, R.raw.lev7diaslow6_8};
    int[] slowAudioL7G7 = {R.raw.lev7diaslow7_0, R.raw.lev7diaslow7_1, R.raw.lev7diaslow7_2, R.raw.lev7diaslow7_3, R.raw.lev7diaslow7_4, R.raw.lev7diaslow7_5, R.raw.lev7diaslow7_6, R.raw.lev7diaslow7_7, R.raw.lev7diaslow7_8};
    /**
     * The level-8 arrays start at the resource ending in _1, so index 0 plays resource _1 and each
     * index is one below its resource suffix.
     */
    int[] slowAudioL8G0 = {R.raw.lev8diaslow0_1, R.raw.lev8diaslow0_2, R.raw.lev8diaslow0_3, R.raw.lev8diaslow0_4, R.raw.lev8diaslow0_5, R.raw.lev8diaslow0_6, R.raw.lev8diaslow0_7, R.raw.lev8diaslow0_8, R.raw.lev8diaslow0_9, R.raw.lev8diaslow0_10, R.raw.lev8diaslow0_11, R.raw.lev8diaslow0_12, R.raw.lev8diaslow0_13, R.raw.lev8diaslow0_14};
    int[] slowAudioL8G1 = {R.raw.lev8diaslow1_1, R.raw.lev8diaslow1_2, R.raw.lev8diaslow1_3, R.raw.lev8diaslow1_4, R.raw.lev8diaslow1_5, R.raw.lev8diaslow1_6, R.raw.lev8diaslow1_7, R.raw.lev8diaslow1_8, R.raw.lev8diaslow1_9, R.raw.lev8diaslow1_10, R.raw.lev8diaslow1_11, R.raw.lev8diaslow1_12, R.raw.lev8diaslow1_13, R.raw.lev8diaslow1_14};
    int[] slowAudioL8G2 = {R.raw.lev8diaslow2_1, R.raw.lev8diaslow2_2, R.raw.lev8diaslow2_3, R.raw.lev8diaslow2_4, R.raw.lev8diaslow2_5, R.raw.lev8diaslow2_6, R.raw.lev8diaslow2_7, R.raw.lev8diaslow2_8, R.raw.lev8diaslow2_9, R.raw.lev8diaslow2_10, R.raw.lev8diaslow2_11, R.raw.lev8diaslow2_12};
    int[] slowAudioL8G3 = {R.raw.lev8diaslow3_1, R.raw.lev8diaslow3_2, R.raw.lev8diaslow3_3, R.raw.lev8diaslow3_4, R.raw.lev8diaslow3_5, R.raw.lev8diaslow3_6, R.raw.lev8diaslow3_7, R.raw.lev8diaslow3_8, R.raw.lev8diaslow3_9, R.raw.lev8diaslow3_10, R.raw.lev8diaslow3_11, R.raw.lev8diaslow3_12, R.raw.lev8diaslow3_13, R.raw.lev8diaslow3_14};
    /**
     * Normal-speed counterparts of the slow arrays above, gathered into fastSoundSets in the same
     * order. The slow and the normal array at one position must cover the same lines, so that
     * switching speed replays the same line.
     */
    int[] normalAudioL0G0a = {R.raw.lev0dia0_0, R.raw.lev0dia0_1, R.raw.lev0dia0_2, R.raw.lev0dia0_3, R.raw.lev0dia0_4, R.raw.lev0dia0_5};
    int[] normalAudioL0G0b = {R.raw.lev0dia0_6, R.raw.lev0dia0_7, R.raw.lev0dia0_8, R.raw.lev0dia0_9, R.raw.lev0dia0_10, R.raw.lev0dia0_11};
    int[] normalAudioL0G1 = {R.raw.lev0dia1_0, R.raw.lev0dia1_1, R.raw.lev0dia1_2, R.raw.lev0dia1_3, R.raw.lev0dia1_4, R.raw.lev0dia1_5, R.raw.lev0dia1_6, R.raw.lev0dia1_7, R.raw.lev0dia1_8};
    int[] normalAudioL0G2 = {R.raw.lev0dia2_0, R.raw.lev0dia2_1, R.raw.lev0dia2_2, R.raw.lev0dia2_3, R.raw.lev0dia2_4, R.raw.lev0dia2_5, R.raw.lev0dia2_6, R.raw.lev0dia2_7, R.raw.lev0dia2_8};
    int[] normalAudioL0G3 = {R.raw.lev0dia3_0, R.raw.lev0dia3_1, R.raw.lev0dia3_2, R.raw.lev0dia3_3, R.raw.lev0dia3_4, R.raw.lev0dia3_5, R.raw.lev0dia3_6, R.raw.lev0dia3_7, R.raw.lev0dia3_8, R.raw.lev0dia3_9, R.raw.lev0dia3_10};
    int[] normalAudioL1G0 = {R.raw.lev1dia0_0, R.raw.lev1dia0_1, R.raw.lev1dia0_2, R.raw.lev1dia0_3, R.raw.lev1dia0_4, R.raw.lev1dia0_5, R.raw.lev1dia0_6, R.raw.lev1dia0_7, R.raw.lev1dia0_8};
    int[] normalAudioL1G1 = {R.raw.lev1dia1_0, R.raw.lev1dia1_1, R.raw.lev1dia1_2, R.raw.lev1dia1_3, R.raw.lev1dia1_4, R.raw.lev1dia1_5, R.raw.lev1dia1_6, R.raw.lev1dia1_7, R.raw.lev1dia1_8};
    int[] normalAudioL1G2 = {R.raw.lev1dia2_0, R.raw.lev1dia2_1, R.raw.lev1dia2_2, R.raw.lev1dia2_3, R.raw.lev1dia2_4, R.raw.lev1dia2_5, R.raw.lev1dia2_6, R.raw.lev1dia2_7, R.raw.lev1dia2_8, R.raw.lev1dia2_9, R.raw.lev1dia2_10};
    int[] normalAudioL1G3 = {R.raw.lev1dia3_0, R.raw.lev1dia3_1, R.raw.lev1dia3_2, R.raw.lev1dia3_3, R.raw.lev1dia3_4, R.raw.lev1dia3_5, R.raw.lev1dia3_6, R.raw.lev1dia3_7, R.raw.lev1dia3_8, R.raw.lev1dia3_9, R.raw.lev1dia3_10};
    int[] normalAudioL2G0 = {R.raw.lev2dia0_0, R.raw.lev2dia0_1, R.raw.lev2dia0_2, R.raw.lev2dia0_3, R.raw.lev2dia0_4, R.raw.lev2dia0_5, R.raw.lev2dia0_6, R.raw.lev2dia0_7, R.raw.lev2dia0_8, R.raw.lev2dia0_9};
    int[] normalAudioL2G1 = {R.raw.lev2dia1_0, R.raw.lev2dia1_1, R.raw.lev2dia1_2, R.raw.lev2dia1_3, R.raw.lev2dia1_4, R.raw.lev2dia1_5, R.raw.lev2dia1_6, R.raw.lev2dia1_7, R.raw.lev2dia1_8, R.raw.lev2dia1_9};
    int[] normalAudioL2G2 = {R.raw.lev2dia2_0, R.raw.lev2dia2_1, R.raw.lev2dia2_2, R.raw.lev2dia2_3, R.raw.lev2dia2_4, R.raw.lev2dia2_5, R.raw.lev2dia2_6, R.raw.lev2dia2_7, R.raw.lev2dia2_8, R.raw.lev2dia2_9, R.raw.lev2dia2_10};
    int[] normalAudioL2G3 = {R.raw.lev2dia3_0, R.raw.lev2dia3_1, R.raw.lev2dia3_2, R.raw.lev2dia3_3, R.raw.lev2dia3_4, R.raw.lev2dia3_5, R.raw.lev2dia3_6, R.raw.lev2dia3_7, R.raw.lev2dia3_8, R.raw.lev2dia3_9, R.raw.lev2dia3_10};
    int[] normalAudioL3G0 = {R.raw.lev3dia0_0, R.raw.lev3dia0_1, R.raw.lev3dia0_2, R.raw.lev3dia0_3, R.raw.lev3dia0_4, R.raw.lev3dia0_5, R.raw.lev3dia0_6, R.raw.lev3dia0_7, R.raw.lev3dia0_8, R.raw.lev3dia0_9, R.raw.lev3dia0_10};
    int[] normalAudioL3G1 = {R.raw.lev3dia1_0, R.raw.lev3dia1_1, R.raw.lev3dia1_2, R.raw.lev3dia1_3, R.raw.lev3dia1_4, R.raw.lev3dia1_5, R.raw.lev3dia1_6, R.raw.lev3dia1_7, R.raw.lev3dia1_8, R.raw.lev3dia1_9};
    int[] normalAudioL3G2 = {R.raw.lev3dia2_0, R.raw.lev3dia2_1, R.raw.lev3dia2_2, R.raw.lev3dia2_3, R.raw.lev3dia2_4, R.raw.lev3dia2_5, R.raw.lev3dia2_6, R.raw.lev3dia2_7, R.raw.lev3dia2_8, R.raw.lev3dia2_9, R.raw.lev3dia2_10};
    int[] normalAudioL3G3a = {R.raw.lev3dia3_0, R.raw.lev3dia3_1, R.raw.lev3dia3_2, R.raw.lev3dia3_3, R.raw.lev3dia3_4};
    int[] normalAudioL3G3b = {R.raw.lev3dia3_5, R.raw.lev3dia3_6, R.raw.lev3dia3_7, R.raw.lev3dia3_8, R.raw.lev3dia3_9, R.raw.lev3dia3_10};
    int[] normalAudioL4G2 = {R.raw.lev4dia2_0, R.raw.lev4dia2_1, R.raw.lev4dia2_2, R.raw.lev4dia2_3, R.raw.lev4dia2_4, R.raw.lev4dia2_5, R.raw.lev4dia2_6, R.raw.lev4dia2_7, R.raw.lev4dia2_8, R.raw.lev4dia2_9, R.raw.lev4dia2_10, R.raw.lev4dia2_11};
    int[] normalAudioL4G3 = {R.raw.lev4dia3_0, R.raw.lev4dia3_1, R.raw.lev4dia3_2, R.raw.lev4dia3_3, R.raw.lev4dia3_4, R.raw.lev4dia3_5, R.raw.lev4dia3_6, R.raw.lev4dia3_7, R.raw.lev4dia3_8, R.raw.lev4dia3_9, R.raw.lev4dia3_10, R.raw.lev4dia3_11};
    int[] normalAudioL5G0 = {R.raw.lev5dia0_0, R.raw.lev5dia0_1, R.raw.lev5dia0_2, R.raw.lev5dia0_3, R.raw.lev5dia0_4, R.raw.lev5dia0_5, R.raw.lev5dia0_6, R.raw.lev5dia0_7, R.raw.lev5dia0_8, R.raw.lev5dia0_9, R.raw.lev5dia0_10, R.raw.lev5dia0_11, R.raw.lev5dia0_12};
    int[] normalAudioL5G1 = {R.raw.lev5dia1_0, R.raw.lev5dia1_1, R.raw.lev5dia1_2, R.raw.lev5dia1_3, R.raw.lev5dia1_4, R.raw.lev5dia1_5, R.raw.lev5dia1_6, R.raw.lev5dia1_7, R.raw.lev5dia1_8, R.raw.lev5dia1_9, R.raw.lev5dia1_10, R.raw.lev5dia1_11, R.raw.lev5dia1_12};
    int[] normalAudioL5G2 = {R.raw.lev5dia2_0, R.raw.lev5dia2_1, R.raw.lev5dia2_2, R.raw.lev5dia2_3, R.raw.lev5dia2_4, R.raw.lev5dia2_5, R.raw.lev5dia2_6, R.raw.lev5dia2_7, R.raw.lev5dia2_8, R.raw.lev5dia2_9, R.raw.lev5dia2_10, R.raw.lev5dia2_11, R.raw.lev5dia2_12, R.raw.lev5dia2_13};
    int[] normalAudioL5G3 = {R.raw.lev5dia3_0, R.raw.lev5dia3_1, R.raw.lev5dia3_2, R.raw.lev5dia3_3, R.raw.lev5dia3_4, R.raw.lev5dia3_5, R.raw.lev5dia3_6, R.raw.lev5dia3_7, R.raw.lev5dia3_8, R.raw.lev5dia3_9, R.raw.lev5dia3_10, R.raw.lev5dia3_11, R.raw.lev5dia3_12};
    int[] normalAudioL6G0 = {R.raw.lev6dia0_0, R.raw.lev6dia0_1, R.raw.lev6dia0_2, R.raw.lev6dia0_3, R.raw.lev6dia0_4, R.raw.lev6dia0_5, R.raw.lev6dia0_6, R.raw.lev6dia0_7, R.raw.lev6dia0_8, R.raw.lev6dia0_9, R.raw.lev6dia0_10, R.raw.lev6dia0_11, R.raw.lev6dia0_12};
    int[] normalAudioL6G1 = {R.raw.lev6dia1_0, R.raw.lev6dia1_1, R.raw.lev6dia1_2, R.raw.lev6dia1_3, R.raw.lev6dia1_4, R.raw.lev6dia1_5, R.raw.lev6dia1_6, R.raw.lev6dia1_7, R.raw.lev6dia1_8, R.raw.lev6dia1_9, R.raw.lev6dia1_10, R.raw.lev6dia1_11};
    int[] normalAudioL6G2 = {R.raw.lev6dia2_0, R.raw.lev6dia2_1, R.raw.lev6dia2_2, R.raw.lev6dia2_3, R.raw.lev6dia2_4, R.raw.lev6dia2_5, R.raw.lev6dia2_6, R.raw.lev6dia2_7, R.raw.lev6dia2_8, R.raw.lev6dia2_9, R.raw.lev6dia2_10, R.raw.lev6dia2_11, R.raw.lev6dia2_12};
    int[] normalAudioL6G3 = {R.raw.lev6dia3_0, R.raw.lev6dia3_1, R.raw.lev6dia3_2, R.raw.lev6dia3_3, R.raw.lev6dia3_4, R.raw.lev6dia3_5, R.raw.lev6dia3_6, R.raw.lev6dia3_7, R.raw.lev6dia3_8, R.raw.lev6dia3_9, R.raw.lev6dia3_10, R.raw.lev6dia3_11, R.raw.lev6dia3_12};
    int[] normalAudioL7G0 = {R.raw.lev7dia0_0, R.raw.lev7dia0_1, R.raw.lev7dia0_2, R.raw.lev7dia0_3, R.raw.lev7dia0_4, R.raw.lev7dia0_5, R.raw.lev7dia0_6, R.raw.lev7dia0_7, R.raw.lev7dia0_8};
    int[] normalAudioL7G1 = {R.raw.lev7dia1_0, R.raw.lev7dia1_1, R.raw.lev7dia1_2, R.raw.lev7dia1_3, R.raw.lev7dia1_4, R.raw.lev7dia1_5, R.raw.lev7dia1_6, R.raw.lev7dia1_7, R.raw.lev7dia1_8};
    int[] normalAudioL7G2 = {R.raw.lev7dia2_0, R.raw.lev7dia2_1, R.raw.lev7dia2_2, R.raw.lev7dia2_3, R.raw.lev7dia2_4, R.raw.lev7dia2_5, R.raw.lev7dia2_6, R.raw.lev7dia2_7, R.raw.lev7dia2_8};
    int[] normalAudioL7G3 = {R.raw.lev7dia3_0, R.raw.lev7dia3_1, R.raw.lev7dia3_2, R.raw.lev7dia3_3, R.raw.lev7dia3_4, R.raw.lev7dia3_5, R.raw.lev7dia3_6, R.raw.lev7dia3_7, R.raw.lev7dia3_8};
    int[] normalAudioL7G4 = {R.raw.lev7dia4_0, R.raw.lev7dia4_1, R.raw.lev7dia4_2, R.raw.lev7dia4_3, R.raw.lev7dia4_4, R.raw.lev7dia4_5, R.raw.lev7dia4_6, R.raw.lev7dia4_7, R.raw.lev7dia4_8};
    int[] normalAudioL7G5 = {R.raw.lev7dia5_0, R.raw.lev7dia5_1, R.raw.lev7dia5_2, R.raw.lev7dia5_3, R.raw.lev7dia5_4, R.raw.lev7dia5_5, R.raw.lev7dia5_6, R.raw.lev7dia5_7, R.raw.lev7dia5_8};
    int[] normalAudioL7G6 = {R.raw.lev7dia6_0, R.raw.lev7dia6_1, R.raw.lev7dia6_2, R.raw.lev7dia6_3, R.raw.lev7dia6_4, R.raw.lev7dia6_5, R.raw.lev7dia6_6, R.raw.lev7dia6_7, R.raw.lev7dia6_8};
    int[] normalAudioL7G7 = {R.raw.lev7dia7_0, R.raw.lev7dia7_1, R.raw.lev7dia7_2, R.raw.lev7dia7_3, R.raw.lev7dia7_4, R.raw.lev7dia7_5, R.raw.lev7dia7_6, R.raw.lev7dia7_7, R.raw.lev7dia7_8};
    int[] normalAudioL8G0 = {R.raw.lev8dia0_1, R.raw.lev8dia0_2, R.raw.lev8dia0_3, R.raw.lev8dia0_4, R.raw.lev8dia0_5, R.raw.lev8dia0_6, R.raw.lev8dia0_7, R.raw.lev8dia0_8, R.raw.lev8dia0_9, R.raw.lev8dia0_10, R.raw.lev8dia0_11, R.raw.lev8dia0_12, R.raw.lev8dia0_13, R.raw.lev8dia0_14};
    int[] normalAudioL8G1 = {R.raw.lev8dia1_1, R.raw.lev8dia1_2, R.raw.lev8dia1_3, R.raw.lev8dia1_4, R.raw.lev8dia1_5, R.raw.lev8dia1_6, R.raw.lev8dia1_7, R.raw.lev8dia1_8, R.raw.lev8dia1_9, R.raw.lev8dia1_10, R.raw.lev8dia1_11, R.raw.lev8dia1_12, R.raw.lev8dia1_13, R.raw.lev8dia1_14};
    int[] normalAudioL8G2 = {R.raw.lev8dia2_1, R.raw.lev8dia2_2, R.raw.lev8dia2_3, R.raw.lev8dia2_4, R.raw.lev8dia2_5, R.raw.lev8dia2_6, R.raw.lev8dia2_7, R.raw.lev8dia2_8, R.raw.lev8dia2_9, R.raw.lev8dia2_10, R.raw.lev8dia2_11, R.raw.lev8dia2_12};
    int[] normalAudioL8G3 = {R.raw.lev8dia3_1, R.raw.lev8dia3_2, R.raw.lev8dia3_3, R.raw.lev8dia3_4, R.raw.lev8dia3_5, R.raw.lev8dia3_6, R.raw.lev8dia3_7, R.raw.lev8dia3_8, R.raw.lev8dia3_9, R.raw.lev8dia3_10, R.raw.lev8dia3_11, R.raw.lev8dia3_12, R.raw.lev8dia3_13, R.raw.lev8dia3_14};
    List<Integer> pendingIds = new ArrayList<>();
    /**
     * Name of the SharedPreferences file that holds speed, never2 and the two picture URI keys.
     */
    String prefsName = "com.telvavan.dialogo";

    /**
     * Stops and releases bubblePlayer, then nulls the field so that a later call skips it. Both
     * playBubbleSound and the completion listeners call this, so reaching it with a null field is
     * expected.
     */
    private void stopBubblePlayer() {
        if (this.bubblePlayer != null) {
            this.bubblePlayer.stop();
            this.bubblePlayer.release();
            this.bubblePlayer = null;
        }
    }

    /**
     * Resets and releases diaPlayer and nulls the field. Every play method calls it before
     * creating a new player, and every completion listener calls it when its sound ends, so a null
     * field is expected and skipped.
     */
    private void stopDiaPlayer() {
        if (this.diaPlayer != null) {
            this.diaPlayer.reset();
            this.diaPlayer.release();
            this.diaPlayer = null;
        }
    }

    /**
     * Adds one point, or two while doublePoints is set, and shows the new total with animations.
     * When the total lands exactly on 25, 45, 55 or 65, it offers a dialog that opens ScoreBoard.
     * Example: with single points, 24 becomes 25 and the dialog shows; with double points, 24
     * becomes 26 and no dialog shows. The score changes only in memory here; cateNextClick writes
     * it to earnedScore after calling this.
     */
    public void awardPoints() {
        playBubbleSound();
        if (doublePoints) {
            this.score += 2;
        } else {
            this.score++;
        }
        Animation iconAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim_rot);
        Animation amountAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim);
        this.earningsAmount.setText(Integer.toString(this.score));
        this.earningsIcon.startAnimation(iconAnim);
        this.earningsAmount.startAnimation(amountAnim);
        // Exact matches only, so a total that steps past a milestone value does not trigger the
        // dialog.
        if (this.score == 25 || this.score == 45 || this.score == 55 || this.score == 65) {
            AlertDialog milestone = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            milestone.setTitle(getString(R.string.explain88));
            milestone.setMessage(getString(R.string.explain86));
            milestone.setIcon(R.drawable.ic_coinmenu);
            // The negative button only closes the dialog.
            milestone.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.explain87), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Cate.this.startActivity(new Intent(Cate.this, ScoreBoard.class));
                }
            });
            milestone.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.navigation_drawer_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            milestone.show();
            milestone.getWindow().setBackgroundDrawableResource(R.drawable.feedback2);
        }
    }

    /**
     * Explains the restart at three loops; the progress listener calls it the first time it sees a
     * repeat count after onStart. Its single button only closes it.
     */
    public void showWhyRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(R.string.whyRepeatTitle).setMessage(R.string.whyRepeatMessage).setPositiveButton(R.string.sighUpAlertYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        // Stored in currentDialog, and this is the only assignment to that field.
        this.currentDialog = builder.create();
        this.currentDialog.show();
        this.currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback3);
    }

    /**
     * Draws the loop state for i completed loops out of five. Icons below i turn orange, icon i
     * gets the outlined drawable and fades in, icons above i turn grey, and loopText reads i / 5.
     * Example: i = 2 gives icons 0 and 1 orange, icon 2 outlined and fading in, icons 3 and 4
     * grey; i = 5 turns all five orange and fades none. Each icon is found by building the id name
     * loopIcon plus its index, so the layout must keep ids loopIcon0 to loopIcon4.
     */
    public void updateLoopIcons(int i) {
        ImageView icon;
        int iconRes;
        this.loopCount = i;
        this.loopText.setText(i + " / 5 ");
        for (int x = 0; x <= 4; x++) {
            if (x < i) {
                icon = (ImageView) findViewById(getResources().getIdentifier("loopIcon" + x, "id", getPackageName()));
                iconRes = R.drawable.round_edg_orange;
            } else if (x == i) {
                ImageView currentIcon = (ImageView) findViewById(getResources().getIdentifier("loopIcon" + x, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_but_edges);
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                currentIcon.setAlpha(1.0f);
                currentIcon.startAnimation(fadeIn);
                // continue skips the shared setImageResource below, since this branch has already
                // set its own drawable.
                continue;
            } else {
                icon = (ImageView) findViewById(getResources().getIdentifier("loopIcon" + x, "id", getPackageName()));
                iconRes = R.drawable.grey_round;
            }
            icon.setImageResource(iconRes);
        }
    }

    public void playMainAudio() {
        stopDiaPlayer();
        // slowSpeed is read at the moment of the call, so a speed change also applies to the next
        // replay.
        this.diaPlayer = MediaPlayer.create(this, this.slowSpeed ? this.slowAudioIds[stage - 1] : this.fastAudioIds[stage - 1]);
        this.diaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Cate.this.stopDiaPlayer();
            }
        });
        this.diaPlayer.start();
    }

    public void playFastAudio() {
        stopDiaPlayer();
        this.diaPlayer = MediaPlayer.create(this, this.fastAudioIds[stage - 2]);
        this.diaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Cate.this.stopDiaPlayer();
            }
        });
        this.diaPlayer.start();
    }

    /**
     * Slow twin of playFastAudio, playing slowAudioIds[stage - 2]; like it, this needs stage to
     * have moved past at least one pair.
     */
    public void playSlowAudio() {
        stopDiaPlayer();
        this.diaPlayer = MediaPlayer.create(this, this.slowAudioIds[stage - 2]);
        this.diaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Cate.this.stopDiaPlayer();
            }
        });
        this.diaPlayer.start();
    }

    /**
     * Sets the sound icon drawable and starts it if it is an animated vector, of either the
     * support-library type or the platform type. Any other drawable is shown without animation.
     */
    public void animateSoundIcon() {
        this.listenAgainIcon.setImageResource(R.drawable.ic_icon_sound1);
        Drawable drawable = this.listenAgainIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    /**
     * Any value other than an empty string or slow counts as fast, so only an empty or slow value
     * selects slowAudioIds and the slow button look. The argument is stored exactly as given, and
     * onCreate maps the stored value to fast or slow before passing it in, so the key ends up
     * holding one of those two.
     */
    public void setSpeed(String speed) {
        if (!speed.equals("") && !speed.equals("slow")) {
            this.slowSpeed = false;
            this.listenAgainButton.setBackgroundResource(R.drawable.fast_but_on);
        } else {
            this.slowSpeed = true;
            this.listenAgainButton.setBackgroundResource(R.drawable.slow_but_on);
        }
        this.prefs.edit().putString("speed", speed).apply();
    }

    /**
     * Releases any bubble sound still playing before it starts a new one, so overlapping calls
     * leave only the latest sound; the new player releases itself when it completes.
     */
    public void playBubbleSound() {
        stopBubblePlayer();
        this.bubblePlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        this.bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Cate.this.stopBubblePlayer();
            }
        });
        this.bubblePlayer.start();
    }

    /**
     * Uses the same start-if-animated check as animateSoundIcon, on the replace-picture button;
     * onCreate calls it once so that the button animates when the screen opens.
     */
    public void animateReplace(View view) {
        this.openImageButton.setImageResource(R.drawable.replace_icon_anim);
        Drawable drawable = this.openImageButton.getDrawable();
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    /**
     * Drives one step of the role-play. While not finished, stage picks one of three branches.
     * Below the last index, it plays a partner line and, when the audio ends, reveals the next
     * line as the answer and moves stage on by 2. At the last index, it plays that lone line and
     * moves stage on by 1. Past the end, it counts a finished loop. Example with 9 lines: stages
     * 0, 2, 4 and 6 play pairs, stage 8 plays the last line, and the click at stage 9 ends the
     * loop. Once finished, the click opens Harry instead.
     */
    public void cateNextClick(View view) {
        this.timer = new Timer();
        if (this.polyglotPanel.getVisibility() == View.VISIBLE) {
            this.polyglotPanel.setVisibility(View.INVISIBLE);
        }
        this.yourAnswerPanel.setVisibility(View.INVISIBLE);
        this.yourAnswerBottom.setVisibility(View.INVISIBLE);
        this.listenAgainIcon.setVisibility(View.INVISIBLE);
        this.playSoundSlowButton.setVisibility(View.INVISIBLE);
        this.playSoundFastButton.setVisibility(View.INVISIBLE);
        this.listenAgainButton.setVisibility(View.GONE);
        this.nextButton.setVisibility(View.GONE);
        // finished was set either by the fifth loop further down in this method or by the progress
        // listener finding cateState at 5 or more.
        if (finished) {
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setText(R.string.next_stage6);
            // The next button stays visible with the next-stage label while Harry opens on top of
            // this screen.
            startActivity(new Intent(this, Harry.class));
        } else if (!finished) {
            this.nextButton.setText(R.string.next);
            // The bonus note needs a score of exactly 26 at stage 4, checked before this click
            // plays anything.
            if (this.score == 26 && stage == 4) {
                this.checkBonusText.setVisibility(View.VISIBLE);
                this.checkBonusText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
            }
            // The upload hint appears during the third loop, at stage 2, while the score is below
            // 30.
            if (progress == 2 && stage == 2 && this.score < 30) {
                this.uploadText.setVisibility(View.VISIBLE);
                this.closeHintButton.setVisibility(View.VISIBLE);
            }
            // An even-length dialog never takes the middle branch. With 6 lines the stages go 0,
            // 2, 4 and then 6, which is already past the last index 5.
            if (stage < this.dialogLines.length - 1) {
                if (stage == 0) {
                    this.playSoundSlowButton.setVisibility(View.INVISIBLE);
                    this.playSoundFastButton.setVisibility(View.INVISIBLE);
                    this.listenAgainButton.setVisibility(View.GONE);
                    this.nextButton.setVisibility(View.INVISIBLE);
                }
                stageAdvancing = false;
                finished = false;
                stopDiaPlayer();
                // The stage read here is the partner line index. The completion listener reads
                // Cate.stage again when the audio ends, so its stage + 1 assumes stage did not
                // move while the line played.
                this.diaPlayer = MediaPlayer.create(this, this.slowSpeed ? this.slowAudioIds[stage] : this.fastAudioIds[stage]);
                this.partnerPanel.setVisibility(View.VISIBLE);
                // Underscores in the string resources are replaced with spaces before display, for
                // both the line and its translation.
                this.partnerText.setText(this.dialogLines[stage].replaceAll("[_]", " "));
                this.partnerTranslation.setText(this.translations[stage].replaceAll("[_]", " "));
                // Runs when the partner line ends. It shows the answer panel and replay controls,
                // puts the line at stage + 1 after the greyed label, and resets the translation
                // toggle. Only then does it add 2 to stage, so stage + 1 here is still the answer
                // index.
                this.diaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Cate.this.yourAnswerPanel.setVisibility(View.VISIBLE);
                        Cate.this.partnerPanel.setVisibility(View.INVISIBLE);
                        Cate.this.listenAgainIcon.setVisibility(View.VISIBLE);
                        Cate.this.playSoundSlowButton.setVisibility(View.VISIBLE);
                        Cate.this.playSoundFastButton.setVisibility(View.VISIBLE);
                        Cate.this.listenAgainButton.setVisibility(View.VISIBLE);
                        Cate.this.nextButton.setVisibility(View.VISIBLE);
                        String label = Cate.this.getResources().getString(R.string.answer_in_eng);
                        SpannableStringBuilder answer = new SpannableStringBuilder(label);
                        // Greys out the first answerPrefixLength characters of the answer label.
                        // The label string must have at least that many characters, or setSpan
                        // throws.
                        answer.setSpan(new ForegroundColorSpan(Color.GRAY), 0, Cate.this.answerPrefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // stage + 1 is always in range here, because this branch only runs while
                        // stage is below the last index.
                        String line = Cate.this.dialogLines[Cate.stage + 1];
                        answer.append(" ");
                        answer.append('\n');
                        answer.append('\n');
                        answer.append(line);
                        Cate.this.answerText.setText(answer);
                        // currentTranslation keeps this text for the toggle, while the label
                        // itself starts on the showTrans prompt.
                        String translation = Cate.this.translations[Cate.stage + 1].replaceAll("[_]", " ");
                        Cate.this.currentTranslation = translation;
                        Cate.this.showingOriginal = true;
                        Cate.this.translationLabel.setText(Cate.this.resources.getString(R.string.showTrans));
                        Cate.this.scaleAnim = AnimationUtils.loadAnimation(Cate.this, R.anim.scale);
                        Cate.this.yourAnswerPanel.startAnimation(Cate.this.scaleAnim);
                        Cate.this.stopBubblePlayer();
                        Cate.this.bubblePlayer = MediaPlayer.create(Cate.this.getApplicationContext(), R.raw.sound_text_bubble);
                        Cate.this.bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer2) {
                                Cate.this.stopBubblePlayer();
                            }
                        });
                        // Moves past both the partner line and the answer; playMainAudio,
                        // playFastAudio and playSlowAudio count back from this value.
                        Cate.stage += 2;
                        // Releases the finished line player, so that any replay creates its own.
                        Cate.this.stopDiaPlayer();
                    }
                });
                this.diaPlayer.start();
            } else if (stage == this.dialogLines.length - 1) {
                this.nextButton.setVisibility(View.VISIBLE);
                stopDiaPlayer();
                this.diaPlayer = MediaPlayer.create(this, this.slowSpeed ? this.slowAudioIds[stage] : this.fastAudioIds[stage]);
                this.diaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Cate.this.yourAnswerPanel.setVisibility(View.INVISIBLE);
                        Cate.this.yourAnswerBottom.setVisibility(View.INVISIBLE);
                        Cate.this.listenAgainIcon.setVisibility(View.INVISIBLE);
                        Cate.this.playSoundSlowButton.setVisibility(View.INVISIBLE);
                        Cate.this.playSoundFastButton.setVisibility(View.INVISIBLE);
                        Cate.this.listenAgainButton.setVisibility(View.GONE);
                        // Moving one past the last index makes the next click take the loop-end
                        // branch.
                        Cate.stage++;
                        Cate.this.stopDiaPlayer();
                    }
                });
                this.diaPlayer.start();
            } else if (stage > this.dialogLines.length - 1) {
                stageAdvancing = true;
                stage = 0;
                startActivity(new Intent(this, PopUpRolePlay.class));
                this.repeatButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.VISIBLE);
                this.nextButton.setText(R.string.repeat1);
                progress++;
                this.listenAgainIcon.setVisibility(View.INVISIBLE);
                this.playSoundSlowButton.setVisibility(View.INVISIBLE);
                this.playSoundFastButton.setVisibility(View.INVISIBLE);
                this.listenAgainButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.INVISIBLE);
                // Awards the loop's points before the score is written below, so the stored
                // earnedScore includes them.
                awardPoints();
                Map<String, Object> stateUpdate = new HashMap<>();
                // Each of these writes makes the matching listener from onStart fire again with
                // the value just written.
                stateUpdate.put("cateState", progress);
                if (this.progressRef != null) {
                    this.progressRef.updateChildren(stateUpdate);
                }
                Map<String, Object> scoreUpdate = new HashMap<>();
                scoreUpdate.put("earnedScore", this.score);
                if (this.scoreRef != null) {
                    this.scoreRef.updateChildren(scoreUpdate);
                }
                // Redraws the icons for the new count; for example, progress 3 gives three orange
                // icons and an outlined fourth one.
                updateLoopIcons(progress);
            }
            // Runs after whichever branch ran on the same click, so the click that ends the fifth
            // loop awards points a second time here. Example with single points: score 10 and
            // progress 4 become 11 and 5 in the branch above, then the score becomes 12 here.
            // Setting finished makes the next click open Harry, and progress is clamped to 5
            // before it is written.
            if (progress == 5 || progress > 5) {
                finished = true;
                allStagesDone = true;
                progress = 5;
                this.nextButton.setText(R.string.next_stage6);
                this.repeatButton.setVisibility(View.VISIBLE);
                this.nextButton.setVisibility(View.VISIBLE);
                this.yourAnswerPanel.setVisibility(View.INVISIBLE);
                this.yourAnswerBottom.setVisibility(View.INVISIBLE);
                this.listenAgainIcon.setVisibility(View.INVISIBLE);
                this.playSoundSlowButton.setVisibility(View.INVISIBLE);
                this.playSoundFastButton.setVisibility(View.INVISIBLE);
                this.listenAgainButton.setVisibility(View.GONE);
                awardPoints();
                Map<String, Object> stateUpdate = new HashMap<>();
                stateUpdate.put("cateState", progress);
                if (this.progressRef != null) {
                    this.progressRef.updateChildren(stateUpdate);
                }
                Map<String, Object> scoreUpdate = new HashMap<>();
                scoreUpdate.put("earnedScore", this.score);
                if (this.scoreRef != null) {
                    this.scoreRef.updateChildren(scoreUpdate);
                }
                updateLoopIcons(progress);
            }
        }
    }

    /**
     * GONE also frees the hint's layout space, unlike the INVISIBLE used elsewhere.
     */
    public void closeHint(View view) {
        this.uploadText.setVisibility(View.GONE);
        this.closeHintButton.setVisibility(View.GONE);
    }

    /**
     * Hides a visible tip panel with a slide-out and stores never2. The intro dialogs for dialogs
     * 0 to 2 check never2, so the panel stays hidden on later visits. A panel that is not visible
     * is left alone.
     */
    public void closeMe(View view) {
        if (this.polyglotPanel.getVisibility() == View.VISIBLE) {
            this.polyglotPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left));
            this.prefs.edit().putString("never2", "never2").apply();
            this.polyglotPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Does exactly what closeMe does, storing the same never2 value.
     */
    public void closeMeAlways(View view) {
        if (this.polyglotPanel.getVisibility() == View.VISIBLE) {
            this.polyglotPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left));
            this.prefs.edit().putString("never2", "never2").apply();
            this.polyglotPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up another round after all five loops. progress drops to 4 so that one more loop
     * reaches 5 again, finished is cleared so the next click plays lines, all five loop icons get
     * the outlined drawable, and cateState 4 is written when progressRef exists. stage keeps its
     * value, which is 0 after a completed loop.
     */
    public void createOnceMore(View view) {
        this.nextButton.setVisibility(View.VISIBLE);
        this.nextButton.setEnabled(true);
        this.nextButton.setText(R.string.start);
        this.repeatButton.setVisibility(View.GONE);
        this.yourAnswerPanel.setVisibility(View.INVISIBLE);
        this.yourAnswerBottom.setVisibility(View.INVISIBLE);
        this.listenAgainIcon.setVisibility(View.INVISIBLE);
        this.playSoundSlowButton.setVisibility(View.INVISIBLE);
        this.playSoundFastButton.setVisibility(View.INVISIBLE);
        this.listenAgainButton.setVisibility(View.GONE);
        // Checked before progress is overwritten below, so it tests the count from before this
        // reset.
        if (this.score == 26 && stage == 1 && progress == 4) {
            this.checkBonusText.setVisibility(View.VISIBLE);
            this.checkBonusText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
        }
        stageAdvancing = false;
        finished = false;
        // The rewritten cateState fires the progress listener, which reads 4 back unless a repeat
        // count is stored.
        progress = 4;
        this.loopIcon0.setImageResource(R.drawable.round_but_edges);
        this.loopIcon1.setImageResource(R.drawable.round_but_edges);
        this.loopIcon2.setImageResource(R.drawable.round_but_edges);
        this.loopIcon3.setImageResource(R.drawable.round_but_edges);
        this.loopIcon4.setImageResource(R.drawable.round_but_edges);
        this.nextButton.setVisibility(View.VISIBLE);
        this.nextButton.setText(R.string.next);
        Map<String, Object> stateUpdate = new HashMap<>();
        stateUpdate.put("cateState", progress);
        if (this.progressRef != null) {
            this.progressRef.updateChildren(stateUpdate);
        }
    }

    /**
     * Request code 1 comes from openImageChooserFemale. A cancelled pick or a result without a URI
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            this.chosenImageUri = data.getData();
            // The picked image is shown at once with a circular crop, the same way onCreate shows
            // a stored URI.
            Glide.with(this).load(this.chosenImageUri).circleCrop().into(this.startImage);
            String uri = this.chosenImageUri.toString();
            SharedPreferences.Editor edit = this.prefs.edit();
            // When imageKey is null, for dialogs in neither picture list, neither branch writes,
            // and the commit below saves nothing.
            if ("imagePreference".equals(this.imageKey)) {
                edit.putString("imagePreference", uri);
            } else if ("imagePreference2".equals(this.imageKey)) {
                edit.putString("imagePreference2", uri);
            }
            // commit writes synchronously, so the URI is saved before the hint is hidden.
            edit.commit();
            this.uploadText.setVisibility(View.INVISIBLE);
            this.closeHintButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the views, loads the text and audio arrays of every dialog and keeps the ones at
     * position SpeakitDialogs.selectedDialogId. It then chooses the partner picture, wires the
     * buttons, applies the saved speed and, when the intent has no FROM_ACTIVITY extra, shows an
     * intro for dialogs 0 to 3. It also resets the static stage, progress and finished values that
     * an earlier instance may have left behind.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cate);
        // Launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT: close this instance
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        this.resources = getResources();
        this.partnerPanel = (ConstraintLayout) findViewById(R.id.partnerContainer);
        this.partnerText = (TextView) findViewById(R.id.partnerText);
        this.partnerTranslation = (TextView) findViewById(R.id.partnerText2);
        this.loopText = (TextView) findViewById(R.id.loopText);
        String[] diaNames = this.resources.getStringArray(R.array.diaNames);
        this.diaTitle = (TextView) findViewById(R.id.diaTitle);
        this.closeHintButton = (ImageView) findViewById(R.id.closeButton);
        this.uploadText = (TextView) findViewById(R.id.uploadText);
        this.uploadText.setVisibility(View.INVISIBLE);
        this.closeHintButton.setVisibility(View.INVISIBLE);
        this.checkBonusText = (TextView) findViewById(R.id.checkBonus);
        this.checkBonusText.setVisibility(View.INVISIBLE);
        this.polyglotPanel = (ConstraintLayout) findViewById(R.id.polyglot);
        this.polyglotQuote = (ImageView) findViewById(R.id.polyglotQuote);
        this.polyglotPanel.setVisibility(View.INVISIBLE);
        this.earningsIcon = (ImageView) findViewById(R.id.earnings);
        this.earningsAmount = (TextView) findViewById(R.id.earningsAmount);
        this.flyingScore = (TextView) findViewById(R.id.flyingScore);
        // Finds the database key for the selected dialog. Because diaIds holds 0 to 39 in order,
        // an id in that range takes the diaKeys entry at the same index, and any other id leaves
        // dialogKey null.
        for (int i = 0; i < this.diaIds.length; i++) {
            if (this.diaIds[i] == SpeakitDialogs.selectedDialogId) {
                this.dialogKey = this.diaKeys[i];
            }
        }
        this.dialogId = 0;
        // playBubbleSound near the end of setup releases this player before it starts its own, so
        // the two starts do not overlap.
        stopBubblePlayer();
        this.bubblePlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        this.bubblePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Cate.this.stopBubblePlayer();
            }
        });
        this.bubblePlayer.start();
        this.resources = getResources();
        this.flagPending = false;
        this.prefs = getSharedPreferences(this.prefsName, MODE_PRIVATE);
        this.appContext = getApplicationContext();
        this.playSoundSlowButton = (Button) findViewById(R.id.playSound1But);
        this.playSoundFastButton = (Button) findViewById(R.id.playSound1But1);
        this.listenAgainButton = (Button) findViewById(R.id.listenAgainBut);
        this.playSoundSlowButton.setVisibility(View.INVISIBLE);
        this.playSoundFastButton.setVisibility(View.INVISIBLE);
        this.listenAgainButton.setVisibility(View.GONE);
        this.partnerPanel.setVisibility(View.INVISIBLE);
        this.yourAnswerBottom = (TextView) findViewById(R.id.yourAnswerContainerBottom);
        this.yourAnswerBottom.setVisibility(View.INVISIBLE);
        // Text arrays for 40 dialogs, four per level from lev0 to lev9, in dialog id order;
        // rusArrays below follows the same order.
        String[][] originalArrays = {this.resources.getStringArray(R.array.lev0dia0),
                this.resources.getStringArray(R.array.lev0dia1),
                this.resources.getStringArray(R.array.lev0dia2),
                this.resources.getStringArray(R.array.lev0dia3),
                this.resources.getStringArray(R.array.lev1dia0),
                this.resources.getStringArray(R.array.lev1dia1),
                this.resources.getStringArray(R.array.lev1dia2),
                this.resources.getStringArray(R.array.lev1dia3),
                this.resources.getStringArray(R.array.lev2dia0),
                this.resources.getStringArray(R.array.lev2dia1),
                this.resources.getStringArray(R.array.lev2dia2),
                this.resources.getStringArray(R.array.lev2dia3),
                this.resources.getStringArray(R.array.lev3dia0),
                this.resources.getStringArray(R.array.lev3dia1),
                this.resources.getStringArray(R.array.lev3dia2),
                this.resources.getStringArray(R.array.lev3dia3),
                this.resources.getStringArray(R.array.lev4dia0),
                this.resources.getStringArray(R.array.lev4dia1),
                this.resources.getStringArray(R.array.lev4dia2),
                this.resources.getStringArray(R.array.lev4dia3),
                this.resources.getStringArray(R.array.lev5dia0),
                this.resources.getStringArray(R.array.lev5dia1),
                this.resources.getStringArray(R.array.lev5dia2),
                this.resources.getStringArray(R.array.lev5dia3),
                this.resources.getStringArray(R.array.lev6dia0),
                this.resources.getStringArray(R.array.lev6dia1),
                this.resources.getStringArray(R.array.lev6dia2),
                this.resources.getStringArray(R.array.lev6dia3),
                this.resources.getStringArray(R.array.lev7dia0),
                this.resources.getStringArray(R.array.lev7dia1),
                this.resources.getStringArray(R.array.lev7dia2),
                this.resources.getStringArray(R.array.lev7dia3),
                this.resources.getStringArray(R.array.lev8dia0),
                this.resources.getStringArray(R.array.lev8dia1),
                this.resources.getStringArray(R.array.lev8dia2),
                this.resources.getStringArray(R.array.lev8dia3),
                this.resources.getStringArray(R.array.lev9dia0),
                this.resources.getStringArray(R.array.lev9dia1),
                this.resources.getStringArray(R.array.lev9dia2),
                this.resources.getStringArray(R.array.lev9dia3)};
        String[] lev0dia0Rus = this.resources.getStringArray(R.array.lev0dia0Rus);
        String[] lev0dia1Rus = this.resources.getStringArray(R.array.lev0dia1Rus);
        String[] lev0dia2Rus = this.resources.getStringArray(R.array.lev0dia2Rus);
        String[] lev0dia3Rus = this.resources.getStringArray(R.array.lev0dia3Rus);
        String[] lev1dia0Rus = this.resources.getStringArray(R.array.lev1dia0Rus);
        String[] lev1dia1Rus = this.resources.getStringArray(R.array.lev1dia1Rus);
        String[] lev1dia2Rus = this.resources.getStringArray(R.array.lev1dia2Rus);
        String[] lev1dia3Rus = this.resources.getStringArray(R.array.lev1dia3Rus);
        String[] lev2dia0Rus = this.resources.getStringArray(R.array.lev2dia0Rus);
        String[] lev2dia1Rus = this.resources.getStringArray(R.array.lev2dia1Rus);
        String[] lev2dia2Rus = this.resources.getStringArray(R.array.lev2dia2Rus);
        String[] lev2dia3Rus = this.resources.getStringArray(R.array.lev2dia3Rus);
        String[] lev3dia0Rus = this.resources.getStringArray(R.array.lev3dia0Rus);
        String[] lev3dia1Rus = this.resources.getStringArray(R.array.lev3dia1Rus);
        String[] lev3dia2Rus = this.resources.getStringArray(R.array.lev3dia2Rus);
        String[] lev3dia3Rus = this.resources.getStringArray(R.array.lev3dia3Rus);
        String[] lev4dia0Rus = this.resources.getStringArray(R.array.lev4dia0Rus);
        String[] lev4dia1Rus = this.resources.getStringArray(R.array.lev4dia1Rus);
        String[] lev4dia2Rus = this.resources.getStringArray(R.array.lev4dia2Rus);
        String[] lev4dia3Rus = this.resources.getStringArray(R.array.lev4dia3Rus);
        String[] lev5dia0Rus = this.resources.getStringArray(R.array.lev5dia0Rus);
        String[] lev5dia1Rus = this.resources.getStringArray(R.array.lev5dia1Rus);
        String[] lev5dia2Rus = this.resources.getStringArray(R.array.lev5dia2Rus);
        String[] lev5dia3Rus = this.resources.getStringArray(R.array.lev5dia3Rus);
        String[] lev6dia0Rus = this.resources.getStringArray(R.array.lev6dia0Rus);
        String[] lev6dia1Rus = this.resources.getStringArray(R.array.lev6dia1Rus);
        String[] lev6dia2Rus = this.resources.getStringArray(R.array.lev6dia2Rus);
        String[] lev6dia3Rus = this.resources.getStringArray(R.array.lev6dia3Rus);
        String[] lev7dia0Rus = this.resources.getStringArray(R.array.lev7dia0Rus);
        String[] lev7dia1Rus = this.resources.getStringArray(R.array.lev7dia1Rus);
        String[] lev7dia2Rus = this.resources.getStringArray(R.array.lev7dia2Rus);
        String[] lev7dia3Rus = this.resources.getStringArray(R.array.lev7dia3Rus);
        String[] lev8dia0Rus = this.resources.getStringArray(R.array.lev8dia0Rus);
        String[] lev8dia1Rus = this.resources.getStringArray(R.array.lev8dia1Rus);
        String[] lev8dia2Rus = this.resources.getStringArray(R.array.lev8dia2Rus);
        String[] lev8dia3Rus = this.resources.getStringArray(R.array.lev8dia3Rus);
        String[] lev9dia0Rus = this.resources.getStringArray(R.array.lev9dia0Rus);
        String[] lev9dia1Rus = this.resources.getStringArray(R.array.lev9dia1Rus);
        String[] lev9dia2Rus = this.resources.getStringArray(R.array.lev9dia2Rus);
        String[] lev9dia3Rus = this.resources.getStringArray(R.array.lev9dia3Rus);
        // Audio sets are matched to dialogs by their position in this list, not by their names.
        // For example, position 2 holds slowAudioL3G3a and is played with lev0dia2Rus, so the text
        // and audio at each position must have matching line counts.
        int[][] slowSoundSets = {this.slowAudioL0G0a, this.slowAudioL0G0b, this.slowAudioL3G3a, this.slowAudioL3G3b, this.slowAudioL0G1, this.slowAudioL0G2, this.slowAudioL0G3, this.slowAudioL3G0, this.slowAudioL1G0, this.slowAudioL1G1, this.slowAudioL1G2, this.slowAudioL1G3, this.slowAudioL2G0, this.slowAudioL2G1, this.slowAudioL2G2, this.slowAudioL2G3, this.slowAudioL3G1, this.slowAudioL3G2, this.slowAudioL4G2, this.slowAudioL4G3, this.slowAudioL5G0, this.slowAudioL5G1, this.slowAudioL5G2, this.slowAudioL5G3, this.slowAudioL6G0, this.slowAudioL6G1, this.slowAudioL6G2, this.slowAudioL6G3, this.slowAudioL7G0, this.slowAudioL7G1, this.slowAudioL7G2, this.slowAudioL7G3, this.slowAudioL7G4, this.slowAudioL7G5, this.slowAudioL7G6, this.slowAudioL7G7, this.slowAudioL8G0, this.slowAudioL8G1, this.slowAudioL8G2, this.slowAudioL8G3};
        // Must list the normal-speed sets in the same order as slowSoundSets, so that both speeds
        // index the same lines.
        int[][] fastSoundSets = {this.normalAudioL0G0a, this.normalAudioL0G0b, this.normalAudioL3G3a, this.normalAudioL3G3b, this.normalAudioL0G1, this.normalAudioL0G2, this.normalAudioL0G3, this.normalAudioL3G0, this.normalAudioL1G0, this.normalAudioL1G1, this.normalAudioL1G2, this.normalAudioL1G3, this.normalAudioL2G0, this.normalAudioL2G1, this.normalAudioL2G2, this.normalAudioL2G3, this.normalAudioL3G1, this.normalAudioL3G2, this.normalAudioL4G2, this.normalAudioL4G3, this.normalAudioL5G0, this.normalAudioL5G1, this.normalAudioL5G2, this.normalAudioL5G3, this.normalAudioL6G0, this.normalAudioL6G1, this.normalAudioL6G2, this.normalAudioL6G3, this.normalAudioL7G0, this.normalAudioL7G1, this.normalAudioL7G2, this.normalAudioL7G3, this.normalAudioL7G4, this.normalAudioL7G5, this.normalAudioL7G6, this.normalAudioL7G7, this.normalAudioL8G0, this.normalAudioL8G1, this.normalAudioL8G2, this.normalAudioL8G3};
        String[][] rusArrays = {lev0dia0Rus, lev0dia1Rus, lev0dia2Rus, lev0dia3Rus, lev1dia0Rus, lev1dia1Rus, lev1dia2Rus, lev1dia3Rus, lev2dia0Rus, lev2dia1Rus, lev2dia2Rus, lev2dia3Rus, lev3dia0Rus, lev3dia1Rus, lev3dia2Rus, lev3dia3Rus, lev4dia0Rus, lev4dia1Rus, lev4dia2Rus, lev4dia3Rus, lev5dia0Rus, lev5dia1Rus, lev5dia2Rus, lev5dia3Rus, lev6dia0Rus, lev6dia1Rus, lev6dia2Rus, lev6dia3Rus, lev7dia0Rus, lev7dia1Rus, lev7dia2Rus, lev7dia3Rus, lev8dia0Rus, lev8dia1Rus, lev8dia2Rus, lev8dia3Rus, lev9dia0Rus, lev9dia1Rus, lev9dia2Rus, lev9dia3Rus};
        this.listenAgainIcon = (ImageView) findViewById(R.id.listenAgainBut1);
        this.listenAgainButton = (Button) findViewById(R.id.listenAgainBut);
        this.hintGramButton = (Button) findViewById(R.id.hintGramBut);
        this.listenAgainIcon.setVisibility(View.INVISIBLE);
        // A chained assignment that sets both static flags to false for this new run.
        finished = allStagesDone = false;
        stageAdvancing = false;
        this.startImage = (ImageView) findViewById(R.id.startImage);
        // The girl picture is the default for every dialog until the picture choice below changes
        // it.
        this.startImage.setImageResource(R.drawable.default_girl_icon_old);
        this.startImage.setVisibility(View.VISIBLE);
        this.yourAnswerPanel = (ConstraintLayout) findViewById(R.id.yourAnswerContainer);
        this.answerText = (TextView) findViewById(R.id.yourAnswerText1);
        this.translationLabel = (TextView) findViewById(R.id.yourAnswerText2);
        this.translationLabel.setText(getResources().getString(R.string.showTrans));
        this.yourAnswerPanel.setVisibility(View.INVISIBLE);
        this.currentTranslation = "";
        this.listenAgainIcon.setVisibility(View.INVISIBLE);
        stage = 0;
        progress = 0;
        this.currentTranslation = "";
        this.repeatButton = (Button) findViewById(R.id.repeatBut);
        this.nextButton = (Button) findViewById(R.id.nextCate);
        this.repeatButton.setVisibility(View.GONE);
        ConstraintLayout stageBar = (ConstraintLayout) findViewById(R.id.stageBar);
        this.playSoundSlowButton = (Button) findViewById(R.id.playSound1But);
        this.playSoundFastButton = (Button) findViewById(R.id.playSound1But1);
        this.loopIcon0 = (ImageView) findViewById(R.id.loopIcon0);
        this.loopIcon1 = (ImageView) findViewById(R.id.loopIcon1);
        this.loopIcon2 = (ImageView) findViewById(R.id.loopIcon2);
        this.loopIcon3 = (ImageView) findViewById(R.id.loopIcon3);
        this.loopIcon4 = (ImageView) findViewById(R.id.loopIcon4);
        this.loopIcon0.setImageResource(R.drawable.grey_round);
        this.loopIcon1.setImageResource(R.drawable.grey_round);
        this.loopIcon2.setImageResource(R.drawable.grey_round);
        this.loopIcon3.setImageResource(R.drawable.grey_round);
        this.loopIcon4.setImageResource(R.drawable.grey_round);
        // All five icons show orange and loopText reads 5 / 5 until the progress listener or a
        // finished loop redraws them with the real count.
        updateLoopIcons(5);
        playBubbleSound();
        // Picks the selected dialog's text, translations, audio and title by position. An id
        // outside 0 to 39 leaves dialogLines and both audio arrays null.
        for (int i = 0; i < this.diaIds.length; i++) {
            if (SpeakitDialogs.selectedDialogId == i) {
                this.dialogLines = rusArrays[i];
                this.translations = originalArrays[i];
                this.slowAudioIds = slowSoundSets[i];
                this.fastAudioIds = fastSoundSets[i];
                this.diaTitle.setText(diaNames[i]);
            }
        }
        this.openImageButton = (ImageView) findViewById(R.id.openImageBut);
        // Pick the partner picture for the selected dialog
        String[] lines = this.dialogLines;
        // Compares array identity, which works because dialogLines refers to one of these exact
        // local arrays. Dialogs in this first list get the girl picture and the imagePreference
        // key, and those in the second list get the guy picture and imagePreference2. The lev9
        // dialogs are in neither list, so they keep the girl picture set earlier and imageKey
        // stays null.
        if (lines != lev0dia2Rus && lines != lev1dia0Rus && lines != lev2dia1Rus && lines != lev2dia2Rus
                && lines != lev2dia3Rus && lines != lev3dia0Rus && lines != lev3dia2Rus && lines != lev4dia0Rus
                && lines != lev4dia1Rus && lines != lev4dia2Rus && lines != lev5dia1Rus && lines != lev5dia2Rus
                && lines != lev5dia3Rus && lines != lev6dia0Rus && lines != lev6dia2Rus && lines != lev6dia3Rus
                && lines != lev7dia0Rus && lines != lev7dia1Rus && lines != lev7dia2Rus && lines != lev7dia3Rus
                && lines != lev8dia0Rus) {
            if (lines == lev0dia0Rus || lines == lev0dia1Rus || lines == lev0dia3Rus || lines == lev1dia1Rus
                    || lines == lev1dia2Rus || lines == lev1dia3Rus || lines == lev2dia0Rus || lines == lev3dia1Rus
                    || lines == lev3dia3Rus || lines == lev4dia3Rus || lines == lev5dia0Rus || lines == lev6dia1Rus
                    || lines == lev8dia1Rus || lines == lev8dia2Rus || lines == lev8dia3Rus) {
                // Guy-picture dialogs use the uploadTextHarry hint and store a picked picture
                // under imagePreference2.
                this.startImage.setImageResource(R.drawable.default_guy_icon_old);
                this.uploadText.setText(R.string.uploadTextHarry);
                this.imageKey = "imagePreference2";
                // A stored URI replaces the default picture and hides the upload hint; an empty
                // value keeps the default picture and hint text.
                String uriString = this.prefs.getString("imagePreference2", "");
                if (uriString.equalsIgnoreCase("")) {
                    this.startImage.setImageResource(R.drawable.default_guy_icon_old);
                    this.uploadText.setText(R.string.uploadTextHarry);
                } else {
                    Glide.with(this).load(uriString).circleCrop().into(this.startImage);
                    this.uploadText.setVisibility(View.INVISIBLE);
                    this.closeHintButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.startImage.setImageResource(R.drawable.default_girl_icon_old);
            this.uploadText.setText(R.string.uploadTextCate);
            this.imageKey = "imagePreference";
            // Same stored-URI check as in the branch above, under the imagePreference key.
            String uriString = this.prefs.getString("imagePreference", "");
            if (uriString.equalsIgnoreCase("")) {
                this.startImage.setImageResource(R.drawable.default_girl_icon_old);
                this.uploadText.setText(R.string.uploadTextCate);
            } else {
                Glide.with(this).load(uriString).circleCrop().into(this.startImage);
                this.uploadText.setVisibility(View.INVISIBLE);
                this.closeHintButton.setVisibility(View.INVISIBLE);
            }
        }
        // Toggles the answer's second line between the showTrans prompt and currentTranslation.
        this.yourAnswerPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.showingOriginal = !Cate.this.showingOriginal;
                if (Cate.this.showingOriginal) {
                    Cate.this.translationLabel.setText(Cate.this.getResources().getString(R.string.showTrans));
                    return;
                }
                // Hyphens are also turned into spaces here, on top of the underscores already
                // replaced when the answer was revealed.
                Cate.this.translationLabel.setText(Cate.this.currentTranslation.replaceAll("[_-]", " "));
            }
        });
        // Each stage button opens another activity: stage0 opens SpeakitDialogs, stage1 and stage3
        // both open ListenRepeat, stage2 opens VocabTraining, stage6 opens Harry and stage7 opens
        // LastStage.
        ImageButton stage1Button = (ImageButton) findViewById(R.id.stage1);
        stage1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, ListenRepeat.class));
            }
        });
        ImageButton stage3Button = (ImageButton) findViewById(R.id.stage3);
        stage3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, ListenRepeat.class));
            }
        });
        ImageButton stage4Button = (ImageButton) findViewById(R.id.stage4);
        // stage4 is hidden at once, so its Recreate listener cannot fire unless something else
        // shows the button.
        stage4Button.setVisibility(View.GONE);
        stage4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, Recreate.class));
            }
        });
        ImageButton stage5Button = (ImageButton) findViewById(R.id.stage5);
        stage5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this same activity again, which reruns onCreate and its reset of the
                // static stage and progress.
                Cate.this.startActivity(new Intent(Cate.this, Cate.class));
            }
        });
        ImageButton stage6Button = (ImageButton) findViewById(R.id.stage6);
        stage6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, Harry.class));
            }
        });
        ImageButton stage7Button = (ImageButton) findViewById(R.id.stage7);
        stage7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, LastStage.class));
            }
        });
        ((ImageButton) findViewById(R.id.stage0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, SpeakitDialogs.class));
            }
        });
        ImageButton stage2Button = (ImageButton) findViewById(R.id.stage2);
        stage2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.startActivity(new Intent(Cate.this, VocabTraining.class));
            }
        });
        stage1Button.setAlpha(1.0f);
        stage3Button.setAlpha(1.0f);
        stage4Button.setAlpha(1.0f);
        stage5Button.setAlpha(1.0f);
        // The sound icon animates and replays the revealed answer, while the bottom answer view
        // replays it without the animation.
        this.listenAgainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.animateSoundIcon();
                Cate.this.playMainAudio();
            }
        });
        this.yourAnswerBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.playMainAudio();
            }
        });
        stage1Button.setImageResource(R.drawable.ic_stage1);
        stage2Button.setImageResource(R.drawable.ic_stage2);
        stage3Button.setImageResource(R.drawable.ic_stage3);
        stage4Button.setImageResource(R.drawable.ic_stage4);
        stage5Button.setImageResource(R.drawable.ic_stage5);
        stage6Button.setImageResource(R.drawable.ic_stage6);
        stage7Button.setImageResource(R.drawable.ic_stage7);
        stage5Button.setBackgroundResource(R.drawable.bott_round_1);
        this.dialogId = SpeakitDialogs.selectedDialogId;
        // Normalises the stored speed before applying it: an empty value becomes slow, and any
        // value other than slow becomes fast.
        String speed = this.prefs.getString("speed", "");
        setSpeed(!speed.equals("") && !speed.equals("slow") ? "fast" : "slow");
        this.playSoundSlowButton.setVisibility(View.INVISIBLE);
        this.playSoundFastButton.setVisibility(View.INVISIBLE);
        // The slow and fast buttons each save their speed and replay the last partner line at that
        // speed.
        this.playSoundSlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.setSpeed("slow");
                Cate.this.listenAgainButton.setBackgroundResource(R.drawable.slow_but_on);
                Cate.this.playSlowAudio();
            }
        });
        this.playSoundFastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cate.this.setSpeed("fast");
                Cate.this.listenAgainButton.setBackgroundResource(R.drawable.fast_but_on);
                Cate.this.playFastAudio();
            }
        });
        animateReplace(this.openImageButton);
        // Coming from SpeakitDialogs opens AlertDialogLessons with the SPEAKITDIALOGS2 marker and
        // ends setup. Any other non-null FROM_ACTIVITY also ends setup, so the intros below only
        // show when the extra is absent.
        String fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
        if (fromActivity != null) {
            if (fromActivity.equals("SPEAKITDIALOGS")) {
                Intent intent = new Intent(this, AlertDialogLessons.class);
                intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGS2");
                startActivity(intent);
                return;
            }
            return;
        }
        // For dialog ids 0 to 2, the intro's button then slides in the tip panel, unless closeMe
        // or closeMeAlways has stored never2. The messages are HTML string resources parsed by
        // Html.fromHtml.
        if (SpeakitDialogs.selectedDialogId == 0) {
            AlertDialog intro = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            intro.setTitle(getString(R.string.explain19_0));
            intro.setMessage(Html.fromHtml(getResources().getString(R.string.explain19)));
            intro.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (Cate.this.prefs.getString("never2", "").equals("never2")) {
                        Cate.this.polyglotPanel.setVisibility(View.GONE);
                        return;
                    }
                    Cate.this.polyglotPanel.setVisibility(View.VISIBLE);
                    Cate.this.polyglotPanel.startAnimation(AnimationUtils.loadAnimation(Cate.this, R.anim.fui_slide_in_right));
                    Cate.this.polyglotQuote.setImageResource(R.drawable.tip_p3stage);
                }
            });
            intro.show();
            intro.getWindow().setBackgroundDrawableResource(R.drawable.feedback3);
        }
        // Same pattern as dialog 0, with the explain60_1 title and the explain40 message.
        if (SpeakitDialogs.selectedDialogId == 1) {
            AlertDialog intro = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            intro.setTitle(getString(R.string.explain60_1));
            intro.setMessage(Html.fromHtml(getResources().getString(R.string.explain40)));
            intro.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (Cate.this.prefs.getString("never2", "").equals("never2")) {
                        Cate.this.polyglotPanel.setVisibility(View.GONE);
                        return;
                    }
                    Cate.this.polyglotPanel.setVisibility(View.VISIBLE);
                    Cate.this.polyglotPanel.startAnimation(AnimationUtils.loadAnimation(Cate.this, R.anim.fui_slide_in_right));
                    Cate.this.polyglotQuote.setImageResource(R.drawable.tip_p3stage);
                }
            });
            intro.show();
            intro.getWindow().setBackgroundDrawableResource(R.drawable.feedback3);
        }
        // Same pattern again, with the explain54 message.
        if (SpeakitDialogs.selectedDialogId == 2) {
            AlertDialog intro = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            intro.setTitle(getString(R.string.explain60_1));
            intro.setMessage(Html.fromHtml(getResources().getString(R.string.explain54)));
            intro.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (Cate.this.prefs.getString("never2", "").equals("never2")) {
                        Cate.this.polyglotPanel.setVisibility(View.GONE);
                        return;
                    }
                    Cate.this.polyglotPanel.setVisibility(View.VISIBLE);
                    Cate.this.polyglotPanel.startAnimation(AnimationUtils.loadAnimation(Cate.this, R.anim.fui_slide_in_right));
                    Cate.this.polyglotQuote.setImageResource(R.drawable.tip_p3stage);
                }
            });
            intro.show();
            intro.getWindow().setBackgroundDrawableResource(R.drawable.feedback3);
        }
        // Unlike the three intros above, this button only closes the dialog and never opens the
        // tip panel.
        if (SpeakitDialogs.selectedDialogId == 3) {
            AlertDialog intro = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            intro.setTitle(getString(R.string.explain60_1));
            intro.setMessage(Html.fromHtml(getResources().getString(R.string.explain67)));
            intro.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            intro.show();
            intro.getWindow().setBackgroundDrawableResource(R.drawable.feedback3);
        }
    }

    /**
     * Runs after onCreate on every start, so dialogKey is already set. With a signed-in user, it
     * attaches a progress listener on the dialog node and a score listener on the user node, and
     * writes lastStage 4 and the dialog id to both nodes. The analytics event is logged whether or
     * not anyone is signed in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so that the repeat-count branch in the listener resets progress
        // once per start.
        doublePoints = false;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            this.userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(this.userId).child(this.dialogKey) != null) {
                this.progressRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(this.userId).child(this.dialogKey);
                // The listener is kept in progressListener so that onStop can remove it.
                this.progressListener = this.progressRef.addValueEventListener(new ValueEventListener() {
                    long cateStateValue;

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }

                    // Firebase calls this once with the node's current state and again after every
                    // change, including the cateState writes made by cateNextClick, createOnceMore
                    // and this method.
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A stored repeat count restarts the dialog at three loops with double points
                        if (snapshot.hasChild("repeatCountOne") || snapshot.hasChild("repeatCountTwo") || snapshot.hasChild("repeatCountThree") || snapshot.hasChild("repeatCountFour")) {
                            // doublePoints guards the reset. The cateState write below fires this
                            // listener again, and doublePoints is true by then, so progress is not
                            // reset a second time. While a repeat count exists, the stored
                            // cateState is never read back and the in-memory progress stands.
                            if (!Cate.doublePoints) {
                                Cate.progress = 3;
                                Map<String, Object> stateUpdate = new HashMap<>();
                                stateUpdate.put("cateState", Cate.progress);
                                Cate.this.progressRef.updateChildren(stateUpdate);
                                Cate.this.showWhyRepeatDialog();
                            }
                            Cate.doublePoints = true;
                        } else if (snapshot.hasChild("cateState")) {
                            // Whole numbers come back from the database as Long, hence the cast
                            // before narrowing to int.
                            this.cateStateValue = (Long) snapshot.child("cateState").getValue();
                            Cate.progress = (int) this.cateStateValue;
                        } else {
                            // A node with no stored state starts at zero loops.
                            Cate.progress = 0;
                        }
                        // Five or more loops mark the dialog finished and show the repeat button;
                        // fewer show the start button.
                        if (Cate.progress >= 5) {
                            Cate.finished = true;
                            Cate.this.repeatButton.setVisibility(View.VISIBLE);
                            Cate.this.nextButton.setVisibility(View.VISIBLE);
                            Cate.this.nextButton.setText(R.string.next_stage6);
                        } else if (Cate.progress < 5) {
                            Cate.finished = false;
                            Cate.this.nextButton.setVisibility(View.VISIBLE);
                            Cate.this.nextButton.setText(R.string.start);
                        }
                        Cate.this.loopText.setText(Cate.progress + " / 5 ");
                        Cate.this.updateLoopIcons(Cate.progress);
                    }
                });
            }
            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(this.userId) != null) {
                this.scoreRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(this.userId);
                // The same two fields go to the user node and to the dialog node; the progressRef
                // write needs the dialog branch above to have set it.
                Map<String, Object> lastVisit = new HashMap<>();
                lastVisit.put("lastStage", 4);
                lastVisit.put("dialogId", SpeakitDialogs.selectedDialogId);
                this.scoreRef.updateChildren(lastVisit);
                this.progressRef.updateChildren(lastVisit);
                // Keeps score in step with earnedScore and shows it, or shows 0 when no value is
                // stored. Each earnedScore write from cateNextClick comes back through here with
                // the value just written.
                this.scoreListener = this.scoreRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.hasChild("earnedScore")) {
                            long storedScore = (Long) snapshot.child("earnedScore").getValue();
                            Cate.this.score = (int) storedScore;
                            Cate.this.earningsAmount.setText(Integer.toString(Cate.this.score));
                        } else {
                            Cate.this.score = 0;
                            Cate.this.earningsAmount.setText(Integer.toString(0));
                        }
                    }
                });
            }
        }
        // Logged on every start, signed in or not.
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("open_cate", 1);
        this.analytics.logEvent("open_cate", bundle);
    }

    /**
     * Removes the listeners onStart added; the next onStart adds them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The null checks cover starts that had no signed-in user, when no listener was attached.
        if (this.progressListener != null) {
            this.progressRef.removeEventListener(this.progressListener);
        }
        if (this.scoreListener != null) {
            this.scoreRef.removeEventListener(this.scoreListener);
        }
    }

    /**
     * Opens ScoreBoard, the same screen the milestone dialog in awardPoints offers.
     */
    public void openBonus(View view) {
        startActivity(new Intent(this, ScoreBoard.class));
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT with request code 1, which onActivityResult
     * matches. The result is stored under whichever key imageKey holds for the current dialog.
     */
    public void openImageChooserFemale(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }
}
