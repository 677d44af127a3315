/*
 * Robolectric tests for the two stage-seven screens, LastStage and SpeakTest, run against a user
 * record that TestSupport signs in and serves. userWithDialogue seeds that record and sets the
 * static SpeakitDialogs.selectedDialogId, so it has to run before a screen is built. Each test
 * then clicks and idles the main looper so queued database callbacks and posted work have run. It
 * checks what was written under newDia<id>, what the analytics log holds and which activity was
 * started next. dia, assertFreshTimer and logged are the read-side helpers those checks share.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stage 7: LastStage with its PhraseAdapter rows, and SpeakTest. */
@RunWith(RobolectricTestRunner.class)
public class LastStageTest {

    /** Signs a user in whose record holds newDia<id> with the given stage states and repeat steps. */
    private String userWithDialogue(int id, int cateState, int harryState, String... repeatSteps) {
        // Each repeat step name becomes a key with value 1, so ("repeatCountOne") yields
        // cateState, harryState and repeatCountOne=1; a name given twice is simply written twice.
        Map<String, Object> dia = new HashMap<>();
        dia.put("cateState", cateState);
        dia.put("harryState", harryState);
        for (String step : repeatSteps) dia.put(step, 1);
        Map<String, Object> record = new HashMap<>();
        // highestDialog starts at 30 so a test can see whether finishing leaves it alone (30 stays
        // 30) or, after lowering it first, raises it.
        record.put("highestDialog", 30);
        record.put("newDia" + id, dia);
        // Set before signing in and before any screen is built, so the activity the test opens
        // next works on this dialogue.
        SpeakitDialogs.selectedDialogId = id;
        // The address includes the id, giving each dialogue its own account; the returned uid is
        // what dia and TestSupport.user take.
        return TestSupport.signIn("user" + id + "@mail.example", record);
    }

    /**
     * Reads newDia<id>/<key> of that user; an absent key reads as null, and stored whole numbers
     * come back as Long, which is why the tests compare with 6L, 1L and so on.
     */
    private static Object dia(String uid, int id, String key) {
        return TestSupport.read(TestSupport.user(uid).child("newDia" + id).child(key));
    }

    private static void assertFreshTimer(Object timerState) {
        // The stored timer is text with millisecond precision; a non-String value fails the cast
        // and text in another layout fails the parse, and either one fails the test.
        LocalDateTime written = LocalDateTime.parse((String) timerState,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
        // The absolute difference accepts a stamp up to a minute either side of now, which absorbs
        // the time the test takes to run.
        assertTrue(Math.abs(Duration.between(written, LocalDateTime.now()).getSeconds()) < 60);
    }

    private static boolean logged(String event) {
        // ShadowLog keeps the messages logged under this tag; any message that starts with "event
        // " plus the name matches, so a name that is a prefix of a logged one also matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event " + event)) return true;
        }
        return false;
    }

