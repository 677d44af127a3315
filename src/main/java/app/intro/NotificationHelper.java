/*
 * Builds reminder notifications that open the main activity, using a channel id and body text
 * supplied by the caller. On Android O and later, the constructor first registers a
 * high-importance channel under that id. buildNotification returns an auto-cancelling builder for
 * the caller to post. The notification manager is fetched on first use and then cached.
 */
package app.intro;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telvavan.dialogo.MainActivity;
import com.telvavan.dialogo.R;

public class NotificationHelper extends ContextWrapper
{
    public String channelId;
    public String contentText;

    private NotificationManager manager;

    public NotificationHelper(Context base, String contentText, String channelId)
    {
        super(base);

        this.contentText = contentText;
        this.channelId = channelId;

        // Channels exist only from Android O on; older versions build notifications without
        // registering one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel()
    {
        NotificationChannel channel = new NotificationChannel(channelId, "I SPEAK", NotificationManager.IMPORTANCE_HIGH);

        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationCompat.Builder buildNotification()
    {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Request code 0 and the same intent are used on every call, so all notifications from
        // this helper share one PendingIntent. FLAG_IMMUTABLE keeps it from being changed.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        // Both the tap action and the extra button fire the same main-activity intent.
        return new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle("Вспомните как сказать по-английски:")
                .setContentText(contentText)
                .setSmallIcon(R.drawable.feedback_icon1)
                .setContentIntent(mainPendingIntent).addAction(R.mipmap.ic_launcher, "Открыть диалог", mainPendingIntent)
                .setAutoCancel(true);
    }

    public NotificationManager getNotificationManager()
    {
        // Also reached during construction through createChannel, so the cache may already be
        // filled before any caller asks.
        if (manager == null)
        {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return manager;
    }
}
