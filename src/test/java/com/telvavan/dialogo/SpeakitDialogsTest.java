/*
 * Drives Levels with Robolectric to open SpeakitDialogs through the Intent that a level row's tap
 * starts, after seeding the signed-in user's record with TestSupport.signIn, and checks what the
 * screen shows and where its taps lead. signIn must run before the screen opens, because the
 * screen builds its list from the record. Each test gets a new Application, so the database stub
 * starts with an empty tree every time. Main-looper idling is needed after each action, because
 * database values and listener answers are posted to that looper, not delivered at once.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvavan.dialogo.TestSupport.map;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** SpeakitDialogs reached from a level row of Levels: the list, its colours, the migration, routing and gates. */
@RunWith(RobolectricTestRunner.class)
public class SpeakitDialogsTest {
    /**
     * Dialogue buttons by position 0 to 3 on the screen; button() looks a button up by its
     * position.
     */
    private static final int[] LEVEL_BUTTONS = {R.id.button0000, R.id.button1111, R.id.button2222, R.id.button3333};

    static String timer(LocalDateTime time) {
        // Builds timerState strings as these records hold them, to the millisecond; the tests pass
        // now for a fresh repetition and two weeks back for one that is due.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").format(time);
    }

    static SpeakitDialogs openLevel(int level) {
        return startLevel(level).get();
    }

