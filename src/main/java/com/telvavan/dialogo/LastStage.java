/*
 * Shows the last practice stage for the dialog whose index is in SpeakitDialogs.selectedDialogId.
 * onCreate picks that dialog's original phrases, translated phrases and audio clip ids from
 * parallel tables and gives them to a PhraseAdapter in a RecyclerView. It also shows an optional
 * tip panel and, for a few dialogs, a help alert. onStart finds the signed-in user's Firebase
 * Realtime Database nodes databaseInfo/<uid> and databaseInfo/<uid>/<dialog key>, records that
 * this stage was opened, and adds listeners: the dialog listener stages progress writes in
 * progressUpdates, and finishDialog commits them. onStop removes the listeners, and onDestroy
 * releases the speech engine, the player and the timer.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.google.firebase.database.ValueEventListener;

/**
 * Fields are declared all through the class body, both before and after the methods. Java runs
 * their initializers in textual order while the object is built, which is before onCreate, so
 * every field with an initializer already holds its value when any lifecycle method runs.
 */
public class LastStage extends AppCompatActivity {



    /**
     * Maps position to dialog index, with position i holding i for 0 to 39. Its length of 40
     * bounds the loops in onCreate, onStart and the user listener. Because position and value are
     * equal, comparing dialogIndices[i] with the selected id gives the same result as comparing i.
     */
    int[] dialogIndices={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,
            30,31,32,33,34,35,36,37,38,39};
    /**
     * Child node names under the user's node, one for each dialog, where position i holds "newDia"
     * followed by i. onStart uses the position whose dialogIndices value equals the selected id,
     * so id 7 gives the node "newDia7".
     */
    String dialogKeys[]={"newDia0","newDia1","newDia2","newDia3","newDia4","newDia5","newDia6","newDia7","newDia8","newDia9",
            "newDia10","newDia11","newDia12","newDia13","newDia14","newDia15","newDia16","newDia17","newDia18","newDia19",
            "newDia20","newDia21","newDia22","newDia23","newDia24","newDia25","newDia26","newDia27","newDia28","newDia29",
            "newDia30","newDia31","newDia32","newDia33","newDia34","newDia35","newDia36","newDia37","newDia38","newDia39"};
    /**
     * Hold the same arrays as dialogOriginals and dialogTranslations after onCreate; position k of
     * each is the same phrase in the two languages.
     */
    String originalTexts[], translatedTexts[];
    /**
     * At most one player is kept here. stopPlayer releases it before finishDialog creates a new
     * one, and onCreate first assigns an unprepared instance.
     */
    MediaPlayer player;
    /**
     * Copied from the dialog node by the dialog listener. Both must be above 4 before any progress
     * key is staged.
     */
    int cateState,harryState;
    Timer timer;
    /**
     * Last highestDialog read from the user node, or 0 when that child is absent. finishDialog
     * compares it with the selected id. highestDialogIndex is an int copy that changes only when
     * the child exists.
     */
    long highestDialog;
    int highestDialogIndex;
    /**
     * Both are set each time a progress key is staged: the local time, and that time formatted as
     * text for the timerState entry.
     */
    LocalDateTime startTime;
    String timerValue;

    /**
     * Both are assigned in onStart only for a signed-in user. finishDialog and onStop then use
     * them, and dialogRef is always the node for the dialog current at the last start.
     */
    com.google.firebase.database.DatabaseReference userRef,dialogRef;
    /**
     * These keep the exact listener objects returned by addValueEventListener, so onStop can
     * remove the same listeners it added. Each stays null until onStart adds it.
     */
    ValueEventListener dialogListener,userListener;
    String  userId, currentDialogKey;

    /**
     * Set in onStart. finishDialog logs through it, which relies on onStart having run first.
     */
    private FirebaseAnalytics analytics;

    /**
     * Stops and releases the player, then clears the reference. The null check makes a second call
     * do nothing, so calls from finishDialog and onDestroy can follow each other in any order.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Opens RateMePopUp on top of this screen. This activity stays on the back stack beneath it.
     */
    public void openRatePopUp(){
            startActivity(new Intent(this, RateMePopUp.class));
        }


    /**
     * Click handler with the View signature used by layout onClick attributes. It acts only while
     * the tip panel is visible: it starts the slide-out animation, stores the flag that onCreate
     * checks, then hides the panel. A second tap finds the panel gone and does nothing.
     */
    public void closeMe (View view) {
        if (polyglotPanel.getVisibility()== View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(LastStage.this,
                    R.anim.fui_slide_out_left);
            polyglotPanel.startAnimation(animation);
            SharedPreferences.Editor editing = prefs.edit();
            // The stored value must equal the literal that onCreate compares against. apply()
            // saves in the background, so the call returns at once.
            editing.putString("neverTest", "neverTest");
            editing.apply();
            polyglotPanel.setVisibility(View.GONE);        }
    }

