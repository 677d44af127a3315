/*
 * Main menu screen that lists six courses as cards in a RecyclerView, shows a tip panel until it
 * is dismissed for good, and offers buttons to the other screens. onCreate builds each course's
 * level titles and block labels from string resources and resets the static blockIndex, which
 * other screens set before opening level content. Between onStart and onStop, a listener on the
 * user's database record reads userStatus and shows the review-schedule button once any entry has
 * a repeatCountOne child. When the screen was opened from onboarding and no entry has a dialogId
 * yet, the listener forwards the user straight to ListenRepeat.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.intro.BonusItem;

public class Levels extends AppCompatActivity   {


    Button revScheduleButton;
    Button remindButton;
    SharedPreferences prefs;
    ProgressBar progressBar;
    String userId;
    Boolean repeatCountFlag;
    /**
     * Reset to "yes" on each onStart and set to "no" by the listener as soon as any child of the
     * record has a dialogId.
     */
    String onboardingState;
    ValueEventListener postListener;
    private RecyclerView recyclerView;
    private List<BonusItem> courses;
    private LevelAdapter courseAdapter;
    static String [] levelTitles = new String[10];
    /**
     * Static level index shared across screens: LatestActivityAlert sets it to lastDiaIndex / 4
     * before navigating, and onCreate here resets it to 0.
     */
    static int  blockIndex;
    static ArrayList<String> levelNames = new ArrayList<>();
    /**
     * Five icons; the course cards use indexes 0 to 4.
     */
    Integer [] levelIcons = {R.drawable.ic_level0,R.drawable.ic_level1,R.drawable.ic_level2,R.drawable.ic_level3,R.drawable.ic_level4};
    ConstraintLayout polyglotLayout;
    ImageView quoteImage;

    String [] diaNames = new String[] {"newDia0","newDia1","newDia2","newDia3","newDia4","newDia5","newDia6","newDia7","newDia8","newDia9",
            "newDia10","newDia11","newDia12","newDia13","newDia14","newDia15","newDia16","newDia17","newDia18","newDia19"};

    /**
     * Copied from the record's userStatus child by the listener, or 0 when that child is absent.
     */
    int userStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        remindButton = findViewById(R.id.redRemind);
        remindButton.setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.main_recyclerview);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need no re-measure of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courses = new ArrayList<>();

        revScheduleButton = (Button) findViewById(R.id.yourRevSched);

        prefs = getSharedPreferences("com.telvavan.dialogo", MODE_PRIVATE);

        polyglotLayout = (ConstraintLayout) findViewById(R.id.polyglot);

        quoteImage = (ImageView) findViewById(R.id.polyglotQuote);

        Animation marchAnimation = AnimationUtils.loadAnimation(this, R.anim.scale3);

        // The button runs this animation from creation, but onStart hides it until the listener
        // finds a repeated dialog.
        revScheduleButton.startAnimation(marchAnimation);

        blockIndex = 0;

        repeatCountFlag = false;

        progressBar = findViewById(R.id.progressBar2);


        // Each course gets a list of level titles and a list of block labels of the same length:
        // course 1 has five of each, course 3 has two, and the others have one.
        List<String> c0l0 = new ArrayList<>();
        c0l0.add(getResources().getString(R.string.course0lev0));

        List<String> c0blockarray = new ArrayList<>();
        c0blockarray.add(getResources().getString(R.string.levelBlock0));

        List<String> c1l0 = new ArrayList<>();
        c1l0.add(getResources().getString(R.string.course1lev0));
        c1l0.add(getResources().getString(R.string.course1lev1));
        c1l0.add(getResources().getString(R.string.course1lev2));
        c1l0.add(getResources().getString(R.string.course1lev3));
        c1l0.add(getResources().getString(R.string.course1lev4));

        List<String> c1blockarray = new ArrayList<>();
        c1blockarray.add(getResources().getString(R.string.levelBlock0));
        c1blockarray.add(getResources().getString(R.string.levelBlock1));
        c1blockarray.add(getResources().getString(R.string.levelBlock2));
        c1blockarray.add(getResources().getString(R.string.levelBlock3));
        c1blockarray.add(getResources().getString(R.string.levelBlock4));

        List<String> c2l0 = new ArrayList<>();
        c2l0.add(getResources().getString(R.string.course2lev0));

        List<String> c2blockarray = new ArrayList<>();
        c2blockarray.add(getResources().getString(R.string.levelBlock0));

        List<String> c3l0 = new ArrayList<>();
        c3l0.add(getResources().getString(R.string.course3lev0));
        c3l0.add(getResources().getString(R.string.course3lev1));

        List<String> c3blockarray = new ArrayList<>();
        c3blockarray.add(getResources().getString(R.string.levelBlock0));
        c3blockarray.add(getResources().getString(R.string.levelBlock1));


        List<String> c4l0 = new ArrayList<>();
        c4l0.add(getResources().getString(R.string.course4lev0));

        List<String> c4blockarray = new ArrayList<>();
        c4blockarray.add(getResources().getString(R.string.levelBlock0));

        List<String> c5l0 = new ArrayList<>();
        c5l0.add(getResources().getString(R.string.course5lev0));

        List<String> c5blockarray = new ArrayList<>();
        c5blockarray.add(getResources().getString(R.string.levelBlock0));



        // Cards appear in insertion order, so course 5's card comes before course 4's and reuses
        // icon index 3.
        courses.add(new BonusItem(c0l0,c0blockarray,
                getString(R.string.courseTitle0),getString(R.string.courseTitle0Des), levelIcons[0]));
        courses.add(new BonusItem(c1l0,c1blockarray,
                getString(R.string.courseTitle1),getString(R.string.courseTitle1Des),levelIcons[1]));
        courses.add(new BonusItem(c2l0,c2blockarray,
                getString(R.string.courseTitle2),getString(R.string.courseTitle2Des),levelIcons[2]));
        courses.add(new BonusItem(c3l0,c3blockarray,
                getString(R.string.courseTitle3),getString(R.string.courseTitle3Des),levelIcons[3]));
        courses.add(new BonusItem(c5l0,c5blockarray,
                getString(R.string.courseTitle5),getString(R.string.courseTitle5Des),levelIcons[3]));
        courses.add(new BonusItem(c4l0,c4blockarray,
                getString(R.string.courseTitle4),getString(R.string.courseTitle4Des),levelIcons[4]));
        
        courseAdapter = new LevelAdapter(courses);
        recyclerView.setAdapter(courseAdapter);


        // check if user has chosen never to see the popup message again.
        // if so, the popup won't show again.

        if (prefs.getString("neverLevel","").equals("neverLevel")) {

            polyglotLayout.setVisibility(View.GONE);

        }
        else {

            // The tip slides in from the right with the level tip image each time the screen is
            // created, until closeMeAlways stores the flag.
            polyglotLayout.setVisibility(View.VISIBLE);

            Animation slideAnimation = AnimationUtils.loadAnimation(Levels.this, R.anim.fui_slide_in_right);
            polyglotLayout.startAnimation(slideAnimation);
            quoteImage.setImageResource(R.drawable.tip_level);


        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reset on every start so the listener decides afresh; the review button stays hidden
        // until the listener makes it visible again.
        onboardingState = "yes";
        revScheduleButton.setVisibility(View.INVISIBLE);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        }


        // A new listener object is created on each start, and onStop removes that same object, so
        // only one is attached while the screen is visible.
        postListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // read the stored user status, 0 when there is none

                if(snapshot.hasChild("userStatus")) {
                    // Firebase returns whole numbers as Long, so the value is unboxed as a long
                    // and narrowed to int.
                    long userStatusLong = (long) snapshot.child("userStatus").getValue();
                    userStatus = (int) userStatusLong;
                } else {
                    userStatus = 0;
                }


                // the review schedule button is shown once a dialog has been repeated.
                // if user opens this page through onboarding before doing any dialog,
                // they are taken on to ListenRepeat.

                for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                    // Children that have a dialogId but no repeatCountOne only clear
                    // onboardingState; the first child that has both shows the button and ends the
                    // loop.
                    if (postSnapshot.hasChild("dialogId")) {

                        onboardingState = "no";

                        if (postSnapshot.hasChild("repeatCountOne")) {

                            repeatCountFlag = true;
                            onboardingState = "no";
                            revScheduleButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                }

                // Reads the FROM_ACTIVITY extra from the intent that started this screen; it is
                // null when no such extra was passed.
                String fromOnboarding = getIntent().getStringExtra("FROM_ACTIVITY");

                if (fromOnboarding != null) {
                    // The == check works because onboardingState is only ever assigned string
                    // literals, which Java interns to a single instance.
                    if ((fromOnboarding.equals("ONBOARDING")) && (onboardingState == "yes")) {
                        Intent intent = new Intent(Levels.this, ListenRepeat.class);
                        intent.putExtra("FROM_ACTIVITY", "NAVIGATION");
                        startActivity(intent);
                    }
                }




            }
        };
        // Without a signed-in user no listener is attached, so the review button stays hidden and
        // no onboarding forward happens.
        if (userId != null) {
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).addValueEventListener(postListener);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userId != null) {
            // A reference to the same databaseInfo/userId path is built again here, and the
            // listener added in onStart is detached from it.
            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).removeEventListener(postListener);
        }
    }


    /**
     * closeMe hides the tip for now; closeMeAlways also stores the never-show flag, so it hides the
     * tip for good.
     */
    public void closeMe(View view) {

        // Acts only while the tip is visible, so a repeated tap after hiding does nothing.
        if (polyglotLayout.getVisibility() == View.VISIBLE)
        {

            Animation slideBackAnimation = AnimationUtils.loadAnimation(Levels.this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(slideBackAnimation);

            polyglotLayout.setVisibility(View.GONE);
        }
    }


    public void closeMeAlways(View view) {

        if (polyglotLayout.getVisibility() == View.VISIBLE)
        {

            Animation slideBackAnimation = AnimationUtils.loadAnimation(Levels.this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(slideBackAnimation);

            // Stores the key that onCreate checks, so the tip stays hidden on every later creation
            // of this screen.
            prefs.edit().putString("neverLevel", "neverLevel").apply();
            polyglotLayout.setVisibility(View.GONE);
        }
    }



    public void bonusOpen (View view){

        Intent intent = new Intent(getApplicationContext(), BonusMain.class);
        startActivity(intent);

    }


    public void certifOpen (View view){

        Intent intent = new Intent(getApplicationContext(), Certificate.class);
        startActivity(intent);
    }

    public void feedbackOpen (View view){

        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        startActivity(intent);

    }

    /**
     * Starts a new Levels screen on top of this one; its onCreate resets blockIndex to 0 again.
     */
    public void levelsOpen (View view){

        Intent intent = new Intent(getApplicationContext(), Levels.class);
        startActivity(intent);

    }


    public void scoreBoardOpen (View view){

        Intent intent = new Intent(getApplicationContext(), ScoreBoard.class);
        startActivity(intent);

    }

    public void openProf (View view){

        Intent intent = new Intent(getApplicationContext(), Profile.class);
        startActivity(intent);

    }

    public void openRepTimer (View view){

        Intent intent = new Intent(getApplicationContext(), RepeatTimer.class);
        startActivity(intent);

    }

    public void subscripDetailOpen (View view){

        Intent intent = new Intent(getApplicationContext(), SubscriptionOptions.class);
        startActivity(intent);

    }



}
