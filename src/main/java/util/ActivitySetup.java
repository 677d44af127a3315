package util;

import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Window setup that MainActivity and ListenRepeat run before their content is set.
 */
public class ActivitySetup {

    /**
     * Drops the title bar (the theme's action bar). A window feature can only be requested before
     * the content is set, so this must run before setContentView.
     */
    public static void prepare(AppCompatActivity activity) {
        // The AppCompat call is used because AppCompatActivity manages its own action bar.
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
