/*
 * Shows the activity_hint layout as its own screen; it holds no state and has no other logic.
 */
package com.telvavan.dialogo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHint extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
    }
}
