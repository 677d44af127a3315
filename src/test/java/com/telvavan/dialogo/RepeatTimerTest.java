/*
 * Builds a record of repeat dialogues, each with a chosen number of finished steps and a chosen
 * timer age, then signs in with it and opens RepeatTimer through SpeakitDialogs's schedule button
 * to see which dialogues it lists as due. Each test fills the shared record through dialogue and
 * only then calls openSchedule, which signs in with it. The checks cover the five-row limit, a
 * timer changed while the screen is open, and the empty panel shown when nothing is due.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/** The repetition schedule: dialogues whose next repetition is due, against the code's intervals. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTimerTest {
    /**
     * Repeat-step keys in the order a dialogue passes them; dialogue sets the first `steps` of
     * them to 1, so steps above 5 would index past the array.
     */
    private static final String[] STEPS = {"repeatCountOne", "repeatCountTwo", "repeatCountThree",
            "repeatCountFour", "repeatCountFinish"};

    /**
     * JUnit 4 creates a fresh test instance per test method, so this map starts empty in each
     * test.
     */
    private final Map<String, Object> record = new HashMap<>();

    /** Puts newDia<id> with its first `steps` repeat steps and a timerState `minutesAgo` before now. */
    private void dialogue(int id, int steps, long minutesAgo) {
        Map<String, Object> dia = new HashMap<>();
        dia.put("dialogId", id);
        for (int s = 0; s < steps; s++) dia.put(STEPS[s], 1);
        // A negative minutesAgo leaves timerState out, which models a dialogue with no running
        // timer; 31, for example, stores a timestamp 31 minutes before now.
        if (minutesAgo >= 0) dia.put("timerState", SpeakitDialogsTest.timer(LocalDateTime.now().minusMinutes(minutesAgo)));
        record.put("newDia" + id, dia);
    }

    private RepeatTimer openSchedule() {
        TestSupport.signIn("repeat@mail.example", record);
        // blockIndex is static, so it is set here each time rather than carried over from an
        // earlier test.
        Levels.blockIndex = 1;
        SpeakitDialogs list = Robolectric.buildActivity(SpeakitDialogs.class, new Intent()).setup().get();
        // Runs the tasks queued on the main looper during setup before the schedule button is
        // tapped.
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.yourRevSched).performClick();
        // Starts RepeatTimer with the exact intent the button fired, so whatever that intent
        // carries reaches the screen.
        RepeatTimer screen = Robolectric.buildActivity(RepeatTimer.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void listsTheFirstFiveDueDialoguesAndATapRepeatsOneInCate() {
        dialogue(12, 1, 31);           // 30 min after the first step
        dialogue(20, 2, 25 * 60);      // 24 h after the second
        dialogue(30, 3, 65 * 60);      // 64 h after the third
        dialogue(33, 4, 121 * 60);     // 120 h after the fourth
        dialogue(5, 5, 601 * 60);      // 600 h after the last
        dialogue(9, 1, 60);            // due too, but a sixth
        dialogue(10, 1, 29);           // not yet due
        dialogue(11, 3, 63 * 60);      // not yet due
        RepeatTimer screen = openSchedule();
        String[] names = screen.getResources().getStringArray(R.array.diaNames);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.repeatPopup).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.repeatNone).getVisibility());
        // The rows must show these five in this order; 9 is due as well but gets no row, while 10
        // (29 < 30 minutes) and 11 (63 < 64 hours) fall short of their intervals.
        int[] shown = {12, 20, 30, 33, 5};
        int[] rows = {R.id.dialogRepeat0, R.id.dialogRepeat1, R.id.dialogRepeat2, R.id.dialogRepeat3,
                R.id.dialogRepeat4};
        for (int i = 0; i < rows.length; i++) {
            TextView row = screen.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(names[shown[i]], row.getText().toString());
        }

        // Tapping the fourth row must open Cate in REPEAT mode and select that row's dialogue, 33.
        screen.findViewById(R.id.dialogRepeat3).performClick();
        Intent cate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Cate.class.getName(), cate.getComponent().getClassName());
        assertEquals("REPEAT", cate.getStringExtra("FROM_ACTIVITY"));
        assertEquals(33, SpeakitDialogs.selectedDialogId);
    }

    @Test
    public void aChangedRecordListsTheDueDialoguesAnew() {
        dialogue(12, 1, 31);
        dialogue(20, 2, 25 * 60);
        RepeatTimer screen = openSchedule();
        String[] names = screen.getResources().getStringArray(R.array.diaNames);
        assertEquals(names[12], TestSupport.text(screen, R.id.dialogRepeat0));

        // dialogue 12 is repeated, so its timer starts again and only 20 stays due
        TestSupport.user(screen.userId).child("newDia12").updateChildren(TestSupport.map("timerState", SpeakitDialogsTest.timer(LocalDateTime.now())));
        // Lets the database change reach the open screen; the rows are then rebuilt with 20 first
        // and the rest hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(names[20], TestSupport.text(screen, R.id.dialogRepeat0));
        assertEquals(View.GONE, screen.findViewById(R.id.dialogRepeat1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dialogRepeat2).getVisibility());
    }

    @Test
    public void nothingDueShowsTheEmptyPanel() {
        // The fourth step was 119 hours ago, one hour short of the 120-hour interval, so this
        // dialogue is not due.
        dialogue(3, 4, 119 * 60);
        dialogue(4, 0, -1);            // begun, never finished: no timer
        RepeatTimer screen = openSchedule();

        // With nothing due, the popup is hidden and the empty panel is shown in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.repeatPopup).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.repeatNone).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dialogRepeat0).getVisibility());
    }
}