    /**
     * Runs the same steps as closeMe and stores the same flag. After either handler runs, the
     * panel stays hidden on every later creation of this screen.
     */
    public void closeMeAlways (View view) {
        if (polyglotPanel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(LastStage.this,
                    R.anim.fui_slide_out_left);
            polyglotPanel.startAnimation(animation);
            SharedPreferences.Editor editing = prefs.edit();
            editing.putString("neverTest", "neverTest");
            editing.apply();
            polyglotPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Handler for the finish button. It plays a short sound, and for a signed-in user it writes
     * the new highestDialog to the user node and the staged progress keys to the dialog node, then
     * opens the rating popup. The two analytics events are logged whether or not a user is signed
     * in.
     */
    public void finishDialog (View view){
        // Releasing the previous player first means repeated taps do not keep older players alive.
        stopPlayer();
        player = MediaPlayer.create(this, R.raw.sound_text_bubble);
        player.start();

        // Signed-out users get the sound and the analytics events, but no database writes and no
        // rating popup.
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            userRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            Map<String, Object> updaterEnd = new HashMap<>();
            // highestDialog is raised to the selected dialog id, never lowered, so finishing an
            // earlier dialog later keeps the stored value.
            updaterEnd.put("highestDialog", Math.max(highestDialog, SpeakitDialogs.selectedDialogId));
            userRef.updateChildren(updaterEnd);
            // Writes every key staged by the dialog listener since this instance was created. If
            // the listener has not staged anything, for example because either state is 4 or less,
            // no progress key is written.
            dialogRef.updateChildren(progressUpdates);

            openRatePopUp();
        }

        Bundle bundleAnalyticsF = new Bundle();
        bundleAnalyticsF.putInt("click_finish_last_stage", 1);
        analytics.logEvent("click_finish_last_stage", bundleAnalyticsF);

        Bundle bundleAnalyticsDiaF = new Bundle();
        bundleAnalyticsDiaF.putInt("click_finish_last_stage", 1);
        // The event name carries the dialog id, for example "finished_dia_7" for dialog 7, so each
        // dialog gets its own event name.
        analytics.logEvent("finished_dia_" + SpeakitDialogs.selectedDialogId, bundleAnalyticsDiaF);

    }

    Resources resources;
    RecyclerView recyclerView;
    ConstraintLayout polyglotPanel;
    SharedPreferences prefs;
    ImageView quoteImage;

    /**
     * Builds the screen in this order: load the layout and views, decide whether to show the tip
     * panel, load the 80 phrase arrays, show the help alert for the dialogs that have one, wire
     * the stage buttons, then choose the selected dialog's data and attach it to the list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the time zone data that the threetenbp library needs. It has to run before
        // LocalDateTime.now is called in the dialog listener.
        com.jakewharton.threetenabp.AndroidThreeTen.init(this);
        setContentView(R.layout.activity_last_stage);

        resources=getResources();
        recyclerView=findViewById(R.id.recyclerView1);
        polyglotPanel=findViewById(R.id.polyglot);
        quoteImage=findViewById(R.id.polyglotQuote);
        // The first stopPlayer call releases this instance.
        player = new MediaPlayer();
        // packageName is declared further down, but its initializer has already run during
        // construction, so the preferences file name is set here.
        prefs = this.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        timer=new Timer();

        // The default of "" covers the case where the key is missing. The comparison then fails
        // and the panel slides in with its tip image.
        if (prefs.getString("neverTest", "").equals("neverTest")) {
            polyglotPanel.setVisibility(View.GONE);
        } else {
            polyglotPanel.setVisibility(View.VISIBLE);
            quoteImage.setImageResource(R.drawable.tip_p5stage);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.fui_slide_in_right);
            polyglotPanel.startAnimation(animation);
        }

        // There are ten levels (0 to 9), each with four dialogs (0 to 3), and each dialog has an
        // original and a translated array. Every pair is placed below at the same position in
        // originalsAll and translatedAll.
        String[] level0Dia0Org = resources.getStringArray(R.array.l0d0org);
        String[] level0Dia0Trans = resources.getStringArray(R.array.l0d0trans);
        String[] level0Dia1Org = resources.getStringArray(R.array.l0d1org);
        String[] level0Dia1Trans = resources.getStringArray(R.array.l0d1trans);
        String[] level0Dia2Org = resources.getStringArray(R.array.l0d2org);
        String[] level0Dia2Trans = resources.getStringArray(R.array.l0d2trans);
        String[] level0Dia3Org = resources.getStringArray(R.array.l0d3org);
        String[] level0Dia3Trans = resources.getStringArray(R.array.l0d3trans);

        String[] level1Dia0Org = resources.getStringArray(R.array.l1d0org);
        String[] level1Dia0Trans = resources.getStringArray(R.array.l1d0trans);
        String[] level1Dia1Org = resources.getStringArray(R.array.l1d1org);
        String[] level1Dia1Trans = resources.getStringArray(R.array.l1d1trans);
        String[] level1Dia2Org = resources.getStringArray(R.array.l1d2org);
        String[] level1Dia2Trans = resources.getStringArray(R.array.l1d2trans);
        String[] level1Dia3Org = resources.getStringArray(R.array.l1d3org);
        String[] level1Dia3Trans = resources.getStringArray(R.array.l1d3trans);

        String[] level2Dia0Org = resources.getStringArray(R.array.l2d0org);
        String[] level2Dia0Trans = resources.getStringArray(R.array.l2d0trans);
        String[] level2Dia1Org = resources.getStringArray(R.array.l2d1org);
        String[] level2Dia1Trans = resources.getStringArray(R.array.l2d1trans);
        String[] level2Dia2Org = resources.getStringArray(R.array.l2d2org);
        String[] level2Dia2Trans = resources.getStringArray(R.array.l2d2trans);
        String[] level2Dia3Org = resources.getStringArray(R.array.l2d3org);
        String[] level2Dia3Trans = resources.getStringArray(R.array.l2d3trans);

        String[] level3Dia0Org = resources.getStringArray(R.array.l3d0org);
        String[] level3Dia0Trans = resources.getStringArray(R.array.l3d0trans);
        String[] level3Dia1Org = resources.getStringArray(R.array.l3d1org);
        String[] level3Dia1Trans = resources.getStringArray(R.array.l3d1trans);
        String[] level3Dia2Org = resources.getStringArray(R.array.l3d2org);
        String[] level3Dia2Trans = resources.getStringArray(R.array.l3d2trans);
        String[] level3Dia3Org = resources.getStringArray(R.array.l3d3org);
        String[] level3Dia3Trans = resources.getStringArray(R.array.l3d3trans);

        String[] level4Dia0Org = resources.getStringArray(R.array.l4d0org);
        String[] level4Dia0Trans = resources.getStringArray(R.array.l4d0trans);
        String[] level4Dia1Org = resources.getStringArray(R.array.l4d1org);
        String[] level4Dia1Trans = resources.getStringArray(R.array.l4d1trans);
        String[] level4Dia2Org = resources.getStringArray(R.array.l4d2org);
        String[] level4Dia2Trans = resources.getStringArray(R.array.l4d2trans);
        String[] level4Dia3Org = resources.getStringArray(R.array.l4d3org);
        String[] level4Dia3Trans = resources.getStringArray(R.array.l4d3trans);

        String[] level5Dia0Org = resources.getStringArray(R.array.l5d0org);
        String[] level5Dia0Trans = resources.getStringArray(R.array.l5d0trans);
        String[] level5Dia1Org = resources.getStringArray(R.array.l5d1org);
        String[] level5Dia1Trans = resources.getStringArray(R.array.l5d1trans);
        String[] level5Dia2Org = resources.getStringArray(R.array.l5d2org);
        String[] level5Dia2Trans = resources.getStringArray(R.array.l5d2trans);
        String[] level5Dia3Org = resources.getStringArray(R.array.l5d3org);
        String[] level5Dia3Trans = resources.getStringArray(R.array.l5d3trans);

        String[] level6Dia0Org = resources.getStringArray(R.array.l6d0org);
        String[] level6Dia0Trans = resources.getStringArray(R.array.l6d0trans);
        String[] level6Dia1Org = resources.getStringArray(R.array.l6d1org);
        String[] level6Dia1Trans = resources.getStringArray(R.array.l6d1trans);
        String[] level6Dia2Org = resources.getStringArray(R.array.l6d2org);
        String[] level6Dia2Trans = resources.getStringArray(R.array.l6d2trans);
        String[] level6Dia3Org = resources.getStringArray(R.array.l6d3org);
        String[] level6Dia3Trans = resources.getStringArray(R.array.l6d3trans);

        String[] level7Dia0Org = resources.getStringArray(R.array.l7d0org);
        String[] level7Dia0Trans = resources.getStringArray(R.array.l7d0trans);
        String[] level7Dia1Org = resources.getStringArray(R.array.l7d1org);
        String[] level7Dia1Trans = resources.getStringArray(R.array.l7d1trans);
        String[] level7Dia2Org = resources.getStringArray(R.array.l7d2org);
        String[] level7Dia2Trans = resources.getStringArray(R.array.l7d2trans);
        String[] level7Dia3Org = resources.getStringArray(R.array.l7d3org);
        String[] level7Dia3Trans = resources.getStringArray(R.array.l7d3trans);

        String[] level8Dia0Org = resources.getStringArray(R.array.l8d0org);
        String[] level8Dia0Trans = resources.getStringArray(R.array.l8d0trans);
        String[] level8Dia1Org = resources.getStringArray(R.array.l8d1org);
        String[] level8Dia1Trans = resources.getStringArray(R.array.l8d1trans);
        String[] level8Dia2Org = resources.getStringArray(R.array.l8d2org);
        String[] level8Dia2Trans = resources.getStringArray(R.array.l8d2trans);
        String[] level8Dia3Org = resources.getStringArray(R.array.l8d3org);
        String[] level8Dia3Trans = resources.getStringArray(R.array.l8d3trans);

        String[] level9Dia0Org = resources.getStringArray(R.array.l9d0org);
        String[] level9Dia0Trans = resources.getStringArray(R.array.l9d0trans);
        String[] level9Dia1Org = resources.getStringArray(R.array.l9d1org);
        String[] level9Dia1Trans = resources.getStringArray(R.array.l9d1trans);
        String[] level9Dia2Org = resources.getStringArray(R.array.l9d2org);
        String[] level9Dia2Trans = resources.getStringArray(R.array.l9d2trans);
        String[] level9Dia3Org = resources.getStringArray(R.array.l9d3org);
        String[] level9Dia3Trans = resources.getStringArray(R.array.l9d3trans);


        // Only dialogs 0, 1 and 2 show a help alert when the screen opens. Dialogs 0 and 1 show
        // the same title and message, and dialog 2 shows a different one.
        if (SpeakitDialogs.selectedDialogId==0){
            AlertDialog alertDialogWelcome = new AlertDialog.Builder(
                    new ContextThemeWrapper(
                            LastStage.this, R.style.AlertDialogCustom))
                    .create();
            alertDialogWelcome.setTitle(getString(R.string.explain31_0));
            // Html.fromHtml turns the markup in the string resource into styled text.
            alertDialogWelcome.setMessage(Html.fromHtml(getResources().getString(R.string.explain31)));
            alertDialogWelcome.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        // The empty handler adds nothing, because an AlertDialog button closes the
                        // dialog by itself.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialogWelcome.show();
            // The custom background is set on the window after show().
            alertDialogWelcome.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }

        if (SpeakitDialogs.selectedDialogId==1){
            AlertDialog alertDialogWelcome = new AlertDialog.Builder(
                    new ContextThemeWrapper(
                            LastStage.this, R.style.AlertDialogCustom))
                    .create();
            alertDialogWelcome.setTitle(getString(R.string.explain31_0));
            alertDialogWelcome.setMessage(Html.fromHtml(getResources().getString(R.string.explain31)));
            alertDialogWelcome.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialogWelcome.show();
            alertDialogWelcome.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }

        if (SpeakitDialogs.selectedDialogId==2){
            AlertDialog alertDialogWelcome = new AlertDialog.Builder(
                    new ContextThemeWrapper(
                            LastStage.this, R.style.AlertDialogCustom))
                    .create();
            alertDialogWelcome.setTitle(getString(R.string.explain45_1));
            alertDialogWelcome.setMessage(Html.fromHtml(getResources().getString(R.string.explain45)));
            alertDialogWelcome.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialogWelcome.show();
            alertDialogWelcome.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
        }

        // Each stage button starts the activity for its stage. None of them finishes this screen,
        // so Back returns here.
        ImageButton stage3 = (ImageButton) findViewById(R.id.stage3);
        stage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(LastStage.this, ListenRepeat.class);
                startActivity(nextIntent);
            }
        });

        ImageButton stage4 = (ImageButton) findViewById(R.id.stage4);
        // Hidden with GONE, so it takes no space and gets no taps. The listener below still
        // applies if the button is made visible.
        stage4.setVisibility(View.GONE);
        stage4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(LastStage.this, Recreate.class);
                startActivity(nextIntent);
            }
        });

        ImageButton stage5 = (ImageButton) findViewById(R.id.stage5);
        stage5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(LastStage.this, Cate.class);
                startActivity(nextIntent);
            }
        });

        ImageButton stage6 = (ImageButton) findViewById(R.id.stage6);
        stage6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(LastStage.this, Harry.class);
                startActivity(nextIntent);
            }
        });

        ImageButton stage7 = (ImageButton) findViewById(R.id.stage7);
        stage7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a new instance of this same activity on top of this one. That instance
                // runs onCreate and onStart again, including the lastStage writes.
                Intent nextIntent = new Intent(LastStage.this, LastStage.class);
                startActivity(nextIntent);
            }
        });


        ImageButton stage0 = (ImageButton) findViewById(R.id.stage0);
        stage0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent nextIntent = new Intent(LastStage.this, SpeakitDialogs.class);
                startActivity(nextIntent);
            }
        });

        // Position i covers level i / 4 and dialog i % 4, so position 13 is level3Dia1Org.
        // translatedAll uses the same order.
        String[][] originalsAll = {level0Dia0Org, level0Dia1Org, level0Dia2Org, level0Dia3Org,
                level1Dia0Org, level1Dia1Org, level1Dia2Org, level1Dia3Org,
                level2Dia0Org, level2Dia1Org, level2Dia2Org, level2Dia3Org,
                level3Dia0Org, level3Dia1Org, level3Dia2Org, level3Dia3Org,
                level4Dia0Org, level4Dia1Org, level4Dia2Org, level4Dia3Org,
                level5Dia0Org, level5Dia1Org, level5Dia2Org, level5Dia3Org,
                level6Dia0Org, level6Dia1Org, level6Dia2Org, level6Dia3Org,
                level7Dia0Org, level7Dia1Org, level7Dia2Org, level7Dia3Org,
                level8Dia0Org, level8Dia1Org, level8Dia2Org, level8Dia3Org,
                level9Dia0Org, level9Dia1Org, level9Dia2Org, level9Dia3Org};

        String[][] translatedAll = {level0Dia0Trans, level0Dia1Trans, level0Dia2Trans, level0Dia3Trans,
                level1Dia0Trans, level1Dia1Trans, level1Dia2Trans, level1Dia3Trans,
                level2Dia0Trans, level2Dia1Trans, level2Dia2Trans, level2Dia3Trans,
                level3Dia0Trans, level3Dia1Trans, level3Dia2Trans, level3Dia3Trans,
                level4Dia0Trans, level4Dia1Trans, level4Dia2Trans, level4Dia3Trans,
                level5Dia0Trans, level5Dia1Trans, level5Dia2Trans, level5Dia3Trans,
                level6Dia0Trans, level6Dia1Trans, level6Dia2Trans, level6Dia3Trans,
                level7Dia0Trans, level7Dia1Trans, level7Dia2Trans, level7Dia3Trans,
                level8Dia0Trans, level8Dia1Trans, level8Dia2Trans, level8Dia3Trans,
                level9Dia0Trans, level9Dia1Trans, level9Dia2Trans, level9Dia3Trans};

        // Acts as a lookup by selectedDialogId. If the id is outside 0 to 39, nothing matches, and
        // the three fields keep their earlier values, which are null in a new instance.
        for (int i=0; i<dialogIndices.length; i++) {
            if (SpeakitDialogs.selectedDialogId==i){
                dialogOriginals=originalsAll[i];
                dialogTranslations=translatedAll[i];
                // The audio list comes from audioByDialog using the same position as the two text
                // tables.
                selectedAudioIds=audioByDialog[i];
            }
        }

        // From here on the chosen arrays are reached through these fields.
        originalTexts=dialogOriginals;
        translatedTexts=dialogTranslations;
        audioIds=selectedAudioIds;

        // The adapter gets the three arrays chosen above, with no copying done here.
        PhraseAdapter phraseAdapter = new PhraseAdapter(this, originalTexts, translatedTexts,audioIds);
        recyclerView.setAdapter(phraseAdapter);
        // A LinearLayoutManager with no extra settings lays the rows out in a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Name of the SharedPreferences file that holds the tip panel flag.
     */
    String  packageName = "com.telvavan.dialogo";

    /**
     * Filled in onCreate from audioByDialog for the selected dialog.
     */
    int[] selectedAudioIds;

    /**
     * Holds the same array as selectedAudioIds after onCreate and is the value passed to
     * PhraseAdapter.
     */
    int[] audioIds;

    /**
     * Releases the resources this screen may hold, then calls the superclass.
     */
    @Override
    protected void onDestroy() {
        // tts is a static field on PhraseAdapter, so it belongs to the class and not to this
        // activity. It is stopped and shut down only when it exists.
        if (PhraseAdapter.tts != null) {
            PhraseAdapter.tts.stop();
            PhraseAdapter.tts.shutdown();
        }
        stopPlayer();
        // cancel() ends the timer thread created in onCreate and drops any tasks still scheduled
        // on it.
        timer.cancel();
        super.onDestroy();

    }

    /**
     * The listeners added in onStart are removed here, so they are added again on the next start.
     */
    @Override
    protected void onStop() {
        // A listener is non-null only if onStart assigned its reference in the same step, so
        // neither reference is null when its removeEventListener runs.
        if (dialogListener != null) dialogRef.removeEventListener(dialogListener);
        if (userListener != null) userRef.removeEventListener(userListener);
        super.onStop();
    }

    /**
     * Filled by the user listener with the index of each dialog whose diaFinished child exists.
     * Each time that listener fires it appends again, so an index can appear more than once.
     */
    List<Integer> finishedDialogs = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();

        // The selected id must be in 0 to 39 for a key to be chosen. Otherwise currentDialogKey
        // keeps its earlier value.
        for (int i=0; i<dialogIndices.length; i++) {
            if (dialogIndices[i]==SpeakitDialogs.selectedDialogId){
                currentDialogKey=dialogKeys[i];
            }
        }

        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDialogKey)!=null) {
                // Points at databaseInfo/<uid>/<dialog key>. finishDialog writes progress here and
                // onStop removes the listener from it.
                dialogRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDialogKey);
                // The listener fires once with the current data and again after every change to
                // the node. That includes this activity's own writes, such as the lastStage update
                // below.
                dialogListener = dialogRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot databaseSnapshot) {
                        // Progress is staged only when both cateState and harryState are present.
                        // The values must be stored as whole numbers, which arrive as Long; the
                        // cast unboxes the Long and narrows it to int.
                        if (databaseSnapshot.hasChild("cateState")) {
                            cateState = (int) (long) databaseSnapshot.child("cateState").getValue();
                            if (databaseSnapshot.hasChild("harryState")) {
                                harryState = (int) (long) databaseSnapshot.child("harryState").getValue();

                                // When both states are above 4, repeatCountOne is staged as 1 on
                                // every callback, together with a new timestamp.
                                if ((harryState > 4)&&(cateState>4)){
                                    progressUpdates.put("repeatCountOne",1);
                                    startTime = LocalDateTime.now();
                                    // Gives local date and 24-hour time to the millisecond, with
                                    // no time zone.
                                    DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                    timerValue = f.format(startTime);
                                    progressUpdates.put("timerState", timerValue);
                                }

                                // The highest repeatCount child present picks the next key to
                                // stage. Four gives Finish, Three gives Four, Two gives Three, and
                                // One gives Two. For example, a node holding One and Two stages
                                // Three, plus One from the step above. progressUpdates is never
                                // cleared, so keys from earlier callbacks stay and are all written
                                // together by finishDialog.
                                if (databaseSnapshot.hasChild("repeatCountFour")&&(harryState > 4)&&(cateState>4)){
                                    progressUpdates.put("repeatCountFinish",1);
                                    startTime = LocalDateTime.now();
                                    DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                    timerValue = f.format(startTime);
                                    progressUpdates.put("timerState", timerValue);
                                } else {
                                    if (databaseSnapshot.hasChild("repeatCountThree")&&(harryState > 4)&&(cateState>4)){
                                        progressUpdates.put("repeatCountFour",1);
                                        startTime = LocalDateTime.now();
                                        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                        timerValue = f.format(startTime);
                                        progressUpdates.put("timerState", timerValue);
                                    } else {
                                        if (databaseSnapshot.hasChild("repeatCountTwo")&&(harryState > 4)&&(cateState>4)){
                                            progressUpdates.put("repeatCountThree",1);
                                            startTime = LocalDateTime.now();
                                            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                            timerValue = f.format(startTime);
                                            progressUpdates.put("timerState", timerValue);
                                        } else {
                                            if (databaseSnapshot.hasChild("repeatCountOne")&&(harryState > 4)&&(cateState>4)){
                                                progressUpdates.put("repeatCountTwo",1);
                                                startTime = LocalDateTime.now();
                                                DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                                timerValue = f.format(startTime);
                                                progressUpdates.put("timerState", timerValue);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
            }
        }

        // userId and dialogRef are set by the branch above, so this runs only for a signed-in user.
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            // Points at databaseInfo/<uid>. The listener below and finishDialog both use it.
            userRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            userListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot databaseSnapshot) {
                    // Checks the children diaFinished0 through diaFinished39 of the user node.
                    for (int i=0; i<dialogIndices.length; i++) {
                        if (databaseSnapshot.hasChild("diaFinished"+i)){
                            finishedDialogs.add(i);
                        }
                    }
                    if (databaseSnapshot.hasChild("highestDialog")) {
                        // The stored value must be a whole number, which the database returns as
                        // Long.
                        highestDialog = (long) databaseSnapshot.child("highestDialog").getValue();
                        highestDialogIndex=(int)highestDialog;
                    } else {
                        // highestDialogIndex is not reset here and keeps its previous value.
                        highestDialog=0;
                    }
                }
            });

            // Writes the stage number 6 and the selected dialog id to both the user node and the
            // dialog node. The write to the dialog node makes its listener fire again.
            Map<String, Object> lastStage = new HashMap<>();
            lastStage.put("lastStage", 6);
            lastStage.put("dialogId", SpeakitDialogs.selectedDialogId);
            userRef.updateChildren(lastStage);
            dialogRef.updateChildren(lastStage);

        }

        // The instance is fetched on every start, before the first event is logged.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundleAnalytics = new Bundle();
        bundleAnalytics.putInt("open_last_stage", 1);
        analytics.logEvent("open_last_stage", bundleAnalytics);
    }

    int smallDimension = 240;
    int largeDimension = 480;

    private int[] fiveIndices = {0, 1, 2, 3, 4};
    private int[] fourIndices = {0, 1, 2, 3};

    String[] dialogOriginals;

    String[] dialogTranslations;

    /**
     * Pending writes for the dialog node. Keys are repeatCountOne to repeatCountFour,
     * repeatCountFinish and timerState, with the value 1 or a formatted timestamp. The dialog
     * listener fills it and finishDialog sends it with updateChildren.
     */
    Map<String, Object> progressUpdates = new HashMap<>();

    /**
     * Each audio array lists raw clip ids in list order. Position k is the k-th entry listed,
     * which is not always the number in the resource name; level0Dia0Audio has 19 entries.
     */
    int[] level0Dia0Audio = {  R.raw.pplev0d0_0, R.raw.pplev0d0_1,
            R.raw.pplev0d0_2, R.raw.pplev0d0_3, R.raw.pplev0d0_4,
            R.raw.pplev0d0_5, R.raw.pplev0d0_6, R.raw.pplev0d0_7,
            R.raw.pplev0d0_8, R.raw.pplev0d0_9, R.raw.pplev0d0_10,
            R.raw.pplev0d0_11, R.raw.pplev0d0_12, R.raw.pplev0d0_13,
            R.raw.pplev0d0_14, R.raw.pplev0d0_15, R.raw.pplev0d0_16,
            R.raw.pplev0d0_17, R.raw.pplev0d0_18};

    int[] level0Dia1Audio = {   R.raw.pplev0d1_0, R.raw.pplev0d1_1,
            R.raw.pplev0d1_2, R.raw.pplev0d1_3, R.raw.pplev0d1_4,
            R.raw.pplev0d1_5, R.raw.pplev0d1_6, R.raw.pplev0d1_7,
            R.raw.pplev0d1_8, R.raw.pplev0d1_9, R.raw.pplev0d1_10,
            R.raw.pplev0d1_11, R.raw.pplev0d1_12, R.raw.pplev0d1_13,
            R.raw.pplev0d1_14, R.raw.pplev0d1_15, R.raw.pplev0d1_16,
            R.raw.pplev0d1_17, R.raw.pplev0d1_18, R.raw.pplev0d1_19,
            R.raw.pplev0d1_20,R.raw.pplev0d1_21, R.raw.pplev0d1_22,
            R.raw.pplev0d1_23, R.raw.pplev0d1_24, R.raw.pplev0d1_25
    };

    int[] level0Dia2Audio = {   R.raw.pplev0d2_0, R.raw.pplev0d2_1,
            R.raw.pplev0d2_2, R.raw.pplev0d2_3, R.raw.pplev0d2_4,
            R.raw.pplev0d2_5, R.raw.pplev0d2_6, R.raw.pplev0d2_7,
            R.raw.pplev0d2_8, R.raw.pplev0d2_9, R.raw.pplev0d2_10,
            R.raw.pplev0d2_11, R.raw.pplev0d2_12, R.raw.pplev0d2_13,
            R.raw.pplev0d2_14, R.raw.pplev0d2_15, R.raw.pplev0d2_16,
            R.raw.pplev0d2_17, R.raw.pplev0d2_18
    };

    int[] level0Dia3Audio = {  R.raw.pplev0d3_0, R.raw.pplev0d3_1,
            R.raw.pplev0d3_2, R.raw.pplev0d3_3, R.raw.pplev0d3_4,
            R.raw.pplev0d3_5, R.raw.pplev0d3_6, R.raw.pplev0d3_7,
            R.raw.pplev0d3_8, R.raw.pplev0d3_9, R.raw.pplev0d3_10,
            R.raw.pplev0d3_11, R.raw.pplev0d3_12, R.raw.pplev0d3_13,
            R.raw.pplev0d3_14, R.raw.pplev0d3_15, R.raw.pplev0d3_16,
            R.raw.pplev0d3_17
    };

    int[] level1Dia0Audio = {   R.raw.pplev1d0_0, R.raw.pplev1d0_1,
            R.raw.pplev1d0_2, R.raw.pplev1d0_3, R.raw.pplev1d0_4,
            R.raw.pplev1d0_5, R.raw.pplev1d0_6, R.raw.pplev1d0_7,
            R.raw.pplev1d0_8, R.raw.pplev1d0_9, R.raw.pplev1d0_10,
            R.raw.pplev1d0_11, R.raw.pplev1d0_12, R.raw.pplev1d0_13,
            R.raw.pplev1d0_14, R.raw.pplev1d0_15, R.raw.pplev1d0_16,
            R.raw.pplev1d0_17, R.raw.pplev1d0_18, R.raw.pplev1d0_19,
            R.raw.pplev1d0_20, R.raw.pplev1d0_21, R.raw.pplev1d0_22,
            R.raw.pplev1d0_23, R.raw.pplev1d0_24, R.raw.pplev1d0_25};

    int[] level1Dia1Audio = {  R.raw.pplev1d1_0, R.raw.pplev1d1_1,
            R.raw.pplev1d1_2, R.raw.pplev1d1_3, R.raw.pplev1d1_4,
            R.raw.pplev1d1_5, R.raw.pplev1d1_6, R.raw.pplev1d1_7,
            R.raw.pplev1d1_8, R.raw.pplev1d1_9, R.raw.pplev1d1_10,
            R.raw.pplev1d1_11, R.raw.pplev1d1_12, R.raw.pplev1d1_13,
            R.raw.pplev1d1_14, R.raw.pplev1d1_15, R.raw.pplev1d1_16,
            R.raw.pplev1d1_17, R.raw.pplev1d1_18, R.raw.pplev1d1_19
    };

    int[] level1Dia2Audio = {   R.raw.pplev1d2_0, R.raw.pplev1d2_1,
            R.raw.pplev1d2_2, R.raw.pplev1d2_3, R.raw.pplev1d2_4,
            R.raw.pplev1d2_5, R.raw.pplev1d2_6, R.raw.pplev1d2_7,
            R.raw.pplev1d2_8, R.raw.pplev1d2_9, R.raw.pplev1d2_10,
            R.raw.pplev1d2_11, R.raw.pplev1d2_12, R.raw.pplev1d2_13,
            R.raw.pplev1d2_14, R.raw.pplev1d2_15, R.raw.pplev1d2_16,
            R.raw.pplev1d2_17, R.raw.pplev1d2_18, R.raw.pplev1d2_19,
            R.raw.pplev1d2_20, R.raw.pplev1d2_21};

    int[] level1Dia3Audio = {  R.raw.pplev1d3_0, R.raw.pplev1d3_1,
            R.raw.pplev1d3_2, R.raw.pplev1d3_3, R.raw.pplev1d3_4,
            R.raw.pplev1d3_5, R.raw.pplev1d3_6, R.raw.pplev1d3_7,
            R.raw.pplev1d3_8, R.raw.pplev1d3_9, R.raw.pplev1d3_10,
            R.raw.pplev1d3_11, R.raw.pplev1d3_12, R.raw.pplev1d3_13,
            R.raw.pplev1d3_14, R.raw.pplev1d3_15, R.raw.pplev1d3_16,
            R.raw.pplev1d3_17, R.raw.pplev1d3_18, R.raw.pplev1d3_19,
            R.raw.pplev1d3_20, R.raw.pplev1d3_21};

    int[] level2Dia0Audio = {   R.raw.pplev2d0_0, R.raw.pplev2d0_1,
            R.raw.pplev2d0_2, R.raw.pplev2d0_3, R.raw.pplev2d0_4,
            R.raw.pplev2d0_5, R.raw.pplev2d0_6, R.raw.pplev2d0_7,
            R.raw.pplev2d0_8, R.raw.pplev2d0_9, R.raw.pplev2d0_10,
            R.raw.pplev2d0_11, R.raw.pplev2d0_12, R.raw.pplev2d0_13,
            R.raw.pplev2d0_14, R.raw.pplev2d0_15, R.raw.pplev2d0_16,
            R.raw.pplev2d0_17, R.raw.pplev2d0_18, R.raw.pplev2d0_19,
            R.raw.pplev2d0_20, R.raw.pplev2d0_21, R.raw.pplev2d0_22,
            R.raw.pplev2d0_23, R.raw.pplev2d0_24};

    int[] level2Dia1Audio = {   R.raw.pplev2d1_0, R.raw.pplev2d1_1,
            R.raw.pplev2d1_2, R.raw.pplev2d1_3, R.raw.pplev2d1_4,
            R.raw.pplev2d1_5, R.raw.pplev2d1_6, R.raw.pplev2d1_7,
            R.raw.pplev2d1_8, R.raw.pplev2d1_9, R.raw.pplev2d1_10,
            R.raw.pplev2d1_11, R.raw.pplev2d1_12, R.raw.pplev2d1_13,
            R.raw.pplev2d1_14, R.raw.pplev2d1_15, R.raw.pplev2d1_16,
            R.raw.pplev2d1_17, R.raw.pplev2d1_18, R.raw.pplev2d1_19,
            R.raw.pplev2d1_20, R.raw.pplev2d1_21, R.raw.pplev2d1_22,
            R.raw.pplev2d1_23, R.raw.pplev2d1_24, R.raw.pplev2d1_25,
            R.raw.pplev2d1_26};

    int[] level2Dia2Audio = {   R.raw.pplev2d2_0, R.raw.pplev2d2_1,
            R.raw.pplev2d2_2, R.raw.pplev2d2_3, R.raw.pplev2d2_4,
            R.raw.pplev2d2_5, R.raw.pplev2d2_6, R.raw.pplev2d2_7,
            R.raw.pplev2d2_8, R.raw.pplev2d2_9, R.raw.pplev2d2_10,
            R.raw.pplev2d2_11, R.raw.pplev2d2_12, R.raw.pplev2d2_13,
            R.raw.pplev2d2_14, R.raw.pplev2d2_15, R.raw.pplev2d2_16,
            R.raw.pplev2d2_17, R.raw.pplev2d2_18, R.raw.pplev2d2_19,
            R.raw.pplev2d2_20, R.raw.pplev2d2_21, R.raw.pplev2d2_22,
            R.raw.pplev2d2_23, R.raw.pplev2d2_24, R.raw.pplev2d2_25,
            R.raw.pplev2d2_26, R.raw.pplev2d2_27, R.raw.pplev2d2_28};

    int[] level2Dia3Audio = {  R.raw.pplev2d3_0, R.raw.pplev2d3_1,
            R.raw.pplev2d3_2, R.raw.pplev2d3_3, R.raw.pplev2d3_4,
            R.raw.pplev2d3_5, R.raw.pplev2d3_6, R.raw.pplev2d3_7,
            R.raw.pplev2d3_8, R.raw.pplev2d3_9, R.raw.pplev2d3_10,
            R.raw.pplev2d3_11, R.raw.pplev2d3_12, R.raw.pplev2d3_13,
            R.raw.pplev2d3_14, R.raw.pplev2d3_15, R.raw.pplev2d3_16,
            R.raw.pplev2d3_17, R.raw.pplev2d3_18, R.raw.pplev2d3_19,
            R.raw.pplev2d3_20, R.raw.pplev2d3_21, R.raw.pplev2d3_22,
            R.raw.pplev2d3_23, R.raw.pplev2d3_24, R.raw.pplev2d3_25,
            R.raw.pplev2d3_26, R.raw.pplev2d3_27, R.raw.pplev2d3_28,
            R.raw.pplev2d3_29, R.raw.pplev2d3_30, R.raw.pplev2d3_31};

    int[] level3Dia0Audio = {   R.raw.pplev3d0_0, R.raw.pplev3d0_1,
            R.raw.pplev3d0_2, R.raw.pplev3d0_3, R.raw.pplev3d0_4,
            R.raw.pplev3d0_5, R.raw.pplev3d0_6, R.raw.pplev3d0_7,
            R.raw.pplev3d0_8, R.raw.pplev3d0_9, R.raw.pplev3d0_10,
            R.raw.pplev3d0_11, R.raw.pplev3d0_12, R.raw.pplev3d0_13,
            R.raw.pplev3d0_14, R.raw.pplev3d0_15, R.raw.pplev3d0_16,
            R.raw.pplev3d0_17, R.raw.pplev3d0_18, R.raw.pplev3d0_19,
            R.raw.pplev3d0_20, R.raw.pplev3d0_21, R.raw.pplev3d0_22,
            R.raw.pplev3d0_23, R.raw.pplev3d0_24, R.raw.pplev3d0_25,
            R.raw.pplev3d0_26, R.raw.pplev3d0_27, R.raw.pplev3d0_28
            };

    int[] level3Dia1Audio = {   R.raw.pplev3d1_0, R.raw.pplev3d1_1,
            R.raw.pplev3d1_2, R.raw.pplev3d1_3, R.raw.pplev3d1_4,
            R.raw.pplev3d1_5, R.raw.pplev3d1_6, R.raw.pplev3d1_7,
            R.raw.pplev3d1_8, R.raw.pplev3d1_9, R.raw.pplev3d1_10,
            R.raw.pplev3d1_11, R.raw.pplev3d1_12, R.raw.pplev3d1_13,
            R.raw.pplev3d1_14, R.raw.pplev3d1_15, R.raw.pplev3d1_16,
            R.raw.pplev3d1_17, R.raw.pplev3d1_18, R.raw.pplev3d1_19,
            R.raw.pplev3d1_20, R.raw.pplev3d1_21, R.raw.pplev3d1_22,
            R.raw.pplev3d1_23, R.raw.pplev3d1_24, R.raw.pplev3d1_25,
            R.raw.pplev3d1_26, R.raw.pplev3d1_27, R.raw.pplev3d1_28,
            R.raw.pplev3d1_29, R.raw.pplev3d1_30, R.raw.pplev3d1_31,
            R.raw.pplev3d1_32, R.raw.pplev3d1_33};

    int[] level3Dia2Audio = {   R.raw.pplev3d2_0, R.raw.pplev3d2_1,
            R.raw.pplev3d2_2, R.raw.pplev3d2_3, R.raw.pplev3d2_4,
            R.raw.pplev3d2_5, R.raw.pplev3d2_6, R.raw.pplev3d2_7,
            R.raw.pplev3d2_8, R.raw.pplev3d2_9, R.raw.pplev3d2_10,
            R.raw.pplev3d2_11, R.raw.pplev3d2_12, R.raw.pplev3d2_13,
            R.raw.pplev3d2_14, R.raw.pplev3d2_15, R.raw.pplev3d2_16,
            R.raw.pplev3d2_17, R.raw.pplev3d2_18, R.raw.pplev3d2_19,
            R.raw.pplev3d2_20, R.raw.pplev3d2_21, R.raw.pplev3d2_22,
            R.raw.pplev3d2_23, R.raw.pplev3d2_24, R.raw.pplev3d2_28,
            R.raw.pplev3d2_29, R.raw.pplev3d2_30, R.raw.pplev3d2_31,
            R.raw.pplev3d2_32, R.raw.pplev3d2_33};

    int[] level3Dia3Audio = {  R.raw.pplev3d3_0, R.raw.pplev3d3_1,
            R.raw.pplev3d3_2, R.raw.pplev3d3_3, R.raw.pplev3d3_4,
            R.raw.pplev3d3_5, R.raw.pplev3d3_6, R.raw.pplev3d3_7,
            R.raw.pplev3d3_8, R.raw.pplev3d3_9, R.raw.pplev3d3_10,
            R.raw.pplev3d3_11, R.raw.pplev3d3_12, R.raw.pplev3d3_13,
            R.raw.pplev3d3_14, R.raw.pplev3d3_15, R.raw.pplev3d3_16,
            R.raw.pplev3d3_17, R.raw.pplev3d3_18, R.raw.pplev3d3_19,
            R.raw.pplev3d3_20, R.raw.pplev3d3_21, R.raw.pplev3d3_22,
            R.raw.pplev3d3_23, R.raw.pplev3d3_24, R.raw.pplev3d3_25,
            R.raw.pplev3d3_26, R.raw.pplev3d3_27
    };


    int[] level4Dia0Audio = {   R.raw.pplev4d0_0, R.raw.pplev4d0_1,
            R.raw.pplev4d0_2, R.raw.pplev4d0_3, R.raw.pplev4d0_4,
            R.raw.pplev4d0_5, R.raw.pplev4d0_6, R.raw.pplev4d0_7,
            R.raw.pplev4d0_8, R.raw.pplev4d0_9, R.raw.pplev4d0_10,
            R.raw.pplev4d0_11, R.raw.pplev4d0_12, R.raw.pplev4d0_13,
            R.raw.pplev4d0_14, R.raw.pplev4d0_15, R.raw.pplev4d0_16,
            R.raw.pplev4d0_17, R.raw.pplev4d0_18, R.raw.pplev4d0_19,
            R.raw.pplev4d0_20, R.raw.pplev4d0_21, R.raw.pplev4d0_22,
            R.raw.pplev4d0_23, R.raw.pplev4d0_24, R.raw.pplev4d0_25,
            R.raw.pplev4d0_26, R.raw.pplev4d0_27, R.raw.pplev4d0_28,
            R.raw.pplev4d0_29};

    /**
     * Here position 12 holds clip _13, because list position follows the order of entries rather
     * than the numbers in the names.
     */
    int[] level4Dia1Audio = {   R.raw.pplev4d1_0, R.raw.pplev4d1_1,
            R.raw.pplev4d1_2, R.raw.pplev4d1_3, R.raw.pplev4d1_4,
            R.raw.pplev4d1_5, R.raw.pplev4d1_6, R.raw.pplev4d1_7,
            R.raw.pplev4d1_8, R.raw.pplev4d1_9, R.raw.pplev4d1_10,
            R.raw.pplev4d1_11, R.raw.pplev4d1_13,
            R.raw.pplev4d1_14, R.raw.pplev4d1_15, R.raw.pplev4d1_16,
            R.raw.pplev4d1_17, R.raw.pplev4d1_18, R.raw.pplev4d1_19,
            R.raw.pplev4d1_20, R.raw.pplev4d1_21, R.raw.pplev4d1_22};

    int[] level4Dia2Audio = {   R.raw.pplev4d2_0, R.raw.pplev4d2_1,
            R.raw.pplev4d2_2, R.raw.pplev4d2_3, R.raw.pplev4d2_4,
            R.raw.pplev4d2_5, R.raw.pplev4d2_6, R.raw.pplev4d2_7,
            R.raw.pplev4d2_8, R.raw.pplev4d2_9, R.raw.pplev4d2_10,
            R.raw.pplev4d2_11, R.raw.pplev4d2_12, R.raw.pplev4d2_13,
            R.raw.pplev4d2_14, R.raw.pplev4d2_15, R.raw.pplev4d2_16,
            R.raw.pplev4d2_17, R.raw.pplev4d2_18, R.raw.pplev4d2_19,
            R.raw.pplev4d2_20, R.raw.pplev4d2_21, R.raw.pplev4d2_22,
            R.raw.pplev4d2_23, R.raw.pplev4d2_24, R.raw.pplev4d2_25,
            R.raw.pplev4d2_26, R.raw.pplev4d2_27, R.raw.pplev4d2_28,
            R.raw.pplev4d2_29, R.raw.pplev4d2_30, R.raw.pplev4d2_31};
    int[] level4Dia3Audio = {  R.raw.pplev4d3_0, R.raw.pplev4d3_1,
            R.raw.pplev4d3_2, R.raw.pplev4d3_3, R.raw.pplev4d3_4,
            R.raw.pplev4d3_5, R.raw.pplev4d3_6, R.raw.pplev4d3_7,
            R.raw.pplev4d3_8, R.raw.pplev4d3_9, R.raw.pplev4d3_10,
            R.raw.pplev4d3_11, R.raw.pplev4d3_12, R.raw.pplev4d3_13,
            R.raw.pplev4d3_14, R.raw.pplev4d3_15, R.raw.pplev4d3_16,
            R.raw.pplev4d3_17, R.raw.pplev4d3_18, R.raw.pplev4d3_19,
            R.raw.pplev4d3_20, R.raw.pplev4d3_21, R.raw.pplev4d3_22,
            R.raw.pplev4d3_23, R.raw.pplev4d3_24, R.raw.pplev4d3_25,
            R.raw.pplev4d3_26, R.raw.pplev4d3_27, R.raw.pplev4d3_28,
            R.raw.pplev4d3_29,R.raw.pplev4d3_30,R.raw.pplev4d3_31,
            R.raw.pplev4d3_32,R.raw.pplev4d3_33,R.raw.pplev4d3_34,
            R.raw.pplev4d3_35,R.raw.pplev4d3_36};

    int[] level5Dia0Audio = {   R.raw.pplev5d0_0, R.raw.pplev5d0_1,
            R.raw.pplev5d0_2, R.raw.pplev5d0_3, R.raw.pplev5d0_4,
            R.raw.pplev5d0_5, R.raw.pplev5d0_6, R.raw.pplev5d0_7,
            R.raw.pplev5d0_8, R.raw.pplev5d0_9, R.raw.pplev5d0_10,
            R.raw.pplev5d0_11, R.raw.pplev5d0_12, R.raw.pplev5d0_13,
            R.raw.pplev5d0_14, R.raw.pplev5d0_15, R.raw.pplev5d0_16,
            R.raw.pplev5d0_17, R.raw.pplev5d0_18, R.raw.pplev5d0_19};

    int[] level5Dia1Audio = {   R.raw.pplev5d1_0, R.raw.pplev5d1_1,
            R.raw.pplev5d1_2, R.raw.pplev5d1_3, R.raw.pplev5d1_4,
            R.raw.pplev5d1_5, R.raw.pplev5d1_6, R.raw.pplev5d1_7,
            R.raw.pplev5d1_8, R.raw.pplev5d1_9, R.raw.pplev5d1_10,
            R.raw.pplev5d1_11, R.raw.pplev5d1_13,
            R.raw.pplev5d1_14, R.raw.pplev5d1_15, R.raw.pplev5d1_16,
            R.raw.pplev5d1_17, R.raw.pplev5d1_18, R.raw.pplev5d1_19};

    int[] level5Dia2Audio = {   R.raw.pplev5d2_0, R.raw.pplev5d2_1,
            R.raw.pplev5d2_2, R.raw.pplev5d2_3, R.raw.pplev5d2_4,
            R.raw.pplev5d2_5, R.raw.pplev5d2_6, R.raw.pplev5d2_7,
            R.raw.pplev5d2_8, R.raw.pplev5d2_9, R.raw.pplev5d2_10,
            R.raw.pplev5d2_11, R.raw.pplev5d2_12, R.raw.pplev5d2_13,
            R.raw.pplev5d2_14, R.raw.pplev5d2_15, R.raw.pplev5d2_16,
            R.raw.pplev5d2_17, R.raw.pplev5d2_18, R.raw.pplev5d2_19};
    int[] level5Dia3Audio = {  R.raw.pplev5d3_0, R.raw.pplev5d3_1,
            R.raw.pplev5d3_2, R.raw.pplev5d3_3, R.raw.pplev5d3_4,
            R.raw.pplev5d3_5, R.raw.pplev5d3_6, R.raw.pplev5d3_7,
            R.raw.pplev5d3_8, R.raw.pplev5d3_9, R.raw.pplev5d3_10,
            R.raw.pplev5d3_11, R.raw.pplev5d3_12, R.raw.pplev5d3_13,
            R.raw.pplev5d3_14, R.raw.pplev5d3_15, R.raw.pplev5d3_16,
            R.raw.pplev5d3_17, R.raw.pplev5d3_18, R.raw.pplev5d3_19,
            };

    int[] level6Dia0Audio = {   R.raw.pplev6d0_0, R.raw.pplev6d0_1,
            R.raw.pplev6d0_2, R.raw.pplev6d0_3, R.raw.pplev6d0_4,
            R.raw.pplev6d0_5, R.raw.pplev6d0_6, R.raw.pplev6d0_7,
            R.raw.pplev6d0_8, R.raw.pplev6d0_9, R.raw.pplev6d0_10,
            R.raw.pplev6d0_11};

    int[] level6Dia1Audio = {   R.raw.pplev6d1_0, R.raw.pplev6d1_1,
            R.raw.pplev6d1_2, R.raw.pplev6d1_3, R.raw.pplev6d1_4,
            R.raw.pplev6d1_5, R.raw.pplev6d1_6, R.raw.pplev6d1_7,
            R.raw.pplev6d1_8, R.raw.pplev6d1_9, R.raw.pplev6d1_10,
            R.raw.pplev6d1_11, R.raw.pplev6d1_12};

    int[] level6Dia2Audio = {   R.raw.pplev6d2_0, R.raw.pplev6d2_1,
            R.raw.pplev6d2_2, R.raw.pplev6d2_3, R.raw.pplev6d2_4,
            R.raw.pplev6d2_5, R.raw.pplev6d2_6, R.raw.pplev6d2_7,
            R.raw.pplev6d2_8, R.raw.pplev6d2_9, R.raw.pplev6d2_10,
            R.raw.pplev6d2_11, R.raw.pplev6d2_12, R.raw.pplev6d2_13,
            R.raw.pplev6d2_14, R.raw.pplev6d2_15, R.raw.pplev6d2_16,
            R.raw.pplev6d2_17, R.raw.pplev6d2_18, R.raw.pplev6d2_19,
            R.raw.pplev6d2_20, R.raw.pplev6d2_21, R.raw.pplev6d2_22};
    int[] level6Dia3Audio = {  R.raw.pplev6d3_0, R.raw.pplev6d3_1,
            R.raw.pplev6d3_2, R.raw.pplev6d3_3, R.raw.pplev6d3_4,
            R.raw.pplev6d3_5, R.raw.pplev6d3_6, R.raw.pplev6d3_7,
            R.raw.pplev6d3_8, R.raw.pplev6d3_9, R.raw.pplev6d3_10,
            R.raw.pplev6d3_11, R.raw.pplev6d3_12, R.raw.pplev6d3_13,
            R.raw.pplev6d3_14, R.raw.pplev6d3_15, R.raw.pplev6d3_16,
            R.raw.pplev6d3_17, R.raw.pplev6d3_18
            };

    int[] level7Dia0Audio = {   R.raw.pplev7d0_0, R.raw.pplev7d0_1,
            R.raw.pplev7d0_2, R.raw.pplev7d0_3, R.raw.pplev7d0_4,
            R.raw.pplev7d0_5, R.raw.pplev7d0_6, R.raw.pplev7d0_7,
            R.raw.pplev7d0_8, R.raw.pplev7d0_9, R.raw.pplev7d0_10,
            R.raw.pplev7d0_11, R.raw.pplev7d0_12, R.raw.pplev7d0_13,
            R.raw.pplev7d0_14, R.raw.pplev7d0_15, R.raw.pplev7d0_16,
            R.raw.pplev7d0_17, R.raw.pplev7d0_18, R.raw.pplev7d0_19};

    int[] level7Dia1Audio = {   R.raw.pplev7d1_0, R.raw.pplev7d1_1,
            R.raw.pplev7d1_2, R.raw.pplev7d1_3, R.raw.pplev7d1_4,
            R.raw.pplev7d1_5, R.raw.pplev7d1_6, R.raw.pplev7d1_7,
            R.raw.pplev7d1_8, R.raw.pplev7d1_9, R.raw.pplev7d1_10,
            R.raw.pplev7d1_11, R.raw.pplev7d1_13,
            R.raw.pplev7d1_14, R.raw.pplev7d1_15, R.raw.pplev7d1_16,
            R.raw.pplev7d1_17, R.raw.pplev7d1_18, R.raw.pplev7d1_19};

    int[] level7Dia2Audio = {   R.raw.pplev7d2_0, R.raw.pplev7d2_1,
            R.raw.pplev7d2_2, R.raw.pplev7d2_3, R.raw.pplev7d2_4,
            R.raw.pplev7d2_5, R.raw.pplev7d2_6, R.raw.pplev7d2_7,
            R.raw.pplev7d2_8, R.raw.pplev7d2_9, R.raw.pplev7d2_10,
            R.raw.pplev7d2_11, R.raw.pplev7d2_12, R.raw.pplev7d2_13,
            R.raw.pplev7d2_14, R.raw.pplev7d2_15, R.raw.pplev7d2_16,
            R.raw.pplev7d2_17, R.raw.pplev7d2_18, R.raw.pplev7d2_19};

    int[] level7Dia3Audio = {  R.raw.pplev7d3_0, R.raw.pplev7d3_1,
            R.raw.pplev7d3_2, R.raw.pplev7d3_3, R.raw.pplev7d3_4,
            R.raw.pplev7d3_5, R.raw.pplev7d3_6, R.raw.pplev7d3_7,
            R.raw.pplev7d3_8, R.raw.pplev7d3_9, R.raw.pplev7d3_10,
            R.raw.pplev7d3_11, R.raw.pplev7d3_12, R.raw.pplev7d3_13,
            R.raw.pplev7d3_14, R.raw.pplev7d3_15, R.raw.pplev7d3_16,
            R.raw.pplev7d3_17, R.raw.pplev7d3_18, R.raw.pplev7d3_19
    };
    /**
     * Level 7 has eight arrays, Dia0 to Dia7, while each other listed level has four.
     */
    int[] level7Dia4Audio = {  R.raw.pplev7d4_0, R.raw.pplev7d4_1,
            R.raw.pplev7d4_2, R.raw.pplev7d4_3, R.raw.pplev7d4_4,
            R.raw.pplev7d4_5, R.raw.pplev7d4_6, R.raw.pplev7d4_7,
            R.raw.pplev7d4_8, R.raw.pplev7d4_9, R.raw.pplev7d4_10,
            R.raw.pplev7d4_11, R.raw.pplev7d4_13,
            R.raw.pplev7d4_15, R.raw.pplev7d4_16, R.raw.pplev7d4_17,
            R.raw.pplev7d4_18, R.raw.pplev7d4_19};
    int[] level7Dia5Audio = {  R.raw.pplev7d5_0, R.raw.pplev7d5_1,
            R.raw.pplev7d5_2, R.raw.pplev7d5_3, R.raw.pplev7d5_4,
            R.raw.pplev7d5_5, R.raw.pplev7d5_6, R.raw.pplev7d5_7,
            R.raw.pplev7d5_8, R.raw.pplev7d5_9, R.raw.pplev7d5_10,
            R.raw.pplev7d5_11, R.raw.pplev7d5_12, R.raw.pplev7d5_13,
            R.raw.pplev7d5_14, R.raw.pplev7d5_15, R.raw.pplev7d5_16,
            R.raw.pplev7d5_17, R.raw.pplev7d5_18, R.raw.pplev7d5_19};
    int[] level7Dia6Audio = {  R.raw.pplev7d6_0, R.raw.pplev7d6_1,
            R.raw.pplev7d6_2, R.raw.pplev7d6_3, R.raw.pplev7d6_4,
            R.raw.pplev7d6_5, R.raw.pplev7d6_6, R.raw.pplev7d6_7,
            R.raw.pplev7d6_8, R.raw.pplev7d6_9, R.raw.pplev7d6_10,
            R.raw.pplev7d6_11, R.raw.pplev7d6_12, R.raw.pplev7d6_13,
            R.raw.pplev7d6_14, R.raw.pplev7d6_15, R.raw.pplev7d6_16,
            R.raw.pplev7d6_17, R.raw.pplev7d6_18,R.raw.pplev7d6_19};
    int[] level7Dia7Audio = {  R.raw.pplev7d7_0, R.raw.pplev7d7_1,
            R.raw.pplev7d7_2, R.raw.pplev7d7_3, R.raw.pplev7d7_4,
            R.raw.pplev7d7_5, R.raw.pplev7d7_6,
            R.raw.pplev7d7_8, R.raw.pplev7d7_9, R.raw.pplev7d7_10,
            R.raw.pplev7d7_11, R.raw.pplev7d7_12, R.raw.pplev7d7_13,
            R.raw.pplev7d7_14, R.raw.pplev7d7_15, R.raw.pplev7d7_16,
            R.raw.pplev7d7_17, R.raw.pplev7d7_18, R.raw.pplev7d7_19,
            R.raw.pplev7d7_20, R.raw.pplev7d7_21, R.raw.pplev7d7_22,
            R.raw.pplev7d7_23, R.raw.pplev7d7_24};

    /**
     * Level 8 arrays start at clip _1, so position 0 holds _1.
     */
    int[] level8Dia0Audio = {   R.raw.pplev8d0_1, R.raw.pplev8d0_2,
            R.raw.pplev8d0_3, R.raw.pplev8d0_4, R.raw.pplev8d0_5,
            R.raw.pplev8d0_6, R.raw.pplev8d0_8,
            R.raw.pplev8d0_9, R.raw.pplev8d0_10, R.raw.pplev8d0_11,
            R.raw.pplev8d0_12, R.raw.pplev8d0_13, R.raw.pplev8d0_14,
            R.raw.pplev8d0_15, R.raw.pplev8d0_16, R.raw.pplev8d0_17,
            R.raw.pplev8d0_18, R.raw.pplev8d0_19,R.raw.pplev8d0_20};

    int[] level8Dia1Audio = {   R.raw.pplev8d1_1, R.raw.pplev8d1_2,
            R.raw.pplev8d1_3, R.raw.pplev8d1_4, R.raw.pplev8d1_5,
            R.raw.pplev8d1_6, R.raw.pplev8d1_8,
            R.raw.pplev8d1_9, R.raw.pplev8d1_10, R.raw.pplev8d1_11,
            R.raw.pplev8d1_12, R.raw.pplev8d1_13, R.raw.pplev8d1_14,
            R.raw.pplev8d1_15, R.raw.pplev8d1_16, R.raw.pplev8d1_17,
            R.raw.pplev8d1_18, R.raw.pplev8d1_19,R.raw.pplev8d1_20};

    int[] level8Dia2Audio = {   R.raw.pplev8d2_1, R.raw.pplev8d2_2,
            R.raw.pplev8d2_3, R.raw.pplev8d2_4, R.raw.pplev8d2_5,
            R.raw.pplev8d2_6, R.raw.pplev8d2_8,
            R.raw.pplev8d2_9, R.raw.pplev8d2_10, R.raw.pplev8d2_11,
            R.raw.pplev8d2_12, R.raw.pplev8d2_13, R.raw.pplev8d2_14,
            R.raw.pplev8d2_15, R.raw.pplev8d2_16, R.raw.pplev8d2_17,
            R.raw.pplev8d2_18, R.raw.pplev8d2_19,R.raw.pplev8d2_20};

    int[] level8Dia3Audio = {   R.raw.pplev8d3_1, R.raw.pplev8d3_2,
            R.raw.pplev8d3_3, R.raw.pplev8d3_4, R.raw.pplev8d3_5,
            R.raw.pplev8d3_6, R.raw.pplev8d3_8,
            R.raw.pplev8d3_9, R.raw.pplev8d3_10, R.raw.pplev8d3_11,
            R.raw.pplev8d3_12, R.raw.pplev8d3_13, R.raw.pplev8d3_14,
            R.raw.pplev8d3_15, R.raw.pplev8d3_16, R.raw.pplev8d3_17,
            R.raw.pplev8d3_18, R.raw.pplev8d3_19,R.raw.pplev8d3_20};

    /**
     * Holds 40 entries, the same count as originalsAll. Levels 0 to 6 give four each (positions 0
     * to 27), level 7 gives eight (28 to 35), and level 8 gives four (36 to 39). onCreate picks
     * entry i for dialog i. Because initializers run in textual order, this table must stay below
     * the arrays it lists; if it is moved above them, it holds nulls.
     */
    int [][] audioByDialog={level0Dia0Audio,level0Dia1Audio,level0Dia2Audio,level0Dia3Audio,
            level1Dia0Audio,level1Dia1Audio,level1Dia2Audio,level1Dia3Audio,
            level2Dia0Audio,level2Dia1Audio,level2Dia2Audio,level2Dia3Audio,
            level3Dia0Audio,level3Dia1Audio,level3Dia2Audio,level3Dia3Audio,
            level4Dia0Audio,level4Dia1Audio,level4Dia2Audio,level4Dia3Audio,
            level5Dia0Audio,level5Dia1Audio,level5Dia2Audio,level5Dia3Audio,
            level6Dia0Audio,level6Dia1Audio,level6Dia2Audio,level6Dia3Audio,
            level7Dia0Audio,level7Dia1Audio,level7Dia2Audio,level7Dia3Audio,level7Dia4Audio,level7Dia5Audio,
            level7Dia6Audio,level7Dia7Audio, level8Dia0Audio,level8Dia1Audio,level8Dia2Audio,level8Dia3Audio};
}
