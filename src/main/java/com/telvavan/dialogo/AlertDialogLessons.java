/*
 * Shows an info panel whose one visible button closes it, with the FROM_ACTIVITY extra choosing
 * the text. CATE shows the category explanation. SPEAKITDIALOGS2 or REPEAT shows the repeat
 * explanation, titled with the name at index SpeakitDialogs.selectedDialogId in the diaNames
 * string array. A missing extra finishes the screen at once.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AlertDialogLessons extends AppCompatActivity {

    TextView titleText, contentText, yesButton, noButton;
    SharedPreferences preferences;
    Resources resources;
    int[] lessonIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 2, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 32, 33, 34, 35};

    /**
     * Closes the panel. It takes a View, so it fits the signature the layout's click attribute
     * expects.
     */
    public void closeMe(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dialog_lessons);

        resources=getResources();
        String[] diaNames=  resources.getStringArray(R.array.diaNames);

        preferences = getSharedPreferences("com.telvavan.dialogo",
                Context.MODE_PRIVATE);
        contentText=(TextView)findViewById(R.id.alarmLessonsContent);
        titleText=(TextView)findViewById(R.id.alarmLessonsTitle);
        yesButton=(TextView)findViewById(R.id.alarmLessonsYes);
        noButton=(TextView)findViewById(R.id.alarmLessonsNo);
        // The second button is hidden, so the panel shows a single button that only finishes it.
        noButton.setVisibility(View.GONE);
        String whatActivity=getIntent().getStringExtra("FROM_ACTIVITY");

        if (whatActivity!=null) {
            if (whatActivity.equals("CATE"))
            {
                contentText.setText(getString(R.string.whyCateMessage));
                titleText.setText(getString(R.string.whyCateTitle));
            }
            else if (whatActivity.equals("SPEAKITDIALOGS2") || whatActivity.equals("REPEAT"))
            {
                // Only the array's length, 40, matters here. The loop looks for the i equal to
                // selectedDialogId, so an id of 5 sets the title to diaNames[5]. An id outside
                // 0..39 leaves the layout's title unchanged. diaNames must have an entry at any id
                // in that range.
                for (int i=0;i<lessonIndexes.length;i++)
                {
                    if (SpeakitDialogs.selectedDialogId==i)
                    {
                        titleText.setText(diaNames[i]);
                    }
                }
                contentText.setText(getString(R.string.whyRepeatMessage));
            }
        } else
        {
            // With no extra the panel closes, but the listeners below are still attached before
            // onCreate returns.
            finish();
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString("showAgain", "no").apply();
                finish();
            }
        });
        // The transparent window background lets the screen underneath show around the panel.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
