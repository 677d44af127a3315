/*
 * Robolectric tests for stage 4, where Recreate shows a line as shuffled word tiles in a row named
 * "test". Taps move tiles to the answer row "test2" and back, and Done checks the order and opens
 * PopUpRecreate. Helpers find tiles by resource names built from the row name and a slot number
 * from 0 to 13, and rebuild the right order from Recreate.words. Recreate keeps state in static
 * fields (allCorrect, stageComplete, loopComplete, loopCount), shared with
 * SpeakitDialogs.selectedDialogId, so tests set them before building a screen. The tests cover
 * three full passes, with per-pass hints, the loop popup, stored progress and coins, and the move
 * on to Cate. Layout is also checked on a fixed screen size.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stage 4, the sentence builder (Recreate), and its result popup (PopUpRecreate). */
@RunWith(RobolectricTestRunner.class)
public class RecreateTest {

    /**
     * Looks up the id named row + slot at runtime, for example "test3" or "test23", so a row is
     * addressed only by its name and a slot number.
     */
    private static TextView tile(Recreate screen, String row, int slot) {
        return screen.findViewById(screen.getResources().getIdentifier(row + slot, "id", screen.getPackageName()));
    }

    /** The visible texts of a tile row ("test" = offered tiles, "test2" = the answer). */
    private static List<String> row(Recreate screen, String row) {
        List<String> texts = new ArrayList<>();
        for (int slot = 0; slot < 14; slot++) {
            TextView tile = tile(screen, row, slot);
            // Hidden tiles are skipped, so the list holds only the tiles currently in that row.
            if (tile.getVisibility() == View.VISIBLE) texts.add(tile.getText().toString());
        }
        return texts;
    }

