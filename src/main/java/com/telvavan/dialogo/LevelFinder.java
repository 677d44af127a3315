/*
 * Lets the user start from one of three dialogs. A tap stores the level preference, sets the
 * selected dialog from the tapped view's tag and opens ListenRepeat.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class LevelFinder extends AppCompatActivity   {

    String prefsName = "com.telvavan.dialogo";
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_finder);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

    }


    public void openOptionDia (View view){

        prefs.edit().putString("level", "level").apply();

        // The tag must be a numeric string, or parseInt throws. Tags 0, 1 and 2 select that
        // dialog; any other number leaves selectedDialogId as it was.
        if(Integer.parseInt(view.getTag().toString()) == 0) {
            SpeakitDialogs.selectedDialogId = 0;
        }

        if(Integer.parseInt(view.getTag().toString()) == 1) {
            SpeakitDialogs.selectedDialogId = 1;
        }

        if(Integer.parseInt(view.getTag().toString()) == 2) {
            SpeakitDialogs.selectedDialogId = 2;
        }

        Intent intent = new Intent(this, ListenRepeat.class);
        startActivity(intent);

    }

}
