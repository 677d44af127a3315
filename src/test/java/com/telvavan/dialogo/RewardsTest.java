/*
 * Drives the reward screens: ScoreBoard's coin count, dialogue unlocks and discount windows;
 * Certificate's mail intent; the bonus list with its lock for free users and the page a row loads;
 * BeforeAfter's video lookup against a local ContentHost; and ActivityHint's layout. Records are
 * built by record, which starts from userStatus and adminStatus 0 and lays the alternating
 * key/value pairs over them; sign-in and AccountTest's menu helpers then open each screen.
 * Pictures are compared by the drawable resource id they were created from, with 0 meaning no
 * drawable, and discount windows are compared as timestamps in AT's pattern.
 */
package com.telvavan.dialogo;

import static com.telvavan.dialogo.AccountTest.find;
import static com.telvavan.dialogo.AccountTest.fromMenu;
import static com.telvavan.dialogo.AccountTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.HashMap;
import java.util.Map;

import example.content.ContentHost;

/** ScoreBoard, Certificate, BonusMain + BonusContent, BeforeAfter and ActivityHint. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * Pattern of the expiry and timer timestamps in the record; parse fails on text in any other
     * shape.
     */
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Pairs must alternate String key and value: an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a key that is not a String throws
     * ClassCastException. A pair with the same key replaces an earlier default.
     */
    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> r = new HashMap<>();
        r.put("userStatus", 0L);
        r.put("adminStatus", 0L);
        for (int i = 0; i < pairs.length; i += 2) r.put((String) pairs[i], pairs[i + 1]);
        return r;
    }

    private static int picture(Activity a, int id) {
        ImageView v = a.findViewById(id);
        // Returns 0 when the view has no drawable, and otherwise the resource id the shadow
        // recorded for that drawable.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String target(Activity a) {
        // Throws NullPointerException when nothing was started, which fails the calling test.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scoreBoardShowsCoinsUnlocksTheThirdDialogueAndWritesTheDiscountWindows() {
        String uid = TestSupport.signIn("coins@example.org", record("earnedScore", 25L));
        ScoreBoard board = fromMenu("Монеты", ScoreBoard.class);

        assertEquals("25", ((TextView) board.findViewById(R.id.earningsAmount)).getText().toString());
        // 25 coins are enough for dialogue 3's unlock picture, so that view gets a width while
        // dialogue 4's does not.
        assertEquals(R.drawable.bonus11, picture(board, R.id.access3));
        // Dialogue 4 needs 45 coins: its picture is not there, so there is nothing to tap.
        assertEquals(0, picture(board, R.id.access4));
        // With no drawable the view lays out at zero width, and that is how the missing button is
        // checked.
        assertEquals(0, board.findViewById(R.id.access4).getWidth());
        assertTrue(board.findViewById(R.id.access3).getWidth() > 0);

        board.findViewById(R.id.access3).performClick();
        assertEquals(ListenRepeat.class.getName(), target(board));
        // The third dialogue is index 2, so the tap selects id 2 and opens ListenRepeat.
        assertEquals(2, SpeakitDialogs.selectedDialogId);

        // Reads the whole record back to check the discount windows the board wrote because the
        // record had none.
        Map<?, ?> saved = (Map<?, ?>) TestSupport.read(TestSupport.user(uid));
        LocalDateTime end1 = LocalDateTime.parse((String) saved.get("expirePurchase1"), AT);
        LocalDateTime end2 = LocalDateTime.parse((String) saved.get("expirePurchase2"), AT);
        // The second window must end 240 hours (480 - 240) after the first.
        assertEquals(480 - 240, org.threeten.bp.Duration.between(end1, end2).toHours());
        assertNotNull(saved.get("timerPurchase"));
        // With both windows freshly written, the two discount slots show bonus55 and bonus66.
        assertEquals(R.drawable.bonus55, picture(board, R.id.discount25));
        assertEquals(R.drawable.bonus66, picture(board, R.id.discount50));

        // Tapping a discount opens SubscriptionOptions.
        board.findViewById(R.id.discount25).performClick();
        assertEquals(SubscriptionOptions.class.getName(), target(board));
    }

    @Test
    public void aMissingScoreIsWrittenAsZeroAndKeptWindowsAreShownNotRewritten() {
        // One window ended an hour ago and one ends in 100 hours, both written in AT's pattern so
        // the board can parse them.
        String past = AT.format(LocalDateTime.now().minusHours(1));
        String future = AT.format(LocalDateTime.now().plusHours(100));
        String uid = TestSupport.signIn("new@example.org", record("expirePurchase1", past, "expirePurchase2", future));
        ScoreBoard board = fromMenu("Монеты", ScoreBoard.class);

        // The record had no earnedScore, so the board writes 0 back to it.
        assertEquals(0L, TestSupport.read(TestSupport.user(uid).child("earnedScore")));
        // With these windows, expDate shows the scoreBoard8 text instead of a day count.
        assertEquals(board.getString(R.string.scoreBoard8), ((TextView) board.findViewById(R.id.expDate)).getText().toString());
        assertEquals(0, picture(board, R.id.access3));
        assertEquals(0, board.findViewById(R.id.access3).getWidth());
        assertEquals(R.drawable.bonus6, picture(board, R.id.discount50));
        assertEquals(R.drawable.bonus55, picture(board, R.id.discount25));
        // Windows that already exist are shown without being rewritten, unlike the first test,
        // where the board created them.
        assertEquals(past, TestSupport.read(TestSupport.user(uid).child("expirePurchase1")));
        assertEquals(future, TestSupport.read(TestSupport.user(uid).child("expirePurchase2")));
    }

    @Test
    public void sixtyFiveCoinsUnlockAllFourAndShowTheDaysLeft() {
        String past = AT.format(LocalDateTime.now().minusHours(1));
        // globalTimerState lies 30 hours back, and expDate then shows 6 between the scoreBoard1
        // and scoreBoard3 texts.
        TestSupport.signIn("rich@example.org", record("earnedScore", 65L, "expirePurchase1", past, "expirePurchase2", past,
                "globalTimerState", AT.format(LocalDateTime.now().minusHours(30))));
        ScoreBoard board = fromMenu("Монеты", ScoreBoard.class);

        assertEquals(board.getString(R.string.scoreBoard1) + " 6 " + board.getString(R.string.scoreBoard3),
                ((TextView) board.findViewById(R.id.expDate)).getText().toString());
        // 65 coins clear the 45 that dialogue 4 needs, so its picture appears along with the
        // discount20 and discount40 pictures.
        assertEquals(R.drawable.bonus22, picture(board, R.id.access4));
        assertEquals(R.drawable.bonus33, picture(board, R.id.discount20));
        assertEquals(R.drawable.bonus44, picture(board, R.id.discount40));
        assertEquals(R.drawable.bonus5, picture(board, R.id.discount25));
        assertEquals(R.drawable.bonus6, picture(board, R.id.discount50));

        board.findViewById(R.id.access4).performClick();
        assertEquals(ListenRepeat.class.getName(), target(board));
        // Dialogue 4 is index 3.
        assertEquals(3, SpeakitDialogs.selectedDialogId);
    }

    @Test
    public void certificateMailsTheFourFields() {
        TestSupport.signIn("cert@example.org", record());
        Certificate cert = fromMenu("Сертификат", Certificate.class);
        int[] fields = {R.id.cert4, R.id.cert5, R.id.cert6, R.id.cert7};
        String[] values = {"Иван", "Петров", "ivan@example.org", "3"};
        // Each field gets spaces around its value, and the expected body has none, so the form
        // must trim its input.
        for (int i = 0; i < 4; i++) {
            ((TextInputLayout) cert.findViewById(fields[i])).getEditText().setText(" " + values[i] + " ");
        }
        cert.findViewById(R.id.sendMessageBut).performClick();

        // The form starts a chooser, and the mail intent itself travels as the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(cert).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // addressed to the support mailbox the form sets up as its recipients
        assertEquals("info@content.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        assertArrayEquals(new String[]{"info@content.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Uri.getQueryParameter throws on opaque URIs such as mailto ones, so the scheme is
        // rewritten into a hierarchical form before subject and body are read.
        Uri data = Uri.parse(mail.getData().toString().replace("mailto:", "mailto://x/"));
        assertEquals(cert.getString(R.string.certif9), data.getQueryParameter("subject"));
        // The body lists the four trimmed values one per line after their labels, then a blank
        // line and the certif8 text.
        assertEquals("Имя:Иван\nФамилия:Петров\nE-mail:ivan@example.org\nПройденный уровень:3\n\n"
                + cert.getString(R.string.certif8), data.getQueryParameter("body"));
    }

    /** Levels -> first level row -> SpeakitDialogs -> Бонусы, as the app reaches BonusMain. */
    private static BonusMain bonusList(long userStatus) {
        // The userStatus pair replaces the 0 default that record puts in first.
        TestSupport.signIn("bonus" + userStatus + "@example.org", record("userStatus", userStatus, "earnedScore", 0L));
        Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The first view with a click listener in the levels list is the first level row.
        firstClickable(levels.findViewById(R.id.main_recyclerview)).performClick();
        SpeakitDialogs dialogs = open(levels, SpeakitDialogs.class);
        find(dialogs.getWindow().getDecorView(), "Бонусы").performClick();
        return open(dialogs, BonusMain.class);
    }

    /**
     * Depth-first search that checks a view before its children, in child order; returns null when
     * no view in the tree has a click listener.
     */
    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstClickable(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Intent tapRow(BonusMain list, int position) {
        ListView view = list.findViewById(R.id.bonusListView);
        // Builds the row from the adapter and passes it to performItemClick so the list's item
        // listener runs as it would for a real tap; the result is null when the tap started
        // nothing.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void aFreeUserOpensOnlyTheFirstBonusWhichLoadsItsPage() {
        BonusMain list = bonusList(0);
        ListAdapter rows = ((ListView) list.findViewById(R.id.bonusListView)).getAdapter();
        assertEquals(19, rows.getCount());
        // Row 1 carries the lock icon for a free user.
        ImageView lock = rows.getView(1, null, null).findViewById(R.id.bonusGoButListContainer);
        assertEquals(R.drawable.ic_lock_4, shadowOf(lock.getDrawable()).getCreatedFromResId());

        // Tapping a locked row starts nothing.
        assertNull(tapRow(list, 1));
        Intent page = tapRow(list, 0);
        BonusContent content = Robolectric.buildActivity(BonusContent.class, page).setup().get();
        WebView web = content.findViewById(R.id.webView0);
        // Row 0 loads its page from the content host and takes its title from bonusTitle1.
        assertEquals("https://content.example/speakitContent4/Bonuses/1.25idioms.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(content.getString(R.string.bonusTitle1), ((TextView) content.findViewById(R.id.bonusName)).getText().toString());

        // A load error (the host's part) blanks the page and offers to try again with the same page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // The dialog's positive button finishes the screen and starts it again with the same
        // intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content.isFinishing());
        assertEquals(page, shadowOf(content).getNextStartedActivity());

        content = Robolectric.buildActivity(BonusContent.class, page).setup().get();
        // goToDia, called with the back button, also finishes the screen.
        content.goToDia(find(content.getWindow().getDecorView(), "Назад"));
        assertTrue(content.isFinishing());
    }

    @Test
    public void aPaidUserOpensEveryBonus() {
        BonusMain list = bonusList(1);
        // Row 18, the last of the 19, opens for a paid user.
        Intent page = tapRow(list, 18);
        BonusContent content = Robolectric.buildActivity(BonusContent.class, page).setup().get();
        assertEquals("https://content.example/speakitContent4/Bonuses/20.style.html",
                shadowOf((WebView) content.findViewById(R.id.webView0)).getLastLoadedUrl());
    }

    @Test
    public void beforeAfterPlaysTheVideoNamedInTheHostsLinkFile() throws Exception {
        // The app is pointed at a local ContentHost through the dialogo.contentHost system
        // property, which is cleared in finally so that later tests do not inherit it.
        try (ContentHost host = new ContentHost(0)) {
            // The file holds two link entries, and the player must take the id from the first.
            host.put("/speakitContent4/youTubeLink.txt", "<link>dQw4w9WgXcQ</link>\n<link>other</link>\n");
            System.setProperty("dialogo.contentHost", host.getUrl());
            BeforeAfter video = Robolectric.buildActivity(BeforeAfter.class).setup().get();
            ShadowLooper.idleMainLooper();
            YouTubePlayerView player = video.findViewById(R.id.youTubeVideo);
            assertEquals("dQw4w9WgXcQ", player.getContentDescription());

            // Play hides both the snapshot and the button.
            video.findViewById(R.id.playYouTubeBut).performClick();
            assertEquals(View.GONE, video.findViewById(R.id.snapshot).getVisibility());
            assertEquals(View.GONE, video.findViewById(R.id.playYouTubeBut).getVisibility());
        } finally {
            System.clearProperty("dialogo.contentHost");
        }
    }

    @Test
    public void beforeAfterWithoutANetworkSaysSoAndStaysOpen() throws Exception {
        // A host is opened and then closed, so its URL has nothing listening behind it and the
        // fetch fails.
        ContentHost gone = new ContentHost(0);
        String url = gone.getUrl();
        gone.close();
        try {
            System.setProperty("dialogo.contentHost", url);
            BeforeAfter video = Robolectric.buildActivity(BeforeAfter.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The failure shows a toast, leaves the player without a video id and keeps the
            // snapshot visible.
            assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
            assertNull(video.findViewById(R.id.youTubeVideo).getContentDescription());
            assertEquals(View.VISIBLE, video.findViewById(R.id.snapshot).getVisibility());
        } finally {
            System.clearProperty("dialogo.contentHost");
        }
    }

    @Test
    public void activityHintShowsItsLayout() {
        ActivityHint hint = Robolectric.buildActivity(ActivityHint.class).setup().get();
        // The layout root sits inside android.R.id.content, and its first child must be a TextView
        // holding the hint heading.
        View content = ((ViewGroup) hint.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString().startsWith("Подсказка"));
    }
}
