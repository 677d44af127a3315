/*
 * Signs a returning user in through OnBoarding and ExtraLogin, checks that the route ends at
 * LatestActivityAlert, and then drives the alert's three buttons. The alert's name line comes from
 * lastDia, and the screen its first button opens follows the stage type, set either through
 * lastStage in the record or directly through ExtraLogin.lastActivityType. The tests also check
 * the level written to Levels.blockIndex and to userLevel, and whether the email reminder dialog
 * appears when the record carries r.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** ExtraLogin's route for a returning user and LatestActivityAlert's resume buttons. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    /** A signed-in user with this record comes through OnBoarding and ExtraLogin to the alert. */
    private static LatestActivityAlert signInAndResume(Map<String, Object> record) throws Exception {
        // The record must be complete before this call; OnBoarding's redirect intent is what
        // starts ExtraLogin.
        TestSupport.signIn("back@mail.example", record);
        OnBoarding on = Robolectric.buildActivity(OnBoarding.class).setup().get();
        ExtraLogin extra = Robolectric.buildActivity(ExtraLogin.class, IntroSignInTest.nextAfterRedirect(on)).setup().get();
        Intent toAlert = IntroSignInTest.next(extra);
        // Fails here if ExtraLogin routes elsewhere, so any later failure points at the alert
        // itself.
        assertEquals(LatestActivityAlert.class.getName(), toAlert.getComponent().getClassName());
        return Robolectric.buildActivity(LatestActivityAlert.class, toAlert).setup().get();
    }

    /** The alert's buttons in layout order: openLatestAct, openLatestLev, openSchedule. */
    private static Intent click(LatestActivityAlert alert, int button) {
        // Buttons are found by position under alertDia's parent, starting at child index 2, so
        // buttons 0, 1 and 2 are children 2, 3 and 4.
        ViewGroup root = (ViewGroup) alert.findViewById(R.id.alertDia).getParent();
        root.getChildAt(2 + button).performClick();
        return IntroSignInTest.next(alert);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aReturningUserSeesTheLastDialogueAndResumesItsStage() throws Exception {
        Map<String, Object> record = new HashMap<>();
        record.put("lastDia", 13);
        record.put("lastStage", 4);
        LatestActivityAlert alert = signInAndResume(record);

        TextView name = alert.findViewById(R.id.alertDia);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(alert.getResources().getStringArray(R.array.diaNames)[13], name.getText().toString());
        // A record without r must not raise the reminder dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // lastStage 4 leads to Cate, the same screen that type 4 opens in the next test, and
        // dialogue 13 sets the level to 3 both in blockIndex and in the stored userLevel.
        assertEquals(Cate.class.getName(), target(click(alert, 0)));
        assertEquals(3, Levels.blockIndex);
        assertEquals(3L, TestSupport.read(TestSupport.user(alert.userId).child("userLevel")));
    }

    @Test
    public void eachStageTypeLevelAndScheduleOpenTheirScreen() throws Exception {
        Map<String, Object> record = new HashMap<>();
        record.put("lastDia", 38);
        LatestActivityAlert alert = signInAndResume(record);
        // Without lastStage in the record, the type stays 0.
        assertEquals(0, ExtraLogin.lastActivityType);

        Class<?>[] stages = {ListenRepeat.class, ListenRepeat.class, ListenRepeat.class, Recreate.class,
                Cate.class, Harry.class, LastStage.class};
        for (int type = 0; type < stages.length; type++) {
            // Sets the static type directly and resets blockIndex, so each pass shows that the
            // click itself writes level 9 for dialogue 38.
            ExtraLogin.lastActivityType = type;
            Levels.blockIndex = 0;
            assertEquals("type " + type, stages[type].getName(), target(click(alert, 0)));
            assertEquals(9, Levels.blockIndex);
        }
        // Reset again so the level button has to set blockIndex 9 on its own.
        Levels.blockIndex = 0;
        assertEquals(SpeakitDialogs.class.getName(), target(click(alert, 1)));
        assertEquals(9, Levels.blockIndex);
        assertEquals(RepeatTimer.class.getName(), target(click(alert, 2)));
    }

    @Test
    public void theEmailReminderShowsUntilItsOkIsPressed() throws Exception {
        Map<String, Object> record = new HashMap<>();
        record.put("lastDia", 0);
        record.put("r", 1);
        LatestActivityAlert alert = signInAndResume(record);

        // Because the record has r, the alert shows an email reminder when it starts.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IntroSignInTest.next(alert);
        assertFalse(reminder.isShowing());

        // Starting a second alert must not raise a new reminder; the latest dialog is still the
        // one already dismissed.
        Robolectric.buildActivity(LatestActivityAlert.class).setup();
        IntroSignInTest.next(alert);
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
    }
}
