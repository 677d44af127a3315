/*
 * Robolectric tests for ListenRepeat, the stage that plays a dialogue one line at a time with
 * translations, word tiles, a speed choice, recording, rounds and reminders. open reaches the
 * screen the way a user does. It seeds a record, sets Levels.blockIndex, builds SpeakitDialogs and
 * taps its first dialogue button, then builds ListenRepeat from the intent that tap started. It
 * keeps the uid, screen and controller in fields for the helpers. ListenRepeat keeps listenState,
 * finalStage and finishedRound as statics that LoopPopup also reads, so resetStatics clears them
 * before every test. Clicks go through tap, which idles the main looper so that playback, writes
 * and dialogs posted by the handler are in place before any assertion.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListenRepeatTest {
    private String uid;
    private ListenRepeat screen;
    private ActivityController<ListenRepeat> controller;

    @Before
    public void resetStatics() {
        // Without this, a previous test's round would leave listenState raised and finalStage set
        // for the next test.
        ListenRepeat.listenState = 0;
        ListenRepeat.finalStage = null;
        ListenRepeat.finishedRound = null;
    }

    private ListenRepeat open(Integer listenState, int coins) {
        // Level 0 and userStatus 0 are the defaults; the other overload sets them.
        return open(0, listenState, coins, 0);
    }

    /** A signed-in user taps the first dialogue of a level in SpeakitDialogs; ListenRepeat starts with that intent. */
    private ListenRepeat open(int level, Integer listenState, int coins, int userStatus) {
        Map<String, Object> record = new HashMap<>();
        record.put("earnedScore", coins);
        record.put("userStatus", userStatus);
        // A null listenState stores no newDia0 node at all; otherwise the node holds dialogue 0 at
        // lastStage 2 with the given listenState.
        if (listenState != null) {
            Map<String, Object> dia = new HashMap<>();
            dia.put("dialogId", 0);
            dia.put("lastStage", 2);
            dia.put("listenState", listenState);
            record.put("newDia0", dia);
        }
        uid = TestSupport.signIn("listen@test.example", record);
        // The static blockIndex picks the level SpeakitDialogs lists, and button0 is that level's
        // first dialogue; level 5 gives dialogue 20.
        Levels.blockIndex = level;
        SpeakitDialogs list = Robolectric.buildActivity(SpeakitDialogs.class).setup().get();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.button0).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Fails early, with class names, if the tap led anywhere but ListenRepeat.
        assertEquals(ListenRepeat.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ListenRepeat.class, intent).setup();
        screen = controller.get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String[] res(int arrayId) {
        return screen.getResources().getStringArray(arrayId);
    }

    private int playing() {
        // Fails unless the screen's player is running, then reports which raw resource it was
        // given.
        assertTrue(screen.mediaPlayer.isPlaying());
        return shadowOf(screen.mediaPlayer).getSourceResId();
    }

    private Object field(String name) throws Exception {
        // Reads a private field of ListenRepeat by name; an absent name throws
        // NoSuchFieldException.
        Field f = ListenRepeat.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    private Object stored(String path) {
        com.google.firebase.database.DatabaseReference ref = TestSupport.user(uid);
        // A slash path becomes child steps, so "newDia0/listenState" reads
        // user(uid).child("newDia0").child("listenState").
        for (String key : path.split("/")) ref = ref.child(key);
        return TestSupport.read(ref);
    }

    /** Start, then Next through every line of the dialogue and once more to end the round. */
    private void playRound() {
        tap(R.id.startBut0);
        // One Next per line plus one more that ends the round, so an array of n lines gets n + 1
        // taps.
        for (int i = 0; i <= res(R.array.lev0dia0).length; i++) tap(R.id.nextLineBut);
    }

    @Test
    public void nextShowsLinesPrevStepsBackSpeedButtonsSwitchAndReplay() {
        open(null, 3);
        tap(R.id.startBut0);
        assertTrue(shown(R.id.nextLineBut) && shown(R.id.recordAudio) && shown(R.id.playSound1But) && shown(R.id.playSound1But1));
        // Start hides itself once the round controls are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.startBut0).getVisibility());

        // The choice is saved straight away in preferences under "speed".
        tap(R.id.playSound1But1); // fast, before any line: switches, nothing to replay yet
        assertEquals("fast", screen.getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE).getString("speed", ""));
        tap(R.id.nextLineBut);
        assertEquals(res(R.array.lev0dia0Rus)[0], text(R.id.vocabLineView));
        // The second translation line is shown in brackets, and tile test20 holds the first
        // English line.
        assertEquals("[" + res(R.array.lev0dia0Rus2)[0] + "]", text(R.id.vocabLineView2));
        assertEquals("Hello!", text(R.id.test20));
        assertEquals(R.raw.lev0dia0_0, playing());
        // Repeat stays hidden on the first line, since there is no earlier line to go back to.
        assertEquals(View.GONE, screen.findViewById(R.id.repeatBut).getVisibility());

        tap(R.id.playSound1But); // slow: replays the same line from the slow table
        assertEquals(R.raw.lev0diaslow0_0, playing());

        tap(R.id.nextLineBut);
        assertEquals(res(R.array.lev0dia0Rus)[1], text(R.id.vocabLineView));
        assertEquals(R.raw.lev0diaslow0_1, playing());
        assertTrue(shown(R.id.repeatBut));
        // Repeat steps back one line and plays it again.
        tap(R.id.repeatBut);
        assertEquals(res(R.array.lev0dia0Rus)[0], text(R.id.vocabLineView));
        assertEquals(R.raw.lev0diaslow0_0, playing());
        tap(R.id.nextLineBut);
        assertEquals(res(R.array.lev0dia0Rus)[1], text(R.id.vocabLineView));
        tap(R.id.nextLineBut);
        tap(R.id.repeatBut); // a line shown again joins its tiles' words with spaces, as Next does
        assertEquals("How are you?", text(R.id.test22));
    }

    @Test
    public void wordTileShowsTooltipAndSpeaksItHintsAndGrammarOpenAndClose() {
        open(null, 3);
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the intro shows the polyglot tip; Never hides it and stores "never3" under
        // the same key.
        assertTrue(shown(R.id.polyglot));
        tap(R.id.polyglotNever);
        assertEquals(View.GONE, screen.findViewById(R.id.polyglot).getVisibility());
        assertEquals("never3", screen.getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE).getString("never3", ""));

        tap(R.id.startBut0);
        tap(R.id.nextLineBut);
        tap(R.id.test21);
        ViewGroup root = screen.findViewById(R.id.listenLayout);
        // The tooltip is added as the last child of listenLayout, which is where the test finds
        // it.
        TextView tip = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Good\n---------\nДоброе", tip.getText().toString());
        // The tooltip shows the word, a dashed rule and its translation, and the word is also
        // spoken.
        assertEquals("Good", shadowOf(screen.textToSpeech).getLastSpokenText());

        // For dialogue 0 the grammar button opens the hint page in diaHintWeb; a second tap sets
        // the panel INVISIBLE.
        tap(R.id.fullGramBut);
        assertTrue(shown(R.id.diaBack) && shown(R.id.diaHintWeb));
        assertEquals("http://lessons.example/speakitContent4/lev0/dia0/dia0-0.html",
                shadowOf((WebView) screen.findViewById(R.id.diaHintWeb)).getLastLoadedUrl());
        tap(R.id.fullGramBut);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.diaBack).getVisibility());
    }

    @Test
    public void laterDialoguesOpenTheLineGrammarPanelInstead() {
        // Level 5, no stored dialogue node, userStatus 1.
        open(5, null, 3, 1);
        assertEquals(20, SpeakitDialogs.selectedDialogId);
        tap(R.id.startBut0);
        tap(R.id.nextLineBut);
        tap(R.id.fullGramBut);
        assertTrue(shown(R.id.diaBack1) && shown(R.id.grammarDetail));
        // Here the grammar button shows the entry for the current line, lev5dia0gram[0], in
        // grammarDetail.
        assertEquals(res(R.array.lev5dia0gram)[0], text(R.id.grammarDetail));
        tap(R.id.grammarClose);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.diaBack1).getVisibility());
    }

    @Test
    public void introWithNeverStoredGoesStraightToTheGoal() {
        open(null, 3);
        // The preference is written after the screen opens but before the intro is confirmed, so
        // the check happens at confirmation; commit writes synchronously.
        screen.getSharedPreferences("com.telvavan.dialogo", Context.MODE_PRIVATE).edit().putString("never3", "never3").commit();
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.polyglot).getVisibility());
        // With never3 stored, the tip stays hidden and the goal alert follows directly.
        assertEquals(screen.getString(R.string.alertGoalTitle), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    /** The system's answer to the permission request: granted. */
    private void answerPermission() {
        // The permission request sits in the started-for-result queue; answering it with a granted
        // result in the platform's extras delivers the grant to the screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void recordAsksPermissionRecordsToCacheStopsAndPlaysBack() throws Exception {
        open(null, 3);
        tap(R.id.startBut0);
        tap(R.id.recordAudio);
        // The first tap only sends the microphone permission request.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(field("recorder")); // nothing is recorded before the grant
        // The grant is set in the shadow application as well as returned in the answer.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission();

        // Each tap on recordAudio asks again, so each one is answered to keep the result queue in
        // step.
        tap(R.id.recordAudio);
        answerPermission();
        MediaRecorder recorder = (MediaRecorder) field("recorder");
        // Recording goes to one fixed file in the external cache directory from the microphone,
        // and the play-back button appears.
        String file = screen.getExternalCacheDir().getAbsolutePath() + "/audiorecordtest.3gp";
        assertEquals(file, shadowOf(recorder).getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        assertTrue(shown(R.id.playBackAudio));

        // The third tap stops recording and drops the recorder.
        tap(R.id.recordAudio);
        answerPermission();
        assertNull(field("recorder"));
        tap(R.id.playBackAudio);
        // Playing back reads the file that was just recorded.
        MediaPlayer playback = (MediaPlayer) field("playbackPlayer");
        assertTrue(playback.isPlaying());
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file), shadowOf(playback).getDataSource());
    }

    @Test
    public void roundEndShowsPopupRaisesListenStateAndAddsACoin() {
        open(null, 3);
        // The round ends: the popup shows explain10, listenState goes from 0 to 1 both in the
        // static and in the record, and 3 coins become 4, also shown on screen.
        playRound();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(screen.getString(R.string.explain10), ((TextView) popup.findViewById(R.id.loopPopUpContent1)).getText().toString());
        assertEquals(1, ListenRepeat.listenState);
        assertEquals(1L, stored("newDia0/listenState"));
        assertEquals(4L, stored("earnedScore"));
        assertEquals("4", text(R.id.earningsAmount));

        popup.findViewById(R.id.repeatAgainBut).performClick();
        assertEquals(screen.getString(R.string.next_stage3), text(R.id.startBut0));
        tap(R.id.startBut0);
        tap(R.id.nextLineBut);
        assertEquals(res(R.array.lev0dia0Rus)[0], text(R.id.vocabLineView));
    }

    @Test
    public void aStoppedScreenStopsFollowingTheRecordUntilItStartsAgain() {
        open(null, 3);
        ActivityController<ListenRepeat> first = controller;
        // Tapping stage3 starts a new copy of this screen, which is built here while the first
        // copy is stopped.
        tap(R.id.stage3); // this stage again: a new copy of the screen on top of the first
        Intent again = shadowOf(screen).getNextStartedActivity();
        first.pause().stop();
        screen = Robolectric.buildActivity(ListenRepeat.class, again).setup().get();
        ShadowLooper.idleMainLooper();
        playRound();
        assertEquals(1L, stored("newDia0/listenState"));
        // The stopped first copy still shows the old round count and coins.
        assertEquals("0 / 4 ", TestSupport.text(first.get(), R.id.loopText));
        assertEquals("3", TestSupport.text(first.get(), R.id.earningsAmount));

        // Once restarted, it catches up with the record: 1 round and 4 coins.
        first.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("1 / 4 ", TestSupport.text(first.get(), R.id.loopText));
        assertEquals("4", TestSupport.text(first.get(), R.id.earningsAmount));
    }

    @Test
    public void coinMilestoneOffersScoreBoard() {
        // Starting at 24 coins, the round's coin makes 25, and the alert then offers ScoreBoard.
        open(null, 24);
        playRound();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.explain88), shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ScoreBoard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(25L, stored("earnedScore"));
    }

    @Test
    public void finalRoundEndsTheStageAndGoNextOpensCate() {
        open(4, 10);
        // After opening, the static listenState mirrors the seeded 4.
        assertEquals(4, ListenRepeat.listenState);
        playRound();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.explain14), ((TextView) popup.findViewById(R.id.loopPopUpContent1)).getText().toString());
        // This round raises listenState to 5, which sets finalStage, shows explain14 and relabels
        // Start with next_stage4.
        assertEquals(5L, stored("newDia0/listenState"));
        assertTrue(ListenRepeat.finalStage);
        assertEquals(screen.getString(R.string.next_stage4), text(R.id.startBut0));
        // goNext leads on to Cate.
        popup.findViewById(R.id.goNextBut).performClick();
        assertEquals(Cate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stageBarOpensTheOtherStages() {
        open(null, 3);
        // Each stage id pairs with the class at the same index; stage3 is not listed because it
        // reopens ListenRepeat itself.
        int[] stages = {R.id.stage0, R.id.stage1, R.id.stage2, R.id.stage5, R.id.stage6, R.id.stage7};
        Class<?>[] opens = {SpeakitDialogs.class, DialogueMaterial.class, VocabTraining.class, Cate.class, Harry.class, LastStage.class};
        for (int i = 0; i < stages.length; i++) {
            tap(stages[i]);
            assertEquals(opens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loopPopupShowsTheTextTheStateSelects() {
        // LoopPopup builds its text from the statics: finalStage with listenState 5 gives
        // explain14, and a finished round with listenState 2 gives explain11.
        ListenRepeat.finalStage = true;
        ListenRepeat.listenState = 5;
        LoopPopup last = Robolectric.buildActivity(LoopPopup.class).setup().get();
        assertEquals(last.getString(R.string.explain14), ((TextView) last.findViewById(R.id.loopPopUpContent1)).getText().toString());

        ListenRepeat.finalStage = false;
        ListenRepeat.finishedRound = true;
        ListenRepeat.listenState = 2;
        LoopPopup second = Robolectric.buildActivity(LoopPopup.class).setup().get();
        assertEquals(second.getString(R.string.explain11), ((TextView) second.findViewById(R.id.loopPopUpContent1)).getText().toString());
    }

    @Test
    public void remindersAreScheduledAndAFiredOnePostsItsNotification() throws Exception {
        open(null, 3);
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Opening the screen schedules three repeating reminders, one for each of the channels
        // "1", "2" and "3".
        assertEquals(3, scheduled.size());
        Map<String, Long> intervals = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlertReceiver.class.getName(), sent.getComponent().getClassName());
            // Each reminder carries one of the lev0dia0Rus lines as its message.
            assertTrue(java.util.Arrays.asList(res(R.array.lev0dia0Rus)).contains(sent.getStringExtra("toastMessage")));
            intervals.put(sent.getStringExtra("channel"), alarm.interval);
        }
        // The intervals are 3, 6 and 9 days in milliseconds; 3 days is 3 × 24 × 3600 × 1000 =
        // 259,200,000.
        assertEquals(Long.valueOf(3L * 24 * 3600 * 1000), intervals.get("1"));
        assertEquals(Long.valueOf(6L * 24 * 3600 * 1000), intervals.get("2"));
        assertEquals(Long.valueOf(9L * 24 * 3600 * 1000), intervals.get("3"));

        PendingIntent fired = scheduled.get(0).operation;
        Intent carried = shadowOf(fired).getSavedIntent();
        // Sending the first alarm's intent runs AlertReceiver, which posts one notification with
        // that message on that channel, creates the channel and opens MainActivity when tapped.
        fired.send();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification note = posted.get(0);
        assertEquals(carried.getStringExtra("toastMessage"), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(carried.getStringExtra("channel"), note.getChannelId());
        assertNotNull(manager.getNotificationChannel(note.getChannelId()));
        assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
