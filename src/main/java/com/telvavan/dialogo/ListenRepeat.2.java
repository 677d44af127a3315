package com.telvavan.dialogo;
import playback.SoundPlayer;

/**
 * The activity receives playback callbacks itself through SoundPlayer.Listener. Each clip array is
 * kept in speaking order, so the position of an element matches its place in the dialogue.
 */
public class ListenRepeat extends androidx.appcompat.app.c_2 implements SoundPlayer.Listener {

    // Raw audio clips of the slow-speed dialogues, one array per dialogue
    int[] lev5DiaSlow1 = {R.raw.lev5diaslow1_0, R.raw.lev5diaslow1_1,
            R.raw.lev5diaslow1_2, R.raw.lev5diaslow1_3,
            R.raw.lev5diaslow1_4, R.raw.lev5diaslow1_5,
            R.raw.lev5diaslow1_6, R.raw.lev5diaslow1_7,
            R.raw.lev5diaslow1_8, R.raw.lev5diaslow1_9,
            R.raw.lev5diaslow1_10, R.raw.lev5diaslow1_11,
            R.raw.lev5diaslow1_12};
    /**
     * Dialogues differ in clip count; this one has 14 (suffixes 0 to 13), while its neighbours
     * have 13. Loops over clips need the array length, not a shared constant.
     */
    int[] lev5DiaSlow2 = {R.raw.lev5diaslow2_0, R.raw.lev5diaslow2_1,
            R.raw.lev5diaslow2_2, R.raw.lev5diaslow2_3,
            R.raw.lev5diaslow2_4, R.raw.lev5diaslow2_5,
            R.raw.lev5diaslow2_6, R.raw.lev5diaslow2_7,
            R.raw.lev5diaslow2_8, R.raw.lev5diaslow2_9,
            R.raw.lev5diaslow2_10, R.raw.lev5diaslow2_11,
            R.raw.lev5diaslow2_12, R.raw.lev5diaslow2_13};
    int[] lev5DiaSlow3 = {R.raw.lev5diaslow3_0, R.raw.lev5diaslow3_1,
            R.raw.lev5diaslow3_2, R.raw.lev5diaslow3_3,
            R.raw.lev5diaslow3_4, R.raw.lev5diaslow3_5,
            R.raw.lev5diaslow3_6, R.raw.lev5diaslow3_7,
            R.raw.lev5diaslow3_8, R.raw.lev5diaslow3_9,
            R.raw.lev5diaslow3_10, R.raw.lev5diaslow3_11,
            R.raw.lev5diaslow3_12};
    /**
     * Level 6 numbers its dialogues from 0, while the level 5 arrays above start at 1, so the
     * digit in a field name is not a shared position across levels.
     */
    int[] lev6DiaSlow0 = {R.raw.lev6diaslow0_0, R.raw.lev6diaslow0_1,
            R.raw.lev6diaslow0_2, R.raw.lev6diaslow0_3,
            R.raw.lev6diaslow0_4, R.raw.lev6diaslow0_5,
            R.raw.lev6diaslow0_6, R.raw.lev6diaslow0_7,
            R.raw.lev6diaslow0_8, R.raw.lev6diaslow0_9,
            R.raw.lev6diaslow0_10, R.raw.lev6diaslow0_11,
            R.raw.lev6diaslow0_12};
    /**
     * 12 clips, suffixes 0 to 11, one fewer than the other level 6 dialogues.
     */
    int[] lev6DiaSlow1 = {R.raw.lev6diaslow1_0, R.raw.lev6diaslow1_1,
            R.raw.lev6diaslow1_2, R.raw.lev6diaslow1_3,
            R.raw.lev6diaslow1_4, R.raw.lev6diaslow1_5,
            R.raw.lev6diaslow1_6, R.raw.lev6diaslow1_7,
            R.raw.lev6diaslow1_8, R.raw.lev6diaslow1_9,
            R.raw.lev6diaslow1_10, R.raw.lev6diaslow1_11};
    int[] lev6DiaSlow2 = {R.raw.lev6diaslow2_0, R.raw.lev6diaslow2_1,
            R.raw.lev6diaslow2_2, R.raw.lev6diaslow2_3,
            R.raw.lev6diaslow2_4, R.raw.lev6diaslow2_5,
            R.raw.lev6diaslow2_6, R.raw.lev6diaslow2_7,
            R.raw.lev6diaslow2_8, R.raw.lev6diaslow2_9,
            R.raw.lev6diaslow2_10, R.raw.lev6diaslow2_11,
            R.raw.lev6diaslow2_12};
    int[] lev6DiaSlow3 = {R.raw.lev6diaslow3_0, R.raw.lev6diaslow3_1,
            R.raw.lev6diaslow3_2, R.raw.lev6diaslow3_3,
            R.raw.lev6diaslow3_4, R.raw.lev6diaslow3_5,
            R.raw.lev6diaslow3_6, R.raw.lev6diaslow3_7,
            R.raw.lev6diaslow3_8, R.raw.lev6diaslow3_9,
            R.raw.lev6diaslow3_10, R.raw.lev6diaslow3_11,
            R.raw.lev6diaslow3_12};
    /**
     * Every level 7 dialogue has exactly 9 clips, suffixes 0 to 8, and level 7 numbers its
     * dialogues 0 to 7, unlike level 5, which starts at 1.
     */
    int[] lev7DiaSlow0 = {R.raw.lev7diaslow0_0, R.raw.lev7diaslow0_1,
            R.raw.lev7diaslow0_2, R.raw.lev7diaslow0_3,
            R.raw.lev7diaslow0_4, R.raw.lev7diaslow0_5,
            R.raw.lev7diaslow0_6, R.raw.lev7diaslow0_7,
            R.raw.lev7diaslow0_8};
    int[] lev7DiaSlow1 = {R.raw.lev7diaslow1_0, R.raw.lev7diaslow1_1,
            R.raw.lev7diaslow1_2, R.raw.lev7diaslow1_3,
            R.raw.lev7diaslow1_4, R.raw.lev7diaslow1_5,
            R.raw.lev7diaslow1_6, R.raw.lev7diaslow1_7,
            R.raw.lev7diaslow1_8};
    int[] lev7DiaSlow2 = {R.raw.lev7diaslow2_0, R.raw.lev7diaslow2_1,
            R.raw.lev7diaslow2_2, R.raw.lev7diaslow2_3,
            R.raw.lev7diaslow2_4, R.raw.lev7diaslow2_5,
            R.raw.lev7diaslow2_6, R.raw.lev7diaslow2_7,
            R.raw.lev7diaslow2_8};
    int[] lev7DiaSlow3 = {R.raw.lev7diaslow3_0, R.raw.lev7diaslow3_1,
            R.raw.lev7diaslow3_2, R.raw.lev7diaslow3_3,
            R.raw.lev7diaslow3_4, R.raw.lev7diaslow3_5,
            R.raw.lev7diaslow3_6, R.raw.lev7diaslow3_7,
            R.raw.lev7diaslow3_8};
    int[] lev7DiaSlow4 = {R.raw.lev7diaslow4_0, R.raw.lev7diaslow4_1,
            R.raw.lev7diaslow4_2, R.raw.lev7diaslow4_3,
            R.raw.lev7diaslow4_4, R.raw.lev7diaslow4_5,
            R.raw.lev7diaslow4_6, R.raw.lev7diaslow4_7,
            R.raw.lev7diaslow4_8};
    int[] lev7DiaSlow5 = {R.raw.lev7diaslow5_0, R.raw.lev7diaslow5_1,
            R.raw.lev7diaslow5_2, R.raw.lev7diaslow5_3,
            R.raw.lev7diaslow5_4, R.raw.lev7diaslow5_5,
            R.raw.lev7diaslow5_6, R.raw.lev7diaslow5_7,
            R.raw.lev7diaslow5_8};
    int[] lev7DiaSlow6 = {R.raw.lev7diaslow6_0, R.raw.lev7diaslow6_1,
            R.raw.lev7diaslow6_2, R.raw.lev7diaslow6_3,
            R.raw.lev7diaslow6_4, R.raw.lev7diaslow6_5,
            R.raw.lev7diaslow6_6, R.raw.lev7diaslow6_7,
            R.raw.lev7diaslow6_8};
    int[] lev7DiaSlow7 = {R.raw.lev7diaslow7_0, R.raw.lev7diaslow7_1,
            R.raw.lev7diaslow7_2, R.raw.lev7diaslow7_3,
            R.raw.lev7diaslow7_4, R.raw.lev7diaslow7_5,
            R.raw.lev7diaslow7_6, R.raw.lev7diaslow7_7,
            R.raw.lev7diaslow7_8};
    /**
     * Level 8 clip names start at suffix 1, not 0, so array index i holds clip i + 1. For example,
     * lev8DiaSlow0[0] is lev8diaslow0_1 and the last index, 13, is lev8diaslow0_14.
     */
    int[] lev8DiaSlow0 = {R.raw.lev8diaslow0_1, R.raw.lev8diaslow0_2,
            R.raw.lev8diaslow0_3, R.raw.lev8diaslow0_4,
            R.raw.lev8diaslow0_5, R.raw.lev8diaslow0_6,
            R.raw.lev8diaslow0_7, R.raw.lev8diaslow0_8,
            R.raw.lev8diaslow0_9, R.raw.lev8diaslow0_10,
            R.raw.lev8diaslow0_11, R.raw.lev8diaslow0_12,
            R.raw.lev8diaslow0_13, R.raw.lev8diaslow0_14};
    /**
     * Same offset as lev8DiaSlow0: 14 clips, suffixes 1 to 14, indices 0 to 13.
     */
    int[] lev8DiaSlow1 = {R.raw.lev8diaslow1_1, R.raw.lev8diaslow1_2,
            R.raw.lev8diaslow1_3, R.raw.lev8diaslow1_4,
            R.raw.lev8diaslow1_5, R.raw.lev8diaslow1_6,
            R.raw.lev8diaslow1_7, R.raw.lev8diaslow1_8,
            R.raw.lev8diaslow1_9, R.raw.lev8diaslow1_10,
            R.raw.lev8diaslow1_11, R.raw.lev8diaslow1_12,
            R.raw.lev8diaslow1_13, R.raw.lev8diaslow1_14};
    /**
     * This dialogue ends at suffix 12, so it holds 12 clips, two fewer than the other level 8
     * dialogues. Any index past 11 is out of range.
     */
    int[] lev8DiaSlow2 = {R.raw.lev8diaslow2_1, R.raw.lev8diaslow2_2,
            R.raw.lev8diaslow2_3, R.raw.lev8diaslow2_4,
            R.raw.lev8diaslow2_5, R.raw.lev8diaslow2_6,
            R.raw.lev8diaslow2_7, R.raw.lev8diaslow2_8,
            R.raw.lev8diaslow2_9, R.raw.lev8diaslow2_10,
            R.raw.lev8diaslow2_11, R.raw.lev8diaslow2_12};
    /**
     * 14 clips, suffixes 1 to 14, with the same one-off between index and resource name.
     */
    int[] lev8DiaSlow3 = {R.raw.lev8diaslow3_1, R.raw.lev8diaslow3_2,
            R.raw.lev8diaslow3_3, R.raw.lev8diaslow3_4,
            R.raw.lev8diaslow3_5, R.raw.lev8diaslow3_6,
            R.raw.lev8diaslow3_7, R.raw.lev8diaslow3_8,
            R.raw.lev8diaslow3_9, R.raw.lev8diaslow3_10,
            R.raw.lev8diaslow3_11, R.raw.lev8diaslow3_12,
            R.raw.lev8diaslow3_13, R.raw.lev8diaslow3_14};

