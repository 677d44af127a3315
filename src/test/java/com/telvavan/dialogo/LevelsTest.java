/*
 * Robolectric tests for the Levels screen. They check that each course card's level rows open
 * SpeakitDialogs on the level they name and that the review-schedule button follows the stored
 * record. They also check that a user coming from onboarding is sent on only once, that the tip
 * stays closed and that the menu handlers reach their screens. menu is static and package-visible,
 * so any test in the package can call it with another screen.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Levels: the course cards and their level rows, the review button, the tip and the menu. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Test
    public void everyLevelRowOpensTheLevelItsTitleNames() {
        // The record carries userStatus 1 for this pass over all rows.
        TestSupport.signIn("paid@example.com", TestSupport.map("userStatus", 1));
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        RecyclerView cards = levels.findViewById(R.id.main_recyclerview);
        // RecyclerView only creates children for cards that fit, so measuring and laying out a
        // 1080 by 20000 pixel area brings every card into getChildCount.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);

        Set<Integer> opened = new HashSet<>();
        for (int c = 0; c < cards.getChildCount(); c++) {
            LinearLayout rows = cards.getChildAt(c).findViewById(R.id.courseLevels);
            for (int r = 0; r < rows.getChildCount(); r++) {
                TextView row = (TextView) rows.getChildAt(r);
                // Drops everything up to the first ": ", so a row reading "Level 2: Basics" is
                // compared as "Basics".
                String title = row.getText().toString().replaceFirst("^[^:]*: ", "");
                row.performClick();
                Intent next = shadowOf(levels).getNextStartedActivity();
                // A row that starts nothing must be disabled; its title labels the failure.
                if (next == null) {
                    assertFalse(title, row.isEnabled());
                    continue;
                }
                SpeakitDialogs screen = Robolectric.buildActivity(SpeakitDialogs.class, next).setup().get();
                String levelTitle = ((TextView) screen.findViewById(R.id.levelTitle)).getText().toString();
                // SpeakitDialogs shows the level as a numbered title ending in ". " followed by
                // the row's name.
                assertTrue(levelTitle + " / " + title, levelTitle.endsWith(". " + title));
                // Each click sets the static Levels.blockIndex; add returns false on a repeat, so
                // two rows opening the same level fail the test, and exactly 10 distinct levels
                // must open.
                assertTrue(opened.add(Levels.blockIndex));
            }
        }
        assertEquals(10, opened.size());
    }

    @Test
    public void reviewScheduleButtonShowsOnceADialogueHasRepeatCountOne() {
        String uid = TestSupport.signIn("user@example.com", TestSupport.map(
                "newDia0", TestSupport.map("dialogId", 0, "listenState", 1)));
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        ShadowLooper.idleMainLooper();
        View schedule = levels.findViewById(R.id.yourRevSched);
        // Only dialogue 0 with listenState 1 exists, so the button starts invisible.
        assertEquals(View.INVISIBLE, schedule.getVisibility());
        // hidden, once its one pulse has ended it is not drawn, and a tap where it stands opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        schedule.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the button's centre, dispatched from the root view, make a real
        // tap that goes through hit testing rather than performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            schedule.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + schedule.getWidth() / 2f, at[1] + schedule.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(levels).getNextStartedActivity());

        // Adding repeatCountOne to any dialogue node makes the button visible and clickable.
        TestSupport.user(uid).child("newDia5").updateChildren(TestSupport.map("dialogId", 5, "repeatCountOne", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, schedule.getVisibility());
        schedule.performClick();
        assertEquals(".RepeatTimer", shadowOf(levels).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aNewUserFromOnboardingGoesOnToListenRepeatOnce() {
        String uid = TestSupport.signIn("new@example.com", null);
        ActivityController<Levels> controller = Robolectric.buildActivity(Levels.class,
                new Intent().putExtra("FROM_ACTIVITY", "ONBOARDING")).setup();
        Levels levels = controller.get();
        ShadowLooper.idleMainLooper();
        // The ONBOARDING extra makes Levels start ListenRepeat, marked as coming from NAVIGATION.
        Intent next = shadowOf(levels).getNextStartedActivity();
        assertEquals(ListenRepeat.class.getName(), next.getComponent().getClassName());
        assertEquals("NAVIGATION", next.getStringExtra("FROM_ACTIVITY"));

        // ListenRepeat covers the screen and writes the user's first progress, the user node first
        controller.pause().stop();
        TestSupport.user(uid).updateChildren(TestSupport.map("lastDia", 0, "dialogId", 0, "lastStage", 2));
        TestSupport.user(uid).child("newDia0").updateChildren(TestSupport.map("lastDia", 0, "dialogId", 0, "lastStage", 2));
        ShadowLooper.idleMainLooper();
        // While the screen is stopped, these record changes start no second ListenRepeat.
        assertNull(shadowOf(levels).getNextStartedActivity());

        // back on the screen it follows the record again
        controller.restart().resume();
        // Adding repeatCountOne now shows the review button, and the onboarding redirect does not
        // fire a second time.
        TestSupport.user(uid).child("newDia0").updateChildren(TestSupport.map("dialogId", 0, "repeatCountOne", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, levels.findViewById(R.id.yourRevSched).getVisibility());
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    @Test
    public void tipClosesAndStaysClosed() {
        TestSupport.host();
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        View tip = levels.findViewById(R.id.polyglot);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // closeMeAlways is called directly; a second Levels built afterwards finds the tip gone,
        // so the choice outlives the activity.
        levels.closeMeAlways(tip);
        assertEquals(View.GONE, tip.getVisibility());

        Levels again = Robolectric.buildActivity(Levels.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.polyglot).getVisibility());
    }

    /** Calls each menu handler the layout names and returns the screens they opened, in order. */
    static String menu(Activity screen, String... handlers) throws Exception {
        // Short class names are joined with spaces in call order, for example ".BonusMain
        // .Certificate".
        StringBuilder opened = new StringBuilder();
        View view = screen.findViewById(android.R.id.content);
        for (String handler : handlers) {
            // getMethod finds only public methods taking one View, and the content view is passed
            // as that view; a missing handler throws NoSuchMethodException.
            screen.getClass().getMethod(handler, View.class).invoke(screen, view);
            // A handler that starts nothing fails here on the null intent, and anything still
            // queued after the last handler fails the assertNull below.
            opened.append(shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName()).append(' ');
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        return opened.toString().trim();
    }

    @Test
    public void menuHandlersOpenTheirScreens() throws Exception {
        TestSupport.host();
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        // The expected names follow the order the handlers are given, one screen per handler.
        assertEquals(".BonusMain .Certificate .Feedback .Levels .ScoreBoard .Profile .RepeatTimer .SubscriptionOptions",
                menu(levels, "bonusOpen", "certifOpen", "feedbackOpen", "levelsOpen", "scoreBoardOpen", "openProf",
                        "openRepTimer", "subscripDetailOpen"));
    }
}
