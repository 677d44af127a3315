/*
 * Pop-up that explains the current stage of the ListenRepeat exercise and stays until the user
 * closes it. onCreate chooses the text from the static ListenRepeat fields finalStage,
 * finishedRound and listenState, which must be set before the pop-up opens, and then runs the coin
 * animation. closeMe simply finishes the screen.
 */
package com.telvavan.dialogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoopPopup extends Activity {

    ImageView starImage;
    TextView contentText;
    Button repeatAgainButton;
    Button goNextButton;
    /**
     * Indexes 0 to 3 hold the texts for listenState 1 to 4 after a finished round.
     */
    List<String> explainTexts = new ArrayList<>();
    /**
     * Holds the single text used in the final stage when listenState is 5.
     */
    List<String> explainTextsAlt = new ArrayList<>();
    int delayMillis;



    /**
     * Loads the coin drawable into the star view and starts the scale2 animation on it.
     */
    public void animateStar() {

        starImage.setImageResource(R.drawable.ic_coinmenu);

        Animation jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale2);
        starImage.startAnimation(jumpAnimation);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loop_popup);

        starImage = (ImageView) findViewById(R.id.starView);
        starImage.setVisibility(View.GONE);

        repeatAgainButton = (Button) findViewById(R.id.repeatAgainBut);
        goNextButton = (Button) findViewById(R.id.goNextBut);

        explainTexts.add(getString(R.string.explain10));
        explainTexts.add(getString(R.string.explain11));
        explainTexts.add(getString(R.string.explain12));
        explainTexts.add(getString(R.string.explain13));


        explainTextsAlt.add(getString(R.string.explain14));



        contentText = (TextView) findViewById(R.id.loopPopUpContent1);

        delayMillis = 6000;

        // In the final stage, only state 5 sets a text. Outside it, a text is set only after a
        // finished round and only for states 1 to 4. Any other combination keeps the text given in
        // the layout.
        if (ListenRepeat.finalStage) {

            if (ListenRepeat.listenState == 5) {

                contentText.setText(explainTextsAlt.get(0));
                delayMillis = 6000;

            }
        } else {
            if (ListenRepeat.finalStage == false){

                if (ListenRepeat.finishedRound) {

                    if (ListenRepeat.listenState == 1) {
                        contentText.setText(explainTexts.get(0));
                    }
                    if (ListenRepeat.listenState == 2) {
                        contentText.setText(explainTexts.get(1));
                    }

                    if (ListenRepeat.listenState == 3) {
                        contentText.setText(explainTexts.get(2));
                    }

                    if (ListenRepeat.listenState == 4) {
                        contentText.setText(explainTexts.get(3));
                    }


                }

            }

        }

        animateStar();


        }


    public void closeMe(View view) {
        finish();
    }


}
