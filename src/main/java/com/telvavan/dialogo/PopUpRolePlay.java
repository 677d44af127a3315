/*
 * Shows a pop-up with a transparent window background that tells the player about role-play
 * progress, with the text chosen from static flags in Cate. onCreate loads four level messages and
 * one extra message from string resources and binds the views. It then picks the text from
 * Cate.allStagesDone, Cate.stageAdvancing, Cate.progress and Cate.doublePoints, and starts the
 * star animation. closeMe is a click handler that just finishes the activity.
 */
package com.telvavan.dialogo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PopUpRolePlay extends Activity {
    TextView contentView;
    ConstraintLayout backgroundLayout;
    /**
     * The index is progress minus one: progress 1 shows messages.get(0) and progress 4 shows
     * get(3), so the add order in onCreate must match the level order.
     */
    List<String> messages = new ArrayList<>();
    List<String> extraMessages = new ArrayList<>();
    ImageView starView;

    /**
     * Must run after onCreate has bound starView; called earlier, starView is still null.
     */
    public void showStarAnimation(){
        starView.setImageResource(R.drawable.ic_coinmenu);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale2);
        starView.startAnimation(animation);
    }


    /**
     * Takes a View so the layout can wire it as an onClick handler.
     */
    public void closeMe(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_role_play);
        messages.add(getString(R.string.explain20));
        messages.add(getString(R.string.explain21));
        messages.add(getString(R.string.explain22));
        messages.add(getString(R.string.explain23));

        extraMessages.add(getString(R.string.explain24));


        // coinsLine heads the text when doublePoints is false and repeatLine when it is true.
        // Either is followed by a newline and two spaces, then the level message.
        String coinsLine = getString(R.string.explain29_0);
        String repeatLine = getString(R.string.explain29_1);

        starView = findViewById(R.id.starView);
        contentView = findViewById(R.id.loopPopUpContent3);
        backgroundLayout = findViewById(R.id.imageView3);

        Random random = new Random();
        int rand = random.nextInt(messages.size());

        backgroundLayout.setBackgroundResource(R.drawable.common_google_signin_btn_icon_light_normal_background);

        // allStagesDone is checked first, so it wins over stageAdvancing when both are set; both
        // intro branches show the same single extra message.
        if(Cate.allStagesDone){
            backgroundLayout.setBackgroundResource(R.drawable.common_google_signin_btn_icon_light_normal_background);
            if(Cate.doublePoints == true){
                contentView.setText(extraMessages.get(0));
            }
            else{
                contentView.setText(extraMessages.get(0));
            }
        }

        else if(Cate.stageAdvancing){
            // the selected role-play level picks the message; the flag picks the intro line
            if(Cate.progress == 1){
                if(Cate.doublePoints == true){
                    contentView.setText(repeatLine + "\n  "+messages.get(0));
                }
                else{
                    contentView.setText(coinsLine + "\n  "+messages.get(0));
                }
            }
            // The progress checks are separate ifs, but their values exclude each other, so at
            // most one sets the text. If progress is outside 1 to 4, or neither flag is set,
            // contentView keeps the text the layout gave it.
            if(Cate.progress == 2){
                if(Cate.doublePoints == true){
                    contentView.setText(repeatLine + "\n  "+messages.get(1));
                }
                else{
                    contentView.setText(coinsLine + "\n  "+messages.get(1));
                }
            }
            if(Cate.progress == 3){
                if(Cate.doublePoints == true){
                    contentView.setText(repeatLine + "\n  "+messages.get(2));
                }
                else{
                    contentView.setText(coinsLine + "\n  "+messages.get(2));
                }
            }
            if(Cate.progress == 4){
                if(Cate.doublePoints == true){
                    contentView.setText(repeatLine + "\n  "+messages.get(3));
                }
                else{
                    contentView.setText(coinsLine + "\n  "+messages.get(3));
                }
            }
        }

        showStarAnimation();
        // The transparent window background lets the previous screen show around the pop-up
        // layout.
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
    }
}
