/*
 * Shows the four dialogs of the level held in Levels.blockIndex, colours each dialog's button by
 * the user's progress, and sends a tap to the exercise screen that fits that progress. onCreate
 * fills the names, outcome lines and images from resources. onStart attaches two Firebase
 * listeners to the user's databaseInfo node. One reads userStatus, adminStatus and highestDialog.
 * The other migrates legacy dia<n> keys, rebuilds the listened, repeat and due lists, and then
 * calls updateLevelButtons. dialogClick and resumeDialog read those lists and the static status
 * fields to choose ListenRepeat, Cate, the saved stage, ScoreBoard or SubscriptionOptions, and
 * onStop detaches both listeners.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jakewharton.threetenabp.AndroidThreeTen;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

/**
 * Progress lists and buttons belong to each instance and are refilled by the progress listener.
 * The status fields and the selected dialog are static, so they keep their values across instances
 * of this activity in the same process. A new instance therefore starts with the values the
 * previous one left, until its own listener delivers; onCreate resets only adminStatus.
 */
public class SpeakitDialogs extends AppCompatActivity {

    ImageView backToLevelsButton;
    /**
     * Recomputed on every redraw by updateLevelButtons: true when userStatus or adminStatus is
     * above zero, false when both are zero or below.
     */
    static boolean isRestricted;
    int[] currentImages;
    SharedPreferences prefs;
    /**
     * Written by the status listener from the user node, and 0 when the key is absent. A value of
     * 1 here or in adminStatus unlocks every level in both updateLevelButtons and dialogClick.
     */
    static int userStatus = 0;
    /**
     * adminStatus 2 gets the coin-gated first-level rules, with navigation before the coin gate.
     * onCreate sets this back to 0 on each creation, so until the listener delivers, the screen
     * behaves as if it were 0.
     */
    static int adminStatus = 0;
    /**
     * dialogId of the record the progress listener is reading at the moment. The same value goes
     * into repeatDialogs and lastRepeatDialog, so it must be set before those lists are touched
     * for that record.
     */
    int lastDialogId;
    /**
     * Number stored under the legacy dia<i> key being migrated. This number, not i, picks which
     * newDia record is written, so dia7 holding 12 fills newDia7.
     */
    long currentDialogKey;
    /**
     * Latest values of a record's userCateState, userHarryState, userListenState and
     * userRecreateState children. Each one is overwritten by every later record that has the key,
     * so only the last record read is kept.
     */
    Long cateState, harryState, listenState, recreateState;
    /**
     * highestDialog from the user node; the status listener stores 0 when the key is absent.
     */
    int highestDialog;
    private FirebaseAnalytics analytics;
    /**
     * Button tags parsed on the last tap: selectedTag by dialogClick, tappedTag by the hands-free
     * and preview handlers. A tag is the position, 0 to 3, of the button within the current level.
     */
    static int selectedTag,tappedTag;
    /**
     * Global dialog id, 0 to 39, resolved from Levels.blockIndex and a tag through dialogLookup;
     * for example level 4 with tag 2 gives 18. When no entry matches, it keeps the id from the
     * previous tap. resumeDialog builds its record key from it.
     */
    static int selectedDialogId;
    TextView dialogName0,dialogName1,dialogName2,dialogName3;
    TextView dialogStat0,dialogStat1,dialogStat2,dialogStat3;
    /**
     * Only the length of this array, 40, is read in this class. It bounds the legacy keys dia0 to
     * dia39 that the progress listener probes on every delivery.
     */
    int[] dialogIds = new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,2,23,24,25,26,27,28,29,30,31,32,33,34,35,32,33,34,35};
    // each entry: level index, button position within the level, dialog id
    int[][] dialogLookup = new int[][]{
          {0,0,0},{0,1,1},{0,2,2},{0,3,3},{1,0,4},{1,1,5},{1,2,6},{1,3,7},{2,0,8},{2,1,9},{2,2,10},{2,3,11},{3,0,12},{3,1,13},{3,2,14},{3,3,15},{4,0,16},
          {4,1,17},{4,2,18},{4,3,19},{5,0,20},{5,1,21},{5,2,22},{5,3,23},{6,0,24},{6,1,25},{6,2,26},{6,3,27},{7,0,28},{7,1,29},{7,2,30},{7,3,31},
          {8,0,32},{8,1,33},{8,2,34},{8,3,35},{9,0,36},{9,1,37},{9,2,38},{9,3,39}
    };

    /**
     * Taken from earnedScore on the user node and left unchanged when that key is absent.
     * Free-tier and adminStatus 2 users need more than 24 to open the third first-level dialog and
     * more than 44 for the fourth.
     */
    int earnedCoins;
    /**
     * Ids of records that lack repeatCountOne and have listenState above 0. Their buttons show
     * levBut1 in blue, and a tap goes through resumeDialog to the saved stage.
     */
    List<Integer> listenedDialogs = new ArrayList<>();
    /**
     * Ids of records that carry repeatCountOne. Their buttons show levBut2 in orange, and a tap
     * opens Cate. A record added here is never also added to listenedDialogs, because the listener
     * checks repeatCountOne first.
     */
    List<Integer> repeatDialogs = new ArrayList<>();
    /**
     * Tip panel shown on entry. closeMe and closeMeAlways store the never flag, and onCreate then
     * keeps the panel hidden on later launches.
     */
    ConstraintLayout polyglotPopup;
    ImageView polyglotQuote;
    /**
     * Screen chosen by resumeDialog. It is a field, so a stage value that matches none of
     * resumeDialog's branches reuses the previous choice.
     */
    Intent nextIntent;
    /**
     * Layout click handlers in this class take the clicked View only to fit the onClick signature
     * and never read it. This one starts Levels, as the back button wired in onCreate does.
     */
    public void backLevels(View v) {
        startActivity(new Intent(SpeakitDialogs.this, Levels.class));
    }
    /**
     * Hides the tip panel first when it is showing, then opens RepeatTimer. No preference is
     * written, so the panel can appear again on the next creation.
     */
    public void openRepTimer(View v) {
        if (polyglotPopup.getVisibility() == View.VISIBLE){
            polyglotPopup.setVisibility(View.INVISIBLE);
        }
        startActivity(new Intent(getApplicationContext(), RepeatTimer.class));
    }

    /**
     * Same pattern as openRepTimer: hides a visible tip panel for this instance only, then opens
     * Profile.
     */
    public void openProf(View v) {
        if (polyglotPopup.getVisibility()==View.VISIBLE){
            polyglotPopup.setVisibility(View.INVISIBLE);
        }
        startActivity(new Intent(getApplicationContext(), Profile.class));
    }

    /**
     * Each handler from here to certifOpen starts exactly one screen and changes no state of this
     * activity.
     */
    public void scoreBoardOpen(View v) {
        startActivity(new Intent(getApplicationContext(), ScoreBoard.class));
    }


    public void subscripDetailOpen(View v) {
        startActivity(new Intent(getApplicationContext(), SubscriptionOptions.class));
    }

    public void feedbackOpen(View v) {
        startActivity(new Intent(getApplicationContext(), Feedback.class));
    }

    public void bonusOpen(View v) {
        startActivity(new Intent(getApplicationContext(), BonusMain.class));
    }

    public void levelsOpen(View v) {
        startActivity(new Intent(getApplicationContext(), Levels.class));
    }

    public void certifOpen(View v) {
        startActivity(new Intent(getApplicationContext(), Certificate.class));
    }

    /**
     * Does nothing when the panel is not visible, so a second tap writes no preference. Otherwise
     * it plays the slide-out animation, stores the never flag and sets the panel GONE.
     */
    public void closeMe (View view){
        if (polyglotPopup.getVisibility()==View.VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotPopup.startAnimation(slideOut);
            // Key and value are both the string never. onCreate compares the stored value with
            // exactly this string, so a change on one side needs the same change on the other.
            prefs.edit().putString("never","never").apply();
            polyglotPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same steps and writes the same preference as closeMe, so either handler hides the
     * panel on every later launch.
     */
    public void closeMeAlways (View view){
        if (polyglotPopup.getVisibility()==View.VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotPopup.startAnimation(slideOut);
            prefs.edit().putString("never","never").apply();
            polyglotPopup.setVisibility(View.GONE);
        }
    }
    /**
     * One button per dialog position, 0 to 3. These are only switched to visible on the first
     * level; the code never changes their text.
     */
    Button sectionBtn0,sectionBtn1,sectionBtn2,sectionBtn3;
    /**
     * Lock buttons. The lock icon is set as their background, and their visibility is toggled
     * against the matching levelBtn when coins open a dialog.
     */
    Button extraBtn0,extraBtn1,extraBtn2,extraBtn3;
    /**
     * Progress buttons. Their text and colour show new (green, levBut0), listened (blue, levBut1),
     * repeat (orange, levBut2) or due (red, levBut3), and they are hidden for locked dialogs.
     */
    Button levelBtn0, levelBtn1, levelBtn2, levelBtn3;
    /**
     * Set visible in onCreate and made invisible for locked levels. INVISIBLE keeps their layout
     * space, so the rows do not shift.
     */
    Button subBtn0,subBtn1,subBtn2,subBtn3;
    /**
     * Timestamp from two weeks before onStart, written as timerState into migrated records. With
     * only repeatCountOne, that age of 1,209,600 seconds is far beyond the 1800-second first
     * interval, so a migrated dialog is due at once.
     */
    String timerStateNow;
    TextView levelTitle;
    Button revScheduleButton;
    // repetition intervals in seconds
    long[] intervals = { 1800, 86400, 230400, 432000, 2160000 };
    /**
     * Holds at most one timestamp: the timerState of the record being read. It is cleared before
     * each record.
     */
    List<String> timerStates = new ArrayList<>();
    String timerStateValue;
    String nowText;
    /**
     * Captured once in each onStart. Every due check compares record timers with this moment, not
     * with the time the listener fires, so deliveries hours later still measure from the start.
     */
    LocalDateTime nowTime;
    Duration elapsedSpan;
    /**
     * Ids of records whose next repetition is due. Their buttons turn red with levBut3, and for
     * status 1 their images also spin; this colour is applied last and so wins over orange and
     * blue.
     */
    ArrayList<Integer> failedDialogs = new ArrayList<>();
    /**
     * Names from diaNames of the due dialogs, in the order the listener finds them.
     */
    ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * One entry per repeatCount key present on the current record. Its size, 1 to 5, selects which
     * entry of intervals must have passed since timerState.
     */
    ArrayList<Integer> repeatFlags = new ArrayList<>();
    ArrayList<Long> timestamps = new ArrayList<>();
    ArrayList<String> savedNames = new ArrayList<>();
    List cachedItems = new ArrayList<>();
    List cachedKeys = new ArrayList<>();
    /**
     * Set true when any record read has the matching repeatCount key. They are reset to false only
     * in onCreate, so they stay true across later listener deliveries.
     */
    Boolean repeatOne,repeatTwo,repeatThree,repeatFour,repeatFive,repeatFinish;
    /**
     * Reminder button, hidden in onCreate and shown by the progress listener while at least one
     * repetition is due.
     */
    Button redRemindBtn;
    /**
     * Stage read from the record's lastStage key by resumeDialog; set to 0 when that record has no
     * usable stage.
     */
    int lastStage;
    /**
     * Counts records with timerState since onCreate. The listener never resets it, so it is above
     * zero for every record that reaches the due check.
     */
    int dialogCount;


    int pendingLoads;
    /**
     * Id of the current record when it carries repeatCountOne, otherwise 0. The due branch uses it
     * both to look up the name and to mark the button red.
     */
    int lastRepeatDialog;
    /**
     * Firebase Auth uid, set in onStart only when a user is signed in. dialogClick, resumeDialog
     * and onStop all build database paths from it.
     */
    String userId;
    /**
     * Kept so onStop can detach them. Both remain null when onStart found no signed-in user.
     */
    ValueEventListener statusListener, progressListener;
    /**
     * Static, so each new instance replaces it with its own view in onCreate. It is hidden there,
     * and again before SubscriptionOptions opens.
     */
    static ProgressBar loadingBar;

    /**
     * Four images per level, one for each dialog position. onCreate copies the row for
     * Levels.blockIndex into currentImages. levelImages9 reuses images that other rows also use.
     */
    int[] levelImages0 = {R.drawable.dia1, R.drawable.dia2, R.drawable.dia3, R.drawable.dia4};
    int[] levelImages1 = {R.drawable.dia5, R.drawable.dia6, R.drawable.dia7, R.drawable.dia8};
    int[] levelImages2 = {R.drawable.dia9, R.drawable.dia10, R.drawable.dia11, R.drawable.dia12};
    int[] levelImages3 = {R.drawable.dia13, R.drawable.dia14, R.drawable.dia15, R.drawable.dia16};
    int[] levelImages4 = {R.drawable.dia17, R.drawable.dia18, R.drawable.dia19, R.drawable.dia20};
    int[] levelImages5 = {R.drawable.dia21, R.drawable.dia22, R.drawable.dia23, R.drawable.dia24};
    int[] levelImages6 = {R.drawable.dia25, R.drawable.dia26, R.drawable.dia27, R.drawable.dia28};
    int[] levelImages7 = {R.drawable.dia29, R.drawable.dia30, R.drawable.dia31, R.drawable.dia32};
    int[] levelImages8 = {R.drawable.dia33, R.drawable.dia34, R.drawable.dia35, R.drawable.dia36};
    int[] levelImages9 = {R.drawable.dia31, R.drawable.dia34, R.drawable.dia4, R.drawable.dia33};

    ImageView dialogImage0, dialogImage1, dialogImage2, dialogImage3;
    Resources resources;
    String levelTitleText;
    /**
     * Loaded again in each onStart and indexed by dialog id when naming due dialogs, so it needs
     * an entry for every id stored in the user's records.
     */
    String[] diaNames;

    // Opens the exercise where the user stopped in the selected dialog
    public void resumeDialog() {
        // The id becomes the suffix of the record key, so selected dialog 13 reads newDia13.
        String dialogNumber = Integer.toString(selectedDialogId);
        // With no signed-in user, nothing is read and no screen opens.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // A single-value read: the callback runs once with the current record and the listener
            // is not kept, so nothing needs removing later.
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child("newDia" + dialogNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {}

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A saved stage is used only for a record still in first-pass learning: it
                    // needs both lastStage and listenState and must lack repeatCountOne. Any other
                    // record, including one that does not exist, restarts at ListenRepeat with
                    // stage 0.
                    if (snapshot.hasChild("lastStage") && snapshot.hasChild("listenState") && !snapshot.hasChild("repeatCountOne")) {
                        // The database returns whole numbers as Long, hence the cast before
                        // narrowing to int.
                        long stageValue = (Long) snapshot.child("lastStage").getValue();
                        lastStage = (int) stageValue;
                        // Stages 0, 1 and 2 all return to ListenRepeat, 3 opens Recreate, 4 Cate,
                        // 5 Harry and 6 LastStage. A stage outside 0 to 6 matches no branch, and
                        // nextIntent keeps its earlier value.
                        if (lastStage == 0) {
                            nextIntent = new Intent(SpeakitDialogs.this, ListenRepeat.class);
                        }
                        if (lastStage == 1) {
                            nextIntent = new Intent(SpeakitDialogs.this, ListenRepeat.class);
                        }
                        if (lastStage == 2) {
                            nextIntent = new Intent(SpeakitDialogs.this, ListenRepeat.class);
                        }
                        if (lastStage == 3) {
                            nextIntent = new Intent(SpeakitDialogs.this, Recreate.class);
                        }
                        if (lastStage == 4) {
                            nextIntent = new Intent(SpeakitDialogs.this, Cate.class);
                        }
                        if (lastStage == 5) {
                            nextIntent = new Intent(SpeakitDialogs.this, Harry.class);
                        }
                        if (lastStage == 6) {
                            nextIntent = new Intent(SpeakitDialogs.this, LastStage.class);
                        }
                    } else {
                        lastStage = 0;
                        nextIntent = new Intent(SpeakitDialogs.this, ListenRepeat.class);
                    }
                    // Started from inside the callback, so the screen opens only when the read
                    // completes, some time after the tap.
                    SpeakitDialogs.this.startActivity(nextIntent);
                }
            });
        }
    }

    /**
     * Redraws the four level buttons of the current level from the status fields, the coin count
     * and the three progress lists. Each branch runs its loops in the order listened, repeat, due,
     * so a dialog in several lists ends with the last colour. A dialog id maps to a button
     * position as the id minus four times Levels.blockIndex, so on level 3 dialog 13 is button 1.
     */
    public void updateLevelButtons() {

        // Recomputed on every call, so a status change from the database updates it on the next
        // redraw.
        if (adminStatus>0 || userStatus>0){
            isRestricted = true;
        } else {
            isRestricted = false;
        }
        // Status 1 in either field: every level is open, and all four buttons are shown and reset
        // to green levBut0 before the loops recolour them. Resetting first clears colours left
        // from an earlier delivery.
        if (userStatus == 1 || adminStatus == 1) {
            levelBtn0.setText(R.string.levBut0);
            levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn1.setText(R.string.levBut0);
            levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn2.setText(R.string.levBut0);
            levelBtn3.setText(R.string.levBut0);
            levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn2.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn3.setBackgroundResource(R.drawable.round_edg_green);
            levelBtn0.setVisibility(View.VISIBLE);
            levelBtn1.setVisibility(View.VISIBLE);
            levelBtn2.setVisibility(View.VISIBLE);
            levelBtn3.setVisibility(View.VISIBLE);
            // Each listened id is tested against all forty level and position pairs. Only ids that
            // belong to Levels.blockIndex change a button; on level 2, id 9 turns button 1 blue.
            for (int v = 0; v < listenedDialogs.size(); v++) {
                if (listenedDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 4&&Levels.blockIndex == 1) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 5&&Levels.blockIndex == 1) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 6&&Levels.blockIndex == 1) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 7&&Levels.blockIndex == 1) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 8&&Levels.blockIndex == 2) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 9&&Levels.blockIndex == 2) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 10&&Levels.blockIndex == 2) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 11&&Levels.blockIndex == 2) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 12&&Levels.blockIndex == 3) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 13&&Levels.blockIndex == 3) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 14&&Levels.blockIndex == 3) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 15&&Levels.blockIndex == 3) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 16&&Levels.blockIndex == 4) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 17&&Levels.blockIndex == 4) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 18&&Levels.blockIndex == 4) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 19&&Levels.blockIndex == 4) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 20&&Levels.blockIndex == 5) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 21&&Levels.blockIndex == 5) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 22&&Levels.blockIndex == 5) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 23&&Levels.blockIndex == 5) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 24&&Levels.blockIndex == 6) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 25&&Levels.blockIndex == 6) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 26&&Levels.blockIndex == 6) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 27&&Levels.blockIndex == 6) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 28&&Levels.blockIndex == 7) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 29&&Levels.blockIndex == 7) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 30&&Levels.blockIndex == 7) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 31&&Levels.blockIndex == 7) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 32&&Levels.blockIndex == 8) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 33&&Levels.blockIndex == 8) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 34&&Levels.blockIndex == 8) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 35&&Levels.blockIndex == 8) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 36&&Levels.blockIndex == 9) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 37&&Levels.blockIndex == 9) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 38&&Levels.blockIndex == 9) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 39&&Levels.blockIndex == 9) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
            }
            // Orange levBut2 for dialogs in the repeat cycle. This loop runs after the listened
            // loop, so it overrides any blue set for the same button.
            for (int v = 0; v < repeatDialogs.size();v++){
                if (repeatDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 4&&Levels.blockIndex == 1) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 5&&Levels.blockIndex == 1) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 6&&Levels.blockIndex == 1) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 7&&Levels.blockIndex == 1) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 8&&Levels.blockIndex == 2) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 9&&Levels.blockIndex == 2) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 10&&Levels.blockIndex == 2) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 11&&Levels.blockIndex == 2) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 12&&Levels.blockIndex == 3) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 13&&Levels.blockIndex == 3) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 14&&Levels.blockIndex == 3) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 15&&Levels.blockIndex == 3) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 16&&Levels.blockIndex == 4) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 17&&Levels.blockIndex == 4) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 18&&Levels.blockIndex == 4) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 19&&Levels.blockIndex == 4) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 20&&Levels.blockIndex == 5) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 21&&Levels.blockIndex == 5) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 22&&Levels.blockIndex == 5) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 23&&Levels.blockIndex == 5) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 24&&Levels.blockIndex == 6) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 25&&Levels.blockIndex == 6) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 26&&Levels.blockIndex == 6) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 27&&Levels.blockIndex == 6) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 28&&Levels.blockIndex == 7) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 29&&Levels.blockIndex == 7) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 30&&Levels.blockIndex == 7) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 31&&Levels.blockIndex == 7) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 32&&Levels.blockIndex == 8) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 33&&Levels.blockIndex == 8) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 34&&Levels.blockIndex == 8) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 35&&Levels.blockIndex == 8) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 36&&Levels.blockIndex == 9) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 37&&Levels.blockIndex == 9) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 38&&Levels.blockIndex == 9) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 39&&Levels.blockIndex == 9) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
            }
            // One loaded animation object is shared by every image started in the loop below.
            Animation rotate = AnimationUtils.loadAnimation(SpeakitDialogs.this, R.anim.rotate3);
            // Due dialogs turn red with levBut3, and their image spins with rotate3. This loop
            // runs last, so red wins over orange and blue for the same dialog.
            for (int y = 0; y < failedDialogs.size(); y++) {
                if (failedDialogs.get(y) == 0&&Levels.blockIndex == 0){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 1&&Levels.blockIndex == 0){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 2&&Levels.blockIndex == 0){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 3&&Levels.blockIndex == 0){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 4&&Levels.blockIndex == 1){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 5&&Levels.blockIndex == 1){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 6&&Levels.blockIndex == 1){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 7&&Levels.blockIndex == 1){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 8&&Levels.blockIndex == 2){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 9&&Levels.blockIndex == 2){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 10&&Levels.blockIndex == 2){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 11&&Levels.blockIndex == 2){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 12&&Levels.blockIndex == 3){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 13&&Levels.blockIndex == 3){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 14&&Levels.blockIndex == 3){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 15&&Levels.blockIndex == 3){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 16&&Levels.blockIndex == 4){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 17&&Levels.blockIndex == 4){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 18&&Levels.blockIndex == 4){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 19&&Levels.blockIndex == 4){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 20&&Levels.blockIndex == 5){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 21&&Levels.blockIndex == 5){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 22&&Levels.blockIndex == 5){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 23&&Levels.blockIndex == 5){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 24&&Levels.blockIndex == 6){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 25&&Levels.blockIndex == 6){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 26&&Levels.blockIndex == 6){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 27&&Levels.blockIndex == 6){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 28&&Levels.blockIndex == 7){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 29&&Levels.blockIndex == 7){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 30&&Levels.blockIndex == 7){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 31&&Levels.blockIndex == 7){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 32&&Levels.blockIndex == 8){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 33&&Levels.blockIndex == 8){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 34&&Levels.blockIndex == 8){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 35&&Levels.blockIndex == 8){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 36&&Levels.blockIndex == 9){
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage0.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 37&&Levels.blockIndex == 9){
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage1.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 38&&Levels.blockIndex == 9){
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage2.startAnimation(rotate);
                }
                if (failedDialogs.get(y) == 39&&Levels.blockIndex == 9){
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                    dialogImage3.startAnimation(rotate);
                }
            }
        } else if (userStatus == 0 && adminStatus == 0) {
            if (Levels.blockIndex == 0) {
                levelBtn0.setText(R.string.levBut0);
                levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn1.setText(R.string.levBut0);
                levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
                // Shown only on the first level; other levels leave these as they were.
                sectionBtn0.setVisibility(View.VISIBLE);
                sectionBtn1.setVisibility(View.VISIBLE);
                sectionBtn2.setVisibility(View.VISIBLE);
                sectionBtn3.setVisibility(View.VISIBLE);
                // Buttons 2 and 3 start hidden with lock icons, and the coin checks below may
                // reveal them.
                levelBtn2.setVisibility(View.GONE);
                levelBtn3.setVisibility(View.GONE);
                extraBtn2.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn3.setBackgroundResource(R.drawable.ic_lock_4);
                // the third and fourth dialogs are unlocked by earned coins
                if (earnedCoins > 24) {
                    // Reached when earnedCoins is 25 or more. The third dialog gets green levBut0
                    // and its lock button is hidden; with exactly 24 coins the lock stays.
                    levelBtn2.setVisibility(View.VISIBLE);
                    levelBtn2.setText(R.string.levBut0);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_green);
                    extraBtn2.setVisibility(View.GONE);
                } else {
                    levelBtn2.setVisibility(View.GONE);
                    extraBtn2.setVisibility(View.VISIBLE);
                    extraBtn2.setBackgroundResource(R.drawable.ic_lock_4);
                }
                // The fourth dialog needs 45 or more. With 30 coins the third dialog opens but the
                // fourth keeps its lock.
                if (earnedCoins > 44) {
                    levelBtn3.setVisibility(View.VISIBLE);
                    levelBtn3.setText(R.string.levBut0);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_green);
                    extraBtn3.setVisibility(View.GONE);
                } else {
                    levelBtn3.setVisibility(View.GONE);
                    extraBtn3.setVisibility(View.VISIBLE);
                    extraBtn3.setBackgroundResource(R.drawable.ic_lock_4);
                }
            } else {
                // Every other level is fully locked: no level buttons, lock icons on all four
                // extra buttons, and the sub buttons invisible.
                levelBtn0.setVisibility(View.GONE);
                levelBtn1.setVisibility(View.GONE);
                levelBtn2.setVisibility(View.GONE);
                levelBtn3.setVisibility(View.GONE);
                extraBtn0.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn1.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn2.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn3.setBackgroundResource(R.drawable.ic_lock_4);
                subBtn0.setVisibility(View.INVISIBLE);
                subBtn1.setVisibility(View.INVISIBLE);
                subBtn2.setVisibility(View.INVISIBLE);
                subBtn3.setVisibility(View.INVISIBLE);
            }
            // These loops only test ids 0 to 3 on level 0, because on other levels every level
            // button is already hidden.
            for (int v = 0; v < listenedDialogs.size(); v++) {
                if (listenedDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
            }
            for (int v = 0; v < repeatDialogs.size();v++){
                if (repeatDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
            }
            // Unlike the status-1 branch, due dialogs here only turn red; their images do not
            // spin.
            for (int y = 0; y < failedDialogs.size(); y++) {
                if (failedDialogs.get(y) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                }
            }
        }
        // Runs after the branches above, not instead of them. With userStatus 1, both the
        // all-levels branch and this block run, and this block writes last. With userStatus 0,
        // only this block runs, since the free-tier branch needs adminStatus 0.
        if (adminStatus == 2) {
            int y = 0;
            // On level 0 the first two buttons start green. Buttons 2 and 3 are hidden below only
            // when coins are short; this block never sets them visible.
            if (Levels.blockIndex == 0 ) {
                levelBtn0.setText(R.string.levBut0);
                levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn0.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn1.setText(R.string.levBut0);
                levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn1.setBackgroundResource(R.drawable.round_edg_green);
                levelBtn2.setBackgroundResource(R.drawable.round_edg_green);
                sectionBtn0.setVisibility(View.VISIBLE);
                sectionBtn1.setVisibility(View.VISIBLE);
                sectionBtn2.setVisibility(View.VISIBLE);
                sectionBtn3.setVisibility(View.VISIBLE);
                // Above 24 coins the third button gets green levBut0. Otherwise the button is
                // hidden and its extra button shows the lock.
                if (earnedCoins>24){
                    levelBtn2.setText(R.string.levBut0);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_green);
                } else {
                    levelBtn2.setVisibility(View.GONE);
                    extraBtn2.setBackgroundResource(R.drawable.ic_lock_4);
                }
                // Above 44 coins the texts of buttons 2 and 3 are set to levBut0. Otherwise the
                // fourth button is hidden and its extra button shows the lock.
                if (earnedCoins>44) {
                    levelBtn2.setText(R.string.levBut0);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_green);
                    levelBtn3.setText(R.string.levBut0);
                } else {
                    levelBtn3.setVisibility(View.GONE);
                    extraBtn3.setBackgroundResource(R.drawable.ic_lock_4);
                }
            } else {
                // Other levels are locked the same way as in the free tier.
                levelBtn0.setVisibility(View.GONE);
                levelBtn1.setVisibility(View.GONE);
                levelBtn2.setVisibility(View.GONE);
                levelBtn3.setVisibility(View.GONE);
                extraBtn0.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn1.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn2.setBackgroundResource(R.drawable.ic_lock_4);
                extraBtn3.setBackgroundResource(R.drawable.ic_lock_4);
                subBtn0.setVisibility(View.INVISIBLE);
                subBtn1.setVisibility(View.INVISIBLE);
                subBtn2.setVisibility(View.INVISIBLE);
                subBtn3.setVisibility(View.INVISIBLE);
            }
            // Same listened, repeat and due recolouring as the free tier, limited to the ids of
            // level 0.
            for (int v = 0; v < listenedDialogs.size(); v++) {
                if (listenedDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut1);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut1);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut1);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_blue);
                }
                if (listenedDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut1);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_blue);
                }
            }
            for (int v = 0; v < repeatDialogs.size();v++){
                if (repeatDialogs.get(v) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut2);
                    levelBtn0.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut2);
                    levelBtn1.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut2);
                    levelBtn2.setBackgroundResource(R.drawable.round_edg_orange);
                }
                if (repeatDialogs.get(v) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut2);
                    levelBtn3.setBackgroundResource(R.drawable.round_edg_orange);
                }
            }
            for (; y < failedDialogs.size(); y++) {
                if (failedDialogs.get(y) == 0&&Levels.blockIndex == 0) {
                    levelBtn0.setText(R.string.levBut3);
                    levelBtn0.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 1&&Levels.blockIndex == 0) {
                    levelBtn1.setText(R.string.levBut3);
                    levelBtn1.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 2&&Levels.blockIndex == 0) {
                    levelBtn2.setText(R.string.levBut3);
                    levelBtn2.setBackgroundResource(R.drawable.round_edge_red);
                }
                if (failedDialogs.get(y) == 3&&Levels.blockIndex == 0) {
                    levelBtn3.setText(R.string.levBut3);
                    levelBtn3.setBackgroundResource(R.drawable.round_edge_red);
                }
            }
        }
    }

    /**
     * Returns a copy of map with dialogId added and leaves map itself unchanged. One template can
     * therefore fill several records: withId(map, 0) and withId(map, 1) give newDia0 and newDia1
     * their own ids. The HashMap copy is shallow, which is enough here because the values are
     * numbers and strings.
     */
    private static Map<String, Object> withId(Map<String, Object> map, int dialogId) {
        Map<String, Object> record = new HashMap<>(map);
        record.put("dialogId", dialogId);
        return record;
    }

    /**
     * Short toast built from you_need, the count and you_need_coins, joined by single spaces. With
     * 10 earned coins and the third dialog, the caller passes 25 - 10 = 15.
     */
    private void showCoinsNeeded(int coins) {
        Toast.makeText(this,
                getString(R.string.you_need) + " " + coins + " " + getString(R.string.you_need_coins),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the tapped button to a global dialog id, records it in the database, then opens a
     * screen chosen by tier and progress. The free tier and adminStatus 2 share the same start,
     * Cate, resume and subscription choices, with coin gates on level 0. Status 1 in either field
     * opens Cate for a dialog in repeatDialogs and resumeDialog for any other.
     */
    public void dialogClick(View view) {
        // The tag is the button position, 0 to 3. A tag that is not an integer makes parseInt
        // throw NumberFormatException.
        selectedTag = Integer.parseInt(view.getTag().toString());
        int[][] lookup = this.dialogLookup;
        // Scans all 40 entries. The pair of level and tag matches at most one of them, since every
        // pair is distinct; level 4 with tag 2 gives id 18. With no match, selectedDialogId keeps
        // the previous tap's id.
        for (int i = 0; i < lookup.length; i++) {
            int[] entry = lookup[i];
            if (Levels.blockIndex == entry[0] && entry[1] == selectedTag) {
                selectedDialogId = entry[2];
            }
        }
        // Writes dialogId into newDia<id>, which updateChildren creates if it is missing, and
        // lastDia on the user node. Both writes rely on userId from onStart, are sent before any
        // navigation and are not awaited.
        Map<String, Object> dialogUpdate = new HashMap<>();
        if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child("newDia" + selectedDialogId) != null) {
            DatabaseReference dialogRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                    .child("newDia" + selectedDialogId);
            dialogUpdate.put("dialogId", selectedDialogId);
            dialogRef.updateChildren(dialogUpdate);
        }
        Map<String, Object> userUpdate = new HashMap<>();
        if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId) != null) {
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            userUpdate.put("lastDia", selectedDialogId);
            userRef.updateChildren(userUpdate);
        }
        // Same tag parsed again. firstLevel restricts every start, Cate and resume branch below to
        // level 0.
        int tag = Integer.parseInt(view.getTag().toString());
        boolean firstLevel = Levels.blockIndex == 0;
        // Free tier. The coin checks below do not return. With 10 coins on an untouched tag 2, a
        // toast asks for 15 more and ScoreBoard opens; the start branch then fails its coin test,
        // and nothing else opens.
        if (userStatus == 0 && adminStatus == 0) {
            if (firstLevel && tag == 2 && earnedCoins < 25) {
                showCoinsNeeded(25 - earnedCoins);
                startActivity(new Intent(this, ScoreBoard.class));
            }
            if (firstLevel && tag == 3 && earnedCoins < 45) {
                showCoinsNeeded(45 - earnedCoins);
                startActivity(new Intent(this, ScoreBoard.class));
            }
            Intent intent;
            // A dialog in neither list is new, so ListenRepeat starts with FROM_ACTIVITY set to
            // SPEAKITDIALOGSBEGINNING. The third and fourth dialogs start only when coins exceed
            // 24 and 44.
            if (firstLevel && tag == 0 && !repeatDialogs.contains(0) && !listenedDialogs.contains(0)
                    || firstLevel && tag == 1 && !repeatDialogs.contains(1) && !listenedDialogs.contains(1)
                    || firstLevel && tag == 2 && !repeatDialogs.contains(2) && !listenedDialogs.contains(2) && earnedCoins > 24
                    || firstLevel && tag == 3 && !repeatDialogs.contains(3) && !listenedDialogs.contains(3) && earnedCoins > 44) {
                intent = new Intent(this, ListenRepeat.class);
                intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGSBEGINNING");
                startActivity(intent);
            } else if (firstLevel && tag == 0 && repeatDialogs.size() > 0 && repeatDialogs.contains(0)
                    || firstLevel && tag == 1 && repeatDialogs.size() > 0 && repeatDialogs.contains(1)
                    || firstLevel && tag == 2 && repeatDialogs.size() > 0 && repeatDialogs.contains(2)
                    || firstLevel && tag == 3 && repeatDialogs.size() > 0 && repeatDialogs.contains(3)) {
                // The tapped first-level dialog is in repeatDialogs, so Cate opens with
                // FROM_ACTIVITY set to SPEAKITDIALOGS.
                intent = new Intent(this, Cate.class);
                intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGS");
                startActivity(intent);
            } else if (firstLevel && tag == 0 && listenedDialogs.contains(0)
                    || firstLevel && tag == 1 && listenedDialogs.contains(1)
                    || firstLevel && tag == 2 && listenedDialogs.contains(2)
                    || firstLevel && tag == 3 && listenedDialogs.contains(3)) {
                // A listened dialog reopens at its saved stage through the asynchronous read in
                // resumeDialog.
                resumeDialog();
            } else if (Levels.blockIndex != 0) {
                // Reached only off level 0, because every branch above requires firstLevel. Any
                // such tap sends a free user to SubscriptionOptions.
                loadingBar.setVisibility(View.INVISIBLE);
                intent = new Intent(this, SubscriptionOptions.class);
                startActivity(intent);
            }
        }
        // For free-tier users the block below returns at once, so the chain above is their only
        // navigation.
        if (adminStatus != 2) {
            // Any status pair without a 1 in either field, and with adminStatus not 2, returns
            // here without opening anything; userStatus 2 with adminStatus 0 is one such case.
            if (userStatus != 1 && adminStatus != 1) {
                return;
            }
            // Status 1 with no repeat records: every tap resumes. resumeDialog starts ListenRepeat
            // when the record holds no saved stage.
            if (repeatDialogs.size() == 0) {
                resumeDialog();
                return;
            }
            // Here the list is non-empty and lacks the id. The first clause of the test below is
            // therefore false, the test fails, and resumeDialog runs.
            if (!repeatDialogs.contains(selectedDialogId)) {
                if ((repeatDialogs.size() <= 0 || repeatDialogs.contains(selectedDialogId))
                        && (repeatDialogs.size() != 0 || tag != 0 || !listenedDialogs.contains(0))
                        && (repeatDialogs.size() != 0 || tag != 1 || !listenedDialogs.contains(1))
                        && (repeatDialogs.size() != 0 || tag != 2 || !listenedDialogs.contains(2))
                        && (repeatDialogs.size() != 0 || tag != 3 || !listenedDialogs.contains(3))) {
                    return;
                }
                resumeDialog();
                return;
            }
            // The selected dialog is in repeatDialogs, so Cate opens.
            Intent intent = new Intent(this, Cate.class);
            intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGS");
            startActivity(intent);
        } else {
            // adminStatus 2: the same start, Cate and resume choices as the free tier, but the
            // coin gates run after navigation instead of before it.
            Intent intent;
            if (firstLevel && tag == 0 && !repeatDialogs.contains(0) && !listenedDialogs.contains(0)
                    || firstLevel && tag == 1 && !repeatDialogs.contains(1) && !listenedDialogs.contains(1)
                    || firstLevel && tag == 2 && !repeatDialogs.contains(2) && !listenedDialogs.contains(2) && earnedCoins > 24
                    || firstLevel && tag == 3 && !repeatDialogs.contains(3) && !listenedDialogs.contains(3) && earnedCoins > 44) {
                intent = new Intent(this, ListenRepeat.class);
                intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGSBEGINNING");
                startActivity(intent);
            } else if ((!firstLevel || tag != 0 || repeatDialogs.size() <= 0 || !repeatDialogs.contains(0))
                    && (!firstLevel || tag != 1 || repeatDialogs.size() <= 0 || !repeatDialogs.contains(1))
                    && (!firstLevel || tag != 2 || repeatDialogs.size() <= 0 || !repeatDialogs.contains(2))
                    && (!firstLevel || tag != 3 || repeatDialogs.size() <= 0 || !repeatDialogs.contains(3))) {
                // Reached when the tapped first-level dialog is not in repeatDialogs; the test
                // above is the negation of the repeat match. A listened dialog resumes, and off
                // level 0 SubscriptionOptions opens.
                if (firstLevel && tag == 0 && listenedDialogs.contains(0)
                        || firstLevel && tag == 1 && listenedDialogs.contains(1)
                        || firstLevel && tag == 2 && listenedDialogs.contains(2)
                        || firstLevel && tag == 3 && listenedDialogs.contains(3)) {
                    resumeDialog();
                } else if (Levels.blockIndex != 0) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    startActivity(new Intent(this, SubscriptionOptions.class));
                }
            } else {
                // The tapped first-level dialog is in repeatDialogs.
                intent = new Intent(this, Cate.class);
                intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGS");
                startActivity(intent);
            }
            // Coin gate after navigation. With 20 coins, tag 2 shows 25 - 20 = 5 and opens
            // ScoreBoard.
            if (firstLevel && tag == 2 && earnedCoins < 25) {
                showCoinsNeeded(25 - earnedCoins);
                startActivity(new Intent(this, ScoreBoard.class));
            }
            // Returns unless the fourth first-level dialog was tapped with fewer than 45 coins.
            // With 30 coins, tag 3 shows 15 and opens ScoreBoard.
            if (!firstLevel || tag != 3 || earnedCoins >= 45) {
                return;
            }
            showCoinsNeeded(45 - earnedCoins);
            startActivity(new Intent(this, ScoreBoard.class));
        }
    }

    /**
     * Binds the views, fills the current level's names, outcome lines and images, and decides
     * whether the tip panel shows. It reads Levels.blockIndex, which must be 0 to 9 here because
     * subTitles has ten entries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the time-zone data that ThreeTen needs. The LocalDateTime and formatter calls in
        // onStart depend on this running first.
        AndroidThreeTen.init(this);
        setContentView(R.layout.activity_speakit_dialogs);
        redRemindBtn = (Button) findViewById(R.id.redRemind);
        // Hidden until the progress listener finds a due repetition.
        redRemindBtn.setVisibility(View.INVISIBLE);
        polyglotPopup = (ConstraintLayout) findViewById(R.id.polyglot);
        polyglotQuote = (ImageView) findViewById(R.id.polyglotQuote);
        // Shown here, then decided again at the end of onCreate from the stored never flag.
        polyglotPopup.setVisibility(View.VISIBLE);
        polyglotQuote.setImageResource(R.drawable.tip_dialog);
        resources = getResources();
        // The repeat flags start false for this instance and are only ever set true by the
        // listener.
        repeatOne = false;
        repeatTwo = false;
        repeatThree = false;
        repeatFour = false;
        repeatFive = false;
        repeatFinish = false;
        dialogCount = 0;
        lastRepeatDialog = 0;
        subBtn0 = (Button) findViewById(R.id.button000);
        subBtn1 = (Button) findViewById(R.id.button111);
        subBtn2 = (Button) findViewById(R.id.button222);
        subBtn3 = (Button) findViewById(R.id.button333);
        // Start visible; updateLevelButtons makes them invisible on locked levels once data
        // arrives.
        subBtn0.setVisibility(View.VISIBLE);
        subBtn1.setVisibility(View.VISIBLE);
        subBtn2.setVisibility(View.VISIBLE);
        subBtn3.setVisibility(View.VISIBLE);
        levelBtn0 = (Button) findViewById(R.id.button0000);
        levelBtn1 = (Button) findViewById(R.id.button1111);
        levelBtn2 = (Button) findViewById(R.id.button2222);
        levelBtn3 = (Button) findViewById(R.id.button3333);
        extraBtn0 = (Button) findViewById(R.id.button00000);
        extraBtn1 = (Button) findViewById(R.id.button11111);
        extraBtn2 = (Button) findViewById(R.id.button22222);
        extraBtn3 = (Button) findViewById(R.id.button33333);
        // Visible until the first redraw; updateLevelButtons then hides the buttons the tier
        // locks.
        levelBtn0.setVisibility(View.VISIBLE);
        subBtn1.setVisibility(View.VISIBLE);
        levelBtn2.setVisibility(View.VISIBLE);
        levelBtn3.setVisibility(View.VISIBLE);
        dialogName0 = (TextView) findViewById(R.id.diaButName0);
        dialogName1 = (TextView) findViewById(R.id.diaButName1);
        dialogName2 = (TextView) findViewById(R.id.diaButName2);
        dialogName3 = (TextView) findViewById(R.id.diaButName3);
        dialogStat0 = (TextView) findViewById(R.id.diaStat0);
        dialogStat1 = (TextView) findViewById(R.id.diaStat1);
        dialogStat2 = (TextView) findViewById(R.id.diaStat2);
        dialogStat3 = (TextView) findViewById(R.id.diaStat3);
        revScheduleButton = (Button) findViewById(R.id.yourRevSched);
        // Replaces the static reference with this instance's view and hides it.
        loadingBar = (ProgressBar) findViewById(R.id.progressBar2);
        analytics = FirebaseAnalytics.getInstance(this);
        loadingBar.setVisibility(View.INVISIBLE);
        // The same preference file holds the never flag written by closeMe and closeMeAlways.
        prefs = getSharedPreferences("com.telvavan.dialogo", MODE_PRIVATE);
        backToLevelsButton = (ImageView) findViewById(R.id.backToLevelsBut);
        // Opens Levels from the back icon; wired in code rather than through a layout handler.
        backToLevelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpeakitDialogs.this.startActivity(new Intent(SpeakitDialogs.this, Levels.class));
            }
        });
        dialogImage0 = (ImageView) findViewById(R.id.button0);
        dialogImage1 = (ImageView) findViewById(R.id.button1);
        dialogImage2 = (ImageView) findViewById(R.id.button2);
        dialogImage3 = (ImageView) findViewById(R.id.button3);
        sectionBtn0 = (Button) findViewById(R.id.button00);
        sectionBtn1 = (Button) findViewById(R.id.button11);
        sectionBtn2 = (Button) findViewById(R.id.button22);
        sectionBtn3 = (Button) findViewById(R.id.button33);
        // Ten subtitles, one per level. Indexing with Levels.blockIndex below throws for any value
        // outside 0 to 9.
        String[] subTitles = {getResources().getString(R.string.levelSubTitle1),
                getResources().getString(R.string.levelSubTitle2),
                getResources().getString(R.string.levelSubTitle3),
                getResources().getString(R.string.levelSubTitle4),
                getResources().getString(R.string.levelSubTitle5),
                getResources().getString(R.string.levelSubTitle6),
                getResources().getString(R.string.levelSubTitle7),
                getResources().getString(R.string.levelSubTitle8),
                getResources().getString(R.string.levelSubTitle9),
                getResources().getString(R.string.levelSubTitle10)};
        levelTitle = (TextView) findViewById(R.id.levelTitle);
        levelTitleText = subTitles[Levels.blockIndex];
        levelTitle.setText(levelTitleText);
        // Names for all dialogs in id order. The current level shows ids 4 × level to 4 × level +
        // 3, for example 8 to 11 on level 2.
        String[] names = resources.getStringArray(R.array.diaNames);
        String learnedWords = getString(R.string.learnedWords);
        String learnedGrammar = getString(R.string.learnedGrammar);
        String outcomes = getString(R.string.outcomesLev);
        String outcomes2 = getString(R.string.outcomesLev2);
        // Comma-separated lists with one entry per dialog id; each outcome line pairs words[id]
        // with grammar[id]. An extra comma inside an entry would shift every later dialog's text.
        String[] words = learnedWords.split(",");
        String[] grammar = learnedGrammar.split(",");
        // Only the pass where i equals Levels.blockIndex does anything. currentImages is set only
        // when Levels.levelTitles has more than blockIndex entries, and the image calls below need
        // it set.
        for (int i = 0; i < Levels.levelTitles.length; i++) {
            int level = Levels.blockIndex;
            if (i == level && i == 0) {
                currentImages = levelImages0;
                dialogName0.setText(names[0]);
                dialogName1.setText(names[1]);
                dialogName2.setText(names[2]);
                dialogName3.setText(names[3]);
                // Level 0 separates the two outcome parts with two spaces; the other levels use
                // one.
                dialogStat0.setText(outcomes + ": " + words[0] + "  " + outcomes2 + ": " + grammar[0]);
                dialogStat1.setText(outcomes + ": " + words[1] + "  " + outcomes2 + ": " + grammar[1]);
                dialogStat2.setText(outcomes + ": " + words[2] + "  " + outcomes2 + ": " + grammar[2]);
                dialogStat3.setText(outcomes + ": " + words[3] + "  " + outcomes2 + ": " + grammar[3]);
            } else if (i == level && i == 1) {
                currentImages = levelImages1;
                // Level 1 shows dialogs 4 to 7, following the same four-per-level offset as
                // dialogLookup.
                dialogName0.setText(names[4]);
                dialogName1.setText(names[5]);
                dialogName2.setText(names[6]);
                dialogName3.setText(names[7]);
                dialogStat0.setText(outcomes + ": " + words[4] + " " + outcomes2 + ": " + grammar[4]);
                dialogStat1.setText(outcomes + ": " + words[5] + " " + outcomes2 + ": " + grammar[5]);
                dialogStat2.setText(outcomes + ": " + words[6] + " " + outcomes2 + ": " + grammar[6]);
                dialogStat3.setText(outcomes + ": " + words[7] + " " + outcomes2 + ": " + grammar[7]);
            } else if (i == level && i == 2) {
                currentImages = levelImages2;
                dialogName0.setText(names[8]);
                dialogName1.setText(names[9]);
                dialogName2.setText(names[10]);
                dialogName3.setText(names[11]);
                dialogStat0.setText(outcomes + ": " + words[8] + " " + outcomes2 + ": " + grammar[8]);
                dialogStat1.setText(outcomes + ": " + words[9] + " " + outcomes2 + ": " + grammar[9]);
                dialogStat2.setText(outcomes + ": " + words[10] + " " + outcomes2 + ": " + grammar[10]);
                dialogStat3.setText(outcomes + ": " + words[11] + " " + outcomes2 + ": " + grammar[11]);
            } else if (i == level && i == 3) {
                currentImages = levelImages3;
                dialogName0.setText(names[12]);
                dialogName1.setText(names[13]);
                dialogName2.setText(names[14]);
                dialogName3.setText(names[15]);
                dialogStat0.setText(outcomes + ": " + words[12] + " " + outcomes2 + ": " + grammar[12]);
                dialogStat1.setText(outcomes + ": " + words[13] + " " + outcomes2 + ": " + grammar[13]);
                dialogStat2.setText(outcomes + ": " + words[14] + " " + outcomes2 + ": " + grammar[14]);
                dialogStat3.setText(outcomes + ": " + words[15] + " " + outcomes2 + ": " + grammar[15]);
            } else if (i == level && i == 4) {
                currentImages = levelImages4;
                dialogName0.setText(names[16]);
                dialogName1.setText(names[17]);
                dialogName2.setText(names[18]);
                dialogName3.setText(names[19]);
                dialogStat0.setText(outcomes + ": " + words[16] + " " + outcomes2 + ": " + grammar[16]);
                dialogStat1.setText(outcomes + ": " + words[17] + " " + outcomes2 + ": " + grammar[17]);
                dialogStat2.setText(outcomes + ": " + words[18] + " " + outcomes2 + ": " + grammar[18]);
                dialogStat3.setText(outcomes + ": " + words[19] + " " + outcomes2 + ": " + grammar[19]);
            } else if (i == level && i == 5) {
                currentImages = levelImages5;
                dialogName0.setText(names[20]);
                dialogName1.setText(names[21]);
                dialogName2.setText(names[22]);
                dialogName3.setText(names[23]);
                dialogStat0.setText(outcomes + ": " + words[20] + " " + outcomes2 + ": " + grammar[20]);
                dialogStat1.setText(outcomes + ": " + words[21] + " " + outcomes2 + ": " + grammar[21]);
                dialogStat2.setText(outcomes + ": " + words[22] + " " + outcomes2 + ": " + grammar[22]);
                dialogStat3.setText(outcomes + ": " + words[23] + " " + outcomes2 + ": " + grammar[23]);
            } else if (i == level && i == 6) {
                currentImages = levelImages6;
                dialogName0.setText(names[24]);
                dialogName1.setText(names[25]);
                dialogName2.setText(names[26]);
                dialogName3.setText(names[27]);
                dialogStat0.setText(outcomes + ": " + words[24] + " " + outcomes2 + ": " + grammar[24]);
                dialogStat1.setText(outcomes + ": " + words[25] + " " + outcomes2 + ": " + grammar[25]);
                dialogStat2.setText(outcomes + ": " + words[26] + " " + outcomes2 + ": " + grammar[26]);
                dialogStat3.setText(outcomes + ": " + words[27] + " " + outcomes2 + ": " + grammar[27]);
            } else if (i == level && i == 7) {
                currentImages = levelImages7;
                dialogName0.setText(names[28]);
                dialogName1.setText(names[29]);
                dialogName2.setText(names[30]);
                dialogName3.setText(names[31]);
                dialogStat0.setText(outcomes + ": " + words[28] + " " + outcomes2 + ": " + grammar[28]);
                dialogStat1.setText(outcomes + ": " + words[29] + " " + outcomes2 + ": " + grammar[29]);
                dialogStat2.setText(outcomes + ": " + words[30] + " " + outcomes2 + ": " + grammar[30]);
                dialogStat3.setText(outcomes + ": " + words[31] + " " + outcomes2 + ": " + grammar[31]);
            } else if (i == level && i == 8) {
                currentImages = levelImages8;
                dialogName0.setText(names[32]);
                dialogName1.setText(names[33]);
                dialogName2.setText(names[34]);
                dialogName3.setText(names[35]);
                dialogStat0.setText(outcomes + ": " + words[32] + " " + outcomes2 + ": " + grammar[32]);
                dialogStat1.setText(outcomes + ": " + words[33] + " " + outcomes2 + ": " + grammar[33]);
                dialogStat2.setText(outcomes + ": " + words[34] + " " + outcomes2 + ": " + grammar[34]);
                dialogStat3.setText(outcomes + ": " + words[35] + " " + outcomes2 + ": " + grammar[35]);
            } else if (i == level && i == 9) {
                currentImages = levelImages9;
                dialogName0.setText(names[36]);
                dialogName1.setText(names[37]);
                dialogName2.setText(names[38]);
                dialogName3.setText(names[39]);
                dialogStat0.setText(outcomes + ": " + words[36] + " " + outcomes2 + ": " + grammar[36]);
                dialogStat1.setText(outcomes + ": " + words[37] + " " + outcomes2 + ": " + grammar[37]);
                dialogStat2.setText(outcomes + ": " + words[38] + " " + outcomes2 + ": " + grammar[38]);
                dialogStat3.setText(outcomes + ": " + words[39] + " " + outcomes2 + ": " + grammar[39]);
            }
        }
        // CENTER_CROP fills each image view and crops the drawable to the view's aspect ratio.
        dialogImage0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dialogImage0.setImageResource(currentImages[0]);
        dialogImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dialogImage1.setImageResource(currentImages[1]);
        dialogImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dialogImage2.setImageResource(currentImages[2]);
        dialogImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dialogImage3.setImageResource(currentImages[3]);
        // Once never is stored, the panel stays hidden. Otherwise it slides in from the right on
        // every creation.
        if (prefs.getString("never", "").equals("never")) {
            polyglotPopup.setVisibility(View.GONE);
        } else {
            polyglotPopup.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.fui_slide_in_right);
            polyglotPopup.startAnimation(slideIn);
            polyglotQuote.setImageResource(R.drawable.tip_dialog);
        }
        // adminStatus is static, so it is reset on each creation and the status listener sets it
        // again. userStatus is not reset and keeps its last value until then.
        adminStatus = 0;
    }

    /**
     * Resolves the tag to selectedDialogId the same way dialogClick does, but without the database
     * writes. It then opens HandFreeAudio with the library's left-to-right transition.
     */
    public void onHandFreeClick(View view) {
        tappedTag = Integer.parseInt(view.getTag().toString());
        for (int[] entry : dialogLookup) {
            if (Levels.blockIndex == entry[0] && entry[1] == tappedTag) {
                selectedDialogId = entry[2];
            }
        }
        startActivity(new Intent(this, HandFreeAudio.class));
        CustomIntent.customType(this, "left-to-right");
    }

    /**
     * Stores only tappedTag. selectedDialogId is not updated here, so it still holds the dialog
     * resolved by the last other tap.
     */
    public void onPreviewClick(View view) {
        tappedTag = Integer.parseInt(view.getTag().toString());
        startActivity(new Intent(this, ContentPreviewPopUp.class));
        CustomIntent.customType(this, "left-to-right");
    }

    /**
     * Registers two persistent listeners on the user's node, removed again in onStop. Each change
     * to the node re-runs them, so the migration, the list filling and the button redraw all repeat
     * on every update.
     */
    @Override
    protected void onStart() {
        // diaNames and nowTime are read again on every start, so each start measures repetition
        // ages from a fresh moment.
        super.onStart();
        diaNames = resources.getStringArray(R.array.diaNames);
        nowTime = LocalDateTime.now();
        nowText = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").format(nowTime);
        // Without a signed-in user no listener is attached, userId keeps its earlier value and the
        // lists keep their current contents.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Persistent listener: it fires once with the current value and again on every change
            // anywhere under the user node.
            statusListener = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {}

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A missing status key counts as 0, so a user node with no statuses is treated
                    // as free tier.
                    int highest = 0;
                    pendingLoads = 0;
                    if (snapshot.hasChild("userStatus")) {
                        // Integers arrive as Long. The cast throws if the stored value is not a
                        // whole number.
                        userStatus = (int) ((Long) snapshot.child("userStatus").getValue()).longValue();
                    } else {
                        userStatus = 0;
                    }
                    if (snapshot.hasChild("adminStatus")) {
                        adminStatus = (int) ((Long) snapshot.child("adminStatus").getValue()).longValue();
                    } else {
                        adminStatus = 0;
                    }
                    if (snapshot.hasChild("highestDialog")) {
                        long highestValue = (Long) snapshot.child("highestDialog").getValue();
                        highest = (int) highestValue;
                    }
                    highestDialog = highest;
                }
            });
            // Two weeks before now, written as timerState on migrated records so they come up due
            // straight away.
            LocalDateTime startTime = LocalDateTime.now().minusWeeks(2L);
            timerStateNow = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").format(startTime);
            // Declared final so the progress callback can use it for its removals.
            final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            // Each delivery clears the lists, migrates legacy keys, rebuilds progress from every
            // record that carries a dialogId, and then redraws the buttons.
            progressListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {}

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Each snapshot fills the lists anew, so a record that changed leaves no stale id.
                    listenedDialogs.clear();
                    repeatDialogs.clear();
                    failedDialogs.clear();
                    selectedNames.clear();
                    // earnedCoins keeps its previous value when earnedScore is absent.
                    if (snapshot.hasChild("earnedScore")) {
                        long score = (Long) snapshot.child("earnedScore").getValue();
                        earnedCoins = (int) score;
                    }
                    // Visits every direct child of the user node. Only children with a dialogId
                    // count as dialog records; the rest, such as earnedScore, are skipped below.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // converts old "dia<n>" entries into "newDia<id>" records
                        for (int i = 0; i < dialogIds.length; i++) {
                            // The legacy scan tests the whole snapshot, not the current child, so
                            // it runs once per child on the same snapshot. The writes repeat with
                            // identical values, and the removals only show in a later snapshot.
                            if (snapshot.hasChild("dia" + i)) {
                                // The stored number selects the target record, independently of i.
                                currentDialogKey = (Long) snapshot.child("dia" + i).getValue();
                                Map<String, Object> map = new HashMap<>();
                                // Migrated records get fixed exercise states of 5, 5, 5 and 3,
                                // plus repeatCountOne set to 1, so the progress pass counts them
                                // as repeat records.
                                map.put("cateState", 5);
                                map.put("harryState", 5);
                                map.put("listenState", 5);
                                map.put("recreateState", 3);
                                map.put("repeatCountOne", 1);
                                map.put("timerState", timerStateNow);
                                // Key 0 fills two new records, newDia0 and newDia1. Key 15
                                // likewise fills newDia2 and newDia3. Every other key fills one
                                // record. Each record gets its own new id as dialogId.
                                if (currentDialogKey == 0L) {
                                    DatabaseReference firstRef = FirebaseDatabase.getInstance().getReference()
                                            .child("databaseInfo").child(userId).child("newDia0");
                                    DatabaseReference secondRef = FirebaseDatabase.getInstance().getReference()
                                            .child("databaseInfo").child(userId).child("newDia1");
                                    firstRef.updateChildren(withId(map, 0));
                                    secondRef.updateChildren(withId(map, 1));
                                }
                                // Keys 1 to 3 fill newDia4 to newDia6.
                                if (currentDialogKey == 1L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia4").updateChildren(withId(map, 4));
                                }
                                if (currentDialogKey == 2L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia5").updateChildren(withId(map, 5));
                                }
                                if (currentDialogKey == 3L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia6").updateChildren(withId(map, 6));
                                }
                                // Keys 4 to 11 fill newDia8 to newDia15, each key plus four.
                                if (currentDialogKey == 4L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia8").updateChildren(withId(map, 8));
                                }
                                if (currentDialogKey == 5L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia9").updateChildren(withId(map, 9));
                                }
                                if (currentDialogKey == 6L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia10").updateChildren(withId(map, 10));
                                }
                                if (currentDialogKey == 7L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia11").updateChildren(withId(map, 11));
                                }
                                if (currentDialogKey == 8L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia12").updateChildren(withId(map, 12));
                                }
                                if (currentDialogKey == 9L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia13").updateChildren(withId(map, 13));
                                }
                                if (currentDialogKey == 10L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia14").updateChildren(withId(map, 14));
                                }
                                if (currentDialogKey == 11L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia15").updateChildren(withId(map, 15));
                                }
                                // Key 12 fills newDia7.
                                if (currentDialogKey == 12L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia7").updateChildren(withId(map, 7));
                                }
                                // Keys 13 and 14 fill newDia16 and newDia17.
                                if (currentDialogKey == 13L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia16").updateChildren(withId(map, 16));
                                }
                                if (currentDialogKey == 14L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia17").updateChildren(withId(map, 17));
                                }
                                if (currentDialogKey == 15L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia2").updateChildren(withId(map, 2));
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia3").updateChildren(withId(map, 3));
                                }
                                // Keys 16 to 37 fill the record numbered key plus two, so key 20
                                // fills newDia22 and key 37 fills newDia39.
                                if (currentDialogKey == 16L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia18").updateChildren(withId(map, 18));
                                }
                                if (currentDialogKey == 17L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia19").updateChildren(withId(map, 19));
                                }
                                if (currentDialogKey == 18L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia20").updateChildren(withId(map, 20));
                                }
                                if (currentDialogKey == 19L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia21").updateChildren(withId(map, 21));
                                }
                                if (currentDialogKey == 20L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia22").updateChildren(withId(map, 22));
                                }
                                if (currentDialogKey == 21L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia23").updateChildren(withId(map, 23));
                                }
                                if (currentDialogKey == 22L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia24").updateChildren(withId(map, 24));
                                }
                                if (currentDialogKey == 23L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia25").updateChildren(withId(map, 25));
                                }
                                if (currentDialogKey == 24L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia26").updateChildren(withId(map, 26));
                                }
                                if (currentDialogKey == 25L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia27").updateChildren(withId(map, 27));
                                }
                                if (currentDialogKey == 26L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia28").updateChildren(withId(map, 28));
                                }
                                if (currentDialogKey == 27L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia29").updateChildren(withId(map, 29));
                                }
                                if (currentDialogKey == 28L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia30").updateChildren(withId(map, 30));
                                }
                                if (currentDialogKey == 29L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia31").updateChildren(withId(map, 31));
                                }
                                if (currentDialogKey == 30L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia32").updateChildren(withId(map, 32));
                                }
                                if (currentDialogKey == 31L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia33").updateChildren(withId(map, 33));
                                }
                                if (currentDialogKey == 32L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia34").updateChildren(withId(map, 34));
                                }
                                if (currentDialogKey == 33L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia35").updateChildren(withId(map, 35));
                                }
                                if (currentDialogKey == 34L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia36").updateChildren(withId(map, 36));
                                }
                                if (currentDialogKey == 35L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia37").updateChildren(withId(map, 37));
                                }
                                if (currentDialogKey == 36L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia38").updateChildren(withId(map, 38));
                                }
                                if (currentDialogKey == 37L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia39").updateChildren(withId(map, 39));
                                }
                                // Keys 38 to 42 keep their own number. A key with no branch, such
                                // as 43, writes nothing but is still removed below.
                                if (currentDialogKey == 38L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia38").updateChildren(withId(map, 38));
                                }
                                if (currentDialogKey == 39L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia39").updateChildren(withId(map, 39));
                                }
                                if (currentDialogKey == 40L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia40").updateChildren(withId(map, 40));
                                }
                                if (currentDialogKey == 41L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia41").updateChildren(withId(map, 41));
                                }
                                if (currentDialogKey == 42L) {
                                    FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId)
                                            .child("newDia42").updateChildren(withId(map, 42));
                                }
                                // The legacy key is removed after the branches whether or not one
                                // matched. The snapshot in hand still shows the key.
                                userRef.child("dia" + i).removeValue();
                            }
                        }
                        // Children without dialogId skip the rest of this pass.
                        if (child.child("dialogId").exists()) {
                            long dialogIdValue = (Long) child.child("dialogId").getValue();
                            int dialogId = (int) dialogIdValue;
                            lastDialogId = dialogId;
                            // A record with repeatCountOne goes to repeatDialogs, and its
                            // listenState is not checked. Otherwise a listenState above 0 marks it
                            // listened; a listenState of 0 adds it to neither list.
                            if (child.child("repeatCountOne").exists()) {
                                repeatDialogs.add(lastDialogId);
                            } else if (child.child("listenState").exists()) {
                                long listenValue = (Long) child.child("listenState").getValue();
                                lastDialogId = dialogId;
                                if (listenValue > 0L) {
                                    listenedDialogs.add(dialogId);
                                }
                            }
                            // Per-record exercise states are copied into fields; each record that
                            // has the key overwrites the previous value.
                            if (child.hasChild("userCateState")) {
                                cateState = (Long) child.child("userCateState").getValue();
                            }
                            if (child.child("userHarryState").exists()) {
                                harryState = (Long) child.child("userHarryState").getValue();
                                // These removals target the key directly on the user node, not the
                                // record's child. Removing a path that is absent changes nothing.
                                userRef.child("userHarryState").setValue(null);
                            }
                            if (child.child("userListenState").exists()) {
                                listenState = (Long) child.child("userListenState").getValue();
                                userRef.child("userListenState").removeValue();
                            }
                            if (child.child("userRecreateState").exists()) {
                                recreateState = (Long) child.child("userRecreateState").getValue();
                                userRef.child("userRecreateState").removeValue();
                            }
                            // Top-level leftovers of the same keys are deleted whenever the
                            // snapshot shows them, once for each dialog record visited.
                            if (snapshot.child("userRecreateState").exists()) {
                                userRef.child("userRecreateState").removeValue();
                            }
                            if (snapshot.hasChild("userCateState")) {
                                userRef.child("userCateState").removeValue();
                            }
                            if (snapshot.child("userHarryState").exists()) {
                                userRef.child("userHarryState").setValue(null);
                            }
                            if (snapshot.child("userListenState").exists()) {
                                userRef.child("userListenState").removeValue();
                            }
                            // Per-record due state is reset before each record, so repeatFlags
                            // counts only this record's keys, and lastRepeatDialog starts at 0.
                            repeatFlags.clear();
                            lastRepeatDialog = 0;
                            timerStates.clear();
                            // Only records with timerState take part in the due check.
                            if (child.hasChild("timerState")) {
                                timerStateValue = (String) child.child("timerState").getValue();
                                timerStates.add(timerStateValue);
                                dialogCount++;
                                // lastRepeatDialog is set only when repeatCountOne is present. A
                                // due record without that key is recorded as id 0.
                                if (child.child("repeatCountOne").exists()) {
                                    lastRepeatDialog = lastDialogId;
                                    repeatOne = true;
                                    repeatFlags.add(1);
                                }
                                // Each further repeatCount key adds one flag. A record with
                                // repeatCountOne and repeatCountTwo has two flags and waits for
                                // intervals[1].
                                if (child.child("repeatCountTwo").exists()) {
                                    repeatTwo = true;
                                    repeatFlags.add(1);
                                }
                                if (child.child("repeatCountThree").exists()) {
                                    repeatThree = true;
                                    repeatFlags.add(1);
                                }
                                if (child.child("repeatCountFour").exists()) {
                                    repeatFour = true;
                                    repeatFlags.add(1);
                                }
                                if (child.child("repeatCountFive").exists()) {
                                    repeatFive = true;
                                    repeatFlags.add(1);
                                }
                                if (child.child("repeatCountFinish").exists()) {
                                    repeatFinish = true;
                                    repeatFlags.add(1);
                                }
                                // dialogCount was incremented above, so this test passes for every
                                // record that reaches it.
                                if (dialogCount > 0) {
                                    // Parsing needs the exact pattern yyyy-MM-dd HH:mm:ss.SSS. Any
                                    // other format throws DateTimeParseException inside the
                                    // callback.
                                    LocalDateTime timerTime = LocalDateTime.parse(timerStates.get(0),
                                            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
                                    // Time from the record's timer to the onStart moment. A timer
                                    // later than nowTime gives a negative span, which is never
                                    // due.
                                    elapsedSpan = Duration.between(timerTime, nowTime);
                                    // The flag count picks the interval: 1 flag needs 1800 s (30
                                    // minutes), 2 need 86400 s (one day), 3 need 230400 s (64
                                    // hours), 4 need 432000 s (5 days), 5 need 2160000 s (25
                                    // days). Two flags and a 100000-second-old timer make a record
                                    // due; six flags never do.
                                    long seconds = elapsedSpan.getSeconds();
                                    // a repetition is due once the interval for the current repeat count has passed
                                    boolean repetitionDue = seconds >= intervals[0] && repeatFlags.size() == 1
                                            || seconds >= intervals[1] && repeatFlags.size() == 2
                                            || seconds >= intervals[2] && repeatFlags.size() == 3
                                            || seconds >= intervals[3] && repeatFlags.size() == 4
                                            || seconds >= intervals[4] && repeatFlags.size() == 5;
                                    if (repetitionDue) {
                                        // diaNames needs an entry at lastRepeatDialog. The name
                                        // and the id are added together, so the two lists stay in
                                        // step.
                                        selectedNames.add(diaNames[lastRepeatDialog]);
                                        failedDialogs.add(lastRepeatDialog);
                                        // The reminder button shows while any record checked is
                                        // due. A record that is not due hides it only when none is.
                                        redRemindBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        // With more than five flags the record is past the last
                                        // interval. After 25 days its timestamp is dropped from
                                        // the local list.
                                        if (seconds >= intervals[4] && repeatFlags.size() > 5) {
                                            timerStates.remove(0);
                                        }
                                        if (failedDialogs.isEmpty()) {
                                            redRemindBtn.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Redraw runs after every delivery, once all records are read. It uses the
                    // status fields most recently written by the other listener.
                    SpeakitDialogs.this.updateLevelButtons();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Detaching stops further callbacks, so the lists and buttons stay as they are until the
        // next onStart attaches new listeners.
        super.onStop();
        // Both listeners are attached together in onStart, so checking statusListener covers
        // progressListener too. userId is the one onStart set.
        if (statusListener != null) {
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            userRef.removeEventListener(statusListener);
            userRef.removeEventListener(progressListener);
        }
    }
}
