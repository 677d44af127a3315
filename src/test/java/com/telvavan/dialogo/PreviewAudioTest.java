/*
 * Robolectric tests for how a dialogue is opened from the level finder, for the preview popup that
 * SpeakitDialogs starts, and for the hands-free player. Each test signs in or calls
 * TestSupport.host(), and sets the static SpeakitDialogs.selectedDialogId through a click. It then
 * builds the next activity from the Intent that the previous screen recorded. Private fields such
 * as soundPool, mediaPlayer and slowClipsByLevel are read by reflection. The main looper is
 * advanced by virtual time, so clip timing can be checked without real waiting.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** LevelFinder, and the preview and hands-free screens SpeakitDialogs opens for a dialogue. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAudioTest {

    @Test
    public void levelFinderStartsTheChosenDialogueInListenRepeat() {
        TestSupport.host();
        LevelFinder finder = Robolectric.buildActivity(LevelFinder.class).setup().get();
        // Views tagged "0", "1" and "2" are looked up by their string tag on the decor view. Each
        // click must both store the tag as the selected dialogue id and queue a ListenRepeat
        // start, which is popped so the next pass sees only its own start.
        for (int tag = 0; tag <= 2; tag++) {
            finder.getWindow().getDecorView().findViewWithTag(String.valueOf(tag)).performClick();
            assertEquals(tag, SpeakitDialogs.selectedDialogId);
            assertEquals(".ListenRepeat", shadowOf(finder).getNextStartedActivity().getComponent().getShortClassName());
        }
    }

    @Test
    public void previewShowsTheTappedDialogueLinesAndCountsPlaysItsSoundAndCloses() {
        TestSupport.signIn("paid@example.com", TestSupport.map("userStatus", 1));
        SpeakitDialogs screen = SpeakitDialogsTest.openLevel(2);
        screen.findViewById(R.id.button11).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The preview is built from the exact Intent SpeakitDialogs started, so any extras it
        // carries reach the popup as they would on a device.
        ContentPreviewPopUp preview = Robolectric.buildActivity(ContentPreviewPopUp.class, next).setup().get();

        String[] lines = preview.getResources().getStringArray(R.array.lev2dia1Rus);
        String text = ((TextView) preview.findViewById(R.id.originalPreview)).getText().toString();
        // Each line appears prefixed by "- ". Checking the first line at the start and the last
        // line anywhere covers both ends of the array without fixing the separator between lines.
        assertTrue(text.startsWith("- " + lines[0]));
        assertTrue(text.contains("- " + lines[lines.length - 1]));
        assertEquals(preview.getString(R.string.learnedWords).split(",")[9], ((TextView) preview.findViewById(R.id.outcomesNum)).getText().toString());
        assertEquals(preview.getString(R.string.learnedGrammar).split(",")[9], ((TextView) preview.findViewById(R.id.outcomes2Num)).getText().toString());
        SoundPool sounds = ReflectionHelpers.getField(preview, "soundPool");
        // The sound only counts as played after the load callback fires, so the test reports the
        // resource as loaded before checking playback.
        shadowOf(sounds).notifyResourceLoaded(R.raw.sound_text_bubble, true); // the device has loaded it
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_text_bubble));

        preview.findViewById(R.id.button00).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void handsFreePlaysEveryClipInTurnLoopingUntilStopped() {
        TestSupport.signIn("paid@example.com", TestSupport.map("userStatus", 1));
        SpeakitDialogs screen = SpeakitDialogsTest.openLevel(1);
        screen.findViewById(R.id.button222).performClick();
        assertEquals(6, SpeakitDialogs.selectedDialogId);
        HandFreeAudio audio = Robolectric.buildActivity(HandFreeAudio.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Row 6 is read because the click above selected dialogue 6, so `clips` is that dialogue's
        // slow clip count.
        int clips = ((int[][]) ReflectionHelpers.getField(audio, "slowClipsByLevel"))[6].length;

        audio.findViewById(R.id.playSlowBut).performClick();
        assertFalse(audio.findViewById(R.id.playFastBut).isEnabled());
        MediaPlayer player = ReflectionHelpers.getField(audio, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Playback starts at clip 1, not 0; 0 is the stopped value checked after Stop.
        assertEquals(1, audio.clipIndex);
        // The expected timing is one clip per second. With clips = 5, 4500 ms brings the index
        // from 1 to 5. The extra half second keeps the check clear of the exact tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000L * (clips - 1) + 500));
        assertEquals(clips, audio.clipIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second past the last clip wraps the index back to 1, and the same player keeps
        // playing, which is the looping.
        assertEquals(1, audio.clipIndex);
        assertTrue(player.isPlaying());

        audio.findViewById(R.id.stopSlowBut).performClick();
        // Stop must release and clear the player, reset the index and re-enable the fast button
        // that slow playback disabled.
        assertNull(ReflectionHelpers.getField(audio, "mediaPlayer"));
        assertEquals(0, audio.clipIndex);
        assertTrue(audio.findViewById(R.id.playFastBut).isEnabled());

        audio.findViewById(R.id.playFastBut).performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(audio, "mediaPlayer")).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Fast playback also starts at clip 1 and is expected to have advanced two clips within
        // 2.5 seconds.
        assertEquals(3, audio.clipIndex);
    }
}
