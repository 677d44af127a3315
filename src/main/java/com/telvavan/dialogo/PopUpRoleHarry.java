/*
 * Shows a transparent pop-up whose text is chosen from static state in Harry. When not all stages
 * are done and the round is finished, harryState values 1 to 4 pick explainLines entries 0 to 3.
 * Each entry is prefixed by one of two intro strings, selected by repeatApplied. When all stages
 * are done, the single roleLines entry is shown instead. The coin pulse runs in every case, and
 * closeMe finishes the activity.
 */
package com.telvavan.dialogo;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PopUpRoleHarry extends AppCompatActivity {

    //set basic elements
    ConstraintLayout rootLayout;
    ImageView coinView;
    TextView rewardText;

    //define the included texts
    List<String> explainLines = new ArrayList<String>();
    /**
     * Holds a single entry, which the all-stages-done branch displays.
     */
    List<String> roleLines = new ArrayList<String>();


    //show the coin image with a pulse animation
    public void showCoinAnimation() {
        coinView.setImageResource(R.drawable.ic_coinmenu);
        Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale2);
        coinView.startAnimation(pulseAnimation);
    }
    public void closeMe(View view) { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_role_harry);

        //set and display for the rewarding page
        rootLayout = findViewById(R.id.imageView3);
        rewardText = findViewById(R.id.loopPopUpContent3);
        rootLayout.setBackgroundResource(R.drawable.common_google_signin_btn_icon_light_normal_background);

        //include all different instructions
        explainLines.add(getString(R.string.explain26));
        explainLines.add(getString(R.string.explain27));
        explainLines.add(getString(R.string.explain28));
        explainLines.add(getString(R.string.explain29));

        roleLines.add(getString(R.string.explain30));


        //define all kinds of situations that need to show to players
        coinView = findViewById(R.id.starView);
        String harryInstructOne = getString(R.string.explain29_0);
        String harryInstructReset = getString(R.string.explain29_1);

        int randomLine = new Random().nextInt(explainLines.size());

        //use different words to define the story logic in the game and incentivise
        if (!Harry.allStagesDone){
            // When roundFinished is false or harryState is outside 1 to 4, rewardText keeps its
            // layout text. Example: harryState 3 with repeatApplied false shows explain29_0, a
            // newline, two spaces and then explain28.
            if (Harry.roundFinished){
                if (Harry.harryState== 1) {
                    if (!Harry.repeatApplied) {
                        rewardText.setText(harryInstructOne + "\n  " + explainLines.get(0));
                    } else {
                        rewardText.setText(harryInstructReset + "\n  " + explainLines.get(0));
                    }
                }
                if (Harry.harryState== 2){
                    if (!Harry.repeatApplied) {
                        rewardText.setText(harryInstructOne+ "\n  "+ explainLines.get(1));
                    }
                    else {
                        rewardText.setText(harryInstructReset + "\n  " + explainLines.get(1));
                    }
                }
                if (Harry.harryState== 3) {
                    if (!Harry.repeatApplied) {
                        rewardText.setText(harryInstructOne + "\n  " + explainLines.get(2));
                    } else {
                        rewardText.setText(harryInstructReset + "\n  " + explainLines.get(2));
                    }
                }
                if (Harry.harryState== 4) {
                    if (!Harry.repeatApplied) {
                        rewardText.setText(harryInstructOne + "\n  " + explainLines.get(3));
                    } else {
                        rewardText.setText(harryInstructReset + "\n  " + explainLines.get(3));
                    }
                }
            }

        }
        else if (Harry.allStagesDone){
            rootLayout.setBackgroundResource(R.drawable.common_google_signin_btn_icon_light_normal_background);
            if (!Harry.repeatApplied) {
                // Displays the single role line.
                rewardText.setText(roleLines.get(0));
            } else {
                rewardText.setText(roleLines.get(0));
            }
        }
        // Runs in every branch, including those that leave the text unchanged.
        showCoinAnimation();

        // A transparent window background leaves the previous activity visible around the pop-up's
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }
}
