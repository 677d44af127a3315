/*
 * Drives the account screens as a user would. Each test signs a user in with a record, opens
 * Levels, clicks a menu entry found by its visible text and builds the screen from the intent
 * Levels started. Status comes from the userStatus and adminStatus Long fields. The tests check
 * the screens' text, view visibility and the next started activity.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvavan.dialogo.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Profile (status, upgrade, log out, delete), SubscriptionOptions and Feedback, opened from the Levels menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The values are Long, as the screens cast database numbers to long.
     */
    private static Map<String, Object> record(long userStatus, long adminStatus) {
        Map<String, Object> r = new HashMap<>();
        r.put("userStatus", userStatus);
        r.put("adminStatus", adminStatus);
        r.put("earnedScore", 0L);
        return r;
    }

    /** Opens Levels, taps the menu button with this text and starts the screen it asks for. */
    static <T extends Activity> T fromMenu(String label, Class<T> screen) {
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        // Runs what was posted to the main looper, so the screen has settled before its views are
        // searched.
        ShadowLooper.idleMainLooper();
        find(levels.getWindow().getDecorView(), label).performClick();
        return open(levels, screen);
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be opened only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from that intent, so its extras reach the new screen.
        T a = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Depth-first search for the first TextView whose text equals the label; buttons are included,
     * since they are TextViews. Returns null when none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void profileShowsTheFreeRecordAndUpgradeOpensSubscriptionOptions() {
        TestSupport.signIn("free@example.org", record(0, 0));
        Profile profile = fromMenu("Профиль", Profile.class);

        // The profile shows the signed-in address and, for a free record, the free wording.
        assertTrue(text(profile, R.id.emailProf).contains("free@example.org"));
        assertTrue(text(profile, R.id.statusPay).contains("бесплатной"));
        // A free record shows the upgrade button.
        View upgrade = profile.findViewById(R.id.upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        upgrade.performClick();
        // SubscriptionOptions starts with the free text and keeps it after reading this record.
        SubscriptionOptions options = open(profile, SubscriptionOptions.class);
        assertEquals(options.getString(R.string.subscriptionFree), text(options, R.id.subscriptionStatus));
    }

    @Test
    public void eitherStatusFlagIsTheFullVersionOnBothScreens() {
        String uid = TestSupport.signIn("admin@example.org", record(0, 0));
        Profile profile = fromMenu("Профиль", Profile.class);

        Map<String, Object> admin = new HashMap<>();
        admin.put("adminStatus", 1L);
        // The record changes while Profile is open, and the test expects the status and the button
        // to follow without reopening the screen.
        TestSupport.user(uid).updateChildren(admin);
        ShadowLooper.idleMainLooper();
        assertTrue(text(profile, R.id.statusPay).contains("полной"));
        assertEquals(View.GONE, profile.findViewById(R.id.upgrade).getVisibility());

        // SubscriptionOptions reads the record when it starts, so a newly opened one sees the
        // admin flag.
        SubscriptionOptions options = fromMenu("Подписка", SubscriptionOptions.class);
        assertEquals(options.getString(R.string.subscriptionFull), text(options, R.id.subscriptionStatus));

        // userStatus on its own also counts as the full version.
        TestSupport.signIn("paid@example.org", record(1, 0));
        profile = fromMenu("Профиль", Profile.class);
        assertTrue(text(profile, R.id.statusPay).contains("полной"));
    }

    @Test
    public void logOutSignsOutOfBothAndOpensMainActivity() throws Exception {
        TestSupport.signIn("out@example.org", record(0, 0));
        Profile profile = fromMenu("Профиль", Profile.class);
        // The host's part: the account the Google sign-in flow stores on the device.
        Storage google = Storage.getInstance(profile);
        google.saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.fromAccount(new Account("out@example.org", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN);

        // One tap must clear both the Firebase user and the stored Google account.
        profile.findViewById(R.id.logOutBut).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(google.getSavedDefaultGoogleSignInAccount());

        // Without Play services on this host the client's sign-out task ends (as failed) on its own
        // thread; the screen moves on when it completes.
        for (int i = 0; i < 100 && shadowOf(profile).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The wait is capped at 100 × 50 ms, which is 5 s. If nothing has started by then,
        // getNextStartedActivity gives null and the test fails here.
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksAndNoKeepsTheAccount() {
        TestSupport.signIn("gone@example.org", record(0, 0));
        Profile profile = fromMenu("Профиль", Profile.class);

        profile.findViewById(R.id.deleteBut).performClick();
        // Declining keeps the user signed in but still closes Profile.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(profile.isFinishing());

        profile = fromMenu("Профиль", Profile.class);
        profile.findViewById(R.id.deleteBut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in again with the same credentials must fail, so the account is removed and not
        // just signed out.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("gone@example.org", "gone@example.org").isSuccessful());
        assertEquals("Ваш аккаунт удален", ShadowToast.getTextOfLatestToast());
        // A confirmed delete moves on to MainActivity after the toast.
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // with nobody signed in, a confirmed delete has nothing to delete and the screen stays
        profile = fromMenu("Профиль", Profile.class);
        profile.findViewById(R.id.deleteBut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void feedbackHandsTheMessageToAMailApp() {
        TestSupport.signIn("fb@example.org", record(0, 0));
        Feedback feedback = fromMenu("Отзыв", Feedback.class);
        ((EditText) feedback.findViewById(R.id.feedbackText)).setText("Great course & thanks ");
        feedback.findViewById(R.id.feedbackSendBut).performClick();

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The part before '?' is the recipient.
        assertEquals("help@content.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        // The body must end with the encoded, trimmed message, so '&' arrives as part of it.
        assertTrue(mail.getData().toString().endsWith("&body=" + android.net.Uri.encode("Great course & thanks")));
    }
}