    /** Taps the offered tiles in the given order of texts. */
    private static void tapInOrder(Recreate screen, List<String> texts) {
        for (String text : texts) {
            for (int slot = 0; slot < 14; slot++) {
                TextView tile = tile(screen, "test", slot);
                // Only the first visible tile with a matching text is tapped, then the loop
                // breaks. A word that appears twice therefore uses up one tile per occurrence in
                // the list.
                if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(text)) {
                    tile.performClick();
                    break;
                }
            }
        }
    }

    private static List<String> rightOrder(Recreate screen) {
        List<String> texts = new ArrayList<>();
        // Words keep underscores where a tile shows spaces, so replacing them lets multi-word
        // tiles match by text.
        for (String word : screen.words) texts.add(word.replace('_', ' '));
        return texts;
    }

    private static Recreate openBuilder(int dialogId, Map<String, Object> record) {
        TestSupport.signIn("builder" + dialogId + "@test.example", record);
        SpeakitDialogs.selectedDialogId = dialogId;
        Recreate screen = Robolectric.buildActivity(Recreate.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Recreate opens ListenRepeat on top of itself at start. That Intent is popped so later
        // checks see only what the test triggers. The dialogs from startup are cleared so
        // getLatestDialog returns the loop popup.
        shadowOf(screen).getNextStartedActivity(); // ListenRepeat, which Recreate opens on top of itself
        ShadowDialog.reset();
        return screen;
    }

    /** Resumed at stage 4 from the dialogue list: a line as shuffled tiles, tiles move both ways, Done checks. */
    @Test
    public void resumedBuilderBuildsALineFromTiles() {
        String uid = TestSupport.signIn("resume@test.example",
                TestSupport.map("newDia0", TestSupport.map("dialogId", 0, "listenState", 3, "lastStage", 3)));
        Levels.blockIndex = 0;
        SpeakitDialogs list = Robolectric.buildActivity(SpeakitDialogs.class).setup().get();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.button0).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Recreate.class.getName(), next.getComponent().getClassName());
        ActivityController<Recreate> builder = Robolectric.buildActivity(Recreate.class, next).setup();
        Recreate screen = builder.get();
        ShadowLooper.idleMainLooper();
        // Opening the builder leaves the top-level lastStage of the record at 3.
        assertEquals(3L, TestSupport.read(TestSupport.user(uid).child("lastStage")));
        // stopped beneath the ListenRepeat it opens, it no longer follows the record; back on it, it does again
        builder.pause().stop();
        TestSupport.user(uid).updateChildren(TestSupport.map("earnedScore", 5));
        ShadowLooper.idleMainLooper();
        // While the screen is stopped, a change to earnedScore in the record does not reach the
        // earnings view. After restart and resume, the same change is shown.
        assertEquals("0", TestSupport.text(screen, R.id.earningsAmount));
        builder.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("5", TestSupport.text(screen, R.id.earningsAmount));

        screen.findViewById(R.id.nextLineBut).performClick();
        String line = screen.getResources().getStringArray(R.array.lev0dia0)[0];
        List<String> words = new ArrayList<>(Arrays.asList(line.split(" ")));
        List<String> offered = row(screen, "test");
        // Comparing both the sets and the sizes checks that the offered tiles are exactly the
        // words of the first line, in any order.
        assertEquals(new HashSet<>(words), new HashSet<>(offered));
        assertEquals(words.size(), offered.size());
        assertTrue(screen.soundPlayer.isPlaying());
        // On the first pass the hint stays hidden while the line's sound plays.
        assertEquals(View.GONE, screen.findViewById(R.id.hintPhrase).getVisibility());

        tapInOrder(screen, words.subList(0, 1));
        assertEquals(words.subList(0, 1), row(screen, "test2"));
        assertEquals(words.size() - 1, row(screen, "test").size());
        // Tapping the answer tile sends it back, restoring the full offered row.
        tile(screen, "test2", 0).performClick();
        assertTrue(row(screen, "test2").isEmpty());
        assertEquals(words.size(), row(screen, "test").size());

        tapInOrder(screen, words);
        View done = screen.findViewById(R.id.doneCreateBut);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopUpRecreate.class.getName(), result.getComponent().getClassName());
        assertTrue(Recreate.allCorrect);
        // A right answer moves on to the next sentence; the popup reports the result through the
        // static allCorrect.
        assertEquals(1, screen.sentenceIndex);
        PopUpRecreate popup = Robolectric.buildActivity(PopUpRecreate.class, result).setup().get();
        List<String> rightLines = Arrays.asList(popup.getString(R.string.correctLineTrue), popup.getString(R.string.correctLineTrue1),
                popup.getString(R.string.correctLineTrue2), popup.getString(R.string.correctLineTrue3));
        // The popup draws one of four right-answer texts, so the test accepts any of them.
        assertTrue(rightLines.contains(((TextView) popup.findViewById(R.id.loopPopUpContent2)).getText().toString()));
    }

    /** A wrong order fails the whole line: a wrong-answer line, the same sentence stays to retry. */
    @Test
    public void wrongOrderIsAWrongLine() {
        Recreate screen = openBuilder(12, null);
        screen.findViewById(R.id.nextLineBut).performClick();
        // The reversed right order makes the line wrong. After Done, sentenceIndex stays 0, so the
        // same sentence is offered again.
        List<String> reversed = rightOrder(screen);
        Collections.reverse(reversed);
        tapInOrder(screen, reversed);
        screen.findViewById(R.id.doneCreateBut).performClick();
        assertFalse(Recreate.allCorrect);
        assertEquals(0, screen.sentenceIndex);
        PopUpRecreate popup = Robolectric.buildActivity(PopUpRecreate.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        List<String> wrongLines = Arrays.asList(popup.getString(R.string.correctLineFalse), popup.getString(R.string.correctLineFalse1),
                popup.getString(R.string.correctLineFalse2), popup.getString(R.string.correctLineFalse3));
        assertTrue(wrongLines.contains(((TextView) popup.findViewById(R.id.loopPopUpContent2)).getText().toString()));
    }

    /** Fails unless the view is shown whole inside its window (after a layout pass), a text with no word cut. */
    private static void assertInWindow(View view) {
        // Idling first lets a pending layout pass run, so positions and sizes are current.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(view.isShown());
        // The view's top-left in window coordinates plus its size must stay within the root view
        // on both axes.
        assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth());
        if (!(view instanceof TextView)) return;
        TextView text = (TextView) view;
        Layout lines = text.getLayout();
        // The laid-out text height must fit the view's height minus its total top and bottom
        // padding, so no line is clipped.
        assertTrue(lines.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        for (int line = 0; line < lines.getLineCount() - 1; line++) {
            // Every line except the last must end on a whitespace character, meaning the layout
            // broke only between words. getLineEnd is exclusive, so minus 1 is the line's last
            // character.
            assertTrue(Character.isWhitespace(text.getText().charAt(lines.getLineEnd(line) - 1)));
        }
    }

    /** Three passes of dialogue 36: hints by pass, loop popup, progress and coins, then on to Cate. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threePassesFinishTheStage() {
        Map<String, Object> record = new HashMap<>();
        // Starting at 100 coins lets the end of the test check that the stage added coins.
        record.put("earnedScore", 100);
        Recreate screen = openBuilder(36, record);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String[] tips0 = screen.getResources().getStringArray(R.array.lev9dia0Rus2);
        String[] tips1 = screen.getResources().getStringArray(R.array.lev9dia0Rus);
        TextView hint = screen.findViewById(R.id.hintPhrase);
        View next = screen.findViewById(R.id.nextLineBut);
        int lines = screen.sentences.length;
        int[] passTexts = {R.string.explain16, R.string.explain17, R.string.explain18};
        for (int pass = 1; pass <= 3; pass++) {
            for (int line = 0; line < lines; line++) {
                next.performClick();
                // Pass 2 shows createTip0 plus that line's entry from lev9dia0Rus2, and pass 3
                // shows createTip1 plus the entry from lev9dia0Rus. Pass 1 has no hint check.
                if (pass == 2) assertEquals(screen.getString(R.string.createTip0) + " " + tips0[line], hint.getText().toString());
                if (pass == 3) assertEquals(screen.getString(R.string.createTip1) + " " + tips1[line], hint.getText().toString());
                tapInOrder(screen, rightOrder(screen));
                if (pass == 2 && line == 2) assertTrue(screen.findViewById(R.id.listenTip).isShown());
                assertInWindow(screen.findViewById(R.id.doneCreateBut));
                screen.findViewById(R.id.doneCreateBut).performClick();
                // Two seconds of virtual time let the delayed steps after Done run before the next
                // button is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertInWindow(next);
                // From pass 2 on, the sound player stays null.
                assertTrue(pass == 1 || screen.soundPlayer == null);
            }
            // One extra tap after the last line ends the pass and shows the loop popup instead of
            // a new sentence.
            next.performClick();
            ShadowLooper.idleMainLooper();
            Dialog loopPopup = ShadowDialog.getLatestDialog();
            assertTrue(loopPopup.isShowing());
            assertInWindow(loopPopup.findViewById(R.id.loopPopUpContent1));
            assertInWindow(loopPopup.findViewById(R.id.repeatAgainBut));
            assertInWindow(loopPopup.findViewById(R.id.goNextBut));
            assertEquals(screen.getString(passTexts[pass - 1]),
                    ((TextView) loopPopup.findViewById(R.id.loopPopUpContent1)).getText().toString());
            // The stored recreateState for dialogue 36 equals the number of finished passes.
            assertEquals((long) pass, TestSupport.read(TestSupport.user(uid).child("newDia36/recreateState")));
            // Passes 1 and 2 repeat; only the third pass's Next starts Cate.
            if (pass < 3) loopPopup.findViewById(R.id.repeatAgainBut).performClick();
            else {
                loopPopup.findViewById(R.id.goNextBut).performClick();
                assertEquals(Cate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
            assertFalse(loopPopup.isShowing());
            // The reset leaves only the next pass's popup for getLatestDialog.
            ShadowDialog.reset();
        }
        assertTrue(Recreate.stageComplete);
        assertTrue((Long) TestSupport.read(TestSupport.user(uid).child("earnedScore")) > 100);
        // After the third pass, lastStage for dialogue 36 reads 3.
        assertEquals(3L, TestSupport.read(TestSupport.user(uid).child("newDia36/lastStage")));
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // Once the stage is complete, the next button leads to Cate again.
        next.performClick();
        assertEquals(Cate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    }

    /** With no one signed in, as the stage bar opens it: three passes end the stage, then Repeat. */
    @Test
    public void passesAndRepeatRunWithNoOneSignedIn() {
        TestSupport.host();
        // loopCount is static and may carry a count from an earlier test, so it is reset for the
        // pass counter to start at 1.
        Recreate.loopCount = 0;
        SpeakitDialogs.selectedDialogId = 0;
        Recreate screen = Robolectric.buildActivity(Recreate.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowDialog.reset();
        View next = screen.findViewById(R.id.nextLineBut);
        for (int pass = 1; pass <= 3; pass++) {
            for (int line = 0; line < screen.sentences.length; line++) {
                next.performClick();
                tapInOrder(screen, rightOrder(screen));
                screen.findViewById(R.id.doneCreateBut).performClick();
            }
            next.performClick();
            // After each pass the counter reads "1 / 3", "2 / 3", then "3 / 3".
            assertEquals(pass + " / 3", TestSupport.text(screen, R.id.loopText));
        }
        assertEquals(screen.getString(R.string.explain18),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loopPopUpContent1)).getText().toString());
        // Repeat sets the next button back to its start label.
        screen.findViewById(R.id.repeatBut).performClick();
        assertEquals(screen.getString(R.string.start), TestSupport.text(screen, R.id.nextLineBut));
    }

    /** Every right-answer line can be drawn, and the popup closes by itself. */
    @Test
    public void resultPopupShowsEveryLineAndClosesItself() throws InterruptedException {
        // Static flags select the popup's right-answer, mid-stage mode before it is built.
        Recreate.stageComplete = Recreate.loopComplete = false;
        Recreate.allCorrect = true;
        Set<String> shown = new HashSet<>();
        PopUpRecreate popup = null;
        for (int i = 0; i < 60; i++) {
            popup = Robolectric.buildActivity(PopUpRecreate.class).setup().get();
            shown.add(((TextView) popup.findViewById(R.id.loopPopUpContent2)).getText().toString());
        }
        // Sixty builds are expected to show all four right-answer texts. If each pick were
        // uniform, the chance of missing one would be about 4 × (3/4)^60, under one in ten
        // million.
        assertEquals(4, shown.size());
        // The wait is in real time rather than looper time, so the popup is expected to close
        // itself within about 2.3 seconds of wall-clock time.
        Thread.sleep(2300);
        assertTrue(popup.isFinishing());
    }
}