    // Level 0 dialogues at normal speed; the first dialogue is split in two halves
    int[] lev0Dia0First = {R.raw.lev0dia0_0, R.raw.lev0dia0_1,
            R.raw.lev0dia0_2, R.raw.lev0dia0_3,
            R.raw.lev0dia0_4, R.raw.lev0dia0_5};
    /**
     * The second half continues the suffixes where the first half stopped. Index 0 here is
     * lev0dia0_6, so its array index is the resource suffix minus 6. Together the two halves cover
     * clips 0 to 11 with no gap or overlap.
     */
    int[] lev0Dia0Second = {R.raw.lev0dia0_6, R.raw.lev0dia0_7,
            R.raw.lev0dia0_8, R.raw.lev0dia0_9,
            R.raw.lev0dia0_10, R.raw.lev0dia0_11};
    /**
     * From here on, level 0 arrays start at suffix 0, so the array index equals the resource
     * suffix.
     */
    int[] lev0Dia1 = {R.raw.lev0dia1_0, R.raw.lev0dia1_1,
            R.raw.lev0dia1_2, R.raw.lev0dia1_3,
            R.raw.lev0dia1_4, R.raw.lev0dia1_5,
            R.raw.lev0dia1_6, R.raw.lev0dia1_7,
            R.raw.lev0dia1_8};
    int[] lev0Dia2 = {R.raw.lev0dia2_0, R.raw.lev0dia2_1,
            R.raw.lev0dia2_2, R.raw.lev0dia2_3,
            R.raw.lev0dia2_4, R.raw.lev0dia2_5,
            R.raw.lev0dia2_6, R.raw.lev0dia2_7,
            R.raw.lev0dia2_8};
    /**
     * Level 0 dialogue 3 has 11 clips, indices 0 to 10, more than dialogues 1 and 2.
     */
    int[] lev0Dia3 = {R.raw.lev0dia3_0, R.raw.lev0dia3_1,
            R.raw.lev0dia3_2, R.raw.lev0dia3_3,
            R.raw.lev0dia3_4, R.raw.lev0dia3_5,
            R.raw.lev0dia3_6, R.raw.lev0dia3_7,
            R.raw.lev0dia3_8, R.raw.lev0dia3_9,
            R.raw.lev0dia3_10};
}
