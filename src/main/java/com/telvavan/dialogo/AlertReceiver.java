package com.telvavan.dialogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import helpers.NotificationHelper;

/**
 * Turns a scheduled broadcast into a notification, using the "channel" and "toastMessage" extras.
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String channel=intent.getStringExtra("channel");
        String toastMessage=intent.getStringExtra("toastMessage");

        NotificationHelper notificationHelper=new NotificationHelper(context, toastMessage, channel);

        NotificationCompat.Builder nb=notificationHelper.getNotificationBuilder();
        // The fixed id 1 means each new alert replaces the previous notification instead of
        // stacking.
        notificationHelper.getManager().notify(1, nb.build());
    }
}
