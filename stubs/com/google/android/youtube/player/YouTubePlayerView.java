// Stand-in for YouTubePlayerView of the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), a video
// player not served here. initialize() answers onInitializationSuccess on the main looper with a player
// that plays nothing: the view shows the id of the loaded video on black, and takes it as its content
// description.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = id -> {
            videoId = id;
            setContentDescription(id);
            invalidate();
        };
        // This ignores the key and always reports success; the library can report
        // onInitializationFailure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (videoId != null) {
            canvas.drawText("\u25B6 " + videoId, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
