package com.telvavan.dialogo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.database.DatabaseReference;

import datetime.DateTimeInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import tooltips.TooltipManager;

/**
 * Activity that steps through the lines of the selected dialog, one tap per line, and counts full
 * passes in listenState. It stores progress in Firebase after every step.
 */
public class ListenRepeat extends AppCompatActivity
        implements TooltipManager.TooltipListener {

    /**
     * These are static, so their values outlive this instance and are shared with other code.
     * listenState counts finished passes: 0 to 4 while looping, and 5 once the final stage is
     * reached, where it is clamped.
     */
    static int listenState, earnedScore;
    static Boolean finishedRound, finalStage;
    SharedPreferences prefs;
    TooltipManager audioHelper;
    /**
     * When isFinished is true, the slow setting is active and audio comes from levelIdsA; when
     * false, it comes from fastAudioIds. doneFlag is true only while the "previous" button is
     * offered.
     */
    Boolean isFinished, doneFlag;
    ConstraintLayout diaBackLayout1, polyglotLayout, buttonLayout;
    Button repeatButton, startButton, repeatButton2, buttonHelp, buttonClose, buttonSkip, buttonReplay, speedButton;
    TextView sentenceView, dialogLineView, answerView, checkBonusView, loopCountView, translationView, textHint, hintView;
    String[] sentences, dialogVocab, dialogTranslations, dialogGrammar, translations;
    String[] sentenceTokens, transcriptWords, translationWords;
    /**
     * This holds the tokens of the current sentence after articles are merged. It is copied into
     * savedNames, whose size decides how many test2N word views are shown or hidden.
     */
    List<String> sentenceWords;
    String currentSentence, currentTranscript, currentTranslation, currentSentence2, currentTranslation2;
    ImageView characterImage, imageIcon;
    WebView webView;
    int sentenceIndex;
    MediaPlayer bubbleSound = new MediaPlayer();
    MediaPlayer mediaPlayer = new MediaPlayer();
    int[] fastAudioIds, levelIdsA;
    /**
     * There are forty dialog ids, 0 to 39. They set how many comma-separated entries
     * showGoalDialog reads from the learnedWords and learnedGrammar strings.
     */
    int[] dialogIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};

    long delayThreeDays, delaySixDays, delayNineDays;
    DatabaseReference stateRef, scoreRef;

    List<Integer> pickedIndices = new ArrayList<Integer>();
    List<String> pendingWords = new ArrayList<>();
    List<String> answeredWords = new ArrayList<>();
    List<String> allWords = new ArrayList<>();
    List<String> savedNames = new ArrayList<>();
    String audioFileName;
    boolean grammarPanelOpen;

    public static String alarmMessage;

    /**
     * Shows how many words and rules the selected dialog teaches. Entry i of each comma-separated
     * resource string belongs to dialog id i.
     */
    public void showGoalDialog() {
        String text1 = getString(R.string.learnedWords);
        String text2 = getString(R.string.learnedGrammar);

        String[] wordListDia = text1.split(",");
        String[] grammarListDia = text2.split(",");

        // Only the index equal to selectedDialogId is copied. If the id is outside 0 to 39,
        // currentSentence2 and currentTranslation2 keep whatever they held before.
        for (int i = 0; i < dialogIds.length; ++i) {
            if (SpeakitDialogs.selectedDialogId == i) {
                currentSentence2 = wordListDia[i];
                currentTranslation2 = grammarListDia[i];
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
        alertDialog.setTitle(getResources().getString(R.string.alertGoalTitle));
        alertDialog.setMessage(Html.fromHtml("С этим диалогом мы освоим <b>" + currentSentence2 + " слов и  " +
                currentTranslation2 + " правил/правила.</b></span>"));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alertDiaThanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        // The window only exists after show(), so the background is set after that call.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.feedback4);
    }

    /**
     * Draws four progress icons, loopIcon0 to loopIcon3. Icons for passes already done are filled,
     * the current one is orange and fades in, and later ones are grey. When listenState is 4 or
     * more, all four are filled.
     */
    public void updateLoopIcons() {

        ImageView currentIcon;
        loopCountView.setText(ListenRepeat.listenState + " / 4 ");
        for (int i = 0; i <= 3; i++) {

            if (i < ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_but_edges);
                currentIcon.setAlpha(1f);

            } else if (i == ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.round_edg_orange);
                Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                currentIcon.setAlpha(1f);
                currentIcon.startAnimation(animFadeIn);

            }

            if (i > ListenRepeat.listenState) {

                currentIcon = (ImageView) findViewById(getResources().
                        getIdentifier("loopIcon" + i, "id", getPackageName()));
                currentIcon.setImageResource(R.drawable.grey_round);
                currentIcon.setAlpha(1f);
            }
        }
    }

    /**
     * Replays the line that was just shown. nextLineLoad increments sentenceIndex after starting
     * playback, so index minus one points back to that line. This must not be called before the
     * first line is loaded, because the index would be -1.
     */
    public void playSentenceAudio() {

        resetSecondaryPlayer();
        mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                isFinished ? levelIdsA[(this.sentenceIndex - 1)] :
                        fastAudioIds[(this.sentenceIndex - 1)]);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                resetSecondaryPlayer();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Schedules three reminders after the chosen date and time, with the seconds reset to zero.
     */
    public void scheduleReminders(DateTimeInfo dateTimeInfo) {
        // These products are computed in int arithmetic before widening. For example, 3 * 24 * 60
        // * 60 * 1000 = 259,200,000 ms, and nine days = 777,600,000 ms, which is still below the
        // int limit of 2,147,483,647. That is why the (int) casts below keep the value.
        // Twenty-five days or more would overflow.
        delayThreeDays = 3 * 24 * 60 * 60 * 1000;
        delaySixDays = 6 * 24 * 60 * 60 * 1000;
        delayNineDays = 9 * 24 * 60 * 60 * 1000;

        Calendar userSelectedCalendar = Calendar.getInstance();
        userSelectedCalendar.set(Calendar.YEAR, dateTimeInfo.getYear());
        userSelectedCalendar.set(Calendar.DAY_OF_YEAR, dateTimeInfo.getDayOfYear());
        userSelectedCalendar.set(Calendar.HOUR_OF_DAY, dateTimeInfo.getHour());
        userSelectedCalendar.set(Calendar.MINUTE, dateTimeInfo.getMinute());
        userSelectedCalendar.set(Calendar.SECOND, 0);


        scheduleChannelOneAlarm(userSelectedCalendar, (int) delayThreeDays);
        scheduleChannelTwoAlarm(userSelectedCalendar, (int) delaySixDays);
        scheduleChannelThreeAlarm(userSelectedCalendar, (int) delayNineDays);
    }

    /**
     * Explains the pass just finished. In the final stage, text appears only when listenState is
     * 5; otherwise one of five texts is chosen by listenState 0 to 4. For any other state, the
     * layout's default text remains.
     */
    public void showLoopPopup() {
        List<String> texts = new ArrayList<>();
        List<String> texts2 = new ArrayList<>();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loop_popup);

        TextView textView = dialog.findViewById(R.id.loopPopUpContent1);

        texts.add(getString(R.string.explain10));
        texts.add(getString(R.string.explain11));
        texts.add(getString(R.string.explain12));
        texts.add(getString(R.string.explain13));
        texts.add(getString(R.string.explain14));
        texts2.add(getString(R.string.explain14_0));

        if (finalStage) {
            if (ListenRepeat.listenState == 5) {
                textView.setText(texts2.get(0));
            }

        } else if (!finalStage && finishedRound) {
            if (ListenRepeat.listenState == 0) {
                textView.setText(texts.get(0));
            }
            if (ListenRepeat.listenState == 1) {
                textView.setText(texts.get(1));
            }
            if (ListenRepeat.listenState == 2) {
                textView.setText(texts.get(2));
            }
            if (ListenRepeat.listenState == 3) {
                textView.setText(texts.get(3));
            }
            if (ListenRepeat.listenState == 4) {
                textView.setText(texts.get(4));
            }
        }

        startButton.setVisibility(View.INVISIBLE);
        repeatButton2.setVisibility(View.INVISIBLE);
        final Button repeatAgainButton = dialog.findViewById(R.id.repeatAgainBut);
        final Button goNextButton = dialog.findViewById(R.id.goNextBut);
        repeatAgainButton.setVisibility(View.VISIBLE);
        // Repeating keeps the user here and shows startButton with the next-stage label in place
        // of repeatButton.
        repeatAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonLayout.setVisibility(View.VISIBLE);
                repeatButton.setVisibility(View.INVISIBLE);
                startButton.setText(R.string.next_stage3);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        goNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                repeatButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                buttonReplay.setVisibility(View.INVISIBLE);
                buttonSkip.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                startActivity(new Intent(ListenRepeat.this, Cate.class));
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Picks one translation at random to use as the reminder text, with underscores turned into
     * spaces. dialogTranslations must not be empty, because nextInt(0) throws.
     */
    public void pickRandomWord() {

        Random randomWordPicker = new Random();
        int randomIndex = randomWordPicker.nextInt(dialogTranslations.length);

        for (int i = 0; i < dialogTranslations.length; i++) {

            if (randomIndex == i) alarmMessage = dialogTranslations[i].replaceAll("[_]", " ");

        }
    }

    public void prepareScaleAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
    }

    /**
     * An empty stored value counts as slow, so a missing preference defaults to the slow audio
     * set. The raw argument is saved unchanged.
     */
    public void setSpeed(String speed) {

        if (speed.equals("") || speed.equals("slow")) {
            isFinished = true;
            speedButton.setBackgroundResource(R.drawable.slow_but_on);
        } else {
            isFinished = false;
            speedButton.setBackgroundResource(R.drawable.fast_but_on);
        }
        prefs.edit().putString("speed", speed).apply();
    }

    public void closeHint(View view) {
        // Create a scale-down animation
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(200); // Set the duration of the animation in milliseconds
        diaBackLayout1.startAnimation(scaleAnimation);

        // Start the animation on checkBonusView and diaBackLayout1
        checkBonusView.startAnimation(scaleAnimation);
            checkBonusView.setVisibility(View.INVISIBLE);
            diaBackLayout1.setVisibility(View.INVISIBLE);
        this.grammarPanelOpen = false;
    }

    /**
     * Hides the intro panel and records "never3" so it is not shown again. Only this variant
     * follows up with the goal dialog.
     */
    public void closeMe(View view) {
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(animationSlideOut);
            prefs.edit().putString("never3", "never3").apply();
            polyglotLayout.setVisibility(View.GONE);

            showGoalDialog();
        }
    }

    public void closeMeAlways(View view) {
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.fui_slide_out_left);
            polyglotLayout.startAnimation(animationSlideOut);
            prefs.edit().putString("never3", "never3").apply();
            polyglotLayout.setVisibility(View.GONE);
        }
    }

    public void closeSmallHint(View view) {
        diaBackLayout1.setVisibility(View.GONE);
    }

    /**
     * Any running player is stopped first so the bubble sound does not overlap other audio.
     */
    public void playBubbleSound() {
        stopMediaPlayer();
        bubbleSound = MediaPlayer.create(ListenRepeat.this,
                R.raw.sound_text_bubble);
        bubbleSound.start();
        bubbleSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopMediaPlayer();
            }
        });
        bubbleSound.start();
    }

    @Override
    public void onTooltipDismissed(View view, int word, boolean state) {

    }

    /**
     * Advances one line. The order matters: the current index is loaded and played, then
     * incremented. Once the index passes the last sentence, the round ends, the index returns to
     * 0, and listenState goes up by one.
     */
    public void nextLineLoad(View view) {
        this.audioHelper.clear();
        view.setVisibility(View.GONE);
        this.repeatButton2.setVisibility(View.GONE);
        this.buttonLayout.setVisibility(View.GONE);
        this.repeatButton.setVisibility(View.VISIBLE);
        this.buttonSkip.setVisibility(View.VISIBLE);
        if (this.polyglotLayout.getVisibility() == View.VISIBLE) {
            this.polyglotLayout.setVisibility(View.INVISIBLE);
        }
        if (finalStage) {

            repeatButton.setVisibility(View.INVISIBLE);
            buttonSkip.setVisibility(View.INVISIBLE);

            startActivity(new Intent(ListenRepeat.this, Cate.class));

        } else if (!finalStage) {

            // Only on the first line of a pass do the character and controls animate in.
            if (this.sentenceIndex == 0) {
                Animation animScale = AnimationUtils.loadAnimation(this, R.anim.scale);
                this.sentenceView.startAnimation(animScale);
                this.characterImage.setVisibility(View.VISIBLE);
                this.speedButton.setVisibility(View.VISIBLE);
                this.buttonHelp.setVisibility(View.VISIBLE);
                this.buttonClose.setVisibility(View.VISIBLE);
                this.buttonHelp.startAnimation(animScale);
                this.buttonClose.startAnimation(animScale);
                this.characterImage.startAnimation(animScale);
                this.speedButton.startAnimation(animScale);
            }

            this.buttonClose.setVisibility(View.INVISIBLE);
            this.buttonHelp.setVisibility(View.INVISIBLE);
            this.dialogLineView.setVisibility(View.INVISIBLE);
            this.sentenceView.setVisibility(View.VISIBLE);
            this.checkBonusView.setVisibility(View.VISIBLE);
            this.textHint.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.VISIBLE);

            // Restores the word views of the previous sentence before they are cleared and
            // refilled below.
            for (int i = 0; i < this.savedNames.size(); i++) {
                TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                currentTextView.setVisibility(View.VISIBLE);
            }
            this.dialogLineView.setText("");
            this.sentenceView.setText("");
            this.textHint.setText("");
            this.checkBonusView.setText("");
            this.answerView.setText("");
            this.repeatButton.setEnabled(true);
            this.repeatButton.setVisibility(View.VISIBLE);
            this.buttonSkip.setVisibility(View.VISIBLE);
            this.repeatButton.setText(R.string.next);
            // The translation hint fades only on the second line, and only when the score is
            // exactly 26.
            if (earnedScore == 26 && this.sentenceIndex == 1) {
                this.translationView.setVisibility(View.VISIBLE);
                Animation animationFade = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                this.translationView.startAnimation(animationFade);
            }
            // The "previous" button is offered for every line except the first, because index 0
            // has nothing earlier to return to.
            if (this.sentenceIndex <= this.sentences.length - 1) {
                if (this.sentenceIndex >= 1 && this.sentenceIndex != this.sentences.length) {
                    this.buttonReplay.setVisibility(View.VISIBLE);
                    this.buttonReplay.setText(R.string.prev);

                    this.doneFlag = true;
                } else {
                    this.buttonReplay.setVisibility(View.GONE);
                    this.doneFlag = false;
                }

                this.sentences[this.sentenceIndex].replaceAll("[_]", " ");
                // The translation, vocabulary and grammar arrays are read at the same index as
                // sentences, so they must be at least as long as sentences.
                this.sentenceView.setText(this.dialogTranslations[this.sentenceIndex]);
                this.textHint.setText("[" + this.dialogVocab[this.sentenceIndex] + "]");
                this.checkBonusView.setText(this.dialogGrammar[this.sentenceIndex]);

                this.currentSentence = this.sentences[this.sentenceIndex];
                this.currentTranscript = this.dialogVocab[this.sentenceIndex];
                this.currentTranslation = this.translations[this.sentenceIndex];

                this.sentenceTokens = this.currentSentence.split("\\s+");
                this.transcriptWords = this.currentTranscript.split("\\s+");
                this.translationWords = this.currentTranslation.split("\\s+");

                this.sentenceWords = new ArrayList<String>();

                for (int i = 0; i < this.sentenceTokens.length; i++) {
                    this.sentenceWords.add(this.sentenceTokens[i]);
                }

                // Articles are joined to the word that follows them
                for (int i = 0; i < this.sentenceWords.size(); i++) {
                    if (this.sentenceWords.get(i).equals("a") || this.sentenceWords.get(i).equals("A")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " a " + this.sentenceWords.get(i));
                    }

                    if (this.sentenceWords.get(i).equals("an")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " an " + this.sentenceWords.get(i));
                    }

                    if (this.sentenceWords.get(i).equals("the") || this.sentenceWords.get(i).equals("The")) {
                        this.sentenceWords.remove(i);
                        this.sentenceWords.set(i, " the " + this.sentenceWords.get(i));
                    }
                }
                this.savedNames = Arrays.asList(((String[]) this.sentenceWords.toArray(new String[this.sentenceWords.size()])));
                // All fifteen word views, test20 to test214, are cleared before refilling, so a
                // sentence can use at most fifteen tokens. The answer lists are emptied here too.
                for (int i = 0; i < 15; i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.GONE);
                    currentTextView.setText("");
                    this.pendingWords.clear();
                    this.answeredWords.clear();
                }

                for (int i = 0; i < this.savedNames.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.VISIBLE);
                    currentTextView.setVisibility(View.VISIBLE);
                    currentTextView.setText(this.savedNames.get(i).replaceAll("[_-]", " "));
                    this.answeredWords.add(this.savedNames.get(i));
                    this.allWords.add(this.savedNames.get(i));
                    // The details tooltip appears only on the very first line of the very first
                    // pass.
                    if (this.sentenceIndex == 0) {

                        if (ListenRepeat.listenState == 0) {
                            showDetailsTooltip(4, 0, this.hintView);
                        }
                    }
                }

                // The line's own index is used here, before the increment, so a later
                // playSentenceAudio with index minus one plays this same clip.
                resetSecondaryPlayer();
                this.mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                        isFinished ? levelIdsA[this.sentenceIndex] :
                                fastAudioIds[this.sentenceIndex]);

                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        resetSecondaryPlayer();
                    }
                });

                this.mediaPlayer.start();

                this.buttonClose.setVisibility(View.VISIBLE);
                this.buttonHelp.setVisibility(View.VISIBLE);
                this.characterImage.setVisibility(View.VISIBLE);
                this.speedButton.setVisibility(View.VISIBLE);
                this.sentenceIndex++;
            } else if (this.sentenceIndex > this.sentences.length - 1) {
                this.sentenceIndex = 0;
                this.buttonReplay.setVisibility(View.GONE);
                this.doneFlag = false;
                finishedRound = true;
                showLoopPopup();

                playBubbleSound();

                this.buttonClose.setVisibility(View.VISIBLE);
                this.buttonHelp.setVisibility(View.VISIBLE);
                this.characterImage.setVisibility(View.VISIBLE);
                this.speedButton.setVisibility(View.VISIBLE);

                for (int i = 0; i < this.savedNames.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }
                // The count is raised after the popup is shown, so the popup describes the pass
                // that has just ended.
                ListenRepeat.listenState = (ListenRepeat.listenState + 1);

                advanceCounter();
                updateLoopIcons();
            }


            // At five passes the activity switches to the final stage, and only the next-stage and
            // repeat controls remain.
            if (ListenRepeat.listenState == 5) {

                finalStage = true;
                repeatButton.setVisibility(View.INVISIBLE);
                repeatButton.setText(R.string.next_stage4);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.next_stage4);
                repeatButton2.setVisibility(View.VISIBLE);
                repeatButton2.setText(R.string.repeat1);
                buttonLayout.setVisibility(View.VISIBLE);
                buttonReplay.setVisibility(View.INVISIBLE);
                buttonReplay.setText(R.string.repeat1);
                prepareScaleAnimation();
                this.buttonClose.setVisibility(View.INVISIBLE);
                this.buttonHelp.setVisibility(View.INVISIBLE);
                this.characterImage.setVisibility(View.INVISIBLE);
                speedButton.setVisibility(View.INVISIBLE);

                for (int i = 0; i < savedNames.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }

            } else if (ListenRepeat.listenState > 5) {

                finalStage = true;
                ListenRepeat.listenState = 5;
                repeatButton.setVisibility(View.INVISIBLE);
                repeatButton.setText(R.string.next_stage4);
                buttonSkip.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.next_stage4);
                buttonLayout.setVisibility(View.VISIBLE);
                repeatButton2.setVisibility(View.VISIBLE);
                repeatButton2.setText(R.string.repeat1);
                buttonReplay.setVisibility(View.INVISIBLE);
                buttonReplay.setText(R.string.repeat1);
                prepareScaleAnimation();
                speedButton.setEnabled(false);
                speedButton.setVisibility(View.INVISIBLE);
                this.buttonClose.setVisibility(View.INVISIBLE);
                this.buttonHelp.setVisibility(View.INVISIBLE);
                this.characterImage.setVisibility(View.INVISIBLE);
                speedButton.setVisibility(View.INVISIBLE);

                for (int i = 0; i < savedNames.size(); i++) {
                    TextView currentTextView = (TextView) findViewById(getResources().getIdentifier("test2" + i, "id", getPackageName()));
                    currentTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Progress and score are written on every call, including the final-stage branch that
        // leaves the activity.
        Map<String, Object> dataDiaUpdate = new HashMap<>();
        dataDiaUpdate.put("listenState", ListenRepeat.listenState);
        stateRef.updateChildren(dataDiaUpdate);

        Map<String, Object> dataXPUpdate = new HashMap<>();
        dataXPUpdate.put("earnedScore", earnedScore);
        scoreRef.updateChildren(dataXPUpdate);

        ViewGroup group = (ViewGroup) findViewById(R.id.dialogGrid);
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view1 = group.getChildAt(i);
            view1.setBackgroundResource(R.drawable.blue_but_border);
        }
        // The intro tooltip appears only after the third line has been loaded, and only while the
        // "tipButtonDone000" preference is still unset.
        String firstLaunch1 = prefs.getString("tipButtonDone000", "");
        if (this.sentenceIndex == 3 && firstLaunch1.equals("")) {

            showIntroTooltip(4, 0, this.imageIcon);

        }
    }
}
