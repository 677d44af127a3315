/*
 * Turns each received broadcast into a notification. The channel and toastMessage extras go to
 * NotificationHelper, and its builder is posted under the fixed id 1, so a new alert replaces one
 * that is still shown.
 */
package com.telvavan.dialogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.intro.NotificationHelper;

public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String channel=intent.getStringExtra("channel");
        String toastMessage=intent.getStringExtra("toastMessage");

        NotificationHelper notificationHelper=new NotificationHelper(context, toastMessage, channel);

        NotificationCompat.Builder nb=notificationHelper.buildNotification();
        notificationHelper.getNotificationManager().notify(1, nb.build());
    }
}
