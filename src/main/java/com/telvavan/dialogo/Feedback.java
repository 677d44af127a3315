/*
 * Collects a typed message and hands it, with a fixed recipient and subject, to whatever mail app
 * the user picks from a chooser.
 */
package com.telvavan.dialogo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Feedback form from the menu: the message is handed to an e-mail client, as Certificate does.
 */
public class Feedback extends AppCompatActivity {

    EditText messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        messageText = findViewById(R.id.feedbackText);
    }

    public void sendFeedback(View view) {
        String message = messageText.getText().toString().trim();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Subject and body go through Uri.encode, so a space, '&' or '?' in the message stays
        // inside the body instead of ending it or starting another query field. The message is
        // trimmed first, so trailing spaces are dropped.
        intent.setData(Uri.parse("mailto:" + Uri.encode("help@content.example") + "?subject="
                + Uri.encode(getString(R.string.feedbackSubject)) + "&body=" + Uri.encode(message)));

        try {
            startActivity(Intent.createChooser(intent, getString(R.string.feedbackSend)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.noEmailClient, Toast.LENGTH_SHORT).show();
        }
    }

    public void closeMe(View view) {
        finish();
    }
}
