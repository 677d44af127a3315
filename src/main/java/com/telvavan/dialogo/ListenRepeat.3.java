package com.telvavan.dialogo;
import androidx.appcompat.app.AppCompatActivity;
import callbacks.CallbackSource;

/**
 * Each array lists R.raw IDs in suffix order, so element i is the clip ending in _i. The lengths
 * differ by level and speaker, from 9 to 14, so an index that works for one array can run past the
 * end of another.
 */
public class ListenRepeat extends AppCompatActivity
implements CallbackSource.Listener {

    // audio clip resource IDs, one array per level and speaker
    int[] level1Speaker0Clips = new int[] {
            R.raw.lev1dia0_0,
            R.raw.lev1dia0_1,
            R.raw.lev1dia0_2,
            R.raw.lev1dia0_3,
            R.raw.lev1dia0_4,
            R.raw.lev1dia0_5,
            R.raw.lev1dia0_6,
            R.raw.lev1dia0_7,
            R.raw.lev1dia0_8
    };

    /**
     * This array has 9 clips, indices 0 to 8, the same as speaker 0 on this level.
     */
    int[] level1Speaker1Clips = new int[]{
            R.raw.lev1dia1_0,
            R.raw.lev1dia1_1,
            R.raw.lev1dia1_2,
            R.raw.lev1dia1_3,
            R.raw.lev1dia1_4,
            R.raw.lev1dia1_5,
            R.raw.lev1dia1_6,
            R.raw.lev1dia1_7,
            R.raw.lev1dia1_8
    };

    /**
     * Speaker 2 on level 1 has 11 clips, two more than speakers 0 and 1.
     */
    int[] level1Speaker2Clips = new int[] {
            R.raw.lev1dia2_0,
            R.raw.lev1dia2_1,
            R.raw.lev1dia2_2,
            R.raw.lev1dia2_3,
            R.raw.lev1dia2_4,
            R.raw.lev1dia2_5,
            R.raw.lev1dia2_6,
            R.raw.lev1dia2_7,
            R.raw.lev1dia2_8,
            R.raw.lev1dia2_9,
            R.raw.lev1dia2_10
    };

    /**
     * This array has 11 clips, indices 0 to 10.
     */
    int[] level1Speaker3Clips = new int[] {
            R.raw.lev1dia3_0,
            R.raw.lev1dia3_1,
            R.raw.lev1dia3_2,
            R.raw.lev1dia3_3,
            R.raw.lev1dia3_4,
            R.raw.lev1dia3_5,
            R.raw.lev1dia3_6,
            R.raw.lev1dia3_7,
            R.raw.lev1dia3_8,
            R.raw.lev1dia3_9,
            R.raw.lev1dia3_10
    };
    /**
     * Level 2 speakers 0 and 1 have 10 clips each, indices 0 to 9.
     */
    int[] level2Speaker0Clips = new int[] {
            R.raw.lev2dia0_0,
            R.raw.lev2dia0_1,
            R.raw.lev2dia0_2,
            R.raw.lev2dia0_3,
            R.raw.lev2dia0_4,
            R.raw.lev2dia0_5,
            R.raw.lev2dia0_6,
            R.raw.lev2dia0_7,
            R.raw.lev2dia0_8,
            R.raw.lev2dia0_9
    };

    /**
     * The comma after the last element is allowed in a Java array initializer and does not add an
     * element. The length is still 10.
     */
    int[] level2Speaker1Clips = new int[] {
            R.raw.lev2dia1_0,
            R.raw.lev2dia1_1,
            R.raw.lev2dia1_2,
            R.raw.lev2dia1_3,
            R.raw.lev2dia1_4,
            R.raw.lev2dia1_5,
            R.raw.lev2dia1_6,
            R.raw.lev2dia1_7,
            R.raw.lev2dia1_8,
            R.raw.lev2dia1_9,
    };

    /**
     * Speakers 2 and 3 on level 2 have 11 clips each, one more than speakers 0 and 1.
     */
    int[] level2Speaker2Clips = new int[] {
            R.raw.lev2dia2_0,
            R.raw.lev2dia2_1,
            R.raw.lev2dia2_2,
            R.raw.lev2dia2_3,
            R.raw.lev2dia2_4,
            R.raw.lev2dia2_5,
            R.raw.lev2dia2_6,
            R.raw.lev2dia2_7,
            R.raw.lev2dia2_8,
            R.raw.lev2dia2_9,
            R.raw.lev2dia2_10
    };

    /**
     * This array has 11 clips, indices 0 to 10. The blank line before the closing brace adds no
     * element.
     */
    int[] level2Speaker3Clips = new int[] {
            R.raw.lev2dia3_0,
            R.raw.lev2dia3_1,
            R.raw.lev2dia3_2,
            R.raw.lev2dia3_3,
            R.raw.lev2dia3_4,
            R.raw.lev2dia3_5,
            R.raw.lev2dia3_6,
            R.raw.lev2dia3_7,
            R.raw.lev2dia3_8,
            R.raw.lev2dia3_9,
            R.raw.lev2dia3_10

    };

    /**
     * This array has 11 clips, indices 0 to 10.
     */
    int[] level3Speaker0Clips = new int[]{
            R.raw.lev3dia0_0,
            R.raw.lev3dia0_1,
            R.raw.lev3dia0_2,
            R.raw.lev3dia0_3,
            R.raw.lev3dia0_4,
            R.raw.lev3dia0_5,
            R.raw.lev3dia0_6,
            R.raw.lev3dia0_7,
            R.raw.lev3dia0_8,
            R.raw.lev3dia0_9,
            R.raw.lev3dia0_10
    };

    /**
     * Level 3 speaker 1 has 10 clips, one fewer than speakers 0 and 2.
     */
    int[] level3Speaker1Clips = new int[]{
            R.raw.lev3dia1_0,
            R.raw.lev3dia1_1,
            R.raw.lev3dia1_2,
            R.raw.lev3dia1_3,
            R.raw.lev3dia1_4,
            R.raw.lev3dia1_5,
            R.raw.lev3dia1_6,
            R.raw.lev3dia1_7,
            R.raw.lev3dia1_8,
            R.raw.lev3dia1_9
    };

    /**
     * This array has 11 clips, indices 0 to 10.
     */
    int[] level3Speaker2Clips = new int[]{
            R.raw.lev3dia2_0,
            R.raw.lev3dia2_1,
            R.raw.lev3dia2_2,
            R.raw.lev3dia2_3,
            R.raw.lev3dia2_4,
            R.raw.lev3dia2_5,
            R.raw.lev3dia2_6,
            R.raw.lev3dia2_7,
            R.raw.lev3dia2_8,
            R.raw.lev3dia2_9,
            R.raw.lev3dia2_10
    };

    /**
     * Speaker 3's level 3 clips are split across two arrays. This part holds lev3dia3_0 to
     * lev3dia3_4, so position i here is clip i.
     */
    int[] level3Speaker3ClipsPart1 = new int[]{
            R.raw.lev3dia3_0,
            R.raw.lev3dia3_1,
            R.raw.lev3dia3_2,
            R.raw.lev3dia3_3,
            R.raw.lev3dia3_4
    };

    /**
     * This part continues at lev3dia3_5, so its position 0 is clip 5. To get a clip number from a
     * position, add 5; for example, position 3 is lev3dia3_8. Together the two parts cover clips 0
     * to 10 with no gap or overlap.
     */
    int[] level3Speaker3ClipsPart2 = new int[]{
            R.raw.lev3dia3_5,
            R.raw.lev3dia3_6,
            R.raw.lev3dia3_7,
            R.raw.lev3dia3_8,
            R.raw.lev3dia3_9,
            R.raw.lev3dia3_10
    };

    /**
     * Level 4 has arrays only for speakers 2 and 3. Any lookup for level 4 speakers 0 or 1 has no
     * field to read.
     */
    int[] level4Speaker2Clips = new int[]{
            R.raw.lev4dia2_0,
            R.raw.lev4dia2_1,
            R.raw.lev4dia2_2,
            R.raw.lev4dia2_3,
            R.raw.lev4dia2_4,
            R.raw.lev4dia2_5,
            R.raw.lev4dia2_6,
            R.raw.lev4dia2_7,
            R.raw.lev4dia2_8,
            R.raw.lev4dia2_9,
            R.raw.lev4dia2_10,
            R.raw.lev4dia2_11
    };

    /**
     * This array has 12 clips, indices 0 to 11, the same as speaker 2 on this level.
     */
    int[] level4Speaker3Clips = new int[]{
            R.raw.lev4dia3_0,
            R.raw.lev4dia3_1,
            R.raw.lev4dia3_2,
            R.raw.lev4dia3_3,
            R.raw.lev4dia3_4,
            R.raw.lev4dia3_5,
            R.raw.lev4dia3_6,
            R.raw.lev4dia3_7,
            R.raw.lev4dia3_8,
            R.raw.lev4dia3_9,
            R.raw.lev4dia3_10,
            R.raw.lev4dia3_11
    };
    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level5Speaker0Clips = new int[]{
            R.raw.lev5dia0_0,
            R.raw.lev5dia0_1,
            R.raw.lev5dia0_2,
            R.raw.lev5dia0_3,
            R.raw.lev5dia0_4,
            R.raw.lev5dia0_5,
            R.raw.lev5dia0_6,
            R.raw.lev5dia0_7,
            R.raw.lev5dia0_8,
            R.raw.lev5dia0_9,
            R.raw.lev5dia0_10,
            R.raw.lev5dia0_11,
            R.raw.lev5dia0_12
    };

    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level5Speaker1Clips = new int[]{
            R.raw.lev5dia1_0,
            R.raw.lev5dia1_1,
            R.raw.lev5dia1_2,
            R.raw.lev5dia1_3,
            R.raw.lev5dia1_4,
            R.raw.lev5dia1_5,
            R.raw.lev5dia1_6,
            R.raw.lev5dia1_7,
            R.raw.lev5dia1_8,
            R.raw.lev5dia1_9,
            R.raw.lev5dia1_10,
            R.raw.lev5dia1_11,
            R.raw.lev5dia1_12
    };

    /**
     * Level 5 speaker 2 has 14 clips, indices 0 to 13, the longest array in the class.
     */
    int[] level5Speaker2Clips = new int[]{
            R.raw.lev5dia2_0,
            R.raw.lev5dia2_1,
            R.raw.lev5dia2_2,
            R.raw.lev5dia2_3,
            R.raw.lev5dia2_4,
            R.raw.lev5dia2_5,
            R.raw.lev5dia2_6,
            R.raw.lev5dia2_7,
            R.raw.lev5dia2_8,
            R.raw.lev5dia2_9,
            R.raw.lev5dia2_10,
            R.raw.lev5dia2_11,
            R.raw.lev5dia2_12,
            R.raw.lev5dia2_13
    };
    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level5Speaker3Clips = new int[]{
            R.raw.lev5dia3_0,
            R.raw.lev5dia3_1,
            R.raw.lev5dia3_2,
            R.raw.lev5dia3_3,
            R.raw.lev5dia3_4,
            R.raw.lev5dia3_5,
            R.raw.lev5dia3_6,
            R.raw.lev5dia3_7,
            R.raw.lev5dia3_8,
            R.raw.lev5dia3_9,
            R.raw.lev5dia3_10,
            R.raw.lev5dia3_11,
            R.raw.lev5dia3_12
    };

    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level6Speaker0Clips = new int[]{
            R.raw.lev6dia0_0,
            R.raw.lev6dia0_1,
            R.raw.lev6dia0_2,
            R.raw.lev6dia0_3,
            R.raw.lev6dia0_4,
            R.raw.lev6dia0_5,
            R.raw.lev6dia0_6,
            R.raw.lev6dia0_7,
            R.raw.lev6dia0_8,
            R.raw.lev6dia0_9,
            R.raw.lev6dia0_10,
            R.raw.lev6dia0_11,
            R.raw.lev6dia0_12
    };

    /**
     * Level 6 speaker 1 has 12 clips, one fewer than the other level 6 speakers.
     */
    int[] level6Speaker1Clips = new int[]{
            R.raw.lev6dia1_0,
            R.raw.lev6dia1_1,
            R.raw.lev6dia1_2,
            R.raw.lev6dia1_3,
            R.raw.lev6dia1_4,
            R.raw.lev6dia1_5,
            R.raw.lev6dia1_6,
            R.raw.lev6dia1_7,
            R.raw.lev6dia1_8,
            R.raw.lev6dia1_9,
            R.raw.lev6dia1_10,
            R.raw.lev6dia1_11
    };

    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level6Speaker2Clips = new int[]{
            R.raw.lev6dia2_0,
            R.raw.lev6dia2_1,
            R.raw.lev6dia2_2,
            R.raw.lev6dia2_3,
            R.raw.lev6dia2_4,
            R.raw.lev6dia2_5,
            R.raw.lev6dia2_6,
            R.raw.lev6dia2_7,
            R.raw.lev6dia2_8,
            R.raw.lev6dia2_9,
            R.raw.lev6dia2_10,
            R.raw.lev6dia2_11,
            R.raw.lev6dia2_12
    };

    /**
     * This array has 13 clips, indices 0 to 12.
     */
    int[] level6Speaker3Clips = new int[]{
            R.raw.lev6dia3_0,
            R.raw.lev6dia3_1,
            R.raw.lev6dia3_2,
            R.raw.lev6dia3_3,
            R.raw.lev6dia3_4,
            R.raw.lev6dia3_5,
            R.raw.lev6dia3_6,
            R.raw.lev6dia3_7,
            R.raw.lev6dia3_8,
            R.raw.lev6dia3_9,
            R.raw.lev6dia3_10,
            R.raw.lev6dia3_11,
            R.raw.lev6dia3_12
    };

    /**
     * Level 7 has arrays only for speakers 0 and 1, with 9 clips each, indices 0 to 8.
     */
    int[] level7Speaker0Clips = new int[]{
            R.raw.lev7dia0_0,
            R.raw.lev7dia0_1,
            R.raw.lev7dia0_2,
            R.raw.lev7dia0_3,
            R.raw.lev7dia0_4,
            R.raw.lev7dia0_5,
            R.raw.lev7dia0_6,
            R.raw.lev7dia0_7,
            R.raw.lev7dia0_8
    };

    /**
     * This array has 9 clips, the same length as speaker 0 on this level.
     */
    int[] level7Speaker1Clips = new int[]{
            R.raw.lev7dia1_0,
            R.raw.lev7dia1_1,
            R.raw.lev7dia1_2,
            R.raw.lev7dia1_3,
            R.raw.lev7dia1_4,
            R.raw.lev7dia1_5,
            R.raw.lev7dia1_6,
            R.raw.lev7dia1_7,
            R.raw.lev7dia1_8
    };

}
