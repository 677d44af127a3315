/*
 * Shows the last stage of the dialog chosen in SpeakitDialogs: it loads that dialog's web page
 * into a WebView, shows a tip overlay and per-dialog hint alerts, and wires buttons that open the
 * other stage screens. When a signed-in user starts the screen, it resolves the dialog's database
 * name, listens to both the user node and the dialog node, and records lastStage 6 with the dialog
 * id. The dialog-node listener gathers repeat-counter flags and a timestamp into databaseValues.
 * finishDialog later writes those values together with highestDialog. onStop removes both
 * listeners, and onDestroy cancels the timer and releases the sound player.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.vlad1m1r.lemniscate.roulette.EpitrochoidProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jakewharton.threetenabp.AndroidThreeTen;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The screen's state lives in instance fields shared by the lifecycle methods, the database
 * listeners and the click handlers that the layout binds by method name.
 */
public class SpeakTest extends AppCompatActivity {
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * The tip overlay. onCreate shows it unless the "neverTest" preference is set; closeMe and
     * closeMeAlways hide it.
     */
    ConstraintLayout polyglotLayout;
    EpitrochoidProgressView progressBar;
    /**
     * At most one player is held at a time; stopMediaPlayer releases the old one before
     * finishDialog creates a new one.
     */
    MediaPlayer mediaPlayer;
    Button notReadyButton;
    ImageView quoteImage;
    /**
     * A private preferences file named after packageName, read for "neverTest" and "RatedOnce".
     */
    SharedPreferences preferences;
    /**
     * The signed-in user's uid, set in onStart and again in finishDialog.
     */
    String userId;
    DatabaseReference userRef;
    /**
     * Points to databaseInfo/<uid>/<dialogName>. It is assigned only in onStart for a signed-in
     * user, and finishDialog writes through it.
     */
    DatabaseReference stageRef;
    /**
     * Kept so that onStop can remove exactly the listeners that onStart added.
     */
    ValueEventListener stageListener, userListener;

    /**
     * The last highestDialog value read from the user node, or 0 when that child is absent.
     * finishDialog compares it with the selected id.
     */
    long highestDialog;
    /**
     * Taken from dialogNames at the position where allDialogIds matches the selected id, so id 7
     * gives "newDia7".
     */
    String dialogName;

    int smallSize = 240;
    int largeSize = 480;


    /**
     * An int copy of highestDialog. It is updated only when the child exists.
     */
    int highestDialogId;
    /**
     * Read from the dialog node as whole numbers. Both this value and harryState must exceed 4
     * before any repeat-counter flag is queued.
     */
    int cateState;
    int harryState;

    /**
     * The text form of currentTime, stored under "timerState".
     */
    String timestamp;

    LocalDateTime currentTime;

    /**
     * Indices whose "diaFinished<n>" child exists. Each user-node update appends the matches again
     * without clearing the list first, so an index can appear several times.
     */
    List<Integer> finishedDialogs = new ArrayList<>();

