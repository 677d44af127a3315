package com.telvavan.dialogo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the lesson page (stage 1) is finished; the button goes on to stage 2, VocabTraining.
 */
public class IntroEnd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_end);
    }

    public void openVocab(View view) {
        startActivity(new Intent(this, VocabTraining.class));
        // Finished, so Back from VocabTraining does not return to this screen.
        finish();
    }
}