    @Test
    public void finishDialogWritesTheNextRepeatStepAndOpensRateMe() {
        // Dialogue 21 already has repeatCountOne, so finishing is expected to advance to the next
        // step.
        String uid = userWithDialogue(21, 5, 6, "repeatCountOne");
        ActivityController<LastStage> controller =
                Robolectric.buildActivity(LastStage.class, new Intent()).setup();
        LastStage activity = controller.get();
        // Opening the screen alone records 6 as the dialogue's lastStage once the looper has run
        // the write.
        ShadowLooper.idleMainLooper();
        assertEquals(6L, dia(uid, 21, "lastStage"));

        activity.findViewById(R.id.finishBut).performClick();
        ShadowLooper.idleMainLooper();

        // Finishing advances exactly one step: repeatCountTwo appears, repeatCountThree does not,
        // and highestDialog stays at the seeded 30.
        assertEquals(30L, TestSupport.read(TestSupport.user(uid).child("highestDialog")));
        assertEquals(1L, dia(uid, 21, "repeatCountTwo"));
        assertNull(dia(uid, 21, "repeatCountThree"));
        assertFreshTimer(dia(uid, 21, "timerState"));
        assertTrue(logged("finished_dia_21"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateMePopUp.class.getName(), next.getComponent().getClassName());
        // The started intent is fed to a real RateMePopUp, so the check covers the text that
        // screen builds from what LastStage passed it.
        RateMePopUp result = Robolectric.buildActivity(RateMePopUp.class, next).setup().get();
        assertTrue(((TextView) result.findViewById(R.id.PopUpContent)).getText().toString()
                .startsWith("Вы освоили 18 новых слов и 3 форм/ы!"));

        // The static engine is read before teardown so the shutdown check applies to the instance
        // this screen used.
        TextToSpeech tts = PhraseAdapter.tts;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void unpassedRolePlaysQueueNoRepeatStep() {
        // No repeat step is seeded here, and cateState is 4 instead of 5.
        String uid = userWithDialogue(5, 4, 6);
        // Lowered after sign-in so the later raise from 3 to 5 is visible.
        TestSupport.user(uid).child("highestDialog").setValue(3);
        LastStage activity = Robolectric.buildActivity(LastStage.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();

        // The handler is called directly with the button as its view, the same call a click would
        // make.
        activity.finishDialog(activity.findViewById(R.id.finishBut));
        ShadowLooper.idleMainLooper();

        // Neither a repeat step nor a timer is written here, yet highestDialog still moves from 3
        // to 5.
        assertNull(dia(uid, 5, "repeatCountOne"));
        assertNull(dia(uid, 5, "timerState"));
        assertEquals(5L, TestSupport.read(TestSupport.user(uid).child("highestDialog")));
    }

    @Test
    public void aRowPlaysItsClipOrSpeaksThePhraseWhenTheClipCannotPlay() {
        userWithDialogue(13, 5, 5);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects the shadow of each MediaPlayer created, so the last entry belongs
        // to the most recent row click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LastStage activity = Robolectric.buildActivity(LastStage.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerView1);
        // The test expects dialogue 13's rows to come from the l3d1org and l3d1trans arrays, with
        // row i showing entry i.
        String[] phrases = activity.getResources().getStringArray(R.array.l3d1org);
        String[] translations = activity.getResources().getStringArray(R.array.l3d1trans);
        View row = list.getChildAt(1);
        assertEquals(phrases[1], ((TextView) row.findViewById(R.id.phraseOriginal)).getText().toString());
        assertEquals(translations[1], ((TextView) row.findViewById(R.id.phraseTranslation)).getText().toString());

        row.performClick();
        // Row 1 plays its own clip, and nothing is sent to speech.
        ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(R.raw.pplev3d1_1, played.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        assertNull(shadowOf(PhraseAdapter.tts).getLastSpokenText());

        // Registering an IOException for row 2's resource URI makes preparing that clip fail, so
        // the adapter falls back to speaking the phrase text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                "android.resource://" + activity.getPackageName() + "/" + R.raw.pplev3d1_2), new IOException());
        list.getChildAt(2).performClick();
        assertEquals(phrases[2], shadowOf(PhraseAdapter.tts).getLastSpokenText());
    }

    @Test
    public void speakTestOfALateDialogueLoadsItsPageAndFinishes() {
        String uid = userWithDialogue(26, 5, 5);
        SpeakTest activity = Robolectric.buildActivity(SpeakTest.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView0));
        // The page address is fixed by the dialogue id; dialogue 26 maps to the lev6/dia2 page.
        assertEquals("http://content.example/speakitContent4/lev6/dia2/dia0-03.html", web.getLastLoadedUrl());

        activity.findViewById(R.id.finishBut).performClick();
        ShadowLooper.idleMainLooper();
        // With no repeat step seeded, SpeakTest writes the first one, repeatCountOne, plus a fresh
        // timer, and leaves highestDialog at 30.
        assertEquals(1L, dia(uid, 26, "repeatCountOne"));
        assertFreshTimer(dia(uid, 26, "timerState"));
        assertEquals(30L, TestSupport.read(TestSupport.user(uid).child("highestDialog")));
        assertEquals(RateMePopUp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // goTrainAgain is called directly and leads back to Cate.
        activity.goTrainAgain(activity.findViewById(R.id.notReadyBut));
        assertEquals(Cate.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a signed-in user both stage-7 screens open and finish; nothing is stored and no rating opens. */
    @Test
    public void stageSevenWithoutASignedInUserOpensAndFinishes() {
        TestSupport.host();
        SpeakitDialogs.selectedDialogId = 13;
        LastStage last = Robolectric.buildActivity(LastStage.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        last.findViewById(R.id.finishBut).performClick();
        // A null next intent means nothing, RateMePopUp included, was started.
        assertNull(shadowOf(last).getNextStartedActivity());

        SpeakTest speak = Robolectric.buildActivity(SpeakTest.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        speak.findViewById(R.id.finishBut).performClick();
        assertNull(shadowOf(speak).getNextStartedActivity());
    }

    /** SpeakTest left for another stage and back takes each later change of the record in once. */
    @Test
    public void speakTestReturnedToTakesEachChangeInOnce() {
        String uid = userWithDialogue(26, 5, 5);
        TestSupport.user(uid).child("diaFinished3").setValue(1);
        ActivityController<SpeakTest> controller =
                Robolectric.buildActivity(SpeakTest.class, new Intent()).setup();
        SpeakTest activity = controller.get();
        ShadowLooper.idleMainLooper();
        // Tapping stage5 leaves the screen; pause, stop, restart and resume then bring it back.
        activity.findViewById(R.id.stage5).performClick();
        controller.pause().stop();
        controller.restart().resume();
        ShadowLooper.idleMainLooper();

        // The count is taken after returning, so one record change must add exactly one entry; a
        // listener attached again on return would add two.
        int entries = activity.finishedDialogs.size();
        TestSupport.user(uid).child("highestDialog").setValue(31);
        ShadowLooper.idleMainLooper();
        assertEquals(entries + 1, activity.finishedDialogs.size());
        // highestDialog mirrors the record's new value as a long.
        assertEquals(31L, activity.highestDialog);
    }
}