    private int[] stageIds = {0, 1, 2, 3, 4};
    private int[] dialogIds = {0, 1, 2, 3};
    /**
     * Forty ids in order, so each id equals its own position. dialogNames and pageUrls are indexed
     * by the same position.
     */
    int[] allDialogIds = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39};
    String[] dialogNames ={"newDia0","newDia1","newDia2","newDia3","newDia4","newDia5","newDia6","newDia7","newDia8","newDia9","newDia10","newDia11",
            "newDia12","newDia13","newDia14","newDia15","newDia16","newDia17","newDia18","newDia19","newDia20","newDia21",
            "newDia22","newDia23","newDia24","newDia25","newDia26","newDia27","newDia28","newDia29","newDia30","newDia31",
            "newDia32","newDia33", "newDia34","newDia35","newDia36","newDia37","newDia38","newDia39"};

    /**
     * Filled by the dialog-node listener and written to stageRef by finishDialog. Entries are only
     * added or overwritten, never removed, while this instance lives.
     */
    Map<String,Object> databaseValues = new HashMap<>();

    /**
     * Used as the name of the shared preferences file.
     */
    String packageName = "com.telvavan.dialogo";

    String[] dialogFinishedNames = {"dialog_zero_finished", "dialog_one_finished", "dialog_two_finished", "dialog_three_finished",
            "dialog_four_finished", "dialog_five_finished", "dialog_six_finished", "dialog_seven_finished",
            "dialog_eightfinished", "dialog_nine_finished", "dialog_ten_finished", "dialog_eleven_finished",
            "dialog_twelve_finished", "dialog_thirteen_finished", "dialog_forteen_finished", "dialog_fiveteen_finished",
            "dialog_sixteen_finished", "dialog_seventeen_finished", "dialog_eighteen_finished",
            "dialog_nineteen_finished"};

    /**
     * Four pages per level, so position = level * 4 + dialog. For example, position 9 is level 2,
     * dialog 1.
     */
    final String[] pageUrls = {"http://content.example/speakitContent4/lev0/dia0/dia0-03.html",
            "http://content.example/speakitContent4/lev0/dia1/dia0-03.html",
            "http://content.example/speakitContent4/lev0/dia2/dia0-03.html",
            "http://content.example/speakitContent4/lev0/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev1/dia0/dia0-03.html",
            "http://content.example/speakitContent4/lev1/dia1/dia0-03.html",
            "http://content.example/speakitContent4/lev1/dia2/dia0-03.html",
            "http://content.example/speakitContent4/lev1/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev2/dia0/dia0-03.html",
            "http://content.example/speakitContent4/lev2/dia1/dia0-03.html",
            "http://content.example/speakitContent4/lev2/dia2/dia0-03.html",
            "http://content.example/speakitContent4/lev2/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev3/dia0/dia0-03.html",
            "http://content.example/speakitContent4/lev3/dia1/dia0-03.html",
            "http://content.example/speakitContent4/lev3/dia2/dia0-03.html",
            "http://content.example/speakitContent4/lev3/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev4/dia0/dia0-03.html",
            "http://content.example/speakitContent4/lev4/dia1/dia0-03.html",
            "http://content.example/speakitContent4/lev4/dia2/dia0-03.html",
            "http://content.example/speakitContent4/lev4/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev5/dia0/dia0-03.html", "http://content.example/speakitContent4/lev5/dia1/dia0-03.html", "http://content.example/speakitContent4/lev5/dia2/dia0-03.html", "http://content.example/speakitContent4/lev5/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev6/dia0/dia0-03.html", "http://content.example/speakitContent4/lev6/dia1/dia0-03.html", "http://content.example/speakitContent4/lev6/dia2/dia0-03.html", "http://content.example/speakitContent4/lev6/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev7/dia0/dia0-03.html", "http://content.example/speakitContent4/lev7/dia1/dia0-03.html", "http://content.example/speakitContent4/lev7/dia2/dia0-03.html", "http://content.example/speakitContent4/lev7/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev8/dia0/dia0-03.html", "http://content.example/speakitContent4/lev8/dia1/dia0-03.html", "http://content.example/speakitContent4/lev8/dia2/dia0-03.html", "http://content.example/speakitContent4/lev8/dia3/dia0-03.html",
            "http://content.example/speakitContent4/lev9/dia0/dia0-03.html", "http://content.example/speakitContent4/lev9/dia1/dia0-03.html", "http://content.example/speakitContent4/lev9/dia2/dia0-03.html", "http://content.example/speakitContent4/lev9/dia3/dia0-03.html"};

    /**
     * Assigned in onStart. finishDialog depends on that having happened before it logs events.
     */
    private FirebaseAnalytics analytics;

    /**
     * Stops and releases the player, then nulls the field so a second call does nothing. It runs
     * before a new sound is created and in onDestroy.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Called from finishDialog only for a signed-in user.
     */
    public void openRateMe(){
        Intent openRateMe = new Intent(SpeakTest.this, RateMePopUp.class);
        startActivity(openRateMe);
    }
    /**
     * Hides the overlay only for this instance; onCreate shows it again next time unless
     * "neverTest" is stored.
     */
    public void closeMe(View view) {
        polyglotLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the "neverTest" marker that onCreate checks, so the overlay stays hidden on later
     * visits.
     */
    public void closeMeAlways(View view) {
        polyglotLayout.setVisibility(View.GONE);
        preferences.edit().putString("neverTest", "neverTest").apply();
    }

    /**
     * Plays the bubble sound. For a signed-in user it then saves progress and opens the rating
     * screen. The two analytics events are logged whether or not a user is signed in.
     */
    public void finishDialog(View view) {
        String rateCheck = preferences.getString("RatedOnce","");

        stopMediaPlayer();
        mediaPlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        mediaPlayer.start();

        // stageRef used below is assigned in onStart only under this same signed-in condition.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            Map<String, Object> dialogFinished = new HashMap<>();

            // Stores the currently selected dialog as the highest one unless a higher one was
            // stored before.
            dialogFinished.put("highestDialog", Math.max(highestDialog, SpeakitDialogs.selectedDialogId));

            // updateChildren changes only the listed children. For example, if highestDialog is 12
            // and dialog 7 is finished, 12 stays stored; finishing dialog 15 stores 15.
            userRef.updateChildren(dialogFinished);
            // Writes whatever the dialog-node listener has queued, such as repeat-counter flags
            // and timerState.
            stageRef.updateChildren(databaseValues);

            openRateMe();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("click_finish_last_stage", 1);
        this.analytics.logEvent("click_finish_last_stage", bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("click_finish_last_stage", 1);
        // The event name carries the dialog id, for example "finished_dia_7" for id 7.
        this.analytics.logEvent("finished_dia_" + SpeakitDialogs.selectedDialogId, bundle1);
    }

    /**
     * Opens the Cate screen on top of this one without finishing it.
     */
    public void goTrainAgain(View view) {
    Intent openCate = new Intent(SpeakTest.this, Cate.class);
    startActivity(openCate);
    }

    /**
     * Sets up the views, the tip overlay, the WebView and its loading and error handling, the
     * stage buttons and the hint alert for dialogs 0 to 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_test);
        AndroidThreeTen.init(this);
        // Close this instance when it was only brought to the front
        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return; // Return so that the rest of your onCreate code doesn't run
        }
        polyglotLayout = findViewById(R.id.polyglot);
        quoteImage = findViewById(R.id.polyglotQuote);
        // Only a starting state; the preference check below decides between VISIBLE and GONE.
        polyglotLayout.setVisibility(View.INVISIBLE);
        // An empty player is created so that the first stopMediaPlayer call has one to stop and
        // release.
        mediaPlayer = new MediaPlayer();
        notReadyButton = (Button) findViewById(R.id.notReadyBut);
        notReadyButton.setVisibility(View.GONE);
        preferences = this.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        timer = new Timer();
        progressBar = findViewById(R.id.progressBarAfter);
        // Stays visible until the WebViewClient reports that the page has finished loading.
        progressBar.setVisibility(View.VISIBLE);

        // The default of "" means the overlay is shown until closeMeAlways has stored the marker.
        String status = preferences.getString("neverTest", "");
        if (status.equals("neverTest")) {
            polyglotLayout.setVisibility(View.GONE);
        } else {
            polyglotLayout.setVisibility(View.VISIBLE);
            quoteImage.setImageResource(R.drawable.tip_p5stage);
        }
        notReadyButton = (Button) findViewById(R.id.notReadyBut);
        notReadyButton.setVisibility(View.GONE);

        WebView firstWebView = findViewById(R.id.webView0);


        // Passing true also clears cached files on disk, so each creation fetches the page fresh.
        firstWebView.clearCache(true);
        firstWebView.getSettings().setBuiltInZoomControls(false);
        firstWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        firstWebView.setScrollbarFadingEnabled(false);
        // JavaScript is enabled for the loaded dialog page.
        firstWebView.getSettings().setJavaScriptEnabled(true);

        // The client toggles the progress bar for each page load and replaces the page with an
        // error alert when loading fails.
        firstWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Stops the load, steps back if history allows, and then shows about:blank so the
            // broken page does not stay on screen.
            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                try {
                    wv.stopLoading();
                } catch (Exception e) {
                }

                if (wv.canGoBack()) {
                    wv.goBack();
                }


                // This loads after any goBack, so the view ends on a blank page whatever the
                // history held.
                wv.loadUrl("about:blank");
                AlertDialog alertDialog = new AlertDialog.Builder(SpeakTest.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Check your internet connection and try again.");
                // The button restarts the screen: it finishes this instance and starts a new one
                // from the same intent, so the same selected dialog is loaded again.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                startActivity(getIntent());
                            }
                        });
                alertDialog.show();
                super.onReceivedError(wv, errorCode, description, failingUrl);

            }

        });


        // Load the page of the selected dialog
        // The selected id's position in allDialogIds picks the page. Because the ids run 0 to 39
        // in order, the position equals the id, so id 5 loads the sixth entry of pageUrls. If no
        // id matches, nothing is loaded and the progress bar stays visible.
        for (int i = 0; i < allDialogIds.length; i++){
            if (SpeakitDialogs.selectedDialogId == allDialogIds[i]){
                // The page is chosen by position; for id 21 this is position 21, level 5, dialog
                // 1.
                firstWebView.loadUrl(pageUrls[i]);
            }
        }


        // Each stage button starts its screen on top of this one; none of them finishes this
        // activity.
        ImageButton stage1Button = findViewById(R.id.stage1);
        stage1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openMaterial = new Intent(SpeakTest.this, DialogueMaterial.class);
                startActivity(openMaterial);
            }
        });
        ImageButton stage3Button = findViewById(R.id.stage3);
        stage3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openListen = new Intent(SpeakTest.this, ListenRepeat.class);
                startActivity(openListen);
            }
        });
        ImageButton stage4Button = findViewById(R.id.stage4);
        // Hidden at once and hidden again after the icons are set, so stage 4 is never shown here.
        stage4Button.setVisibility(View.GONE);
        stage4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openRecreate = new Intent(SpeakTest.this, Recreate.class);
                startActivity(openRecreate);
            }
        });
        ImageButton stage5Button = findViewById(R.id.stage5);
        stage5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCate = new Intent(SpeakTest.this, Cate.class);
                startActivity(openCate);
            }
        });
        ImageButton stage6Button = findViewById(R.id.stage6);
        stage6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openHarry = new Intent(SpeakTest.this, Harry.class);
                startActivity(openHarry);
            }
        });
        ImageButton stage7Button = findViewById(R.id.stage7);
        stage7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLastStage = new Intent(SpeakTest.this, LastStage.class);
                startActivity(openLastStage);
            }
        });
        ImageButton stage0Button = findViewById(R.id.stage0);
        stage0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openDialogs = new Intent(SpeakTest.this, SpeakitDialogs.class);
                startActivity(openDialogs);
            }
        });
        ImageButton stage2Button = findViewById(R.id.stage2);
        stage2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openVocab = new Intent(SpeakTest.this, VocabTraining.class);
                startActivity(openVocab);
            }
        });


        stage1Button.setImageResource(R.drawable.ic_stage1);
        stage2Button.setImageResource(R.drawable.ic_stage2);
        stage3Button.setImageResource(R.drawable.ic_stage3);
        stage4Button.setImageResource(R.drawable.ic_stage4);
        stage5Button.setImageResource(R.drawable.ic_stage5);
        stage6Button.setImageResource(R.drawable.ic_stage6);
        stage7Button.setImageResource(R.drawable.ic_stage7);
        stage4Button.setVisibility(View.GONE);


        // stage7 is the only button given the bott_round_1 background.
        stage7Button.setBackgroundResource(R.drawable.bott_round_1);

        // Ids 0 and 1 show the explain31 hint and id 2 shows explain45; any other id shows no
        // hint. The empty click listener means the button only dismisses the alert.
        if (SpeakitDialogs.selectedDialogId == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SpeakTest.this, R.style.AlertDialogCustom));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain31_0));
            alertDialog.setMessage(getString(R.string.explain31));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            // The background is set on the window of the alert that is already showing.
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
        if (SpeakitDialogs.selectedDialogId == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SpeakTest.this, R.style.AlertDialogCustom));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain31_0));
            alertDialog.setMessage(getString(R.string.explain31));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
        if (SpeakitDialogs.selectedDialogId == 2){
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SpeakTest.this, R.style.AlertDialogCustom));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.explain31_0));
            alertDialog.setMessage(getString(R.string.explain45));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertDiaThanks),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }



    }

    /**
     * Resolves dialogName, subscribes to the dialog node and the user node for a signed-in user,
     * records the current stage, and logs the screen-open event.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // If no id matches, dialogName keeps whatever value it had before.
        for (int i = 0; i < allDialogIds.length; i++){
            if (allDialogIds[i] == SpeakitDialogs.selectedDialogId){
                dialogName = dialogNames[i];
            }
        }

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogName) != null) {
                stageRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(dialogName);
                // The listener fires once with the current data and again after each change until
                // onStop removes it.
                stageListener = stageRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // harryState is read only when cateState exists, so both must be present
                        // before anything is queued.
                        if (dataSnapshot.hasChild("cateState")) {
                            // The database returns whole numbers as Long, so the value is unboxed
                            // to long and then narrowed to int.
                            cateState = (int) (long) dataSnapshot.child("cateState").getValue();
                            if (dataSnapshot.hasChild("harryState")) {
                                harryState = (int) (long) dataSnapshot.child("harryState").getValue();
                                // Once both stages have passed, repeatCountOne and the current
                                // time are always queued, even when no counter existed before.
                                if (harryState > 4 && cateState > 4){
                                    databaseValues.put("repeatCountOne", 1);
                                    currentTime = LocalDateTime.now();
                                    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                    timestamp = dtf.format(currentTime);
                                    databaseValues.put("timerState", timestamp);
                                }
                                // Move the repeat counter one step further once both stages are passed
                                if (dataSnapshot.hasChild("repeatCountFour") && harryState > 4 && cateState > 4){
                                    // The chain tests from the highest counter down, so only the
                                    // step after the highest existing counter is queued. For
                                    // example, with One and Two present but not Three,
                                    // repeatCountThree is queued.
                                    databaseValues.put("repeatCountFinish", 1);
                                }
                                else if (dataSnapshot.hasChild("repeatCountThree") && harryState > 4 && cateState > 4) {
                                    databaseValues.put("repeatCountFour", 1);
                                }
                                else if (dataSnapshot.hasChild("repeatCountTwo") && harryState > 4 && cateState > 4) {
                                    databaseValues.put("repeatCountThree", 1);
                                }
                                else if (dataSnapshot.hasChild("repeatCountOne") && harryState > 4 && cateState > 4) {
                                    databaseValues.put("repeatCountTwo", 1);
                                }else {
                                    // Reached when both states are not above 4, or when no counter
                                    // existed yet; in the second case only repeatCountOne and the
                                    // first timestamp stay queued.
                                    return;
                                }

                                // Replaces the timerState queued above with a newer time whenever
                                // a counter step was queued.
                                currentTime = LocalDateTime.now();
                                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                timestamp = dtf.format(currentTime);
                                databaseValues.put("timerState", timestamp);
                            }
                        }
                    }
                });
            }

        }

        // userId and stageRef are set above only for a signed-in user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            userListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
                @Override
                public void onDataChange(DataSnapshot databaseSnapshot) {
                    // Checks "diaFinished0" through "diaFinished39", one key for each id in
                    // allDialogIds.
                    for (int diaNumber = 0; diaNumber < allDialogIds.length; diaNumber++) {
                        if (databaseSnapshot.hasChild("diaFinished" + diaNumber)) {
                                finishedDialogs.add(diaNumber);
                        }
                    }
                    if (databaseSnapshot.hasChild("highestDialog")) {
                        // Read as a Long, the way the database returns whole numbers.
                        highestDialog = (long) databaseSnapshot.child("highestDialog").getValue();
                        highestDialogId = (int) highestDialog;
                    } else {
                        // highestDialogId keeps its previous value here.
                        highestDialog = 0;
                    }
                }
            });
            // Written at every start to both the user node and the dialog node, so both record
            // stage 6 and the selected dialog id.
            Map<String,Object> lastStage = new HashMap<>();

            lastStage.put("lastStage", 6);
            lastStage.put("dialogId", SpeakitDialogs.selectedDialogId);
            userRef.updateChildren(lastStage);
            stageRef.updateChildren(lastStage);
        }
        // Obtained here rather than in onCreate, so the open event below and later finishDialog
        // calls use the same instance.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("open_last_stage", 1);
        this.analytics.logEvent("open_last_stage", bundle);
    }

    /**
     * The listeners added in onStart are removed here, so they are added again on the next start.
     */
    @Override
    protected void onStop() {
        // Each listener is removed from the reference it was added to, and only if onStart
        // actually added it.
        if (stageListener != null) stageRef.removeEventListener(stageListener);
        if (userListener != null) userRef.removeEventListener(userListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and frees the sound player, because neither is released anywhere else.
        if (timer != null) timer.cancel();
        stopMediaPlayer();
        super.onDestroy();
    }

    /**
     * Opens the ScoreBoard screen on top of this one without finishing it.
     */
    public void openBonus(View view) {
        Intent openBonus = new Intent(SpeakTest.this, ScoreBoard.class);
        startActivity(openBonus);
    }
}
