/*
 * Collects four text fields and sends them as an email to the support address through whichever
 * mail app the user picks. onCreate only looks up the fields and sets the recipients. submitRating
 * builds the body, the mailto URI and the recipient list, then opens a chooser, and shows a toast
 * when no app can handle the request.
 */
package com.telvavan.dialogo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

public class Certificate extends AppCompatActivity {

    TextInputLayout fieldOneLayout, fieldTwoLayout, fieldThreeLayout, fieldFourLayout;
    String recipients, supportAddress="info@content.example";
    String[] recipientList;
    String messageBody;
    Button sendButton;

    public void closeBonus(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);

        fieldOneLayout=(TextInputLayout)findViewById(R.id.cert4);
        fieldTwoLayout=(TextInputLayout)findViewById(R.id.cert5);
        fieldThreeLayout=(TextInputLayout)findViewById(R.id.cert6);
        fieldFourLayout=(TextInputLayout)findViewById(R.id.cert7);
        sendButton=(Button) findViewById(R.id.sendMessageBut);

        recipients=supportAddress;
    }

    public void submitRating(View view) {
        // Each line holds a label string, a colon and the trimmed field text. A first field of "
        // Ann " gives the certif4 label followed by ":Ann", and an empty field leaves just the
        // label and colon. The certif8 text comes last, after a blank line. Each layout must hold
        // an EditText, or getEditText() returns null.
        messageBody = getResources().getText(R.string.certif4)+":"
                +fieldOneLayout.getEditText().getText().toString().trim()+"\n"
                +getResources().getText(R.string.certif5)+":"
                +fieldTwoLayout.getEditText().getText().toString().trim()+"\n"
                +getResources().getText(R.string.certif6)+":"
                +fieldThreeLayout.getEditText().getText().toString().trim()+"\n"
                +getResources().getText(R.string.certif7)+":"
                +fieldFourLayout.getEditText().getText().toString().trim()+"\n\n"
                +getResources().getText(R.string.certif8);

        // Splitting on commas gives one address per entry; the intent below is addressed to them.
        recipientList = recipients.split(",");
        String subject = getString(R.string.certif9);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The recipients go both into the mailto URI and into EXTRA_EMAIL. Uri.encode keeps the
        // commas between addresses but escapes other reserved characters, turning '@' into %40,
        // and the subject and body are fully escaped.
        intent.setData(Uri.parse("mailto:" + Uri.encode(recipients, ",") + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(messageBody)));
        intent.putExtra(Intent.EXTRA_EMAIL, recipientList);

        try {
            startActivity(Intent.createChooser(intent, "Send message with ..."));
        } catch (ActivityNotFoundException e) {
            // When no installed app can take the chooser intent, the user sees a toast instead of
            // an uncaught ActivityNotFoundException.
            Toast.makeText(this, R.string.noEmailClient, Toast.LENGTH_SHORT).show();
        }
    }
}
