/*
 * Robolectric tests drive the Cate screen, where partner lines appear and the learner reveals and
 * hears their own answers, and check what it writes back to the user's dialogue record. The
 * helpers share state through fields: tapFirstDialogue opens the screen from the dialogue list and
 * fills cate and cateScreen, and next, loop, clip and dia0 then act on those, so a screen must be
 * opened first. Each round of four taps starts a PopUpRolePlay whose text the tests read, and
 * after five rounds the button leads on to Harry. Other tests cover the no-user path, pop-ups
 * under a translucent window, the one-time tip and the partner photo chooser.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.telvavan.dialogo.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Stage 5: the learner answers the partner (Cate, PopUpRolePlay, AlertDialogLessons, photo chooser). */
@RunWith(RobolectricTestRunner.class)
public class CateTest {
    /**
     * Set by signIn; dia0 reads the newDia0 record under this user, so signIn must run before any
     * dia0 call.
     */
    private String uid;
    private Cate cate;
    /**
     * Kept as well as the activity so tests can drive its lifecycle (pause, stop, restart, resume)
     * and hand it to floating.
     */
    private ActivityController<Cate> cateScreen;

    /** A user with dialogue records: key, then its fields as name/value pairs. */
    private void signIn(int userStatus, String key, Object... fields) {
        // The e-mail is built from the record key, so each key gets its own account; earnedScore
        // starts at 3, which every score assertion below counts up from.
        uid = TestSupport.signIn("cate" + key + "@example.com",
                TestSupport.map("earnedScore", 3, "userStatus", userStatus, key, TestSupport.map(fields)));
    }

