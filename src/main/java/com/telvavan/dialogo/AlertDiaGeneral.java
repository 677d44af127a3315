/*
 * Shows a two-button screen styled as a dialog, whose texts and button actions depend on the
 * FROM_ACTIVITY extra. BUY fills it with the purchase prompt and sets repeatMode false. REPEAT
 * fills it with the warning texts and keeps repeatMode true. Both click listeners read repeatMode
 * when clicked to choose where to go. A missing extra finishes the screen.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AlertDiaGeneral extends AppCompatActivity {

    TextView titleText, contentText, yesButton, noButton;
    SharedPreferences preferences;

    /**
     * Set in onCreate from the extra and read by both button listeners. It starts true, so an
     * extra other than BUY or REPEAT keeps the layout's own texts and the buttons behave as in
     * REPEAT.
     */
    boolean repeatMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dia_general);
        repeatMode=true;

        preferences = getSharedPreferences("com.telvavan.dialogo",
                Context.MODE_PRIVATE);
        contentText=(TextView)findViewById(R.id.alarmContent);
        titleText=(TextView)findViewById(R.id.alarmTitle);
        yesButton=(TextView)findViewById(R.id.alarmYes);
        noButton=(TextView)findViewById(R.id.alarmNo);

        String whatActivity=getIntent().getStringExtra("FROM_ACTIVITY");

        if (whatActivity!=null) {
            if (whatActivity.equals("BUY"))
            {
                contentText.setText(getString(R.string.explain83));
                titleText.setText(getString(R.string.explain83_0));
                yesButton.setText(getString(R.string.explain83_1));
                noButton.setText(getString(R.string.explain83_2));
                repeatMode=false;
            } else if (whatActivity.equals("REPEAT"))
            {
                contentText.setText(getString(R.string.warningAlertText));
                titleText.setText(getString(R.string.warningAlertTitle));
                yesButton.setText(getString(R.string.warningAlertYes));
                noButton.setText(getString(R.string.warningAlertNo));
                repeatMode=true;
            }
        } else
        {
            // With no extra the screen closes, but onCreate still runs on and attaches the
            // listeners below.
            finish();
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In repeat mode this screen stays on the back stack under ListenRepeat. In buy
                // mode it finishes after starting SubscriptionOptions, so going back from there
                // skips it.
                if (repeatMode)
                {
                    Intent intent=new Intent(AlertDiaGeneral.this, ListenRepeat.class);
                    startActivity(intent);
                } else
                {
                    Intent intent=new Intent(AlertDiaGeneral.this, SubscriptionOptions.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatMode)
                {
                    Intent intent=new Intent(AlertDiaGeneral.this, Cate.class);
                    // Passes SPEAKITDIALOGS under the same FROM_ACTIVITY key this screen reads,
                    // naming the origin for the category screen.
                    intent.putExtra("FROM_ACTIVITY", "SPEAKITDIALOGS");
                    startActivity(intent);
                }   else
                {
                    finish();
                }
            }
        });
        // The transparent window background lets the previous screen show around the layout, so
        // the screen looks like a dialog.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