    /** Opens Levels, taps the row of that level and starts SpeakitDialogs with the Intent the tap started. */
    static ActivityController<SpeakitDialogs> startLevel(int level) {
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        RecyclerView cards = levels.findViewById(R.id.main_recyclerview);
        // The RecyclerView makes no child views until it is measured and laid out. The 20000-pixel
        // height lets every card bind at once, so the loops below see all of them.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        for (int c = 0; c < cards.getChildCount(); c++) {
            LinearLayout rows = cards.getChildAt(c).findViewById(R.id.courseLevels);
            for (int r = 0; r < rows.getChildCount(); r++) {
                // Each tap may start an activity. getNextStartedActivity takes that Intent off the
                // queue, so a row of another level leaves nothing behind for later checks.
                rows.getChildAt(r).performClick();
                Intent next = shadowOf(levels).getNextStartedActivity();
                // Only a row that set Levels.blockIndex to the wanted level and started a screen
                // is used; other rows are tapped and passed over.
                if (next != null && Levels.blockIndex == level) {
                    ActivityController<SpeakitDialogs> screen = Robolectric.buildActivity(SpeakitDialogs.class, next).setup();
                    // Lets the screen's posted database reads run, so its views show the record
                    // before the caller asserts.
                    ShadowLooper.idleMainLooper();
                    return screen;
                }
            }
        }
        throw new AssertionError("no row opens level " + level);
    }

    static Button button(SpeakitDialogs screen, int position) {
        return screen.findViewById(LEVEL_BUTTONS[position]);
    }

    static int background(View view) {
        // Compares backgrounds by the drawable resource they were inflated from, not by colour.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps the dialogue's button and returns the screen the app opened (null for none). */
    static Intent tap(SpeakitDialogs screen, int position) {
        button(screen, position).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the tap started nothing; the Intent is taken off the queue, so a second call
        // returns the next one.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        // The short class name starts with a dot when the class is in the app package, as in
        // ".ListenRepeat".
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void listsTheFourDialoguesOfTheTappedLevel() {
        TestSupport.signIn("paid@example.com", map("userStatus", 1));
        // Level 3 holds dialogues 12 to 15 (3 × 4 + position), so its names are diaNames[12] to
        // [15], and the first image is dia13, because drawables count from 1.
        SpeakitDialogs screen = openLevel(3);

        String[] names = screen.getResources().getStringArray(R.array.diaNames);
        String words = screen.getString(R.string.learnedWords).split(",")[12];
        assertEquals(screen.getString(R.string.levelSubTitle4), ((TextView) screen.findViewById(R.id.levelTitle)).getText().toString());
        assertEquals(names[12], ((TextView) screen.findViewById(R.id.diaButName0)).getText().toString());
        assertEquals(names[15], ((TextView) screen.findViewById(R.id.diaButName3)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.diaStat0)).getText().toString().contains(": " + words + " "));
        assertEquals(R.drawable.dia13, shadowOf(((ImageView) screen.findViewById(R.id.button0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, button(screen, 3).getVisibility());
    }

    @Test
    public void buttonsAreColouredFromTheRecordRedOverOrangeOverBlue() {
        // Each dialogue 0 to 3 gets a different state. Dialogue 0 has no record and is expected
        // green. Dialogue 1 is listened and expected blue. Dialogue 2 was repeated just now and is
        // expected orange. Dialogue 3 was repeated two weeks ago, so it is due and expected red,
        // with the reminder shown.
        String now = timer(LocalDateTime.now());
        String twoWeeksAgo = timer(LocalDateTime.now().minusWeeks(2));
        String uid = TestSupport.signIn("paid@example.com", map("userStatus", 1,
                "newDia1", map("dialogId", 1, "listenState", 1),
                "newDia2", map("dialogId", 2, "listenState", 1, "repeatCountOne", 1, "timerState", now),
                "newDia3", map("dialogId", 3, "listenState", 1, "repeatCountOne", 1, "timerState", twoWeeksAgo)));
        SpeakitDialogs screen = openLevel(0);

        int[] colours = {R.drawable.round_edg_green, R.drawable.round_edg_blue, R.drawable.round_edg_orange, R.drawable.round_edge_red};
        int[] texts = {R.string.levBut0, R.string.levBut1, R.string.levBut2, R.string.levBut3};
        for (int d = 0; d < 4; d++) {
            assertEquals(colours[d], background(button(screen, d)));
            assertEquals(screen.getString(texts[d]), button(screen, d).getText().toString());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.redRemind).getVisibility());

        // the repetition is done: its timer starts again and the next count is stored
        TestSupport.user(uid).child("newDia3").updateChildren(map("repeatCountTwo", 1, "timerState", now));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.round_edg_orange, background(button(screen, 3)));
        assertEquals(View.GONE, screen.findViewById(R.id.redRemind).getVisibility());
    }

    @Test
    public void oldDiaKeysMigrateToNewDiaRecords() {
        // the old key holding dialogue 3 belongs to dialogue 6 now (level 1, third dialogue)
        String uid = TestSupport.signIn("old@example.com", map("userStatus", 1, "dia0", 3, "dia1", 36));
        SpeakitDialogs screen = openLevel(1);

        Map<?, ?> record = (Map<?, ?>) TestSupport.read(TestSupport.user(uid).child("newDia6"));
        // Migration writes a new record for the dialogue with repeatCountOne set to 1 and deletes
        // the old key.
        assertEquals(6L, record.get("dialogId"));
        assertEquals(1L, record.get("repeatCountOne"));
        assertNull(TestSupport.read(TestSupport.user(uid).child("dia0")));
        // the old key holding dialogue 36 belongs to dialogue 38 now
        assertEquals(38L, ((Map<?, ?>) TestSupport.read(TestSupport.user(uid).child("newDia38"))).get("dialogId"));
        assertNull(TestSupport.read(TestSupport.user(uid).child("dia1")));
        // migrated with a timer two weeks old, so its repetition is due
        assertEquals(R.drawable.round_edge_red, background(button(screen, 2)));
    }

    @Test
    public void aStoppedListLeavesTheRecordAloneAndReadsItAgainWhenTheUserComesBack() {
        String uid = TestSupport.signIn("paid@example.com", map("userStatus", 1));
        ActivityController<SpeakitDialogs> controller = startLevel(0);
        SpeakitDialogs screen = controller.get();
        assertEquals(".ListenRepeat", screenOf(tap(screen, 0)));
        // Stopping the screen must stop its listener. The write below then changes nothing on
        // screen until the screen resumes.
        controller.pause().stop();

        // the exercise records the listened dialogue while the list is out of sight
        TestSupport.user(uid).child("newDia0").updateChildren(map("listenState", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.round_edg_green, background(button(screen, 0)));

        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        // Coming back reads the record again, so the listened state now shows as blue.
        assertEquals(R.drawable.round_edg_blue, background(button(screen, 0)));
    }

    @Test
    public void freeUserTapRoutesANewDialogueToListenRepeatAStartedOneToItsStageARepeatToCate() {
        // A free user has no userStatus. Here dialogue 0 is new, dialogue 1 is listened with
        // lastStage 3, and dialogue 2 is repeated.
        String uid = TestSupport.signIn("free@example.com", map("earnedScore", 50,
                "newDia1", map("dialogId", 1, "listenState", 1, "lastStage", 3),
                "newDia2", map("dialogId", 2, "listenState", 1, "repeatCountOne", 1, "timerState", timer(LocalDateTime.now()))));
        SpeakitDialogs screen = openLevel(0);

        Intent fresh = tap(screen, 0);
        assertEquals(".ListenRepeat", screenOf(fresh));
        assertEquals("SPEAKITDIALOGSBEGINNING", fresh.getStringExtra("FROM_ACTIVITY"));
        // Tapping a new dialogue creates its record before the exercise opens.
        assertEquals(0L, TestSupport.read(TestSupport.user(uid).child("newDia0").child("dialogId")));
        assertEquals(".Recreate", screenOf(tap(screen, 1)));
        assertEquals(".Cate", screenOf(tap(screen, 2)));
        // Opening a repetition stores that dialogue's number as lastDia.
        assertEquals(2L, TestSupport.read(TestSupport.user(uid).child("lastDia")));
    }

    @Test
    public void freeUserNeedsCoinsForTheLastTwoDialoguesAndASubscriptionForOtherLevels() {
        // With 30 coins, positions 0 to 2 of level 0 are open and position 3 stays hidden behind
        // its unlock button.
        TestSupport.signIn("free@example.com", map("earnedScore", 30, "adminStatus", 0));
        SpeakitDialogs screen = openLevel(0);
        assertEquals(View.VISIBLE, button(screen, 2).getVisibility());
        assertEquals(View.GONE, button(screen, 3).getVisibility());

        screen.findViewById(R.id.button33333).performClick();
        assertEquals(".ScoreBoard", screenOf(shadowOf(screen).getNextStartedActivity()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 15 "));
        // The unlock tap starts only ScoreBoard, and the toast is expected to mention 15.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(".ListenRepeat", screenOf(tap(screen, 2)));

        // For a free user, level 4 shows no dialogue buttons; tapping a dialogue image leads to
        // the subscription offer.
        SpeakitDialogs locked = openLevel(4);
        assertEquals(View.GONE, button(locked, 0).getVisibility());
        locked.findViewById(R.id.button0).performClick();
        assertEquals(".SubscriptionOptions", screenOf(shadowOf(locked).getNextStartedActivity()));
    }

    @Test
    public void paidUserOpensEveryLevelAndIsRoutedByProgress() {
        // Level 9 holds dialogues 36 to 39. Dialogue 36 has no record, 37 is listened with
        // lastStage 5, and 38 is repeated. The tests expect lastStage 5 to route to Harry and
        // lastStage 3 to Recreate.
        TestSupport.signIn("paid@example.com", map("userStatus", 1,
                "newDia37", map("dialogId", 37, "listenState", 1, "lastStage", 5),
                "newDia38", map("dialogId", 38, "repeatCountOne", 1, "timerState", timer(LocalDateTime.now()))));
        SpeakitDialogs screen = openLevel(9);

        assertEquals(".ListenRepeat", screenOf(tap(screen, 0)));
        assertEquals(".Harry", screenOf(tap(screen, 1)));
        assertEquals(".Cate", screenOf(tap(screen, 2)));
    }

    @Test
    public void menuHandlersOpenTheirScreensAndTheTipCloses() throws Exception {
        // A null record writes nothing, so the user has no record at all.
        TestSupport.signIn("free@example.com", null);
        SpeakitDialogs screen = openLevel(0);
        // Each handler name is expected to open the screen at the same place in the list.
        assertEquals(".Levels .Levels .ScoreBoard .BonusMain .Certificate .Profile .SubscriptionOptions .Feedback .RepeatTimer",
                LevelsTest.menu(screen, "backLevels", "levelsOpen", "scoreBoardOpen", "bonusOpen", "certifOpen", "openProf",
                        "subscripDetailOpen", "feedbackOpen", "openRepTimer"));
        screen.findViewById(R.id.backToLevelsBut).performClick();
        assertEquals(".Levels", screenOf(shadowOf(screen).getNextStartedActivity()));

        SpeakitDialogs again = openLevel(0);
        again.closeMe(null);
        assertEquals(View.GONE, again.findViewById(R.id.polyglot).getVisibility());
        // A new screen keeps the tip hidden, so closing it lasts beyond the screen that closed it.
        assertEquals(View.GONE, openLevel(0).findViewById(R.id.polyglot).getVisibility());
    }
}
