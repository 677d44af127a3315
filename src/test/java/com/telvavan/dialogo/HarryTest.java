/*
 * Robolectric tests open Harry, where the learner's line comes first and the partner replies,
 * through the dialogue list with a paid user's record set to resume at stage 6. open fills uid and
 * harry, which next, popUp, read and speedClips then use, so each test calls open first. Each
 * round of four taps starts a PopUpRoleHarry and writes harryState and earnedScore, and five
 * rounds lead to LastStage. Other tests cover a dialogue with an odd number of lines, a user
 * signed out on the screen, and the partner photo chooser.
 */
package com.telvavan.dialogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.telvavan.dialogo.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** Stage 6: the learner opens the dialogue (Harry, PopUpRoleHarry). */
@RunWith(RobolectricTestRunner.class)
public class HarryTest {
    private String uid;
    private Harry harry;

    /** A paid user whose dialogue record resumes at stage 6; taps that dialogue in the list. */
    private void open(int tag, Object... fields) {
        // Caller fields come first; dialogId, listenState 5 and lastStage 5 are then put over
        // them.
        Map<String, Object> dia = TestSupport.map(fields);
        dia.put("dialogId", tag);
        dia.put("listenState", 5);
        dia.put("lastStage", 5);
        // One e-mail per tag, so each dialogue id gets its own account, starting at earnedScore 3.
        uid = TestSupport.signIn("harry" + tag + "@example.com",
                TestSupport.map("earnedScore", 3, "userStatus", 1, "newDia" + tag, dia));
        Levels.blockIndex = 0;
        SpeakitDialogs list = Robolectric.buildActivity(SpeakitDialogs.class).setup().get();
        // Tag 0 is button0 on level 0; any other tag is tapped as button2.
        list.findViewById(tag == 0 ? R.id.button0 : R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        harry = Robolectric.buildActivity(Harry.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next() {
        harry.findViewById(R.id.nextHarry).performClick();
        // Two seconds of looper time let delayed work from the tap run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String popUp() {
        Intent popUp = shadowOf(harry).getNextStartedActivity();
        assertEquals(PopUpRoleHarry.class.getName(), popUp.getComponent().getClassName());
        return text(Robolectric.buildActivity(PopUpRoleHarry.class, popUp).setup().get(), R.id.loopPopUpContent3);
    }

    private Object read(String path) {
        return TestSupport.read(TestSupport.user(uid).child(path));
    }

    /** The clip the fast then the slow button plays now. */
    private int[] speedClips() {
        harry.findViewById(R.id.playSound1But1).performClick();
        // Robolectric's shadow reports the raw resource last set as the player's source.
        int fast = shadowOf(harry.mediaPlayer).getSourceResId();
        harry.findViewById(R.id.playSound1But).performClick();
        return new int[]{fast, shadowOf(harry.mediaPlayer).getSourceResId()};
    }

    @Test
    public void promptsRepliesRoundsAndLastStage() {
        open(0);
        String[] rus = harry.getResources().getStringArray(R.array.lev0dia0Rus);
        String[] eng = harry.getResources().getStringArray(R.array.lev0dia0);
        // The first tap shows the learner's opening line; the speed buttons stay hidden because no
        // reply has played yet.
        next();
        assertTrue(text(harry, R.id.yourAnswerText1).endsWith(rus[0]));
        assertEquals(View.INVISIBLE, harry.findViewById(R.id.playSound1But1).getVisibility());
        next();
        assertEquals(rus[1].replaceAll("[_-]", " "), text(harry, R.id.partnerText));
        assertEquals(eng[1].replaceAll("[_-]", " "), text(harry, R.id.partnerText2));
        assertTrue(text(harry, R.id.yourAnswerText1).endsWith(rus[2]));
        harry.findViewById(R.id.yourAnswerContainer).performClick();
        assertEquals(eng[2].replaceAll("[_-]", " "), text(harry, R.id.yourAnswerText2));
        // the speed buttons replay the reply just heard
        assertEquals(View.VISIBLE, harry.findViewById(R.id.playSound1But1).getVisibility());
        int[] clips = speedClips();
        assertEquals(R.raw.lev0dia0_1, clips[0]);
        assertEquals(R.raw.lev0diaslow0_1, clips[1]);
        // Playing the clips leaves the partner text unchanged.
        assertEquals(rus[1].replaceAll("[_-]", " "), text(harry, R.id.partnerText));
        next();
        harry.findViewById(R.id.nextHarry).performClick(); // the last reply: nothing may cut it off
        // While the last reply plays, both replay buttons are hidden.
        assertEquals(View.INVISIBLE, harry.findViewById(R.id.playSound1But1).getVisibility());
        assertEquals(View.INVISIBLE, harry.findViewById(R.id.listenAgainBut1).getVisibility());
        // Two seconds later the round ends and the pop-up starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(harry.getString(R.string.explain29_0) + "\n  " + harry.getString(R.string.explain26), popUp());
        assertEquals(1L, read("newDia0/harryState"));
        // Round 1: harryState 1, earnedScore 3 to 4.
        assertEquals(4L, read("earnedScore"));

        String last = "";
        // Rounds 2 to 5; only the fifth round's message is kept and checked.
        for (int round = 2; round <= 5; round++) {
            for (int i = 0; i < 4; i++) next();
            last = popUp();
        }
        assertEquals(harry.getString(R.string.explain30), last);
        assertEquals(5L, read("newDia0/harryState"));
        // One point per round: 3 + 5 = 8.
        assertEquals(8L, read("earnedScore"));
        assertEquals(harry.getString(R.string.next_stage7), text(harry, R.id.nextHarry));
        next();
        assertEquals(LastStage.class.getName(), shadowOf(harry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedButtonsStayInsideAnOddDialogue() {
        open(2); // 5 lines, 5 clips: the round ends on the learner's last line
        next();
        next();
        next();
        // Three taps reach index 4, the last of the five lines.
        assertEquals(4, Harry.currentIndex);
        int[] clips = speedClips();
        // The clips are numbered 3, one below currentIndex, so the buttons stay inside the five
        // clips.
        assertEquals(R.raw.lev3dia3_3, clips[0]);
        assertEquals(R.raw.lev3diaslow3_3, clips[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The fourth tap ends the round after the learner's last line.
        next();
        assertEquals(harry.getString(R.string.explain29_0) + "\n  " + harry.getString(R.string.explain26), popUp());
        assertEquals(1L, read("newDia2/harryState"));
    }

    /** Signed out while on this screen, the user reopens it from the stage bar and ends a round: nothing is saved. */
    @Test
    public void aSignedOutUserFinishesARound() {
        open(0);
        // Signed out while Harry is open.
        FirebaseAuth.getInstance().signOut();
        // The stage6 button starts a new Harry, which is then built from that intent.
        harry.findViewById(R.id.stage6).performClick();
        harry = Robolectric.buildActivity(Harry.class, shadowOf(harry).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) next();
        assertEquals(harry.getString(R.string.explain29_0) + "\n  " + harry.getString(R.string.explain26), popUp());
        // The round still counts on screen even with no one signed in.
        assertEquals("1 / 5 ", text(harry, R.id.loopText));
    }

    @Test
    public void chosenPartnerPhotoIsStoredAndShown() {
        open(0);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        harry.findViewById(R.id.openImageBut).performClick();
        Intent chooser = shadowOf(harry).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(harry).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Harry stores its choice under imagePreference, where Cate uses imagePreference2.
        assertEquals(picked.toString(), harry.getSharedPreferences("com.telvavan.dialogo", 0).getString("imagePreference", null));
        ImageView photo = harry.findViewById(R.id.startImage);
        assertTrue(String.valueOf(photo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("model=" + picked));
    }
}
