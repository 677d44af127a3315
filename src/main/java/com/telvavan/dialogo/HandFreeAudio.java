/*
 * Plays the recorded clips of one selected dialog back to back, at either a slow or a fast speed.
 * The constructor builds two parallel 40-row tables of raw audio resource ids. onCreate copies one
 * row from each table into the static slowClips and fastClips, using
 * SpeakitDialogs.selectedDialogId as the row. A play button creates a MediaPlayer, registers the
 * activity as its completion listener and calls playNextClip. Each completion calls playNextClip
 * again, so clipIndex walks the list and wraps to the start, looping until a stop button or onStop
 * calls stopAndReset. A SoundPool holds one short bubble effect, which plays when it finishes
 * loading and when fast playback starts.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Implements MediaPlayer.OnCompletionListener so the activity itself can be registered on every
 * player the play buttons create, which is what chains one clip to the next.
 */
public class HandFreeAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    /**
     * playNextClip disables the two play buttons while a run is going, and stopAndReset enables
     * them again; the two stop buttons only ever call stopAndReset.
     */
    ImageView playFastBut, playSlowBut, stopFastBut, stopSlowBut;

    private boolean ready;
    /**
     * Replaced on every play press and set back to null by releasePlayer and stopAndReset, so null
     * means no run is active; playNextClip assumes it is non-null.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Built in onCreate and released in onDestroy, so it lives exactly as long as the activity
     * instance.
     */
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load in onCreate and passed back to SoundPool.play by
     * playBubbleSound.
     */
    int bubbleSoundId;
    /**
     * Its 40 entries match the 40 rows built into fastClipsByLevel and slowClipsByLevel, so every
     * loop index in onCreate is a valid row of both tables.
     */
    int[] levelIndexes = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,2,23,24,25,26,27,28,29,30,31,32,33,34,35,32,33,34,35}; //only its length is used, as the number of dialogs
    /**
     * Row 0 of slowClipsByLevel, paired with fastLevel0Group0a; six clips, so a slow run plays
     * indexes 0 to 5 and then wraps to 0.
     */
    int[] slowLevel0Group0a = {  //levels 0.0
            R.raw.lev0diaslow0_0, R.raw.lev0diaslow0_1, R.raw.lev0diaslow0_2, 	R.raw.lev0diaslow0_3, R.raw.lev0diaslow0_4, R.raw.lev0diaslow0_5
    };
    /**
     * Row 1 of slowClipsByLevel, with six clips, paired with fastLevel0Group0b.
     */
    int[] slowLevel0Group0b = {
            R.raw.lev0diaslow0_6, R.raw.lev0diaslow0_7, R.raw.lev0diaslow0_8, 	R.raw.lev0diaslow0_9, R.raw.lev0diaslow0_10, R.raw.lev0diaslow0_11
    };
    /**
     * Row 4 of slowClipsByLevel; nine clips.
     */
    int[] slowLevel0Group1 = {
            R.raw.lev0diaslow1_0, R.raw.lev0diaslow1_1, R.raw.lev0diaslow1_2, 	R.raw.lev0diaslow1_3, R.raw.lev0diaslow1_4,
            R.raw.lev0diaslow1_5, R.raw.lev0diaslow1_6, R.raw.lev0diaslow1_7, 	R.raw.lev0diaslow1_8
    };
    /**
     * Row 5 of slowClipsByLevel; nine clips.
     */
    int[] slowLevel0Group2 = {
            R.raw.lev0diaslow2_0, R.raw.lev0diaslow2_1, R.raw.lev0diaslow2_2, 	R.raw.lev0diaslow2_3, R.raw.lev0diaslow2_4,
            R.raw.lev0diaslow2_5, R.raw.lev0diaslow2_6, R.raw.lev0diaslow2_7, 	R.raw.lev0diaslow2_8
    };

    /**
     * Row 6 of slowClipsByLevel; eleven clips.
     */
    int[] slowLevel0Group3 = {
            R.raw.lev0diaslow3_0, R.raw.lev0diaslow3_1, R.raw.lev0diaslow3_2, 	R.raw.lev0diaslow3_3, R.raw.lev0diaslow3_4,
            R.raw.lev0diaslow3_5, R.raw.lev0diaslow3_6, R.raw.lev0diaslow3_7, 	R.raw.lev0diaslow3_8, R.raw.lev0diaslow3_9,
            R.raw.lev0diaslow3_10
    };

    //  levels 1.0
    int[] slowLevel1Group0 = {
            R.raw.lev1diaslow0_0, R.raw.lev1diaslow0_1, R.raw.lev1diaslow0_2, 	R.raw.lev1diaslow0_3, R.raw.lev1diaslow0_4,
            R.raw.lev1diaslow0_5, R.raw.lev1diaslow0_6, R.raw.lev1diaslow0_7, 	R.raw.lev1diaslow0_8
    };
    /**
     * Row 9 of slowClipsByLevel; nine clips. slowLevel1Group0 above is row 8.
     */
    int[] slowLevel1Group1 = {
            R.raw.lev1diaslow1_0, R.raw.lev1diaslow1_1, R.raw.lev1diaslow1_2, 	R.raw.lev1diaslow1_3, R.raw.lev1diaslow1_4,
            R.raw.lev1diaslow1_5, R.raw.lev1diaslow1_6, R.raw.lev1diaslow1_7, 	R.raw.lev1diaslow1_8
    };
    /**
     * Row 10 of slowClipsByLevel; eleven clips.
     */
    int[] slowLevel1Group2 = {
            R.raw.lev1diaslow2_0, R.raw.lev1diaslow2_1, R.raw.lev1diaslow2_2, 	R.raw.lev1diaslow2_3, R.raw.lev1diaslow2_4,
            R.raw.lev1diaslow2_5, R.raw.lev1diaslow2_6, R.raw.lev1diaslow2_7, 	R.raw.lev1diaslow2_8,
            R.raw.lev1diaslow2_9, R.raw.lev1diaslow2_10
    };

    /**
     * Row 11 of slowClipsByLevel; eleven clips.
     */
    int[] slowLevel1Group3 = {
            R.raw.lev1diaslow3_0, R.raw.lev1diaslow3_1, R.raw.lev1diaslow3_2, 	R.raw.lev1diaslow3_3, R.raw.lev1diaslow3_4,
            R.raw.lev1diaslow3_5, R.raw.lev1diaslow3_6, R.raw.lev1diaslow3_7, 	R.raw.lev1diaslow3_8,
            R.raw.lev1diaslow3_9, R.raw.lev1diaslow3_10
    };

    //  levels 2.0
    int[] slowLevel2Group0 = {

            R.raw.lev2diaslow0_0, R.raw.lev2diaslow0_1, R.raw.lev2diaslow0_2, 	R.raw.lev2diaslow0_3, R.raw.lev2diaslow0_4,
            R.raw.lev2diaslow0_5, R.raw.lev2diaslow0_6, R.raw.lev2diaslow0_7, 	R.raw.lev2diaslow0_8,
            R.raw.lev2diaslow0_9
    };

    /**
     * Row 13 of slowClipsByLevel; ten clips. slowLevel2Group0 above is row 12.
     */
    int[] slowLevel2Group1 = {

            R.raw.lev2diaslow1_0, R.raw.lev2diaslow1_1, R.raw.lev2diaslow1_2, 	R.raw.lev2diaslow1_3, R.raw.lev2diaslow1_4,
            R.raw.lev2diaslow1_5, R.raw.lev2diaslow1_6, R.raw.lev2diaslow1_7, 	R.raw.lev2diaslow1_8,
            R.raw.lev2diaslow1_9
    };

    /**
     * Row 14 of slowClipsByLevel; eleven clips.
     */
    int[] slowLevel2Group2 = {

            R.raw.lev2diaslow2_0, R.raw.lev2diaslow2_1, R.raw.lev2diaslow2_2, 	R.raw.lev2diaslow2_3, R.raw.lev2diaslow2_4,
            R.raw.lev2diaslow2_5, R.raw.lev2diaslow2_6, R.raw.lev2diaslow2_7, 	R.raw.lev2diaslow2_8,
            R.raw.lev2diaslow2_9, R.raw.lev2diaslow2_10
    };

    /**
     * Row 15 of slowClipsByLevel; eleven clips. slowLevel3Group0, which follows, is placed
     * earlier, at row 7.
     */
    int[] slowLevel2Group3 = {

            R.raw.lev2diaslow3_0, R.raw.lev2diaslow3_1, R.raw.lev2diaslow3_2, 	R.raw.lev2diaslow3_3, R.raw.lev2diaslow3_4,
            R.raw.lev2diaslow3_5, R.raw.lev2diaslow3_6, R.raw.lev2diaslow3_7, 	R.raw.lev2diaslow3_8,
            R.raw.lev2diaslow3_9, R.raw.lev2diaslow3_10
    };

    //  levels 3.0
    int[] slowLevel3Group0 = {

            R.raw.lev3diaslow0_0, R.raw.lev3diaslow0_1, R.raw.lev3diaslow0_2, 	    R.raw.lev3diaslow0_3, R.raw.lev3diaslow0_4,
            R.raw.lev3diaslow0_5, R.raw.lev3diaslow0_6, R.raw.lev3diaslow0_7, 	    R.raw.lev3diaslow0_8,
            R.raw.lev3diaslow0_9, R.raw.lev3diaslow0_10
    };

    /**
     * Row 16 of slowClipsByLevel; ten clips.
     */
    int[] slowLevel3Group1 = {

            R.raw.lev3diaslow1_0, R.raw.lev3diaslow1_1, R.raw.lev3diaslow1_2, 	    R.raw.lev3diaslow1_3, R.raw.lev3diaslow1_4,
            R.raw.lev3diaslow1_5, R.raw.lev3diaslow1_6, R.raw.lev3diaslow1_7, 	    R.raw.lev3diaslow1_8,
            R.raw.lev3diaslow1_9
    };

    /**
     * Row 17 of slowClipsByLevel; eleven clips.
     */
    int[] slowLevel3Group2 = {

            R.raw.lev3diaslow2_0, R.raw.lev3diaslow2_1, R.raw.lev3diaslow2_2, 	    R.raw.lev3diaslow2_3, R.raw.lev3diaslow2_4,
            R.raw.lev3diaslow2_5, R.raw.lev3diaslow2_6, R.raw.lev3diaslow2_7, 	    R.raw.lev3diaslow2_8,
            R.raw.lev3diaslow2_9, R.raw.lev3diaslow2_10
    };

    /**
     * Placed at row 2 of slowClipsByLevel rather than next to the other level-3 lists; holds the
     * first five level-3 group-3 clips.
     */
    int[] slowLevel3Group3a = {

            R.raw.lev3diaslow3_0, R.raw.lev3diaslow3_1, R.raw.lev3diaslow3_2, 	    R.raw.lev3diaslow3_3, R.raw.lev3diaslow3_4
    };

    /**
     * Row 3 of slowClipsByLevel; holds the remaining six level-3 group-3 clips, 3_5 to 3_10.
     */
    int[] slowLevel3Group3b = {

            R.raw.lev3diaslow3_5, R.raw.lev3diaslow3_6, R.raw.lev3diaslow3_7, 	    R.raw.lev3diaslow3_8, R.raw.lev3diaslow3_9,
            R.raw.lev3diaslow3_10
    };

    //levels 4.0
    int[] slowLevel4Group2 = {

            R.raw.lev4diaslow2_0, R.raw.lev4diaslow2_1, R.raw.lev4diaslow2_2, 	    R.raw.lev4diaslow2_3, R.raw.lev4diaslow2_4,
            R.raw.lev4diaslow2_5, R.raw.lev4diaslow2_6, R.raw.lev4diaslow2_7, 	    R.raw.lev4diaslow2_8,
            R.raw.lev4diaslow2_9, R.raw.lev4diaslow2_10, R.raw.lev4diaslow2_11
    };

    /**
     * Row 19 of slowClipsByLevel; twelve clips. slowLevel4Group2 above is row 18.
     */
    int[] slowLevel4Group3 = {
            R.raw.lev4diaslow3_0, R.raw.lev4diaslow3_1, R.raw.lev4diaslow3_2, 	    R.raw.lev4diaslow3_3, R.raw.lev4diaslow3_4,
            R.raw.lev4diaslow3_5, R.raw.lev4diaslow3_6, R.raw.lev4diaslow3_7, 	    R.raw.lev4diaslow3_8,
            R.raw.lev4diaslow3_9, R.raw.lev4diaslow3_10, R.raw.lev4diaslow3_11
    };



    //levels 5.0
    int[] slowLevel5Group0 = {
            R.raw.lev5diaslow0_0, R.raw.lev5diaslow0_1, R.raw.lev5diaslow0_2, 	    R.raw.lev5diaslow0_3, R.raw.lev5diaslow0_4,
            R.raw.lev5diaslow0_5, R.raw.lev5diaslow0_6, R.raw.lev5diaslow0_7, 	    R.raw.lev5diaslow0_8,
            R.raw.lev5diaslow0_9, R.raw.lev5diaslow0_10, R.raw.lev5diaslow0_11, 	R.raw.lev5diaslow0_12
    };

    /**
     * Row 21 of slowClipsByLevel; thirteen clips. slowLevel5Group0 above is row 20.
     */
    int[] slowLevel5Group1 = {
            R.raw.lev5diaslow1_0, R.raw.lev5diaslow1_1, R.raw.lev5diaslow1_2, 	    R.raw.lev5diaslow1_3, R.raw.lev5diaslow1_4,
            R.raw.lev5diaslow1_5, R.raw.lev5diaslow1_6, R.raw.lev5diaslow1_7, 	    R.raw.lev5diaslow1_8,
            R.raw.lev5diaslow1_9, R.raw.lev5diaslow1_10, R.raw.lev5diaslow1_11,
            R.raw.lev5diaslow1_12
    };

    /**
     * Row 22 of slowClipsByLevel; fourteen clips, the longest of the level-5 lists.
     */
    int[] slowLevel5Group2 = {
            R.raw.lev5diaslow2_0, R.raw.lev5diaslow2_1, R.raw.lev5diaslow2_2, 	    R.raw.lev5diaslow2_3, R.raw.lev5diaslow2_4,
            R.raw.lev5diaslow2_5, R.raw.lev5diaslow2_6, R.raw.lev5diaslow2_7, 	    R.raw.lev5diaslow2_8,
            R.raw.lev5diaslow2_9, R.raw.lev5diaslow2_10, R.raw.lev5diaslow2_11, 	R.raw.lev5diaslow2_12
            ,R.raw.lev5diaslow2_13
    };

    /**
     * Row 23 of slowClipsByLevel; thirteen clips.
     */
    int[] slowLevel5Group3 = {
            R.raw.lev5diaslow3_0, R.raw.lev5diaslow3_1, R.raw.lev5diaslow3_2, 	    R.raw.lev5diaslow3_3, R.raw.lev5diaslow3_4,
            R.raw.lev5diaslow3_5, R.raw.lev5diaslow3_6, R.raw.lev5diaslow3_7, 	    R.raw.lev5diaslow3_8,
            R.raw.lev5diaslow3_9, R.raw.lev5diaslow3_10, R.raw.lev5diaslow3_11, 	R.raw.lev5diaslow3_12
    };


    //levels 6.0
    int[] slowLevel6Group0 = {
            R.raw.lev6diaslow0_0, R.raw.lev6diaslow0_1, R.raw.lev6diaslow0_2, 	    R.raw.lev6diaslow0_3, R.raw.lev6diaslow0_4,
            R.raw.lev6diaslow0_5, R.raw.lev6diaslow0_6, R.raw.lev6diaslow0_7, 	    R.raw.lev6diaslow0_8,
            R.raw.lev6diaslow0_9, R.raw.lev6diaslow0_10, R.raw.lev6diaslow0_11, 	R.raw.lev6diaslow0_12
    };

    /**
     * Row 25 of slowClipsByLevel; twelve clips. slowLevel6Group0 above is row 24.
     */
    int[] slowLevel6Group1 = {
            R.raw.lev6diaslow1_0, R.raw.lev6diaslow1_1, R.raw.lev6diaslow1_2, 	    R.raw.lev6diaslow1_3, R.raw.lev6diaslow1_4,
            R.raw.lev6diaslow1_5, R.raw.lev6diaslow1_6, R.raw.lev6diaslow1_7, 	    R.raw.lev6diaslow1_8,
            R.raw.lev6diaslow1_9, R.raw.lev6diaslow1_10, R.raw.lev6diaslow1_11
    };

    /**
     * Row 26 of slowClipsByLevel; thirteen clips.
     */
    int[] slowLevel6Group2 = {
            R.raw.lev6diaslow2_0, R.raw.lev6diaslow2_1, R.raw.lev6diaslow2_2, 	    R.raw.lev6diaslow2_3, R.raw.lev6diaslow2_4,
            R.raw.lev6diaslow2_5, R.raw.lev6diaslow2_6, R.raw.lev6diaslow2_7, 	    R.raw.lev6diaslow2_8,
            R.raw.lev6diaslow2_9, R.raw.lev6diaslow2_10, R.raw.lev6diaslow2_11,
            R.raw.lev6diaslow2_12
    };

    /**
     * Row 27 of slowClipsByLevel; thirteen clips.
     */
    int[] slowLevel6Group3 = {
            R.raw.lev6diaslow3_0, R.raw.lev6diaslow3_1, R.raw.lev6diaslow3_2, 	    R.raw.lev6diaslow3_3, R.raw.lev6diaslow3_4,
            R.raw.lev6diaslow3_5, R.raw.lev6diaslow3_6, R.raw.lev6diaslow3_7, 	    R.raw.lev6diaslow3_8,
            R.raw.lev6diaslow3_9, R.raw.lev6diaslow3_10, R.raw.lev6diaslow3_11,
            R.raw.lev6diaslow3_12
    };



    //levels 7.0
    int[] slowLevel7Group0 = {
            R.raw.lev7diaslow0_0, R.raw.lev7diaslow0_1, R.raw.lev7diaslow0_2, 	    R.raw.lev7diaslow0_3, R.raw.lev7diaslow0_4,
            R.raw.lev7diaslow0_5, R.raw.lev7diaslow0_6, R.raw.lev7diaslow0_7, 	    R.raw.lev7diaslow0_8
    };

    /**
     * Row 29 of slowClipsByLevel; nine clips, as in every level-7 list. slowLevel7Group0 above is
     * row 28.
     */
    int[] slowLevel7Group1 = {

            R.raw.lev7diaslow1_0, R.raw.lev7diaslow1_1, R.raw.lev7diaslow1_2, 	    R.raw.lev7diaslow1_3, R.raw.lev7diaslow1_4,
            R.raw.lev7diaslow1_5, R.raw.lev7diaslow1_6, R.raw.lev7diaslow1_7, 	    R.raw.lev7diaslow1_8
    };

    /**
     * Row 30 of slowClipsByLevel.
     */
    int[] slowLevel7Group2 = {
            R.raw.lev7diaslow2_0, R.raw.lev7diaslow2_1, R.raw.lev7diaslow2_2, 	    R.raw.lev7diaslow2_3, R.raw.lev7diaslow2_4,
            R.raw.lev7diaslow2_5, R.raw.lev7diaslow2_6, R.raw.lev7diaslow2_7, 	    R.raw.lev7diaslow2_8
    };

    /**
     * Row 31 of slowClipsByLevel.
     */
    int[] slowLevel7Group3 = {
            R.raw.lev7diaslow3_0, R.raw.lev7diaslow3_1, R.raw.lev7diaslow3_2, 	    R.raw.lev7diaslow3_3, R.raw.lev7diaslow3_4,
            R.raw.lev7diaslow3_5, R.raw.lev7diaslow3_6, R.raw.lev7diaslow3_7, 	    R.raw.lev7diaslow3_8
    };

    /**
     * Row 32 of slowClipsByLevel.
     */
    int[] slowLevel7Group4 = {
            R.raw.lev7diaslow4_0, R.raw.lev7diaslow4_1, R.raw.lev7diaslow4_2, 	    R.raw.lev7diaslow4_3, R.raw.lev7diaslow4_4,
            R.raw.lev7diaslow4_5, R.raw.lev7diaslow4_6, R.raw.lev7diaslow4_7, 	    R.raw.lev7diaslow4_8
    };

    /**
     * Row 33 of slowClipsByLevel.
     */
    int[] slowLevel7Group5 = {
            R.raw.lev7diaslow5_0, R.raw.lev7diaslow5_1, R.raw.lev7diaslow5_2, 	    R.raw.lev7diaslow5_3, R.raw.lev7diaslow5_4,
            R.raw.lev7diaslow5_5, R.raw.lev7diaslow5_6, R.raw.lev7diaslow5_7, 	    R.raw.lev7diaslow5_8
    };

    /**
     * Row 34 of slowClipsByLevel.
     */
    int[] slowLevel7Group6 = {
            R.raw.lev7diaslow6_0, R.raw.lev7diaslow6_1, R.raw.lev7diaslow6_2, 	    R.raw.lev7diaslow6_3, R.raw.lev7diaslow6_4,
            R.raw.lev7diaslow6_5, R.raw.lev7diaslow6_6, R.raw.lev7diaslow6_7, 	    R.raw.lev7diaslow6_8
    };

    /**
     * Row 35 of slowClipsByLevel.
     */
    int[] slowLevel7Group7 = {
            R.raw.lev7diaslow7_0, R.raw.lev7diaslow7_1, R.raw.lev7diaslow7_2, 	    R.raw.lev7diaslow7_3, R.raw.lev7diaslow7_4,
            R.raw.lev7diaslow7_5, R.raw.lev7diaslow7_6, R.raw.lev7diaslow7_7, 	    R.raw.lev7diaslow7_8
    };

    //levels 8.0
    int[] slowLevel8Group0 = {
            R.raw.lev8diaslow0_1, R.raw.lev8diaslow0_2, R.raw.lev8diaslow0_3, 	    R.raw.lev8diaslow0_4, R.raw.lev8diaslow0_5,
            R.raw.lev8diaslow0_6, R.raw.lev8diaslow0_7, R.raw.lev8diaslow0_8,       R.raw.lev8diaslow0_9,
            R.raw.lev8diaslow0_10, R.raw.lev8diaslow0_11, R.raw.lev8diaslow0_12, 	    R.raw.lev8diaslow0_13,
            R.raw.lev8diaslow0_14
    };

    /**
     * Row 37 of slowClipsByLevel; fourteen clips numbered from _1, like slowLevel8Group0 above,
     * which is row 36. Array index 0 therefore holds clip _1.
     */
    int[] slowLevel8Group1 = {
            R.raw.lev8diaslow1_1, R.raw.lev8diaslow1_2, R.raw.lev8diaslow1_3, 	    R.raw.lev8diaslow1_4, R.raw.lev8diaslow1_5,
            R.raw.lev8diaslow1_6, R.raw.lev8diaslow1_7, R.raw.lev8diaslow1_8,       R.raw.lev8diaslow1_9,
            R.raw.lev8diaslow1_10, R.raw.lev8diaslow1_11, R.raw.lev8diaslow1_12, 	R.raw.lev8diaslow1_13,
            R.raw.lev8diaslow1_14
    };

    /**
     * Row 38 of slowClipsByLevel; twelve clips, _1 to _12.
     */
    int[] slowLevel8Group2 = {
            R.raw.lev8diaslow2_1, R.raw.lev8diaslow2_2, R.raw.lev8diaslow2_3, 	    R.raw.lev8diaslow2_4, R.raw.lev8diaslow2_5,
            R.raw.lev8diaslow2_6, R.raw.lev8diaslow2_7, R.raw.lev8diaslow2_8,       R.raw.lev8diaslow2_9,
            R.raw.lev8diaslow2_10, R.raw.lev8diaslow2_11, R.raw.lev8diaslow2_12
    };

    /**
     * Row 39 of slowClipsByLevel, the last row; fourteen clips.
     */
    int[] slowLevel8Group3 = {
            R.raw.lev8diaslow3_1, R.raw.lev8diaslow3_2, R.raw.lev8diaslow3_3, 	    R.raw.lev8diaslow3_4, R.raw.lev8diaslow3_5,
            R.raw.lev8diaslow3_6, R.raw.lev8diaslow3_7, R.raw.lev8diaslow3_8,       R.raw.lev8diaslow3_9,
            R.raw.lev8diaslow3_10, R.raw.lev8diaslow3_11, R.raw.lev8diaslow3_12,    R.raw.lev8diaslow3_13,
            R.raw.lev8diaslow3_14
    };


    // both indexed by SpeakitDialogs.selectedDialogId; the fast and slow entries line up
    int[][] fastClipsByLevel;


    /**
     * Rows are not in declaration order: rows 2 and 3 hold slowLevel3Group3a and 3b, and row 7
     * holds slowLevel3Group0. The same order is used in fastClipsByLevel.
     */
    int[][] slowClipsByLevel;

    /**
     * Index of the next clip to load, not of the clip now playing. After playNextClip starts clip
     * i, this holds i + 1.
     */
    int clipIndex = 0;
    /**
     * Static, so the lists outlive a single activity instance. onCreate overwrites them only when
     * selectedDialogId matches a row from 0 to 39; for any other id they keep whatever value they
     * already had.
     */
    private static int[] slowClips, fastClips;
    /**
     * Reassigned on every playNextClip call from its speed argument, so it always names the list
     * that the clip now loading came from.
     */
    private static int[] activeClips;
    /**
     * Set by the play buttons. onCompletion turns true into "slow" and false into "fast", so a run
     * keeps the speed it was started with.
     */
    Boolean slowMode = true;

    /**
     * Instance field initializers run in textual order before the constructor body, so every group
     * array, including the fast ones declared below, is already filled when these tables are
     * built.
     */
    public HandFreeAudio() {
        // Forty rows. Each fast row holds the same level and group as the slow row at the same
        // index, so one selectedDialogId picks matching lists.
        fastClipsByLevel = new int[][]{fastLevel0Group0a, fastLevel0Group0b, fastLevel3Group3a, fastLevel3Group3b,
                fastLevel0Group1, fastLevel0Group2, fastLevel0Group3,
                fastLevel3Group0, fastLevel1Group0, fastLevel1Group1, fastLevel1Group2, fastLevel1Group3,
                fastLevel2Group0, fastLevel2Group1, fastLevel2Group2, fastLevel2Group3,
                fastLevel3Group1, fastLevel3Group2,
                fastLevel4Group2, fastLevel4Group3,
                fastLevel5Group0, fastLevel5Group1, fastLevel5Group2, fastLevel5Group3,
                fastLevel6Group0, fastLevel6Group1, fastLevel6Group2, fastLevel6Group3,
                fastLevel7Group0, fastLevel7Group1, fastLevel7Group2, fastLevel7Group3, fastLevel7Group4, fastLevel7Group5, fastLevel7Group6, fastLevel7Group7,
                fastLevel8Group0, fastLevel8Group1, fastLevel8Group2, fastLevel8Group3
        };

        slowClipsByLevel = new int[][]{
                slowLevel0Group0a, slowLevel0Group0b, slowLevel3Group3a, slowLevel3Group3b,
                slowLevel0Group1, slowLevel0Group2, slowLevel0Group3,
                slowLevel3Group0,
                slowLevel1Group0, slowLevel1Group1, slowLevel1Group2, slowLevel1Group3,
                slowLevel2Group0, slowLevel2Group1, slowLevel2Group2, slowLevel2Group3,
                slowLevel3Group1, slowLevel3Group2,
                slowLevel4Group2, slowLevel4Group3,
                slowLevel5Group0, slowLevel5Group1, slowLevel5Group2, slowLevel5Group3,
                slowLevel6Group0, slowLevel6Group1, slowLevel6Group2, slowLevel6Group3,
                slowLevel7Group0, slowLevel7Group1, slowLevel7Group2, slowLevel7Group3, slowLevel7Group4, slowLevel7Group5, slowLevel7Group6, slowLevel7Group7,
                slowLevel8Group0, slowLevel8Group1, slowLevel8Group2, slowLevel8Group3
        };
    }

    /**
     * Loads the clip at clipIndex from the chosen list into the existing mediaPlayer, starts it
     * and advances clipIndex. Once clipIndex has run past the end, it starts over at clip 0, so
     * completions loop the dialog until stopped. Example with a 5-clip list: calls play indexes 0
     * to 4; the sixth call finds clipIndex 5, resets it to 0, plays clip 0 and leaves clipIndex at
     * 1.
     */
    private void playNextClip(String speed) {
        // Disabling both play buttons keeps them from starting another run while this one loops;
        // only stopAndReset enables them again.
        playSlowBut.setEnabled(false);
        playFastBut.setEnabled(false);
        // "fast" selects fastClips; any other argument selects slowClips. Both callers pass one of
        // the two literals.
        if (speed == "fast") {
            activeClips = fastClips;
        } else {
            activeClips = slowClips;
        }
        if (clipIndex < activeClips.length) {
            // The descriptor covers one raw resource inside the app package, which is why offset
            // and length are passed on separately below.
            AssetFileDescriptor afd = getResources().openRawResourceFd(activeClips[clipIndex]);

            try {
                // reset returns the player to its idle state, the only state in which
                // setDataSource is accepted. Without it, loading a second clip into a player that
                // has already played one would fail.
                mediaPlayer.reset();
                // The start offset and declared length select just this clip's bytes from the
                // shared package file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                // Synchronous prepare, so the clip is ready before start is called below.
                mediaPlayer.prepare();
                // Closed once the player has been set up from it, so a new descriptor opened on
                // each call is not kept.
                afd.close();

            } catch (IllegalArgumentException |
                    IllegalStateException |
                    IOException e) {
            }
            // Starting playback here makes onCompletion fire when this clip ends, which calls this
            // method again for the next index.
            mediaPlayer.start();
            clipIndex = clipIndex + 1;
        } else {
            // Reached on the call after the last clip of the list. Restarting at 0 is what makes
            // playback repeat rather than stop.
            clipIndex = 0;
            // Same load steps as the branch above, applied to clip 0.
            AssetFileDescriptor afd = getResources().openRawResourceFd(activeClips[clipIndex]);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                mediaPlayer.prepare();
                afd.close();

            } catch (IllegalArgumentException |
                    IllegalStateException |
                    IOException e) {
            }
            mediaPlayer.start();
            clipIndex = clipIndex + 1;
        }
    }

    /**
     * Frees the current player before a play button creates a new one. Unlike stopAndReset, it
     * leaves clipIndex and the button states unchanged.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Full volume on both channels, priority 0, loop count 0 so it plays once, and playback rate 1
     * for normal speed.
     */
    public void playBubbleSound() {
        this.soundPool.play(bubbleSoundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here ends playback whenever the screen leaves the foreground. The stop buttons
        // call stopAndReset too.
        stopAndReset();
    }

    /**
     * Nothing is stopped here, so playback continues while the screen is paused but still visible;
     * it ends at onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Ends a run. clipIndex returns to 0 only when a player existed, while the play buttons are
     * enabled in every case, so calling this with nothing playing just enables the buttons again.
     */
    public void stopAndReset() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            clipIndex = 0;
        }
        playSlowBut.setEnabled(true);
        playFastBut.setEnabled(true);
    }


    /**
     * Sets up the sound effect, picks the dialog's clip lists and sizes the window, then wires the
     * four buttons. No clip plays until a play button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_free_audio);

        // Marks the pool's output as a short interface sound rather than media.
        final AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Allows up to six bubble sounds to overlap before the pool starts dropping streams.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(6)
                .setAudioAttributes(audioAttrib)
                .build();

        // The bubble sounds once its load has completed.
        this.soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> playBubbleSound());
        // Loading is asynchronous, and the listener is registered first so the completion callback
        // reaches it. Priority argument 1 is passed with the load.
        bubbleSoundId = this.soundPool.load(this, R.raw.sound_text_bubble, 1);

        // Copies the row whose index equals selectedDialogId. Example: id 7 selects
        // slowLevel3Group0 and fastLevel3Group0, eleven clips each; id 2 selects the two five-clip
        // level-3 group-3a lists.
        for (int dialog = 0; dialog < levelIndexes.length; dialog++) {
            if (SpeakitDialogs.selectedDialogId == dialog) {
                slowClips = slowClipsByLevel[dialog];
                fastClips = fastClipsByLevel[dialog];
            }
        }
        playFastBut = (ImageView) findViewById(R.id.playFastBut);
        playSlowBut = (ImageView) findViewById(R.id.playSlowBut);
        stopFastBut = (ImageView) findViewById(R.id.stopFastBut);
        stopSlowBut = (ImageView) findViewById(R.id.stopSlowBut);
        ready = false;
        // Reads the current display size in pixels, which sets the window layout below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Keeps the display on for as long as this window is visible, so long looping playback
        // does not let the screen sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int width = dm.widthPixels;
        // The window is made 100 pixels taller than the reported display height. Example: a height
        // of 2340 pixels gives 2440.
        int height = (dm.heightPixels + 100);

        // Applies the measured size to this activity's window.
        getWindow().setLayout(width, height);
        // A transparent background lets the screen behind show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both play buttons start enabled; each run disables them until stopAndReset.
        playSlowBut.setEnabled(true);
        playFastBut.setEnabled(true);

        // Calls stopAndReset, as onStop does, so the stop buttons and leaving the screen end
        // playback the same way.
        stopFastBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndReset();
            }
        });


        stopSlowBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndReset();
            }
        });

        // Starts a fast run from the first fast clip and plays the bubble effect with it.
        playFastBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees any player still held before replacing the reference.
                releasePlayer();
                // MediaPlayer.create returns a player already prepared with the first clip.
                // playNextClip then resets it and loads activeClips[clipIndex], so this call
                // mostly supplies the instance.
                HandFreeAudio.this.mediaPlayer = MediaPlayer.create(HandFreeAudio.this, fastClips[0]);
                // Registering the activity here is what makes each finished clip trigger
                // onCompletion and the next clip.
                HandFreeAudio.this.mediaPlayer.setOnCompletionListener(HandFreeAudio.this);
                // Must be set before playback starts, because onCompletion reads it to choose the
                // speed of the following clip.
                HandFreeAudio.this.slowMode = false;
                HandFreeAudio.this.playNextClip("fast");
                HandFreeAudio.this.playSlowBut.setEnabled(false);
                // Only the fast button plays the bubble; the slow button does not.
                HandFreeAudio.this.playBubbleSound();
            }
        });

        // Same sequence as the fast button, using slowClips and slowMode true, without the bubble
        // sound.
        playSlowBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                HandFreeAudio.this.mediaPlayer = MediaPlayer.create(HandFreeAudio.this, slowClips[0]);
                HandFreeAudio.this.mediaPlayer.setOnCompletionListener(HandFreeAudio.this);
                HandFreeAudio.this.slowMode = true;
                HandFreeAudio.this.playNextClip("slow");
                HandFreeAudio.this.playSlowBut.setEnabled(false);
            }
        });
    }

    /**
     * Releases the SoundPool built in onCreate; the field is null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        soundPool = null;
    }

    /**
     * Takes a View so it can act as a click handler. finish leads to onStop, which ends any
     * playback through stopAndReset.
     */
    public void closeAnimated(View view) {
        finish();
    }

    /**
     * Called on the main thread when a clip ends; continues the run at the speed stored in
     * slowMode.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        playNextClip(slowMode ? "slow" : "fast");
    }

    /**
     * Row 0 of fastClipsByLevel, paired with slowLevel0Group0a; six clips.
     */
    int[] fastLevel0Group0a = {
            //levels 0.0.0-0.0.5
            R.raw.lev0dia0_0, R.raw.lev0dia0_1, R.raw.lev0dia0_2, 	    R.raw.lev0dia0_3, R.raw.lev0dia0_4,
            R.raw.lev0dia0_5
    };

    /**
     * Row 1 of fastClipsByLevel; six clips, paired with slowLevel0Group0b.
     */
    int[] fastLevel0Group0b = {
            //levels 0.0.6-0.0.11
            R.raw.lev0dia0_6, R.raw.lev0dia0_7, R.raw.lev0dia0_8, 	    R.raw.lev0dia0_9, R.raw.lev0dia0_10,
            R.raw.lev0dia0_11
    };

    /**
     * Row 4 of fastClipsByLevel; nine clips.
     */
    int[] fastLevel0Group1 = {
            //levels 0.1.0-0.1.8
            R.raw.lev0dia1_0, R.raw.lev0dia1_1, R.raw.lev0dia1_2, R.raw.lev0dia1_3,
            R.raw.lev0dia1_4, R.raw.lev0dia1_5, R.raw.lev0dia1_6, R.raw.lev0dia1_7,
            R.raw.lev0dia1_8
    };

    /**
     * Row 5 of fastClipsByLevel; nine clips.
     */
    int[] fastLevel0Group2 = {
            //levels 0.2.0-0.2.8
            R.raw.lev0dia2_0, R.raw.lev0dia2_1, R.raw.lev0dia2_2, R.raw.lev0dia2_3,
            R.raw.lev0dia2_4, R.raw.lev0dia2_5, R.raw.lev0dia2_6, R.raw.lev0dia2_7,
            R.raw.lev0dia2_8
    };

    /**
     * Row 6 of fastClipsByLevel; eleven clips.
     */
    int[] fastLevel0Group3 = {
            //levels 0.3.0-0.3.10
            R.raw.lev0dia3_0, R.raw.lev0dia3_1, R.raw.lev0dia3_2, R.raw.lev0dia3_3,
            R.raw.lev0dia3_4, R.raw.lev0dia3_5, R.raw.lev0dia3_6, R.raw.lev0dia3_7,
            R.raw.lev0dia3_8, R.raw.lev0dia3_9, R.raw.lev0dia3_10
    };

    /**
     * Row 8 of fastClipsByLevel; nine clips.
     */
    int[] fastLevel1Group0 = {
            //levels 1.0.0-1.0.8
            R.raw.lev1dia0_0, R.raw.lev1dia0_1, R.raw.lev1dia0_2, R.raw.lev1dia0_3,
            R.raw.lev1dia0_4, R.raw.lev1dia0_5, R.raw.lev1dia0_6, R.raw.lev1dia0_7,
            R.raw.lev1dia0_8
    };

    int[] fastLevel1Group1 = {
            //levels 1.1.0-1.1.8
            R.raw.lev1dia1_0, R.raw.lev1dia1_1, R.raw.lev1dia1_2, R.raw.lev1dia1_3,
            R.raw.lev1dia1_4, R.raw.lev1dia1_5, R.raw.lev1dia1_6, R.raw.lev1dia1_7,
            R.raw.lev1dia1_8
    };

    /**
     * Row 10 of fastClipsByLevel; eleven clips.
     */
    int[] fastLevel1Group2 = {
            //levels 1.2.0-1.2.10
            R.raw.lev1dia2_0, R.raw.lev1dia2_1, R.raw.lev1dia2_2, R.raw.lev1dia2_3,
            R.raw.lev1dia2_4, R.raw.lev1dia2_5, R.raw.lev1dia2_6, R.raw.lev1dia2_7,
            R.raw.lev1dia2_8, R.raw.lev1dia2_9, R.raw.lev1dia2_10
    };

    int[] fastLevel1Group3 = {
            //levels 1.3.0-1.3.10
            R.raw.lev1dia3_0, R.raw.lev1dia3_1, R.raw.lev1dia3_2, R.raw.lev1dia3_3,
            R.raw.lev1dia3_4, R.raw.lev1dia3_5, R.raw.lev1dia3_6, R.raw.lev1dia3_7,
            R.raw.lev1dia3_8, R.raw.lev1dia3_9, R.raw.lev1dia3_10
    };

    /**
     * Row 12 of fastClipsByLevel; ten clips.
     */
    int[] fastLevel2Group0 = {
            //levels 2.0.0-2.0.9
            R.raw.lev2dia0_0, R.raw.lev2dia0_1, R.raw.lev2dia0_2, R.raw.lev2dia0_3,
            R.raw.lev2dia0_4, R.raw.lev2dia0_5, R.raw.lev2dia0_6, R.raw.lev2dia0_7,
            R.raw.lev2dia0_8, R.raw.lev2dia0_9
    };

    int[] fastLevel2Group1 = {
            //levels 2.1.0-2.1.9
            R.raw.lev2dia1_0, R.raw.lev2dia1_1, R.raw.lev2dia1_2, R.raw.lev2dia1_3,
            R.raw.lev2dia1_4, R.raw.lev2dia1_5, R.raw.lev2dia1_6, R.raw.lev2dia1_7,
            R.raw.lev2dia1_8, R.raw.lev2dia1_9
    };

    int[] fastLevel2Group2 = {
            //levels 2.2.0-2.2.10
            R.raw.lev2dia2_0, R.raw.lev2dia2_1, R.raw.lev2dia2_2, R.raw.lev2dia2_3,
            R.raw.lev2dia2_4, R.raw.lev2dia2_5, R.raw.lev2dia2_6, R.raw.lev2dia2_7,
            R.raw.lev2dia2_8, R.raw.lev2dia2_9, R.raw.lev2dia2_10
    };

    int[] fastLevel2Group3 = {
            //levels 2.3.0-2.3.10
            R.raw.lev2dia3_0, R.raw.lev2dia3_1, R.raw.lev2dia3_2, R.raw.lev2dia3_3,
            R.raw.lev2dia3_4, R.raw.lev2dia3_5, R.raw.lev2dia3_6, R.raw.lev2dia3_7,
            R.raw.lev2dia3_8, R.raw.lev2dia3_9, R.raw.lev2dia3_10
    };

    /**
     * Row 7 of fastClipsByLevel, ahead of the level-1 lists; eleven clips.
     */
    int[] fastLevel3Group0 = {
            //levels 3.0.0-3.0.10
            R.raw.lev3dia0_0, R.raw.lev3dia0_1, R.raw.lev3dia0_2, R.raw.lev3dia0_3,
            R.raw.lev3dia0_4, R.raw.lev3dia0_5, R.raw.lev3dia0_6, R.raw.lev3dia0_7,
            R.raw.lev3dia0_8, R.raw.lev3dia0_9, R.raw.lev3dia0_10
    };

    int[] fastLevel3Group1 = {
            //levels 3.1.0-3.1.9
            R.raw.lev3dia1_0, R.raw.lev3dia1_1, R.raw.lev3dia1_2, R.raw.lev3dia1_3,
            R.raw.lev3dia1_4, R.raw.lev3dia1_5, R.raw.lev3dia1_6, R.raw.lev3dia1_7,
            R.raw.lev3dia1_8, R.raw.lev3dia1_9
    };

    int[] fastLevel3Group2 = {
            //levels 3.2.0-3.2.10
            R.raw.lev3dia2_0, R.raw.lev3dia2_1, R.raw.lev3dia2_2, R.raw.lev3dia2_3,
            R.raw.lev3dia2_4, R.raw.lev3dia2_5, R.raw.lev3dia2_6, R.raw.lev3dia2_7,
            R.raw.lev3dia2_8, R.raw.lev3dia2_9, R.raw.lev3dia2_10
    };

    /**
     * Row 2 of fastClipsByLevel; five clips, paired with slowLevel3Group3a.
     */
    int[] fastLevel3Group3a = {
            //levels 3.3.0-3.3.4
            R.raw.lev3dia3_0, R.raw.lev3dia3_1, R.raw.lev3dia3_2, 	    R.raw.lev3dia3_3, R.raw.lev3dia3_4
    };

    /**
     * Row 3 of fastClipsByLevel; six clips, paired with slowLevel3Group3b.
     */
    int[] fastLevel3Group3b = {
            //levels 3.3.5-3.3.10
            R.raw.lev3dia3_5, R.raw.lev3dia3_6, R.raw.lev3dia3_7, 	    R.raw.lev3dia3_8, R.raw.lev3dia3_9,
            R.raw.lev3dia3_10
    };


    /**
     * Row 18 of fastClipsByLevel; twelve clips.
     */
    int[] fastLevel4Group2 = {
            //levels 4.2.0 -4.2.11
            R.raw.lev4dia2_0, R.raw.lev4dia2_1, R.raw.lev4dia2_2, 	    R.raw.lev4dia2_3, R.raw.lev4dia2_4,
            R.raw.lev4dia2_5, R.raw.lev4dia2_6, R.raw.lev4dia2_7, 	    R.raw.lev4dia2_8,
            R.raw.lev4dia2_9, R.raw.lev4dia2_10, R.raw.lev4dia2_11
    };
    int[] fastLevel4Group3 = {
            //levels 4.3.0 -4.3.11
            R.raw.lev4dia3_0, R.raw.lev4dia3_1, R.raw.lev4dia3_2, 	    R.raw.lev4dia3_3, R.raw.lev4dia3_4,
            R.raw.lev4dia3_5, R.raw.lev4dia3_6, R.raw.lev4dia3_7, 	    R.raw.lev4dia3_8,
            R.raw.lev4dia3_9, R.raw.lev4dia3_10, R.raw.lev4dia3_11
    };
    int[] fastLevel5Group0 = {
            //levels 5.0.0-5.0.12
            R.raw.lev5dia0_0, R.raw.lev5dia0_1, R.raw.lev5dia0_2, R.raw.lev5dia0_3,
            R.raw.lev5dia0_4, R.raw.lev5dia0_5, R.raw.lev5dia0_6, R.raw.lev5dia0_7,
            R.raw.lev5dia0_8, R.raw.lev5dia0_9, R.raw.lev5dia0_10, R.raw.lev5dia0_11,
            R.raw.lev5dia0_12
    };
    int[] fastLevel5Group1 = {
            //levels 5.1.0-5.1.12
            R.raw.lev5dia1_0, R.raw.lev5dia1_1, R.raw.lev5dia1_2, R.raw.lev5dia1_3,
            R.raw.lev5dia1_4, R.raw.lev5dia1_5, R.raw.lev5dia1_6, R.raw.lev5dia1_7,
            R.raw.lev5dia1_8, R.raw.lev5dia1_9, R.raw.lev5dia1_10, R.raw.lev5dia1_11,
            R.raw.lev5dia1_12
    };
    /**
     * Row 22 of fastClipsByLevel; fourteen clips, matching slowLevel5Group2.
     */
    int[] fastLevel5Group2 = {
            //levels 5.2.0-5.2.13
            R.raw.lev5dia2_0, R.raw.lev5dia2_1, R.raw.lev5dia2_2, R.raw.lev5dia2_3,
            R.raw.lev5dia2_4, R.raw.lev5dia2_5, R.raw.lev5dia2_6, R.raw.lev5dia2_7,
            R.raw.lev5dia2_8, R.raw.lev5dia2_9, R.raw.lev5dia2_10, R.raw.lev5dia2_11,
            R.raw.lev5dia2_12, R.raw.lev5dia2_13
    };
    int[] fastLevel5Group3 = {
            //levels 5.3.0-5.3.12
            R.raw.lev5dia3_0, R.raw.lev5dia3_1, R.raw.lev5dia3_2, R.raw.lev5dia3_3,
            R.raw.lev5dia3_4, R.raw.lev5dia3_5, R.raw.lev5dia3_6, R.raw.lev5dia3_7,
            R.raw.lev5dia3_8, R.raw.lev5dia3_9, R.raw.lev5dia3_10, R.raw.lev5dia3_11,
            R.raw.lev5dia3_12
    };
    int[] fastLevel6Group0 = {
            //levels 6.0.0-6.0.12
            R.raw.lev6dia0_0, R.raw.lev6dia0_1, R.raw.lev6dia0_2, R.raw.lev6dia0_3,
            R.raw.lev6dia0_4, R.raw.lev6dia0_5, R.raw.lev6dia0_6, R.raw.lev6dia0_7,
            R.raw.lev6dia0_8, R.raw.lev6dia0_9, R.raw.lev6dia0_10, R.raw.lev6dia0_11,
            R.raw.lev6dia0_12
    };
    /**
     * Row 25 of fastClipsByLevel; twelve clips, one fewer than the other level-6 lists.
     */
    int[] fastLevel6Group1 = {
            //levels 6.1.0-6.1.11
            R.raw.lev6dia1_0, R.raw.lev6dia1_1, R.raw.lev6dia1_2, R.raw.lev6dia1_3,
            R.raw.lev6dia1_4, R.raw.lev6dia1_5, R.raw.lev6dia1_6, R.raw.lev6dia1_7,
            R.raw.lev6dia1_8, R.raw.lev6dia1_9, R.raw.lev6dia1_10, R.raw.lev6dia1_11
    };
    int[] fastLevel6Group2 = {
            //levels 6.2.0-6.2.12
            R.raw.lev6dia2_0, R.raw.lev6dia2_1, R.raw.lev6dia2_2, R.raw.lev6dia2_3,
            R.raw.lev6dia2_4, R.raw.lev6dia2_5, R.raw.lev6dia2_6, R.raw.lev6dia2_7,
            R.raw.lev6dia2_8, R.raw.lev6dia2_9, R.raw.lev6dia2_10, R.raw.lev6dia2_11,
            R.raw.lev6dia2_12
    };
    int[] fastLevel6Group3 = {
            //levels 6.3.0-6.3.12
            R.raw.lev6dia3_0, R.raw.lev6dia3_1, R.raw.lev6dia3_2, R.raw.lev6dia3_3,
            R.raw.lev6dia3_4, R.raw.lev6dia3_5, R.raw.lev6dia3_6, R.raw.lev6dia3_7,
            R.raw.lev6dia3_8, R.raw.lev6dia3_9, R.raw.lev6dia3_10, R.raw.lev6dia3_11,
            R.raw.lev6dia3_12
    };
    /**
     * Row 28 of fastClipsByLevel, the first of eight nine-clip level-7 rows, 28 to 35.
     */
    int[] fastLevel7Group0 = {
            //levels 7.0.0-7.0.8
            R.raw.lev7dia0_0, R.raw.lev7dia0_1, R.raw.lev7dia0_2, R.raw.lev7dia0_3,
            R.raw.lev7dia0_4, R.raw.lev7dia0_5, R.raw.lev7dia0_6, R.raw.lev7dia0_7,
            R.raw.lev7dia0_8
    };
    int[] fastLevel7Group1 = {
            //levels 7.1.0-7.1.8
            R.raw.lev7dia1_0, R.raw.lev7dia1_1, R.raw.lev7dia1_2, R.raw.lev7dia1_3,
            R.raw.lev7dia1_4, R.raw.lev7dia1_5, R.raw.lev7dia1_6, R.raw.lev7dia1_7,
            R.raw.lev7dia1_8
    };
    int[] fastLevel7Group2 = {
            //levels 7.2.0-7.2.8
            R.raw.lev7dia2_0, R.raw.lev7dia2_1, R.raw.lev7dia2_2, R.raw.lev7dia2_3,
            R.raw.lev7dia2_4, R.raw.lev7dia2_5, R.raw.lev7dia2_6, R.raw.lev7dia2_7,
            R.raw.lev7dia2_8
    };
    int[] fastLevel7Group3 = {
            //levels 7.3.0-7.3.8
            R.raw.lev7dia3_0, R.raw.lev7dia3_1, R.raw.lev7dia3_2, R.raw.lev7dia3_3,
            R.raw.lev7dia3_4, R.raw.lev7dia3_5, R.raw.lev7dia3_6, R.raw.lev7dia3_7,
            R.raw.lev7dia3_8
    };
    int[] fastLevel7Group4 = {
            //levels 7.4.0-7.4.8
            R.raw.lev7dia4_0, R.raw.lev7dia4_1, R.raw.lev7dia4_2, R.raw.lev7dia4_3,
            R.raw.lev7dia4_4, R.raw.lev7dia4_5, R.raw.lev7dia4_6, R.raw.lev7dia4_7,
            R.raw.lev7dia4_8
    };
    int[] fastLevel7Group5 = {
            //levels 7.5.0-7.5.8
            R.raw.lev7dia5_0, R.raw.lev7dia5_1, R.raw.lev7dia5_2, R.raw.lev7dia5_3,
            R.raw.lev7dia5_4, R.raw.lev7dia5_5, R.raw.lev7dia5_6, R.raw.lev7dia5_7,
            R.raw.lev7dia5_8
    };
    int[] fastLevel7Group6 = {
            //levels  7.6.0-7.6.8
            R.raw.lev7dia6_0, R.raw.lev7dia6_1, R.raw.lev7dia6_2, R.raw.lev7dia6_3,
            R.raw.lev7dia6_4, R.raw.lev7dia6_5, R.raw.lev7dia6_6, R.raw.lev7dia6_7,
            R.raw.lev7dia6_8
    };
    int[] fastLevel7Group7 = {
            //levels 7.7.0-7.7.8
            R.raw.lev7dia7_0, R.raw.lev7dia7_1, R.raw.lev7dia7_2, R.raw.lev7dia7_3,
            R.raw.lev7dia7_4, R.raw.lev7dia7_5, R.raw.lev7dia7_6, R.raw.lev7dia7_7,
            R.raw.lev7dia7_8
    };
    /**
     * Row 36 of fastClipsByLevel; fourteen clips numbered from _1, so array index 0 holds clip _1.
     */
    int[] fastLevel8Group0 = {
            //levels 8.0.1-8.0.14
            R.raw.lev8dia0_1, R.raw.lev8dia0_2, R.raw.lev8dia0_3, R.raw.lev8dia0_4,
            R.raw.lev8dia0_5, R.raw.lev8dia0_6, R.raw.lev8dia0_7, R.raw.lev8dia0_8,
            R.raw.lev8dia0_9, R.raw.lev8dia0_10, R.raw.lev8dia0_11, R.raw.lev8dia0_12,
            R.raw.lev8dia0_13, R.raw.lev8dia0_14
    };
    int[] fastLevel8Group1 = {
            //levels 8.1.1-8.1.14
            R.raw.lev8dia1_1, R.raw.lev8dia1_2, R.raw.lev8dia1_3, R.raw.lev8dia1_4,
            R.raw.lev8dia1_5, R.raw.lev8dia1_6, R.raw.lev8dia1_7, R.raw.lev8dia1_8,
            R.raw.lev8dia1_9, R.raw.lev8dia1_10, R.raw.lev8dia1_11, R.raw.lev8dia1_12,
            R.raw.lev8dia1_13, R.raw.lev8dia1_14
    };
    /**
     * Row 38 of fastClipsByLevel; twelve clips.
     */
    int[] fastLevel8Group2 = {
            //levels 8.2.1-8.2.12
            R.raw.lev8dia2_1, R.raw.lev8dia2_2, R.raw.lev8dia2_3, R.raw.lev8dia2_4,
            R.raw.lev8dia2_5, R.raw.lev8dia2_6, R.raw.lev8dia2_7, R.raw.lev8dia2_8,
            R.raw.lev8dia2_9, R.raw.lev8dia2_10, R.raw.lev8dia2_11, R.raw.lev8dia2_12
    };
    /**
     * Row 39 of fastClipsByLevel, the last row that a selectedDialogId can reach.
     */
    int[] fastLevel8Group3 = {
            //levels 8.3.1-8.3.14
            R.raw.lev8dia3_1, R.raw.lev8dia3_2, R.raw.lev8dia3_3, R.raw.lev8dia3_4,
            R.raw.lev8dia3_5, R.raw.lev8dia3_6, R.raw.lev8dia3_7, R.raw.lev8dia3_8,
            R.raw.lev8dia3_9, R.raw.lev8dia3_10, R.raw.lev8dia3_11, R.raw.lev8dia3_12,
            R.raw.lev8dia3_13, R.raw.lev8dia3_14
    };

}
