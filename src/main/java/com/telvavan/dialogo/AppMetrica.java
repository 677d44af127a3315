/*
 * Application subclass created once per process before any activity. Its onCreate keeps static
 * references to itself and its context, and initializes AndroidThreeTen so its time zone data is
 * ready for date and time code.
 */
package com.telvavan.dialogo;

import android.app.Application;
import android.content.Context;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class AppMetrica extends Application {

    private static AppMetrica instance;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        AndroidThreeTen.init(this);
    }
}
