/*
 * Loads two string arrays chosen by the selected dialogue id and steps through them with
 * wordIndex. showWord redraws the word, the hidden translation, the counter and the button label
 * for the current index. showTranslation reveals the translation, and nextWord advances or, on the
 * last word, starts ListenRepeat. onStart records stage 1 for the signed-in user.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stage 2: the selected dialogue's words and phrases one at a time (arrays l{level}d{dialogue}org
 * and ...trans). The translation shows on request; after the last word the user goes on to stage 3,
 * ListenRepeat.
 */
public class VocabTraining extends AppCompatActivity {

    String[] words, translations;
    int wordIndex;
    TextView wordView, translationView, countView;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_training);

        wordView = findViewById(R.id.vocabWord);
        translationView = findViewById(R.id.vocabTranslation);
        countView = findViewById(R.id.vocabCount);
        nextButton = findViewById(R.id.vocabNextBut);

        // Dialogue id = 4 * level + position in the level.
        Resources resources = getResources();
        int dialogId = SpeakitDialogs.selectedDialogId;
        // For example, dialogId 6 gives 6 / 4 = 1 and 6 % 4 = 2, so the arrays are l1d2org and
        // l1d2trans. A name with no such array gives id 0, and getStringArray then throws
        // Resources.NotFoundException.
        String arrayName = "l" + dialogId / 4 + "d" + dialogId % 4;
        words = resources.getStringArray(resources.getIdentifier(arrayName + "org", "array", getPackageName()));
        // translations is indexed like words, so it needs at least as many entries.
        translations = resources.getStringArray(resources.getIdentifier(arrayName + "trans", "array", getPackageName()));

        TextView titleView = findViewById(R.id.vocabTitle);
        titleView.setText(resources.getStringArray(R.array.diaNames)[dialogId]);

        wordIndex = 0;
        showWord();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // lastStage 1 and the dialogue id go to the user level and to the dialogue's own key, as
        // DialogueMaterial writes lastStage 0.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Runs on every start, including a return from ListenRepeat. updateChildren merges
            // these two fields and leaves the record's other children as they are.
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            Map<String, Object> stage = new HashMap<>();
            stage.put("lastStage", 1);
            stage.put("dialogId", SpeakitDialogs.selectedDialogId);
            userRef.updateChildren(stage);
            userRef.child("newDia" + SpeakitDialogs.selectedDialogId).updateChildren(stage);
        }
    }

    private void showWord() {
        wordView.setText(words[wordIndex]);
        translationView.setText(translations[wordIndex]);
        // Each new word starts with its translation hidden until showTranslation runs.
        translationView.setVisibility(View.INVISIBLE);
        // The counter is one-based: index 0 of 12 words shows 1 / 12.
        countView.setText((wordIndex + 1) + " / " + words.length);
        nextButton.setText(wordIndex == words.length - 1 ? R.string.vocabToListen : R.string.vocabNext);
    }

    public void showTranslation(View view) {
        translationView.setVisibility(View.VISIBLE);
    }

    public void nextWord(View view) {
        if (wordIndex < words.length - 1) {
            wordIndex++;
            showWord();
        } else {
            // This screen isn't finished, so going back from ListenRepeat returns to the last
            // word.
            startActivity(new Intent(this, ListenRepeat.class));
        }
    }
}
