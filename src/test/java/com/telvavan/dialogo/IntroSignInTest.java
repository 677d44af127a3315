/*
 * Robolectric tests cover the seven intro slides in MainActivity, the sign-in form on OnBoarding,
 * and ExtraLogin sending a user with no record to the first dialogue's lesson. Each test starts
 * from TestSupport.host() in setUp. next and nextAfterRedirect read started intents after draining
 * the main looper; cancelGoogle returns an OnBoarding whose e-mail form a cancelled Google sign-in
 * has revealed, and submit fills and sends that form. OnBoarding moves on from its own timer
 * thread, so nextAfterRedirect has to wait in real time.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Intro slides, sign-in on OnBoarding, and ExtraLogin's route for a new user. */
@RunWith(RobolectricTestRunner.class)
public class IntroSignInTest {

    @Before
    public void setUp() {
        TestSupport.host();
    }

    static Intent next(Activity activity) {
        // Draining first lets posted work start its activity before the intent is read; null means
        // nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** OnBoarding moves on on its own timer thread, 500 ms after the sign-in. */
    static Intent nextAfterRedirect(Activity activity) throws InterruptedException {
        assertNull("not before 500 ms", next(activity));
        // 800 ms of real sleep covers the 500 ms delay; looper time alone does not move another
        // thread.
        Thread.sleep(800);
        return next(activity);
    }

    /** A cancelled Google sign-in, as Play services delivers it; the e-mail form shows. */
    static OnBoarding cancelGoogle(Intent intent) {
        // A null intent builds OnBoarding the default way.
        OnBoarding on = Robolectric.buildActivity(OnBoarding.class, intent).setup().get();
        Intent google = next(on);
        assertEquals(SignInHubActivity.class.getName(), google.getComponent().getClassName());
        // The e-mail form stays hidden while Google sign-in is pending.
        assertEquals(View.GONE, on.findViewById(R.id.yourEmail).getVisibility());
        // RESULT_CANCELED with null data is the cancelled case.
        shadowOf(on).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, on.findViewById(R.id.yourEmail).getVisibility());
        assertEquals(View.VISIBLE, on.findViewById(R.id.emailContinueBut).getVisibility());
        assertEquals(View.VISIBLE, on.yourPassword.getVisibility());
        return on;
    }

    static void submit(OnBoarding on, String email, String password) {
        ((EditText) on.findViewById(R.id.yourEmail)).setText(email);
        // yourPassword is read as a field of OnBoarding, while the e-mail field is found by id.
        on.yourPassword.setText(password);
        on.findViewById(R.id.emailContinueBut).performClick();
        // Draining lets the sign-in callbacks run before the caller checks the current user.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nextWalksTheSevenSlidesWithTheDotsAndOpensOnBoarding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.slideViewPager);
        LinearLayout dots = main.findViewById(R.id.dotLayout);
        Button nextButton = main.findViewById(R.id.nextBtn);
        // The dot of the current page is the one coloured orange.
        int orange = main.getResources().getColor(R.color.orangeButton);
        // Pages 1 to 6: each Next moves the pager one page, keeps seven dots and colours only the
        // new page's dot.
        for (int page = 1; page < 7; page++) {
            nextButton.performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(7, dots.getChildCount());
            assertEquals(orange, ((TextView) dots.getChildAt(page)).getCurrentTextColor());
            assertNotEquals(orange, ((TextView) dots.getChildAt(page - 1)).getCurrentTextColor());
        }
        // No activity has started yet on the last slide.
        assertNull(next(main));
        // Back returns to page 5 and moves the orange dot with it.
        main.findViewById(R.id.backBtn).performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(orange, ((TextView) dots.getChildAt(5)).getCurrentTextColor());
        nextButton.performClick();
        // On the last page the button reads tab_text_4; pressing it stores seenOnce and opens
        // OnBoarding.
        assertEquals(main.getString(R.string.tab_text_4), nextButton.getText().toString());
        nextButton.performClick();

        assertEquals("seenOnce", main.getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE)
                .getString("seenOnce", ""));
        assertEquals(OnBoarding.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aNewEmailAfterCancelledGoogleSignInCreatesTheAccountAndStartsTheFirstLesson() throws Exception {
        // a returning user (seenOnce stored) goes straight on to OnBoarding
        RuntimeEnvironment.getApplication().getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE)
                .edit().putString("seenOnce", "seenOnce").apply();
        SpeakitDialogs.selectedDialogId = 13; // as a user who logged out in this process left it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toOnBoarding = next(main);
        assertEquals(OnBoarding.class.getName(), toOnBoarding.getComponent().getClassName());

        OnBoarding on = cancelGoogle(toOnBoarding);
        // A new e-mail with a password creates that account and signs it in.
        submit(on, "new@mail.example", "secret1");
        assertEquals("new@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Intent toExtra = nextAfterRedirect(on);
        assertEquals(ExtraLogin.class.getName(), toExtra.getComponent().getClassName());

        // a user with no record yet starts the first dialogue's lesson page as onboarding
        ExtraLogin extra = Robolectric.buildActivity(ExtraLogin.class, toExtra).setup().get();
        Intent first = next(extra);
        assertEquals(DialogueMaterial.class.getName(), first.getComponent().getClassName());
        assertEquals("ONBOARDING", first.getStringExtra("FROM_ACTIVITY"));
        // The first lesson page loads for level 0, dialogue 0, even though selectedDialogId was
        // left at 13 above.
        DialogueMaterial lesson = Robolectric.buildActivity(DialogueMaterial.class, first).setup().get();
        assertEquals("https://lessons.example/speakitContent4/lev0/dia0/dia0-0.html",
                shadowOf((WebView) lesson.findViewById(R.id.webView0)).getLastLoadedUrl());
    }

    @Test
    public void emailAndPasswordAreRequiredOnlyTheAccountsPasswordSignsInAndASignedInUserGoesStraightOn() throws Exception {
        String uid = TestSupport.signIn("known@mail.example", null); // its password is its e-mail
        // Signed out so the form starts with no current user.
        FirebaseAuth.getInstance().signOut();

        OnBoarding on = cancelGoogle(null);
        // Empty fields each get the required error and nothing signs in.
        submit(on, "", "");
        assertEquals(on.getString(R.string.required), ((EditText) on.findViewById(R.id.yourEmail)).getError());
        assertEquals(on.getString(R.string.required), on.yourPassword.getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // an e-mail alone neither signs its account in nor makes a new one; a wrong password is refused
        submit(on, "known@mail.example", "");
        // An unknown e-mail with no password creates no account.
        submit(on, "other@mail.example", "");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        submit(on, "known@mail.example", "guess");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The refused password shows the emailWrong toast.
        assertEquals(on.getString(R.string.emailWrong), ShadowToast.getTextOfLatestToast());

        // the password typed is the account's, so the form signs the same account in again
        submit(on, "known@mail.example", "known@mail.example");
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(ExtraLogin.class.getName(), nextAfterRedirect(on).getComponent().getClassName());

        // A new OnBoarding with a user already signed in heads to ExtraLogin on the same 500 ms
        // timer.
        OnBoarding again = Robolectric.buildActivity(OnBoarding.class).setup().get();
        assertEquals(ExtraLogin.class.getName(), nextAfterRedirect(again).getComponent().getClassName());
    }
}
