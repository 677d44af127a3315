/*
 * Shows a full-screen pop-up that previews one dialogue. It uses Levels.blockIndex and
 * SpeakitDialogs.tappedTag, both set before this screen opens, to find one index through a lookup
 * table. That same index picks the vocabulary count, the grammar topic and the array of dialogue
 * lines, which are then listed as dashed rows. A short sound plays once it has loaded, and its
 * SoundPool is released in onDestroy. Closing goes through the overridden finish, so the slide
 * transition always runs.
 */
package com.telvavan.dialogo;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import maes.tech.intentanim.CustomIntent;

public class ContentPreviewPopUp extends AppCompatActivity implements View.OnClickListener {

    Button button00,button11,button22,button33;
    TextView originalPreview;
    /**
     * Holds the line array chosen by the selector index in onCreate; the preview loop reads it
     * right after it is set.
     */
    String[] dialogueLines;
    private SoundPool soundPool;
    private int soundId;

    /**
     * Starts empty so the first row begins directly with its dash; each dialogue line is appended
     * to it in turn.
     */
    String previewText = "";

    /**
     * Has a View parameter so a layout click handler can call it; it closes through the overridden
     * finish below, so the transition still applies.
     */
    public void closeAnimated(View view){
        finish();
    }

    /**
     * Set once in onCreate and used for the forty getStringArray calls.
     */
    Resources resources;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the library applies its right-to-left transition to this
        // closing, whatever path called finish.
        CustomIntent.customType(this, "right-to-left");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_preview_pop_up);

        button00 = findViewById(R.id.button00);
        button11 = findViewById(R.id.button11);
        button22 = findViewById(R.id.button22);
        button33 = findViewById(R.id.button33);
        originalPreview = findViewById(R.id.originalPreview);

        resources = getResources();

        // Each of these resources is one comma-separated string whose k-th entry belongs to
        // dialogue index k, so "a,b,c" with selector 1 gives "b".
        String learnedWords = getString(R.string.learnedWords);
        String learnedGrammar = getString(R.string.learnedGrammar);

        TextView  outcomesNum = findViewById(R.id.outcomesNum);
        TextView outcomes2Num = findViewById(R.id.outcomes2Num);

        final String[] lev0dia0Rus = resources.getStringArray(R.array.lev0dia0Rus);
        final String[] lev0dia1Rus = resources.getStringArray(R.array.lev0dia1Rus);
        final String[] lev0dia2Rus = resources.getStringArray(R.array.lev0dia2Rus);
        final String[] lev0dia3Rus = resources.getStringArray(R.array.lev0dia3Rus);

        final String[] lev1dia0Rus = resources.getStringArray(R.array.lev1dia0Rus);
        final String[] lev1dia1Rus = resources.getStringArray(R.array.lev1dia1Rus);
        final String[] lev1dia2Rus = resources.getStringArray(R.array.lev1dia2Rus);
        final String[] lev1dia3Rus = resources.getStringArray(R.array.lev1dia3Rus);

        final String[] lev2dia0Rus = resources.getStringArray(R.array.lev2dia0Rus);
        final String[] lev2dia1Rus = resources.getStringArray(R.array.lev2dia1Rus);
        final String[] lev2dia2Rus = resources.getStringArray(R.array.lev2dia2Rus);
        final String[] lev2dia3Rus = resources.getStringArray(R.array.lev2dia3Rus);

        final String[] lev3dia0Rus = resources.getStringArray(R.array.lev3dia0Rus);
        final String[] lev3dia1Rus = resources.getStringArray(R.array.lev3dia1Rus);
        final String[] lev3dia2Rus = resources.getStringArray(R.array.lev3dia2Rus);
        final String[] lev3dia3Rus = resources.getStringArray(R.array.lev3dia3Rus);

        final String[] lev4dia0Rus = resources.getStringArray(R.array.lev4dia0Rus);
        final String[] lev4dia1Rus = resources.getStringArray(R.array.lev4dia1Rus);
        final String[] lev4dia2Rus = resources.getStringArray(R.array.lev4dia2Rus);
        final String[] lev4dia3Rus = resources.getStringArray(R.array.lev4dia3Rus);

        final String[] lev5dia0Rus = resources.getStringArray(R.array.lev5dia0Rus);
        final String[] lev5dia1Rus = resources.getStringArray(R.array.lev5dia1Rus);
        final String[] lev5dia2Rus = resources.getStringArray(R.array.lev5dia2Rus);
        final String[] lev5dia3Rus = resources.getStringArray(R.array.lev5dia3Rus);

        final String[] lev6dia0Rus = resources.getStringArray(R.array.lev6dia0Rus);
        final String[] lev6dia1Rus = resources.getStringArray(R.array.lev6dia1Rus);
        final String[] lev6dia2Rus = resources.getStringArray(R.array.lev6dia2Rus);
        final String[] lev6dia3Rus = resources.getStringArray(R.array.lev6dia3Rus);

        final String[] lev7dia0Rus = resources.getStringArray(R.array.lev7dia0Rus);
        final String[] lev7dia1Rus = resources.getStringArray(R.array.lev7dia1Rus);
        final String[] lev7dia2Rus = resources.getStringArray(R.array.lev7dia2Rus);
        final String[] lev7dia3Rus = resources.getStringArray(R.array.lev7dia3Rus);

        final String[] lev8dia0Rus = resources.getStringArray(R.array.lev8dia0Rus);
        final String[] lev8dia1Rus = resources.getStringArray(R.array.lev8dia1Rus);
        final String[] lev8dia2Rus = resources.getStringArray(R.array.lev8dia2Rus);
        final String[] lev8dia3Rus = resources.getStringArray(R.array.lev8dia3Rus);

        final String[] lev9dia0Rus = resources.getStringArray(R.array.lev9dia0Rus);
        final String[] lev9dia1Rus = resources.getStringArray(R.array.lev9dia1Rus);
        final String[] lev9dia2Rus = resources.getStringArray(R.array.lev9dia2Rus);
        final String[] lev9dia3Rus = resources.getStringArray(R.array.lev9dia3Rus);

        final String[] vocabData = learnedWords.split(",");
        final String[] grammarData = learnedGrammar.split(",");

        // The position of each array here is its dialogue index, level * 4 + dialogue, so
        // lev2dia1Rus sits at 9.
        final String[][] dialogueArrays = { lev0dia0Rus, lev0dia1Rus, lev0dia2Rus, lev0dia3Rus, lev1dia0Rus, lev1dia1Rus, lev1dia2Rus, lev1dia3Rus, lev2dia0Rus, lev2dia1Rus, lev2dia2Rus, lev2dia3Rus, lev3dia0Rus, lev3dia1Rus, lev3dia2Rus, lev3dia3Rus, lev4dia0Rus, lev4dia1Rus, lev4dia2Rus, lev4dia3Rus, lev5dia0Rus, lev5dia1Rus, lev5dia2Rus, lev5dia3Rus, lev6dia0Rus, lev6dia1Rus, lev6dia2Rus, lev6dia3Rus, lev7dia0Rus, lev7dia1Rus, lev7dia2Rus, lev7dia3Rus, lev8dia0Rus, lev8dia1Rus, lev8dia2Rus, lev8dia3Rus, lev9dia0Rus, lev9dia1Rus, lev9dia2Rus, lev9dia3Rus };

        // Each row is {level block, tapped item, dialogue index}, and the index equals level * 4 +
        // item; for example block 2 with tag 1 matches {2,1,9}.
        final int[][] dialogueTypes = { {0,0,0}, {0,1,1}, {0,2,2}, {0,3,3}, {1,0,4}, {1,1,5}, {1,2,6}, {1,3,7}, {2,0,8}, {2,1,9}, {2,2,10}, {2,3,11}, {3,0,12}, {3,1,13}, {3,2,14}, {3,3,15}, {4,0,16}, {4,1,17}, {4,2,18}, {4,3,19}, {5,0,20}, {5,1,21}, {5,2,22}, {5,3,23}, {6,0,24}, {6,1,25}, {6,2,26}, {6,3,27}, {7,0,28}, {7,1,29}, {7,2,30}, {7,3,31}, {8,0,32}, {8,1,33}, {8,2,34}, {8,3,35}, {9,0,36}, {9,1,37}, {9,2,38}, {9,3,39} };

        // If no row matches the two static fields, the selector stays 0 and the first dialogue is
        // shown.
        int selector = 0;

        // All 40 rows are scanned with no early exit; each pair appears in only one row, so at
        // most one assignment happens.
        for (int i = 0; i < 40; i++) {
            if (Levels.blockIndex == dialogueTypes[i][0] && dialogueTypes[i][1] == SpeakitDialogs.tappedTag) {
                selector = dialogueTypes[i][2];
            }
        }

        String vocabWords;
        String grammarTopic;

        // The loop only acts where i equals the selector, so it is an indexed read; the selector
        // never goes beyond 39.
        for (int i = 0; i < 44; i++) {
            if (selector == i) {
                vocabWords = vocabData[i];
                grammarTopic = grammarData[i];
                outcomesNum.setText(vocabWords);
                outcomes2Num.setText(grammarTopic);
                dialogueLines = dialogueArrays[i];
            }
        }

        for (String text : dialogueLines) {
            // Rows use the system line separator. Concatenating a null array item yields the text
            // "null", which the next check removes.
            previewText += "- " + text + System.getProperty("line.separator");
            // replaceAll removes every "null" in the text built so far, not just in the newest
            // row.
            if (previewText.contains("null")) {
                previewText = previewText.replaceAll("null", "");
            }
            // The view is refreshed on each pass, and the text set on the last pass holds every
            // row.
            originalPreview.setText(previewText);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Stretches the window 100 pixels past the reported display height, likely to cover bars
        // outside the measured area.
        int height = dm.heightPixels + 100;

        getWindow().setLayout(width, height);
        // A transparent window background lets the previous screen show around the pop-up's own
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();
        // the builder-made pool is released and replaced by a legacy stream pool
        soundPool.release();
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

        // The loaded sound id is kept in soundId; the sound plays once its load has completed.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> pool.play(sampleId, 1,1, 0, 0, 1));
        // The returned id is stored; the sound itself is started from the load listener above, not
        // here.
        soundId = soundPool.load(this, R.raw.sound_text_bubble, 1);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Frees the pool made in onCreate once the activity is gone.
        soundPool.release();
    }

    @Override
    public void onClick(View v){

    }

}