    /** Taps the first dialogue of a level in the dialogue list and starts the screen it opens. */
    private Intent tapFirstDialogue(int level) {
        // Set before the list is built so that the tap below lands on this level's first dialogue.
        Levels.blockIndex = level;
        SpeakitDialogs list = Robolectric.buildActivity(SpeakitDialogs.class).setup().get();
        list.findViewById(R.id.button0).performClick();
        // Draining the looper lets work posted by the click run before the started intent is read;
        // without it the intent may not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Robolectric only records started activities, so the captured intent is replayed into a
        // fresh Cate here.
        cateScreen = Robolectric.buildActivity(Cate.class, next).setup();
        cate = cateScreen.get();
        // A second drain lets work the new screen posted during setup run before the tests inspect
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private void next() {
        // tap idles two seconds of looper time after the click, so delayed steps from one tap
        // finish before the next.
        tap(cate, R.id.nextCate);
    }

    /** Dialogue 0 has 6 lines: three partner lines, then a tap that ends the loop. */
    private String loop() {
        // The first three taps show partner lines and the fourth ends the round, which starts the
        // pop-up checked next.
        for (int i = 0; i < 4; i++) next();
        Intent popUp = shadowOf(cate).getNextStartedActivity();
        assertEquals(PopUpRolePlay.class.getName(), popUp.getComponent().getClassName());
        // The pop-up is built from the captured intent; loopPopUpContent3 holds the message for
        // the round just ended.
        return text(Robolectric.buildActivity(PopUpRolePlay.class, popUp).setup().get(), R.id.loopPopUpContent3);
    }

    private Object dia0(String field) {
        // Integers read from the record come back as Long, which is why callers compare against
        // 1L, 5L and so on.
        return TestSupport.read(TestSupport.user(uid).child("newDia0").child(field));
    }

    /**
     * Presses the positive button of the latest dialog, the intro shown on opening, then drains
     * the looper so its click handling runs.
     */
    private void confirmIntro() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int clip() {
        // The raw resource id Robolectric's media player shadow last received as its source, i.e.
        // the clip the screen chose to play.
        return shadowOf(cate.diaPlayer).getSourceResId();
    }

    private static String glideModel(ImageView view) {
        // Reads as a string what Glide keeps under its own view-target tag; the photo tests look
        // in it for model= followed by the picked Uri.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void partnerLinesAnswersAndFiveLoopsLeadToHarry() {
        // Listening is done (listenState 5) and there is no cateState yet, so the screen starts at
        // round one.
        signIn(0, "newDia0", "dialogId", 0, "listenState", 5, "lastStage", 4);
        tapFirstDialogue(0);
        String[] rus = cate.getResources().getStringArray(R.array.lev0dia0Rus);
        String[] eng = cate.getResources().getStringArray(R.array.lev0dia0);

        next();
        // Underscores in the array strings are shown as spaces.
        assertEquals(rus[0].replace('_', ' '), text(cate, R.id.partnerText));
        assertEquals(eng[0].replace('_', ' '), text(cate, R.id.partnerText2));
        assertEquals(View.VISIBLE, cate.findViewById(R.id.yourAnswerContainer).getVisibility());
        assertTrue(text(cate, R.id.yourAnswerText1).endsWith(rus[1]));
        assertEquals(cate.getString(R.string.showTrans), text(cate, R.id.yourAnswerText2));
        // Tapping the answer container swaps showTrans for the English answer, with underscores
        // and hyphens turned to spaces.
        cate.findViewById(R.id.yourAnswerContainer).performClick();
        assertEquals(eng[1].replaceAll("[_-]", " "), text(cate, R.id.yourAnswerText2));
        // the speed buttons replay the partner line just heard
        cate.findViewById(R.id.playSound1But1).performClick();
        assertEquals(R.raw.lev0dia0_0, clip());
        cate.findViewById(R.id.playSound1But).performClick();
        assertEquals(R.raw.lev0diaslow0_0, clip());
        next();
        cate.findViewById(R.id.playSound1But1).performClick();
        assertEquals(R.raw.lev0dia0_2, clip());
        // The third and fourth taps end the first round.
        next();
        next();
        Intent popUp = shadowOf(cate).getNextStartedActivity();
        assertEquals(cate.getString(R.string.explain29_0) + "\n  " + cate.getString(R.string.explain20),
                text(Robolectric.buildActivity(PopUpRolePlay.class, popUp).setup().get(), R.id.loopPopUpContent3));
        // One round: cateState becomes 1 and earnedScore goes from 3 to 4.
        assertEquals(1L, dia0("cateState"));
        assertEquals(4L, TestSupport.read(TestSupport.user(uid).child("earnedScore")));

        // Rounds two to four; the fifth, checked on the next line, returns explain24 instead of
        // the usual round message.
        for (int i = 2; i < 5; i++) loop();
        assertEquals(cate.getString(R.string.explain24), loop());
        assertEquals(5L, dia0("cateState"));
        assertEquals("1 + 4 + 1 on the last loop", 9L, TestSupport.read(TestSupport.user(uid).child("earnedScore")));
        // After the fifth round the button switches to the stage-6 label and its next tap opens
        // Harry.
        assertEquals(cate.getString(R.string.next_stage6), text(cate, R.id.nextCate));
        next();
        assertEquals(Harry.class.getName(), shadowOf(cate).getNextStartedActivity().getComponent().getClassName());

        // stopped beneath Harry, the screen no longer follows the record; back on it, it does again
        cateScreen.pause().stop();
        // The score is written straight to the user record, outside the screen, while it is
        // stopped.
        TestSupport.user(uid).updateChildren(TestSupport.map("earnedScore", 20));
        shadowOf(Looper.getMainLooper()).idle();
        // 9 is the score earned in the rounds above.
        assertEquals("9", text(cate, R.id.earningsAmount));
        cateScreen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", text(cate, R.id.earningsAmount));
    }

    /** With no one signed in, as the stage bar opens it: five loops, then one more loop on Repeat. */
    @Test
    public void loopsAndRepeatRunWithNoOneSignedIn() {
        // host() is called with no signIn, so no user is signed in.
        TestSupport.host();
        SpeakitDialogs.selectedDialogId = 0;
        // Built without an intent, so the dialogue comes from the static set above.
        cateScreen = Robolectric.buildActivity(Cate.class).setup();
        cate = cateScreen.get();
        for (int loop = 1; loop <= 5; loop++) {
            for (int i = 0; i < 4; i++) next();
            // After each round of four taps the counter reads "n / 5 " with a trailing space.
            assertEquals(loop + " / 5 ", text(cate, R.id.loopText));
        }
        assertEquals(cate.getString(R.string.next_stage6), text(cate, R.id.nextCate));
        // Repeat hides itself and allows one more round, after which the counter still reads 5 /
        // 5.
        cate.findViewById(R.id.repeatBut).performClick();
        assertEquals(View.GONE, cate.findViewById(R.id.repeatBut).getVisibility());
        for (int i = 0; i < 4; i++) next();
        assertEquals("5 / 5 ", text(cate, R.id.loopText));
    }

    /**
     * Opens the pop-up the screen beneath just started as Android does under a translucent window: the
     * screen beneath is paused, not stopped, and resumes when the pop-up is closed with {@code close}
     * (0: a tap on the pop-up's own background).
     */
    private String floating(ActivityController<? extends Activity> beneath, Class<? extends Activity> type,
                            int close, int content) {
        Intent intent = shadowOf(beneath.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pausing without stopping mirrors what happens beneath a translucent window.
        beneath.pause();
        Activity popUp = Robolectric.buildActivity(type, intent).setup().get();
        // Index 0 is windowIsTranslucent and index 1 windowActionBar; the defaults are chosen so a
        // missing attribute fails the asserts below.
        TypedArray window = popUp.obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, androidx.appcompat.R.attr.windowActionBar});
        assertTrue(type.getSimpleName() + " floats", window.getBoolean(0, false));
        assertFalse(window.getBoolean(1, true));
        // The TypedArray is recycled once both values are read.
        window.recycle();
        // The text is read before the close tap finishes the pop-up.
        String text = text(popUp, content);
        (close == 0 ? ((ViewGroup) popUp.findViewById(android.R.id.content)).getChildAt(0)
                : popUp.findViewById(close)).performClick();
        // Closing must finish the pop-up; the screen beneath is then resumed and its looper
        // drained so resume work runs.
        assertTrue(popUp.isFinishing());
        beneath.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * Shared by Cate and Harry screens.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Two seconds of looper time let work the click posted with a delay up to that long run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dueRepeatIsExplainedAndBothRolePlaysEndUnderFloatingPopUps() {
        // repeatCountOne 1 makes a repeat due, so opening the screen first shows
        // AlertDialogLessons with the why-repeat message.
        signIn(0, "newDia0", "dialogId", 0, "listenState", 5, "repeatCountOne", 1);
        Intent opened = tapFirstDialogue(0);
        // The list marks where Cate was opened from.
        assertEquals("SPEAKITDIALOGS", opened.getStringExtra("FROM_ACTIVITY"));
        assertEquals(cate.getString(R.string.whyRepeatMessage),
                floating(cateScreen, AlertDialogLessons.class, R.id.alarmLessonsYes, R.id.alarmLessonsContent));
        // A dialog is still showing on Cate after the lesson pop-up is closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A due repeat starts Cate at round 3, with cateState 3 already stored.
        assertEquals("3 / 5 ", text(cate, R.id.loopText));
        assertEquals(3L, dia0("cateState"));
        for (int i = 0; i < 4; i++) next();
        assertEquals(cate.getString(R.string.explain29_1) + "\n  " + cate.getString(R.string.explain23),
                floating(cateScreen, PopUpRolePlay.class, 0, R.id.loopPopUpContent3));
        // One round here lifts earnedScore from 3 to 5.
        assertEquals(5L, TestSupport.read(TestSupport.user(uid).child("earnedScore")));
        for (int i = 0; i < 4; i++) next();
        assertEquals(cate.getString(R.string.explain24), floating(cateScreen, PopUpRolePlay.class, 0, R.id.loopPopUpContent3));
        assertEquals(5L, dia0("cateState"));
        // cateState reached 5, so this tap opens Harry.
        next();

        ActivityController<Harry> harryScreen =
                Robolectric.buildActivity(Harry.class, shadowOf(cate).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Harry harry = harryScreen.get();
        // Harry also opens at round 3 for a due repeat.
        assertEquals(3L, dia0("harryState"));
        for (int i = 0; i < 4; i++) tap(harry, R.id.nextHarry);
        assertEquals(harry.getString(R.string.explain29_1) + "\n  " + harry.getString(R.string.explain29),
                floating(harryScreen, PopUpRoleHarry.class, 0, R.id.loopPopUpContent3));
        assertEquals("5, then 4 for the last doubled pass, then 2", 11L, TestSupport.read(TestSupport.user(uid).child("earnedScore")));
        for (int i = 0; i < 4; i++) tap(harry, R.id.nextHarry);
        // The second Harry round finishes its five, and cateState stays at 5.
        floating(harryScreen, PopUpRoleHarry.class, 0, R.id.loopPopUpContent3);
        assertEquals(5L, dia0("harryState"));
        assertEquals(5L, dia0("cateState"));
        assertEquals(harry.getString(R.string.next_stage7), text(harry, R.id.nextHarry));
        // The stage-7 button opens LastStage.
        tap(harry, R.id.nextHarry);
        assertEquals(LastStage.class.getName(), shadowOf(harry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipClosesForGoodAndAFinishedDialogueRunsOnceMore() {
        // cateState is already 5, so the dialogue is finished and Repeat is offered.
        signIn(0, "newDia0", "dialogId", 0, "listenState", 5, "lastStage", 4, "cateState", 5);
        Intent opened = tapFirstDialogue(0);
        View tip = cate.findViewById(R.id.polyglot);
        // The tip shows only once the intro dialog is confirmed.
        confirmIntro();
        assertEquals(View.VISIBLE, tip.getVisibility());
        cate.findViewById(R.id.polyglotNever).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        assertEquals(View.VISIBLE, cate.findViewById(R.id.repeatBut).getVisibility());
        // Repeat sets cateState back to 4, so one round brings it to 5 again with the last-round
        // message.
        cate.findViewById(R.id.repeatBut).performClick();
        assertEquals(4L, dia0("cateState"));
        assertEquals(View.GONE, cate.findViewById(R.id.repeatBut).getVisibility());
        assertEquals(cate.getString(R.string.explain24), loop());
        assertEquals(5L, dia0("cateState"));

        // A fresh screen from the same intent shows whether the tip choice persisted.
        cate = Robolectric.buildActivity(Cate.class, opened).setup().get();
        confirmIntro();
        assertEquals(View.GONE, cate.findViewById(R.id.polyglot).getVisibility());
    }

    @Test
    public void chosenPartnerPhotoIsStoredAndShownInsteadOfTheDefault() {
        // The record at sign-in is for dialogue 36; newDia0 is added next so the level-0 tap opens
        // dialogue 0 with listening done.
        signIn(1, "newDia36", "dialogId", 36, "listenState", 5, "lastStage", 4);
        TestSupport.user(uid).child("newDia0").updateChildren(Map.of("dialogId", 0, "listenState", 5, "lastStage", 4));
        Intent opened = tapFirstDialogue(0);
        ImageView photo = cate.findViewById(R.id.startImage);
        Drawable byDefault = photo.getDrawable();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        cate.findViewById(R.id.openImageBut).performClick();
        // The chooser is started for a result with ACTION_GET_CONTENT; the test replies with
        // RESULT_OK and the Uri as data.
        Intent chooser = shadowOf(cate).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(cate).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // For this dialogue the choice is stored under imagePreference2 in the app's preferences.
        assertEquals(picked.toString(), cate.getSharedPreferences("com.telvavan.dialogo", 0).getString("imagePreference2", null));
        assertTrue(glideModel(photo).contains("model=" + picked));
        // Glide's load replaces the default drawable.
        assertNotSame(byDefault, photo.getDrawable());

        // A new screen from the same intent loads the stored Uri again.
        cate = Robolectric.buildActivity(Cate.class, opened).setup().get();
        assertTrue(glideModel(cate.findViewById(R.id.startImage)).contains("model=" + picked));

        // a level-9 dialogue has no partner key: the photo is shown, nothing is stored
        tapFirstDialogue(9);
        Uri other = Uri.parse("content://com.android.providers.media.documents/document/image%3A43");
        cate.findViewById(R.id.openImageBut).performClick();
        shadowOf(cate).receiveResult(shadowOf(cate).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(other));
        assertTrue(glideModel(cate.findViewById(R.id.startImage)).contains("model=" + other));
        assertFalse(cate.getSharedPreferences("com.telvavan.dialogo", 0).getAll().containsValue(other.toString()));
    }
}
