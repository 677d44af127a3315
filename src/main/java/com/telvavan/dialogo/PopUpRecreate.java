package com.telvavan.dialogo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/*
This class is the rewarding pop-up page
Different settings will show different texts to the users
 */
public class PopUpRecreate extends Activity {

    Timer closeTimer;

    int displayDuration;

    //define basic elements
    ImageView starView;
    TextView contentText;

    // lines shown after a correct or a wrong answer
    List<String> trueLines = new ArrayList<>();
    List<String> falseLines = new ArrayList<>();

    //in many different conditions, ramdom some of them to show
    static int randomIndex;

    //pulse the star image
    public void animateStar() {
        Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale2);
        starView.startAnimation(pulseAnimation);
    }

    public void closeMe(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_recreate);

        //define how long will it show to the players
        displayDuration = 1500;

        starView = findViewById(R.id.starView);

        //define all different text for different conditions
        introTexts.add(getString(R.string.explain16));
        introTexts.add(getString(R.string.explain17));

        summaryTexts.add(getString(R.string.explain18));


        trueLines.add(getString(R.string.correctLineTrue));
        trueLines.add(getString(R.string.correctLineTrue1));
        trueLines.add(getString(R.string.correctLineTrue2));
        trueLines.add(getString(R.string.correctLineTrue3));

        falseLines.add(getString(R.string.correctLineFalse));
        falseLines.add(getString(R.string.correctLineFalse1));
        falseLines.add(getString(R.string.correctLineFalse2));
        falseLines.add(getString(R.string.correctLineFalse3));


        //set text for this section
        contentText = findViewById(R.id.loopPopUpContent2);

        //pick a random line
        randomIndex = new Random().nextInt(trueLines.size());

        //if the stage is done then show the summary text
        if (Recreate.stageComplete) {
            // A finished stage shows for 7 s. The summary text and the star appear only when
            // loopCount is 3; otherwise the layout's text stays.
            displayDuration = 7000;
            if (Recreate.loopCount ==3) {
                contentText.setText(summaryTexts.get(0));
                starView.setVisibility(View.VISIBLE);
            }
            animateStar();
        }

        // if the stage not finish but round finished
        else if (!Recreate.stageComplete) {
            if (Recreate.loopComplete) {

                starView.setVisibility(View.VISIBLE);



                // The first loop's end shows the voice text; later loops show the first intro
                // text.
                if (Recreate.loopCount == 1) {
                    contentText.setText(R.string.voiceLoopEndText);
                } else {
                    contentText.setText(introTexts.get(0));
                }

                contentText.setTextColor(getResources().getColor(R.color.colorPrimary));
                animateStar();
                displayDuration = 7000;
            }

            else if (!Recreate.loopComplete) {
                // Feedback on a single answer shows for 2 s.
                displayDuration = 2000;
                if (Recreate.allCorrect){
                    // randomIndex is drawn from trueLines' size and reused for falseLines. Both
                    // lists hold four lines, so exactly one line matches. If falseLines were
                    // shorter, an index past its end would match nothing and leave the text unset.
                    for (int i = 0; i < trueLines.size(); i++) {
                        if (randomIndex == i) {
                            contentText.setText(trueLines.get(i));
                            contentText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            starView.setImageResource(R.drawable.coin_grey);
                            starView.setVisibility(View.VISIBLE);
                            animateStar();
                        }
                    }
                } else if (!Recreate.allCorrect){
                    for (int i = 0; i < falseLines.size(); i++) {
                        if (randomIndex == i) {
                            contentText.setText(falseLines.get(i));
                            contentText.setTextColor(getResources().getColor(R.color.orangeButton));
                            starView.setImageResource(R.drawable.error_anim);
                            starView.setVisibility(View.VISIBLE);

                            //in case that there are different situations for animation
                            Drawable drawable = starView.getDrawable();
                            // The drawable may be the compat or the platform animated vector, and
                            // setImageResource does not start either one, so each type is started
                            // explicitly.
                            if (drawable instanceof AnimatedVectorDrawableCompat) {
                                ((AnimatedVectorDrawableCompat) drawable).start();
                            } else if (drawable instanceof AnimatedVectorDrawable) {
                                ((AnimatedVectorDrawable) drawable).start();
                            }


                        }
                    }
                }

            }
        }

        // The transparent window lets the pop-up sit over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeTimer = new Timer();
        // The branches above cover every flag combination, so the delay is always 2000 or 7000 ms
        // and the initial 1500 never applies.
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, displayDuration);

    }

    //the close timer's thread ends with the page
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeTimer.cancel();
    }

    //switch different instructions to explain the rules by
    List<String> introTexts = new ArrayList<>();
    /**
     * Field initialisers run at construction, before onCreate, so both lists exist when onCreate
     * fills them even though they are declared last.
     */
    List<String> summaryTexts = new ArrayList<>();
}
