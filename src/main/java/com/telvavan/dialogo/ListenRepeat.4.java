package com.telvavan.dialogo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import p9.f_2;
import p9.j_2;

public class ListenRepeat extends AppCompatActivity implements j_2.d_2 {
    MediaPlayer bubbleSound = new MediaPlayer();
    MediaPlayer mediaPlayer = new MediaPlayer();

    int[] lev7Dia2Sounds = {R.raw.lev7dia2_0, R.raw.lev7dia2_1, R.raw.lev7dia2_2, R.raw.lev7dia2_3, R.raw.lev7dia2_4, R.raw.lev7dia2_5, R.raw.lev7dia2_6, R.raw.lev7dia2_7, R.raw.lev7dia2_8};
    int[] lev7Dia3Sounds = {R.raw.lev7dia3_0, R.raw.lev7dia3_1, R.raw.lev7dia3_2, R.raw.lev7dia3_3, R.raw.lev7dia3_4, R.raw.lev7dia3_5, R.raw.lev7dia3_6, R.raw.lev7dia3_7, R.raw.lev7dia3_8};
    int[] lev7Dia4Sounds = {R.raw.lev7dia4_0, R.raw.lev7dia4_1, R.raw.lev7dia4_2, R.raw.lev7dia4_3, R.raw.lev7dia4_4, R.raw.lev7dia4_5, R.raw.lev7dia4_6, R.raw.lev7dia4_7, R.raw.lev7dia4_8};
    int[] lev7Dia5Sounds = {R.raw.lev7dia5_0, R.raw.lev7dia5_1, R.raw.lev7dia5_2, R.raw.lev7dia5_3, R.raw.lev7dia5_4, R.raw.lev7dia5_5, R.raw.lev7dia5_6, R.raw.lev7dia5_7, R.raw.lev7dia5_8};
    int[] lev7Dia6Sounds = {R.raw.lev7dia6_0, R.raw.lev7dia6_1, R.raw.lev7dia6_2, R.raw.lev7dia6_3, R.raw.lev7dia6_4, R.raw.lev7dia6_5, R.raw.lev7dia6_6, R.raw.lev7dia6_7, R.raw.lev7dia6_8};
    int[] lev7Dia7Sounds = {R.raw.lev7dia7_0, R.raw.lev7dia7_1, R.raw.lev7dia7_2, R.raw.lev7dia7_3, R.raw.lev7dia7_4, R.raw.lev7dia7_5, R.raw.lev7dia7_6, R.raw.lev7dia7_7, R.raw.lev7dia7_8};
    int[] lev8Dia0Sounds = {R.raw.lev8dia0_1, R.raw.lev8dia0_2, R.raw.lev8dia0_3, R.raw.lev8dia0_4, R.raw.lev8dia0_5, R.raw.lev8dia0_6, R.raw.lev8dia0_7, R.raw.lev8dia0_8, R.raw.lev8dia0_9, R.raw.lev8dia0_10, R.raw.lev8dia0_11, R.raw.lev8dia0_12, R.raw.lev8dia0_13, R.raw.lev8dia0_14,};
    int[] lev8Dia1Sounds = {R.raw.lev8dia1_1, R.raw.lev8dia1_2, R.raw.lev8dia1_3, R.raw.lev8dia1_4, R.raw.lev8dia1_5, R.raw.lev8dia1_6, R.raw.lev8dia1_7, R.raw.lev8dia1_8, R.raw.lev8dia1_9, R.raw.lev8dia1_10, R.raw.lev8dia1_11, R.raw.lev8dia1_12, R.raw.lev8dia1_13, R.raw.lev8dia1_14};
    int[] lev8Dia2Sounds = {R.raw.lev8dia2_1, R.raw.lev8dia2_2, R.raw.lev8dia2_3, R.raw.lev8dia2_4, R.raw.lev8dia2_5, R.raw.lev8dia2_6, R.raw.lev8dia2_7, R.raw.lev8dia2_8, R.raw.lev8dia2_9, R.raw.lev8dia2_10, R.raw.lev8dia2_11, R.raw.lev8dia2_12};
    int[] lev8Dia3Sounds = {R.raw.lev8dia3_1, R.raw.lev8dia3_2, R.raw.lev8dia3_3, R.raw.lev8dia3_4, R.raw.lev8dia3_5, R.raw.lev8dia3_6, R.raw.lev8dia3_7, R.raw.lev8dia3_8, R.raw.lev8dia3_9, R.raw.lev8dia3_10, R.raw.lev8dia3_11, R.raw.lev8dia3_12, R.raw.lev8dia3_13, R.raw.lev8dia3_14};
    String[] contentUrls = {
            "http://lessons.example/speakitContent4/lev0/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev0/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev1/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev1/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev2/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev2/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev3/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev3/dia3/dia0-0.html",
            "http://lessons.example/speakitContent4/lev4/dia0/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia1/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia2/dia0-0.html", "http://lessons.example/speakitContent4/lev4/dia3/dia0-0.html"};
    ConstraintLayout listenLayout;
    Button actionButton;
    ImageView earningsIcon;
    TextView counterText;

