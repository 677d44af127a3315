/*
 * Robolectric tests that walk stage one (DialogueMaterial, IntroDialogue, IntroEnd) and stage two
 * (VocabTraining) screen to screen. Each next screen is built from the intent the previous one
 * started, as a user would reach it. Records are seeded and read through TestSupport, and the
 * static SpeakitDialogs.selectedDialogId chooses the dialogue before a screen is built. Timed
 * behaviour, such as the explanation alert, is checked by advancing the main looper clock with
 * idleFor rather than by waiting.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Stage 1 (DialogueMaterial with IntroDialogue and IntroEnd) and stage 2 (VocabTraining). */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /**
     * Checks the intent's target class first, so a wrong next screen fails with both class names;
     * a null intent, meaning nothing was started, fails here too.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idleMainLooper runs only work that is already due, such as database callbacks posted
        // during setup; delayed tasks stay queued.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String loadedUrl(DialogueMaterial lesson) {
        // Reads the last address the lesson's webView0 was asked to load.
        return shadowOf((WebView) lesson.findViewById(R.id.webView0)).getLastLoadedUrl();
    }

    /** Dialogue 33, already listened to, opened from the stage bar: its page, its record, on to IntroEnd. */
    @Test
    public void lessonPageOfALateDialogueLoadsAndEndsTheStage() {
        // Dialogue 33 is seeded with listenState 2 in its node.
        String uid = TestSupport.signIn("lesson@test.example",
                TestSupport.map("newDia33", TestSupport.map("listenState", 2)));
        SpeakitDialogs.selectedDialogId = 33;
        Recreate builder = Robolectric.buildActivity(Recreate.class).setup().get();
        // getNextStartedActivity pops started intents in order, so this first one must be taken
        // off before the stage1 intent can be read.
        shadowOf(builder).getNextStartedActivity(); // ListenRepeat, which Recreate opens on top of itself
        builder.findViewById(R.id.stage1).performClick();
        DialogueMaterial lesson = open(DialogueMaterial.class, shadowOf(builder).getNextStartedActivity());

        assertEquals("https://lessons.example/speakitContent4/lev8/dia1/dia0-0.html", loadedUrl(lesson));
        // Opening the lesson records lastStage 0 at user level and the dialogue id inside
        // newDia33.
        assertEquals(0L, TestSupport.read(TestSupport.user(uid).child("lastStage")));
        assertEquals(33L, TestSupport.read(TestSupport.user(uid).child("newDia33/dialogId")));
        // Unlike dialogue 0 for a new user, this lesson starts no IntroDialogue on top.
        assertNull(shadowOf(lesson).getNextStartedActivity());

        lesson.findViewById(R.id.endFirstStageBut).performClick();
        ShadowLooper.idleMainLooper();
        // Ending the stage writes grammarState 1 and then starts IntroEnd.
        assertEquals(1L, TestSupport.read(TestSupport.user(uid).child("newDia33/grammarState")));
        open(IntroEnd.class, shadowOf(lesson).getNextStartedActivity());
    }

    /** IntroEnd leads to the vocabulary; it records stage 2, shows the dialogue's words one by one, then goes on to ListenRepeat. */
    @Test
    public void vocabularyWalksTheDialoguesWordsThenListens() {
        // A null record gives a signed-in user with nothing stored yet.
        String uid = TestSupport.signIn("vocab@test.example", null);
        SpeakitDialogs.selectedDialogId = 6;
        IntroEnd end = open(IntroEnd.class, to(IntroEnd.class));
        end.findViewById(R.id.introEndNextBut).performClick();
        // IntroEnd finishes itself as it starts the vocabulary, so Back does not return to it.
        assertTrue(end.isFinishing());
        VocabTraining vocab = open(VocabTraining.class, shadowOf(end).getNextStartedActivity());
        // Stage 2 is recorded both at user level and in newDia6, alongside the dialogue id.
        assertEquals(1L, TestSupport.read(TestSupport.user(uid).child("lastStage")));
        assertEquals(1L, TestSupport.read(TestSupport.user(uid).child("newDia6/lastStage")));
        assertEquals(6L, TestSupport.read(TestSupport.user(uid).child("newDia6/dialogId")));

        // The test expects dialogue 6's words in l1d2org and l1d2trans, with the title taken from
        // diaNames[6].
        String[] words = vocab.getResources().getStringArray(R.array.l1d2org);
        String[] translations = vocab.getResources().getStringArray(R.array.l1d2trans);
        TextView word = vocab.findViewById(R.id.vocabWord);
        TextView translation = vocab.findViewById(R.id.vocabTranslation);
        assertEquals(vocab.getResources().getStringArray(R.array.diaNames)[6],
                ((TextView) vocab.findViewById(R.id.vocabTitle)).getText().toString());
        // For each word, the word shows with its translation hidden, Show reveals translation i,
        // and no screen starts until Next is pressed on the last word; an empty word array would
        // skip the loop and still expect ListenRepeat.
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], word.getText().toString());
            assertEquals(View.INVISIBLE, translation.getVisibility());
            vocab.findViewById(R.id.vocabShowBut).performClick();
            assertEquals(View.VISIBLE, translation.getVisibility());
            assertEquals(translations[i], translation.getText().toString());
            assertNull(shadowOf(vocab).getNextStartedActivity());
            vocab.findViewById(R.id.vocabNextBut).performClick();
        }
        assertEquals(ListenRepeat.class.getName(),
                shadowOf(vocab).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new user after sign-in gets the first lesson page with the first-user intro on top; the intro closes onto it. */
    @Test
    public void newUserGetsTheFirstLessonWithTheWelcomeIntro() {
        TestSupport.signIn("new@test.example", null);
        SpeakitDialogs.selectedDialogId = 0;
        // With dialogue 0 and a new user, ExtraLogin routes straight to the first lesson page.
        ExtraLogin router = open(ExtraLogin.class, to(ExtraLogin.class));
        DialogueMaterial lesson = open(DialogueMaterial.class, shadowOf(router).getNextStartedActivity());
        assertEquals("https://lessons.example/speakitContent4/lev0/dia0/dia0-0.html", loadedUrl(lesson));

        // The lesson itself starts IntroDialogue on top; for this entry the intro shows the
        // welcome block and the first dialogue's name.
        IntroDialogue intro = open(IntroDialogue.class, shadowOf(lesson).getNextStartedActivity());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.introDiaWelcome).getVisibility());
        assertEquals(intro.getResources().getStringArray(R.array.diaNames)[0],
                ((TextView) intro.findViewById(R.id.introDiaName)).getText().toString());
        intro.findViewById(R.id.introDiaStartBut).performClick();
        assertTrue(intro.isFinishing());

        // Entering with FROM_ACTIVITY set to SPEAKITDIALOGSBEGINNING still starts the intro, but
        // without the welcome block.
        Intent fromList = to(DialogueMaterial.class)
                .putExtra("FROM_ACTIVITY", "SPEAKITDIALOGSBEGINNING");
        DialogueMaterial again = open(DialogueMaterial.class, fromList);
        IntroDialogue plain = open(IntroDialogue.class, shadowOf(again).getNextStartedActivity());
        assertEquals(View.GONE, plain.findViewById(R.id.introDiaWelcome).getVisibility());
    }

    /** The explanation alert of dialogues 0-3 appears after 5 s and goes after 35 s or with the screen; later dialogues, or a screen left sooner, get none. */
    @Test
    public void introAlertOnlyForTheFirstFourDialogues() {
        TestSupport.signIn("alert@test.example", null);
        SpeakitDialogs.selectedDialogId = 3;
        open(DialogueMaterial.class, to(DialogueMaterial.class));
        // open idles only tasks already due, so the 5 s delayed alert has not been created yet.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(alert.getContext().getString(R.string.explain61),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Thirty more seconds bring the total to 35 s, at which point the alert is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(alert.isShowing());

        // Clearing the latest dialog keeps the first alert from satisfying the null checks that
        // follow.
        ShadowDialog.reset();
        SpeakitDialogs.selectedDialogId = 4;
        open(DialogueMaterial.class, to(DialogueMaterial.class));
        // Dialogue 4 is past the first four, so even 40 s later no alert was created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(ShadowDialog.getLatestDialog());

        SpeakitDialogs.selectedDialogId = 2;
        // The screen is destroyed before its 5 s delay runs, and the delayed alert must then not
        // appear at all.
        Robolectric.buildActivity(DialogueMaterial.class, to(DialogueMaterial.class)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<DialogueMaterial> left =
                Robolectric.buildActivity(DialogueMaterial.class, to(DialogueMaterial.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Destroying the screen dismisses an alert that is already showing.
        left.pause().stop().destroy();
        assertFalse(alert.isShowing());
        // Running the clock past the 35 s mark after the screen is gone lets any leftover timer
        // run; the test fails if it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /** A user who is not signed in gets the first lesson and can end the stage onto IntroEnd. */
    @Test
    public void firstLessonEndsWithoutASignedInUser() {
        // With no signed-in user, routing still reaches the first lesson, which still starts its
        // intro.
        TestSupport.host();
        ExtraLogin router = open(ExtraLogin.class, to(ExtraLogin.class));
        DialogueMaterial lesson = open(DialogueMaterial.class, shadowOf(router).getNextStartedActivity());
        assertEquals(IntroDialogue.class.getName(),
                shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        lesson.findViewById(R.id.endFirstStageBut).performClick();
        open(IntroEnd.class, shadowOf(lesson).getNextStartedActivity());
    }

    private static Intent to(Class<?> screen) {
        // An explicit intent built with the application context sets the component that open
        // checks.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
