/*
 * Lists the signed-in user's dialogs that are due for another repetition and lets the user open
 * one of them. onStart records the current time and attaches a lasting listener to the user's
 * databaseInfo node. On each data change, every dialog's stored timerState is compared with that
 * time, and the number of repeat flags on the dialog picks which threshold must be passed. Due
 * dialogs fill up to five text rows whose tags carry the dialog index, which repeatDiaClick hands
 * to SpeakitDialogs before starting Cate. onStop detaches the listener, and a tip panel can be
 * hidden for good through a shared preference.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.database.ValueEventListener;

public class RepeatTimer extends AppCompatActivity{

    /**
     * Index of the dialog child currently being read in onDataChange; it is overwritten for each
     * child.
     */
    int dialogId;
    String timestamp;
    /**
     * Running count of dialog children that have a timerState. It is set to zero only in onCreate,
     * so it keeps growing across children and across data changes, and it drops only when a
     * finished timer is removed.
     */
    int timerCount;
    String timerState;
    /**
     * Holds the timerState of the child being read. It is cleared for each child, so it has at
     * most one entry and get(0) is that child's time.
     */
    List<String> timerStates = new ArrayList<>();
    /**
     * These six flags are set true when any child carries the matching node and are set back to
     * false only in onCreate; the due check itself uses repeatCounts instead.
     */
    Boolean repeatCountOne;
    Boolean repeatCountTwo;
    Boolean repeatCountThree;
    Boolean repeatCountFour;
    Boolean repeatCountFive;
    Boolean repeatCountFinish;
    /**
     * Dialog index used as the title and tag of a listed row. It equals dialogId only when the
     * child carries repeatCountOne; otherwise it stays 0 from the per-child reset.
     */
    int selectedIndex;
    /**
     * Reference time taken in onStart; every elapsed span in onDataChange is measured up to it,
     * not to the moment the data arrived.
     */
    LocalDateTime now;
    Duration elapsedSpan;
    Boolean started;
    TextView repeatOption0;
    TextView repeatOption1;
    TextView repeatOption2;
    TextView repeatOption3;
    ConstraintLayout repeatPopupLayout;
    ConstraintLayout repeatNoneLayout;
    SharedPreferences preferences;
    Resources resources;
    ConstraintLayout polyglotLayout;
    ImageView polyglotQuoteImage;
    TextView repeatNowSubTitle;
    TextView repeatNowSub2Title;
    /**
     * Kept as fields so onStop can detach the same listener, from the same reference, that onStart
     * added.
     */
    DatabaseReference spaceRef;
    ValueEventListener spaceListener;
    /**
     * Repetition thresholds compared against elapsedSpan.getSeconds(): 1800, 86400, 230400, 432000 and
     * 2160000. Entry i applies only when exactly i+1 repeat flags are present on a dialog.
     */
    long[] thresholds = {1800L,24*3600L, 64*3600L,120*3600L,600*3600L};

    int[] dialogIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 2, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 32, 33, 34, 35};
    /**
     * Parallel lists: entry i of repeatTags is the dialog index whose name is entry i of
     * repeatTitles. Both are cleared at the start of each data change.
     */
    ArrayList<Integer> repeatTags = new ArrayList<>();
    /**
     * Gets one entry per repeat flag present on the child being read, so its size is the flag
     * count, 0 to 6, that selects a threshold.
     */
    ArrayList<Integer> repeatCounts = new ArrayList<>();
    ArrayList<Long> repeatTimes = new ArrayList<>();
    ArrayList<String> repeatTitles = new ArrayList<>();

    private FirebaseAnalytics analytics;
    String userId;
    /**
     * Hides the tip panel with a slide-out, but only if it is visible; the tip shows again on the
     * next onCreate.
     */
    public void closeMe(View view){
        if (polyglotLayout.getVisibility() == View.VISIBLE){
            Animation slideOut = AnimationUtils.loadAnimation(this,R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(slideOut);
            polyglotLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Does what closeMe does, but also stores "neverTimer" so that onCreate hides the tip from
     * then on.
     */
    public void closeMeAlways(View view){
        if (polyglotLayout.getVisibility() == View.VISIBLE){
            Animation slideOut = AnimationUtils.loadAnimation(this,R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(slideOut);
            preferences.edit().putString("neverTimer", "neverTimer").apply();
            polyglotLayout.setVisibility(View.GONE);
        }
    }

    public void closeRepeat(View view){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ThreeTenABP has to be initialised before LocalDateTime or DateTimeFormatter are used in
        // onStart.
        com.jakewharton.threetenabp.AndroidThreeTen.init(this);
        setContentView(R.layout.activity_repeat_timer);

        polyglotLayout = (ConstraintLayout) findViewById(R.id.polyglot);
        polyglotQuoteImage = (ImageView) findViewById(R.id.polyglotQuote);
        polyglotLayout.setVisibility(View.VISIBLE);
        preferences = getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE);
        repeatNowSubTitle = (TextView) findViewById(R.id.repeatNowSubTitle);
        repeatNowSub2Title = (TextView) findViewById(R.id.repeatNowSub2Title);
        repeatPopupLayout = (ConstraintLayout) findViewById(R.id.repeatPopup);
        repeatNoneLayout = (ConstraintLayout) findViewById(R.id.repeatNone);
        // The screen starts on the empty-state layout; onDataChange swaps to the popup once a due
        // dialog is found.
        repeatPopupLayout.setVisibility(View.GONE);
        repeatNoneLayout.setVisibility(View.VISIBLE);
        repeatOption0 = (TextView) findViewById(R.id.dialogRepeat0);
        repeatOption1 = (TextView) findViewById(R.id.dialogRepeat1);
        repeatOption2 = (TextView) findViewById(R.id.dialogRepeat2);
        repeatOption3 = (TextView) findViewById(R.id.dialogRepeat3);
        resources = getResources();
        repeatCountOne = false;
        repeatCountTwo = false;
        repeatCountThree = false;
        repeatCountFour = false;
        repeatCountFive = false;
        repeatCountFinish = false;
        timerCount = 0;
        selectedIndex = 0;
        // hide the tip once the user has chosen never to see it again
        if (preferences.getString("neverTimer","").equals("neverTimer")){
            polyglotLayout.setVisibility(View.GONE);
        }
        else{
            polyglotLayout.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this,R.anim.fui_slide_in_right);
            polyglotLayout.startAnimation(slideIn);
            polyglotQuoteImage.setImageResource(R.drawable.tip_timer);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    @Override
    protected void onStart() {
        super.onStart();
        started = false;
        String[] names = resources.getStringArray(R.array.diaNames);
        // The same pattern parses the stored timerState strings below, so they must be written in
        // this form or parse throws.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern( "yyyy-MM-dd HH:mm:ss.SSS" );
        // The reference time is taken in each onStart, so spans are measured from the latest start.
        now = LocalDateTime.now();
        timestamp = formatter.format( now );
        // Without a signed-in user no listener is attached and the empty-state layout stays.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            spaceRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
            // Lasting listener: onDataChange runs with the initial data and again after every
            // change under this node until onStop removes it.
            spaceListener = spaceRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {}

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each pass lists the due dialogs anew, from hidden rows.
                    repeatTitles.clear();
                    repeatTags.clear();
                    // Five rows, dialogRepeat0 to dialogRepeat4, are looked up by resource name,
                    // and only these rows are ever filled.
                    for (int i = 0; i < 5; i++) {
                        findViewById(getResources().getIdentifier("dialogRepeat" + i, "id", getPackageName())).setVisibility(View.GONE);
                    }
                    for (DataSnapshot dialogs : dataSnapshot.getChildren()){ // outer loop

                        // Per-child state is reset here so that flags and times from the previous
                        // child do not carry over.
                        repeatCounts.clear();
                        selectedIndex = 0;
                        timerStates.clear();

                        if (dialogs.child("dialogId").exists()){
                            // The cast expects the database to return the number as a Long.
                            long id = (long) dialogs.child("dialogId").getValue();
                             dialogId = (int) id;
                             if (dialogs.hasChild("timerState")){
                                 timerState = (String)dialogs.child("timerState").getValue();
                                 timerStates.add(timerState);
                                 timerCount = timerCount+1;
                                 if (dialogs.child("repeatCountOne").exists()){
                                     selectedIndex = dialogId;
                                     repeatCountOne = true;
                                     // Each present flag adds one entry, so repeatCounts.size() is
                                     // how many of the six flags this child has.
                                     repeatCounts.add(1);
                                 }
                                 if (dialogs.child("repeatCountTwo").exists()){
                                     repeatCountTwo = true;
                                     repeatCounts.add(1);
                                 }
                                 if (dialogs.child("repeatCountThree").exists()){
                                     repeatCountThree = true;
                                     repeatCounts.add(1);
                                 }
                                 if (dialogs.child("repeatCountFour").exists()){
                                     repeatCountFour = true;
                                     repeatCounts.add(1);
                                 }
                                 if (dialogs.child("repeatCountFive").exists()){
                                     repeatCountFive = true;
                                     repeatCounts.add(1);
                                 }
                                 if (dialogs.child("repeatCountFinish").exists()){
                                     repeatCountFinish = true;
                                     repeatCounts.add(1);
                                 }
                                 if (timerCount > 0){
                                     // collect dialogs due for repetition and drop finished timers
                                     LocalDateTime timer = LocalDateTime.parse(timerStates.get(0), formatter);
                                     elapsedSpan = Duration.between(timer, now);
                                     // A child with no flags, or with all six flags, never matches
                                     // here.
                                     if ( (elapsedSpan.getSeconds() >= thresholds[0] && repeatCounts.size() == 1) ||
                                             (elapsedSpan.getSeconds() >= thresholds[1] && repeatCounts.size() == 2) ||
                                             (elapsedSpan.getSeconds() >= thresholds[2] && repeatCounts.size() == 3) ||
                                             (elapsedSpan.getSeconds() >= thresholds[3] && repeatCounts.size() == 4) ||
                                             (elapsedSpan.getSeconds() >= thresholds[4] && repeatCounts.size() == 5))
                                     {
                                         repeatTitles.add(names[selectedIndex]);
                                         repeatTags.add(selectedIndex);
                                         repeatPopupLayout.setVisibility(View.VISIBLE);
                                         repeatNoneLayout.setVisibility(View.GONE);
                                     }
                                     else {
                                         // A child with all six flags and at least 2160000 seconds
                                         // elapsed drops its time and lowers timerCount. The popup
                                         // is hidden only when that count reaches zero.
                                         if (elapsedSpan.getSeconds() >= thresholds[4] && repeatCounts.size()> 5) {
                                             timerStates.remove(0);
                                             if (--timerCount == 0){
                                                 repeatPopupLayout.setVisibility(View.GONE);
                                                 repeatNoneLayout.setVisibility(View.VISIBLE);
                                             }
                                         }
                                         else {
                                             // This hide only lasts while repeatTitles is empty,
                                             // because the row loop below shows the popup again
                                             // for any entry kept from an earlier child.
                                             repeatPopupLayout.setVisibility(View.GONE);
                                             repeatNoneLayout.setVisibility(View.VISIBLE);
                                         }
                                     }
                                 }
                                 else {
                                     repeatPopupLayout.setVisibility(View.GONE);
                                     repeatNoneLayout.setVisibility(View.VISIBLE);
                                 }
                                 // At most five titles are shown: with seven due dialogs, only the
                                 // first five found get rows. Rows are filled from index 0 each
                                 // time a child is read, so earlier rows are rewritten with the
                                 // same entries.
                                 int maxEntries = 5;
                                 if (repeatTitles.size() < maxEntries) {
                                     maxEntries = repeatTitles.size();
                                 }
                                 if (maxEntries > 0) {
                                     for (int i = 0; i < maxEntries; i++) {
                                         int idx = getResources().getIdentifier("dialogRepeat" + i
                                                 , "id", getPackageName());
                                         TextView tx = findViewById(idx);
                                         tx.setText(repeatTitles.get(i));
                                         // The tag is the dialog index that repeatDiaClick reads
                                         // back.
                                         tx.setTag(repeatTags.get(i));
                                         tx.setVisibility(View.VISIBLE);
                                         repeatPopupLayout.setVisibility(View.VISIBLE);
                                         repeatNoneLayout.setVisibility(View.GONE);
                                     }
                                 }
                             }
                        }

                    }
                }});

        }
        // The event is logged on every onStart, whether or not a user is signed in.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("open_scheduler", 1);
        this.analytics.logEvent("open_scheduler", params);

    }

    public void repeatDiaClick(View v){
        // The tag set from repeatTags is an Integer; toString and parseInt turn it back into the
        // dialog index.
        SpeakitDialogs.selectedDialogId = Integer.parseInt(v.getTag().toString());
        // create intent
        Intent intent = new Intent(getApplicationContext(), Cate.class);
        // FROM_ACTIVITY tells Cate that it was opened from this screen.
        intent.putExtra("FROM_ACTIVITY", "REPEAT");
        startActivity(intent);
   }

    // The listener onStart added is removed here and added again by the next onStart.
    @Override
    protected void onStop() {
        super.onStop();
        // spaceListener stays null when no user was signed in at onStart, and then nothing is
        // removed.
        if (spaceListener != null) spaceRef.removeEventListener(spaceListener);
    }

}
