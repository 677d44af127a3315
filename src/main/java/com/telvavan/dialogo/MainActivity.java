/*
 * Entry screen. On first launch it shows a seven-page intro slider with dot indicators and
 * back/next buttons; on later launches it goes straight to OnBoarding. The seenOnce preference
 * decides which path onCreate takes, and it is written only when next is pressed on the last page.
 * The page listener keeps currentPage, the dots and the button labels in step, and the click
 * handlers move the pager one page from currentPage.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.intro.IntroSliderAdapter;
import util.ActivitySetup;

public class MainActivity extends AppCompatActivity  {

    private Button backButton;
    private Button nextButton;
    private TextView[] dotViews;
    private ViewPager slidePager;
    private IntroSliderAdapter pagerAdapter;
    private LinearLayout dotLayout;
    /**
     * Updated only by onPageSelected, so it stays 0 until the first page change.
     */
    private int currentPage;
    private String seenState;
    ConstraintLayout onBoardOneLayout;
    RelativeLayout onBoardTwoLayout;
    SharedPreferences prefs;
    String prefsName = "com.telvavan.dialogo";
    boolean seenFlag;


    /**
     * Rebuilds all seven bullet views on every call, colours them with colorPrimary, and then
     * colours the one at page orange. page must be 0 to 6, matching the seven dots; for example,
     * updateDots(2) highlights the third bullet.
     */
    public void updateDots(int page) {

        dotViews = new TextView[7];
        dotLayout.removeAllViews();

        for (int i = 0; i < dotViews.length; i++) {

            dotViews[i] = new TextView(this);
            // The HTML numeric entity renders as a bullet character.
            dotViews[i].setText(Html.fromHtml("&#8226"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(getResources()
                    .getColor(R.color.colorPrimary));

            dotLayout.addView(dotViews[i]);
        }

        if (dotViews.length > 0) {
            dotViews[page].setTextColor(getResources().getColor(
                    R.color.orangeButton));
        }
    }

    // keeps the dots and the navigation buttons in step with the shown page

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            currentPage = position;

            // Page 0 hides back. The last page (index 6, since dotViews has seven entries)
            // relabels next with tab_text_4. Middle pages show both buttons with their normal
            // labels.
            if (currentPage == 0) {
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setText(R.string.next);
            } else if (currentPage == dotViews.length - 1) {
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.tab_text_4);
                backButton.setText(R.string.back_but);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.next);
                backButton.setText(R.string.back_but);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetup.prepare(this);
        setContentView(R.layout.activity_main);

        seenFlag = false;
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        onBoardOneLayout = (ConstraintLayout) findViewById(R.id.onBoardOne);
        onBoardTwoLayout = (RelativeLayout) findViewById(R.id.onBoardTwo);

        // Starts with the first layout visible; only the first-launch branch below swaps the two,
        // so returning users keep onBoardOne visible while OnBoarding is started.
        onBoardTwoLayout.setVisibility(View.INVISIBLE);
        onBoardOneLayout.setVisibility(View.VISIBLE);

        slidePager = (ViewPager) findViewById(R.id.slideViewPager);

        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

        pagerAdapter = new IntroSliderAdapter(this);

        slidePager.setAdapter(pagerAdapter);


        // Highlights the first dot up front, because the listener runs only on later page changes.
        updateDots(0);
        slidePager.addOnPageChangeListener(pageListener);

        seenState = "";

        backButton = (Button) findViewById(R.id.backBtn);
        nextButton = (Button) findViewById(R.id.nextBtn);

        seenState = prefs.getString("seenOnce", "");

        // A stored seenOnce means the slider was finished on an earlier launch, so this screen
        // skips it.
        if (seenState.equals("seenOnce")) {
            Intent intent = new Intent(MainActivity.this, OnBoarding.class);
            startActivity(intent);
        }
        else {

            onBoardTwoLayout.setVisibility(View.VISIBLE);
            onBoardOneLayout.setVisibility(View.INVISIBLE);

            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Page 6 is the last of the seven pages. Next there stores seenOnce so later
                    // launches skip the slider, and any earlier page simply advances by one.
                    if (currentPage == 6) {

                        prefs.edit().putString("seenOnce", "seenOnce").apply();
                        Intent intent = new Intent(MainActivity.this, OnBoarding.class);
                        startActivity(intent);

                    }
                    else {
                        slidePager.setCurrentItem(currentPage + 1);
                    }
                }
            });

        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registered in both branches. On the first page the button is hidden, so a tap
                // there cannot request page -1.
                slidePager.setCurrentItem(currentPage - 1);
            }
        });






    }


}
