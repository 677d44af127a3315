/*
 * Robolectric tests for RateMePopUp, the screen shown after stage 7 of a dialogue. Each test sets
 * the static dialogue id and signs in a fresh user, with or without a status flag, before building
 * the screen. The main looper is then drained so asynchronous reads have finished. The tests cover
 * the learned-words text, the free-user upgrade dialog and its three buttons, the paid user's
 * direct return to the dialogue list, and the share button, which goes to the store first and
 * shares text afterwards.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The result screen after stage 7: what the dialogue taught, the way on, rating and sharing. */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    /**
     * Builds a signed-in RateMePopUp for a dialogue. The id is set before the build because the
     * screen reads it as it starts. A null status signs in with a null record, which the tests
     * treat as a free user. A non-null status becomes a one-entry record with the value 1. The
     * email includes the dialogue id so each test uses its own account.
     */
    private RateMePopUp open(int dialogId, String status) {
        SpeakitDialogs.selectedDialogId = dialogId;
        TestSupport.signIn("rate" + dialogId + "@mail.example",
                status == null ? null : Collections.singletonMap(status, (Object) 1));
        RateMePopUp screen = Robolectric.buildActivity(RateMePopUp.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Drains the looper before popping the next started activity, so starts posted from callbacks
     * are recorded first. The result is the full class name.
     */
    private static String started(RateMePopUp screen) {
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freeUserSeesWhatTheDialogueTaughtAndIsOfferedTheUpgrade() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the last shadow in the list is
        // the one the button created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RateMePopUp screen = open(23, null);
        String text = ((TextView) screen.findViewById(R.id.PopUpContent)).getText().toString();
        // For dialogue 23 the summary begins with fixed counts of 19 words and 3 forms, and ends
        // with the stage-end string.
        assertTrue(text, text.startsWith("Вы освоили 19 новых слов и 3 форм/ы!"));
        assertTrue(text, text.endsWith(screen.getString(R.string.rateIt5StageEnd)));

        screen.findViewById(R.id.rateItBut2).performClick();
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.sound_text_bubble, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same dialog's three buttons are clicked in turn. Each click starts one activity,
        // which `started` pops before the next click: positive goes to SubscriptionOptions,
        // negative to SpeakitDialogs and neutral to Levels.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SubscriptionOptions.class.getName(), started(screen));
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(SpeakitDialogs.class.getName(), started(screen));
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Levels.class.getName(), started(screen));
    }

    @Test
    public void paidUserGoesStraightToTheDialogueList() {
        RateMePopUp screen = open(6, "userStatus");
        screen.findViewById(R.id.rateItBut2).performClick();
        // A paid record gets no offer dialog at all; the button goes directly to the dialogue
        // list.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SpeakitDialogs.class.getName(), started(screen));
    }

    @Test
    public void shareOpensTheStoreOnceThenSharesText() {
        // Levels.blockIndex is static and read by the screen, so it is set before the screen is
        // opened.
        Levels.blockIndex = 2;
        RateMePopUp screen = open(9, null);
        screen.findViewById(R.id.shareResults).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telvavan.dialogo", store.getDataString());

        // The second tap on the same button now wraps an ACTION_SEND in a chooser, so the inner
        // Intent is read from EXTRA_INTENT.
        screen.findViewById(R.id.shareResults).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.share2)));

        // A new instance already shows the rateItShare label, so the "store once" state outlives
        // the activity that set it.
        RateMePopUp again = Robolectric.buildActivity(RateMePopUp.class, new Intent()).setup().get();
        assertEquals(again.getString(R.string.rateItShare),
                ((TextView) again.findViewById(R.id.shareResults)).getText().toString());
    }
}