    /**
     * Static, so listenState and earnedScore persist across instances of this activity for as long
     * as the process lives.
     */
    static int listenState;
    static int earnedScore;
    String cleanedWord;
    Boolean isCorrect;
    j_2 audioHelper;
    SharedPreferences prefs;
    private static String lastLogMessage = null;
    private MediaRecorder recorder = null;
    private MediaPlayer playbackPlayer = null;

    private boolean hasAudioPermission = false;
    private String[] audioPermissions = { Manifest.permission.RECORD_AUDIO };

    List<Integer> pickedIndices = new ArrayList<>();
    List<Integer> tipIds = new ArrayList<>();
    List<String> pendingWords = new ArrayList<>();
    List<String> answeredWords = new ArrayList<>();
    List<String> allWords = new ArrayList<>();
    List<String> savedNames = new ArrayList<>();
    private TextToSpeech textToSpeech;
    public static String alarmMessage;

    /**
     * Builds and shows a tooltip that combines the title and body, then speaks cleanedWord,
     * discarding any queued speech.
     */
    private void showTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView,
            String titleText,
            String bodyText) {
        audioHelper.f();
        // The separator makes combinedText non-empty even when both parts are empty, so the check
        // below always passes.
        String combinedText = titleText + "\n---------\n" + bodyText;
        audioHelper.h(anchorView);

        if (!combinedText.isEmpty()) {
            f_2.a_2 builder = new f_2.a_2(this, anchorView, listenLayout, combinedText, tooltipId);
            builder.s(0);
            builder.q(arrowPosition);
            builder.t(530);
            builder.u(R.style.TooltipTextAppearance);


            builder.r(getResources().getColor(R.color.lightBack));

            audioHelper.o(builder.p());

            // QUEUE_FLUSH drops anything still queued, so repeated taps never stack up speech.
            textToSpeech.speak(
                    cleanedWord, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Shows the stage-navigation hint and records in prefs that it has been shown.
     */
    private void showIntroTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView) {
        audioHelper.h(anchorView);
        String introText = "Нажимайте, чтобы ознакомиться со следующими стадиями";
        f_2.a_2 builder = new f_2.a_2(this, anchorView, listenLayout, introText, tooltipId);
        builder.s(1);
        builder.q(arrowPosition);
        builder.t(680);
        builder.u(R.style.TooltipTextAppearance2);
        builder.r(getResources().getColor(R.color.soft));

        audioHelper.o(builder.p());

        // The stored value repeats the key, so other code can test the key for presence.
        prefs.edit()
                .putString("tipButtonDone000", "tipButtonDone000")
                .apply();
    }

    /**
     * Shows the "tap for details" hint and records it under "tipDone".
     */
    private void showDetailsTooltip(
            int tooltipId,
            int arrowPosition,
            View anchorView) {
        audioHelper.h(anchorView);
        String detailsText = "Нажми для деталей";
        f_2.a_2 builder = new f_2.a_2(this, anchorView, listenLayout, detailsText, tooltipId);
        builder.s(0);
        builder.q(arrowPosition);
        builder.t(300);
        builder.u(R.style.TooltipTextAppearance);


        builder.r(getResources().getColor(R.color.lightBack));

        audioHelper.o(builder.p());

        // apply() writes asynchronously, so a read made straight after this may not yet see the
        // value.
        prefs.edit()
                .putString("tipDone", "tipDone")
                .apply();
    }

    /**
     * isCorrect is a Boolean that is set only by startRecording and stopRecording. It must be
     * non-null before this is called with true, or unboxing it throws.
     */
    private void togglePlayback(boolean shouldPlay) {

        if (shouldPlay) {
            // An active recording is stopped first, so its file at lastLogMessage is finalized
            // before playback opens it.
            if (isCorrect) {
                stopRecording();
            }
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    private void toggleRecording(boolean shouldRecord) {
        if (shouldRecord) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void scheduleChannelOneAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        // Runs before alarmMessage is read, so any value it assigns is what the "toastMessage"
        // extra carries.
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "1");
        // Request code 1 together with the intent identifies this PendingIntent. Extras are not
        // part of that identity.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        // The first alarm fires one interval after calendarTime, not at it. For example, an
        // interval of 3600000 ms starts an hour after calendarTime and then repeats hourly.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    private void scheduleChannelTwoAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "2");
        // Request code 2 keeps this alarm apart from the code-1 alarms.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 2, intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    private void scheduleChannelThreeAlarm(
            Calendar calendarTime,
            int intervalMillis) {
        pickRandomWord();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("toastMessage", alarmMessage);
        intent.putExtra("channel", "3");
        // Request code 1, the same code used in scheduleChannelOneAlarm.
        PendingIntent pending = PendingIntent.getBroadcast(
                this, 1, intent, PendingIntent.FLAG_MUTABLE);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendarTime.getTimeInMillis() + intervalMillis,
                intervalMillis,
                pending);
    }

    /**
     * A new player is created on every call. stopPlayback must run before the next call, or the
     * earlier player is never released.
     */
    private void startPlayback() {
        playbackPlayer = new MediaPlayer();
        try {
            // Plays the file at the path in lastLogMessage, the same path startRecording writes
            // to.
            playbackPlayer.setDataSource(lastLogMessage);
            playbackPlayer.prepare();
            playbackPlayer.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
    }

    /**
     * MediaRecorder requires this order: source, then output format, then output file and encoder,
     * then prepare, then start. Reordering these calls throws IllegalStateException.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(lastLogMessage);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
        // start() runs even when prepare() has thrown above.
        recorder.start();
        // Marks the recording as live so that togglePlayback and stopRecording know to stop it.
        isCorrect = true;
    }

    private void stopPlayback() {
        // Setting the field to null after release makes repeated calls do nothing instead of
        // acting on a released player.
        if (playbackPlayer != null) {
            playbackPlayer.stop();
            playbackPlayer.release();
            playbackPlayer = null;
        }
    }

    private void stopMediaPlayer() {
        // bubbleSound is null after this runs, so later use of it has to check for null first.
        if (bubbleSound != null) {
            bubbleSound.stop();
            bubbleSound.release();
            bubbleSound = null;
        }
    }

    private void resetSecondaryPlayer() {
        if (mediaPlayer != null) {
            // reset() runs before release(), and the field is cleared so a second call skips the
            // block.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopRecording() {
        // stop() is reached only while a recorder exists. Clearing it and isCorrect keeps
        // togglePlayback from stopping it twice.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            isCorrect = false;
        }
    }

    /**
     * Adds one point, plays the bubble sound, animates the counter and then applies the
     * first-point bonuses and milestone prompt.
     */
    public void advanceCounter() {
        playBubbleSound();
        earnedScore++;
        Animation spinAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim_rot);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.sample_anim);
        counterText.setText(Integer.toString(earnedScore));
        earningsIcon.startAnimation(spinAnim);
        counterText.startAnimation(fadeAnim);
        int dialogId = SpeakitDialogs.selectedDialogId;
        // условие начисления дополнительных очков
        if (dialogId == 2 && listenState == 1 && earnedScore < 2) {
            earnedScore = earnedScore + 25;
        }
        if (dialogId == 1 && listenState == 1 && earnedScore < 2) {
            earnedScore = earnedScore + 10;
        }


        // Checked after the bonus, so the stored total is tested, not the number shown in
        // counterText. The dialog appears only when the score lands exactly on one of these
        // values, never when it passes over one.
        if (earnedScore == 25 || earnedScore == 45 || earnedScore == 55 || earnedScore == 65) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.explain88))
                    .setIcon(R.drawable.ic_coinmenu)
                    .setMessage(getString(R.string.explain86))
                    .setPositiveButton(getString(R.string.explain87), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the score board on top of this activity without finishing it.
                            Intent newActivityIntent = new Intent(ListenRepeat.this, ScoreBoard.class);
                            startActivity(newActivityIntent);
                        }
                    })
                    .setNegativeButton(getString(R.string.navigation_drawer_close), new DialogInterface.OnClickListener() {
                        // Leaves the dialog without any further action.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show().getWindow().setBackgroundDrawableResource(R.drawable.gback_1);
        }
    }
}
