package com.telvavan.dialogo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Introduces the selected dialogue over its lesson page (DialogueMaterial): its name and how the
 * stages go; a first user (FROM_ACTIVITY "FIRSTUSER", sent on onboarding) is welcomed first. The
 * button closes it and leaves the user on the lesson page.
 */
public class IntroDialogue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_dialogue);

        TextView nameView = findViewById(R.id.introDiaName);
        // The id must be a valid index into diaNames, or this throws.
        nameView.setText(getResources().getStringArray(R.array.diaNames)[SpeakitDialogs.selectedDialogId]);

        TextView welcomeView = findViewById(R.id.introDiaWelcome);
        // The constant comes first, so a missing extra (null) just hides the welcome.
        if ("FIRSTUSER".equals(getIntent().getStringExtra("FROM_ACTIVITY"))) {
            welcomeView.setVisibility(View.VISIBLE);
        } else {
            welcomeView.setVisibility(View.GONE);
        }
    }

    public void closeIntro(View view) {
        // Only this screen closes; the lesson page below stays.
        finish();
    }
}
