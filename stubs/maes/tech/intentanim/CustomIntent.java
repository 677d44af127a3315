// Stand-in for CustomIntent of the intentanim library (maes.tech:intentanim), not served here: applies
// the named activity transition with overridePendingTransition. "left-to-right" uses the platform's
// slide anims; "right-to-left" has none in the platform, so it uses the app's fui_slide_in_right and
// fui_slide_out_left anim resources, looked up by name (none if the app lacks them).
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {
    private CustomIntent() {
    }

    public static void customType(Context context, String animType) {
        Activity activity = (Activity) context;
        switch (animType) {
            case "left-to-right":
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case "right-to-left":
                activity.overridePendingTransition(appAnim(activity, "fui_slide_in_right"), appAnim(activity, "fui_slide_out_left"));
                break;
            // Other types do nothing here; the library also animates e.g. "fadein-to-fadeout".
            default:
                break;
        }
    }

    private static int appAnim(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "anim", activity.getPackageName());
    }
}
