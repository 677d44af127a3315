package com.telvavan.dialogo;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.firebase.database.DatabaseReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import audio.AudioHelper;

public class ListenRepeat extends AppCompatActivity implements AudioHelper.Listener {

    MediaPlayer mediaPlayer = new MediaPlayer();
    ImageView imageCharacter, imageBackground, imageBubble, imageFlag, imageStar;
    ImageView characterImage;
    static int earnedScore;
    int sentenceIndex;
    String currentSentence, currentTranslation, currentTranscript;
    TextView sentenceView;
    TextView dialogLineView;

    TextView translationView;
    TextView answerView;

    TextView textHint;
    static int listenState = 0;

    Button nextButton, buttonReplay, buttonSkip, buttonHelp, buttonClose, startButton, repeatButton, repeatButton2;
    ConstraintLayout buttonLayout;

    String sentences[], dialogTranslations[], dialogVocab[], translations[], dialogGrammar[];
    String[] sentenceTokens, transcriptWords, translationWords;
    List<String> sentenceWords;

    String cleanedWord;
    AudioHelper audioHelper;
    WebView webView;
    static Boolean finishedRound, finalStage;
    int[] levelIdsA;
    Boolean doneFlag;
    Boolean isFinished;

    List<String> pendingWords = new ArrayList<>();
    List<String> answeredWords = new ArrayList<>();
    List<String> allWords = new ArrayList<>();
    String sceneName, lastQuery, audioFileName;
    int[] fastAudioIds;

    List<String> savedNames = new ArrayList<>();

    DatabaseReference scoreRef;

    DatabaseReference stateRef;

    // ═══ Navigation ═══

    public void repeatOnce(View view) {

        nextButton.setVisibility(VISIBLE);
        buttonSkip.setVisibility(VISIBLE);
        repeatButton2.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
        startButton.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);

        // doneFlag true means the Prev button was pressed; false means Next was pressed.
        if(doneFlag){  //repeat
            // sentenceIndex always names the next sentence to play, because the forward branch
            // increments it after playing. Stepping back one and then reading index - 1 replays
            // the previous sentence. For example, after sentences 0, 1 and 2 have played the index
            // is 3; Prev sets it to 2 and shows sentence 1, and the next Next press plays sentence
            // 2 again.
            sentenceIndex--;
            if (!finalStage) {
                if (!finalStage) {

                    dialogLineView.setText("");
                    sentenceView.setText("");
                    textHint.setText("");
                    translationView.setText("");
                    answerView.setText("");
                    for (int i = 0; i < savedNames.size(); i++) {

                        int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                        TextView wordH = findViewById(resID);
                        wordH.setVisibility(INVISIBLE);
                    }

                    nextButton.setEnabled(true);
                    nextButton.setVisibility(VISIBLE);
                    nextButton.setText(R.string.next);
                    buttonSkip.setVisibility(VISIBLE);
                    audioHelper.stop();

                    ViewGroup gridLayout = findViewById(R.id.dialogGrid);
                    for (int i = 0; i < gridLayout.getChildCount(); i++) {
                        View childView = gridLayout.getChildAt(i);
                        childView.setBackgroundResource(R.drawable.blue_but_border);
                    }
                    if (sentenceIndex <= sentences.length - 1) {
                        // At least one sentence must lie behind the current one, otherwise index -
                        // 1 would be negative. At the start the Prev button is hidden and doneFlag
                        // is cleared instead.
                        if (sentenceIndex >= 1) {

                            repeatButton.setVisibility(VISIBLE);

                            repeatButton.setText(R.string.prev);

                            doneFlag = true;
                            sentenceView.setText(dialogTranslations[sentenceIndex - 1]);
                            textHint.setText("[" + dialogVocab[sentenceIndex - 1] + "]");
                            translationView.setText(dialogGrammar[sentenceIndex - 1]);

                            currentSentence = sentences[sentenceIndex - 1];
                            currentTranscript = dialogVocab[sentenceIndex - 1];
                            currentTranslation = translations[sentenceIndex - 1];
                            sentenceTokens = currentSentence.split("\\s+");
                            transcriptWords = currentTranscript.split("\\s+");
                            translationWords = currentTranslation.split("\\s+");
                            sentenceWords = new ArrayList<>();
                            for (int i = 0; i < sentenceTokens.length; i++) {
                                sentenceWords.add(sentenceTokens[i]);

                            }

                            // Join articles with the following word
                            for (int i = 0; i < sentenceWords.size(); i++) {
                                if (sentenceWords.get(i).equals("a") || sentenceWords.get(i).equals("A")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " a " + sentenceWords.get(i));
                                }
                                if (sentenceWords.get(i).equals("an")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " an " + sentenceWords.get(i));
                                }
                                if (sentenceWords.get(i).equals("the") || sentenceWords.get(i).equals("The")) {
                                    sentenceWords.remove(i);
                                    sentenceWords.set(i, " the " + sentenceWords.get(i));
                                }
                            }
                            // Fixed-size copy of the word list
                            savedNames = Arrays.asList(sentenceWords.toArray(new String[sentenceWords.size()]));
                            // Set initial words

                            for (int i = 0; i < 15; i++) {
                                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                                TextView wordHH = findViewById(resID);
                                wordHH.setVisibility(GONE); // Hide all word tiles
                                wordHH.setText("");
                                // Both lists are emptied before the loop below refills
                                // answeredWords. Running this on every pass has the same effect as
                                // running it once.
                                pendingWords.clear();
                                answeredWords.clear();
                            }

                            for (int i = 0; i < savedNames.size(); i++) {
                                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                                TextView word = findViewById(resID);
                                word.setVisibility(VISIBLE);

                                word.setText(savedNames.get(i));
                                answeredWords.add(savedNames.get(i));
                                // allWords is not cleared here, so it keeps growing across
                                // sentences.
                                allWords.add(savedNames.get(i)); // all answer words
                            }

                            // The previous player is reset before a new one replaces the
                            // mediaPlayer reference.
                            resetSecondaryPlayer();
                            mediaPlayer = MediaPlayer.create(ListenRepeat.this,
                                    isFinished ? levelIdsA[sentenceIndex - 1] :
                                            fastAudioIds[sentenceIndex - 1]);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    resetSecondaryPlayer();
                                }
                            });
                            mediaPlayer.start();
                            characterImage.setVisibility(VISIBLE);
                            buttonClose.setVisibility(VISIBLE);
                            buttonHelp.setVisibility(VISIBLE);

                        } else {
                            repeatButton.setVisibility(GONE);
                            doneFlag = false;
                        }
                    }
                    // In the final stage (listenState 5 or more), Prev is always hidden and
                    // doneFlag is cleared, even after a replay above.
                    if (listenState == 5) {
                        repeatButton.setVisibility(GONE);
                        doneFlag = false;
                    } else if (listenState > 5) {
                        repeatButton.setVisibility(GONE);
                        doneFlag = false;
                    }
                }
            }else{
                repeatButton.setVisibility(GONE);
                doneFlag = false;
            }

        }
    else{  // next pushed
            nextButton.setEnabled(true);
            buttonClose.setVisibility(VISIBLE);
            buttonHelp.setVisibility(VISIBLE);
            characterImage.setVisibility(VISIBLE);
        repeatButton.setVisibility(GONE);
        sentenceView.setVisibility(VISIBLE);
        translationView.setVisibility(VISIBLE);
        textHint.setVisibility(VISIBLE);
        dialogLineView.setVisibility(INVISIBLE);
        webView.setVisibility(VISIBLE);

        for (int i = 0; i < savedNames.size(); i++) {

            int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
            TextView wordH = findViewById(resID);
            wordH.setVisibility(VISIBLE);
        }

        finalStage = false;

        finishedRound = false;
        // Pressing Next drops listenState back to 4 while a round is being played. It only reaches
        // 5 when the round ends below.
        listenState = 4;

        imageBackground.setImageResource(R.drawable.round_but_edges);
        imageCharacter.setImageResource(R.drawable.round_but_edges);
        imageBubble.setImageResource(R.drawable.round_but_edges);
        imageFlag.setImageResource(R.drawable.round_but_edges);
        imageStar.setImageResource(R.drawable.round_but_edges);

        dialogLineView.setText("");
            sentenceView.setText("");
            textHint.setText("");
            translationView.setText("");
            answerView.setText("");

            nextButton.setVisibility(VISIBLE);
            buttonSkip.setVisibility(VISIBLE);
            nextButton.setText(R.string.next);

            for (int i = 0; i < savedNames.size(); i++) {

                int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                TextView wordH = findViewById(resID);
                wordH.setVisibility(INVISIBLE);
            }

            // sentenceIndex is still in range, so the sentence it names is shown and played, and
            // then the index moves on by one.
            if (sentenceIndex <= sentences.length - 1) {
                // dialogGrammar, dialogTranslations, dialogVocab and translations must all be at
                // least as long as sentences, because each one is read with the same index.
                translationView.setText(dialogGrammar[sentenceIndex]);
                sentenceView.setText(dialogTranslations[sentenceIndex]);
                textHint.setText("[" + dialogVocab[sentenceIndex] + "]");

                currentSentence = sentences[sentenceIndex];

                currentTranscript = dialogVocab[sentenceIndex];
                currentTranslation = translations[sentenceIndex];
                sentenceTokens = currentSentence.split("\\s+");
                transcriptWords = currentTranscript.split("\\s+");
                translationWords = currentTranslation.split("\\s+");
                sentenceWords = new ArrayList<>();
                for (int i = 0; i < sentenceTokens.length; i++) {
                    sentenceWords.add(sentenceTokens[i]);

                }

                // Join articles with the following word
                for (int i = 0; i < sentenceWords.size(); i++) {
                    if (sentenceWords.get(i).equals("a") || sentenceWords.get(i).equals("A")) {
                        sentenceWords.remove(i);
                        sentenceWords.set(i, " a " + sentenceWords.get(i));
                    }
                    if (sentenceWords.get(i).equals("an")) {
                        sentenceWords.remove(i);
                        sentenceWords.set(i, " an " + sentenceWords.get(i));

                    }
                    if (sentenceWords.get(i).equals("the") || sentenceWords.get(i).equals("The")) {
                        sentenceWords.remove(i);

                        sentenceWords.set(i, " the " + sentenceWords.get(i));
                    }
                }
                // Fixed-size copy of the word list
                savedNames = Arrays.asList(sentenceWords.toArray(new String[sentenceWords.size()]));
                // Set initial words

                for (int i = 0; i < 15; i++) {
                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView wordHH = findViewById(resID);
                    wordHH.setVisibility(GONE);
                    wordHH.setText("");
                    pendingWords.clear();
                    answeredWords.clear();
                }

                for (int i = 0; i < savedNames.size(); i++) {
                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView word = findViewById(resID);
                    word.setVisibility(VISIBLE);

                    word.setText(savedNames.get(i));

                    answeredWords.add(savedNames.get(i));
                    allWords.add(savedNames.get(i)); // all answer words
                }

                resetSecondaryPlayer();
                mediaPlayer = MediaPlayer.create(ListenRepeat.this, isFinished ? levelIdsA[sentenceIndex] :
                        fastAudioIds[sentenceIndex]);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        resetSecondaryPlayer();
                    }
                });
                mediaPlayer.start();
                // Incremented only after playback starts, so the index points at the next
                // sentence. The Prev branch relies on this.
                sentenceIndex++;
            } else if (sentenceIndex > sentences.length - 1) {

                // Every sentence has been played. The index wraps to 0 for the next round, and the
                // end-of-round popup, sound and counter follow.
                sentenceIndex = 0;

                finishedRound = true;
                showLoopPopup();
                playBubbleSound();
                advanceCounter();

                for (int i = 0; i < savedNames.size(); i++) {

                    int resID = getResources().getIdentifier("test2" + i, "id", getPackageName());
                    TextView wordH = findViewById(resID);
                    wordH.setVisibility(INVISIBLE);
                }

                // Each completed round raises listenState by one. Reaching 5 opens the final
                // stage, which hides Next and Skip and offers the start and repeat buttons.
                listenState++;
                if (listenState == 5) {
                    finishedRound = true;
                    finalStage = true;
                    buttonSkip.setVisibility(INVISIBLE);
                    nextButton.setVisibility(INVISIBLE);
                     startButton.setVisibility(VISIBLE);
                    startButton.setText(R.string.next_stage4);
                    nextButton.setText(R.string.next_stage4);
                    buttonLayout.setVisibility(VISIBLE);

                    repeatButton2.setVisibility(VISIBLE);
                    repeatButton2.setText(R.string.repeat1);

                    repeatButton.setVisibility(INVISIBLE);
                    repeatButton.setText(R.string.repeat1);

                    prepareScaleAnimation();

                    buttonClose.setVisibility(INVISIBLE);
                    buttonHelp.setVisibility(INVISIBLE);
                    characterImage.setVisibility(INVISIBLE);
                    buttonReplay.setVisibility(INVISIBLE);
                } else if (listenState > 5) {
                    finishedRound = true;
                    finalStage = true;
                    listenState = 5;
                    nextButton.setVisibility(INVISIBLE);
                    startButton.setVisibility(VISIBLE);

                    buttonSkip.setVisibility(INVISIBLE);
                    startButton.setText(R.string.next_stage4);
                    nextButton.setText(R.string.next_stage4);
                    buttonLayout.setVisibility(VISIBLE);

                    repeatButton.setVisibility(INVISIBLE);

                    repeatButton2.setVisibility(VISIBLE);
                    repeatButton2.setText(R.string.repeat1);
                    repeatButton.setText(R.string.repeat1);

                    buttonClose.setVisibility(INVISIBLE);
                    buttonHelp.setVisibility(INVISIBLE);
                    characterImage.setVisibility(INVISIBLE);
                    buttonReplay.setVisibility(INVISIBLE);
                }

                // listenState and earnedScore are each written through their own
                // DatabaseReference, and only when a round ends.
                Map<String, Object> map = new HashMap<>();
                map.put("listenState", listenState);


                stateRef.n(map);

                Map<String, Object> mapScore = new HashMap<>();
                mapScore.put("earnedScore", earnedScore);

                scoreRef.n(mapScore);

            }
        }
        // audioHelper.stop() runs at the end of both branches.
        audioHelper.stop();
        audioHelper.stop();
    }

    /**
     * Reveals the play controls with the scale animation. If the final stage has already been
     * reached (listenState 5), the final-stage controls are restored on top of that.
     */
    public void startButAction(View view) {


        startButton.setVisibility(GONE);

        // One Animation instance is shared by every view animated in this method.
        Animation subtitleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        sentenceView.startAnimation(subtitleAnimation);
        characterImage.setVisibility(VISIBLE);
        buttonReplay.setVisibility(VISIBLE);
        buttonHelp.setVisibility(VISIBLE);
        buttonClose.setVisibility(VISIBLE);

        buttonHelp.startAnimation(subtitleAnimation);
        buttonClose.startAnimation(subtitleAnimation);
        characterImage.startAnimation(subtitleAnimation);
        buttonReplay.startAnimation(subtitleAnimation);
        nextButton.setVisibility(VISIBLE);
        buttonSkip.setVisibility(VISIBLE);
        nextButton.setText(R.string.next);

        if (listenState == 5) {
            finalStage = true;
            startButton.setVisibility(VISIBLE);
            repeatButton2.setVisibility(VISIBLE);
            buttonLayout.setVisibility(VISIBLE);
            startButton.setText(R.string.next_stage4);
            repeatButton2.setText(R.string.repeat1);
            nextButton.setVisibility(INVISIBLE);
            nextButton.setText(R.string.next_stage4);
            buttonSkip.setVisibility(INVISIBLE);
            repeatButton.setVisibility(INVISIBLE);
            repeatButton.startAnimation(subtitleAnimation);

            repeatButton.setText(R.string.repeat1);
        }
    }

    /**
     * Handles a tap on a word tile. The tapped tile gets the border background and all others turn
     * white, so only one tile looks selected.
     */
    public void wordClick2(View view) {
        ViewGroup gridLayout = findViewById(R.id.dialogGrid);
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View childView = gridLayout.getChildAt(i);
            if (childView.getId() == view.getId()) {
                childView.setBackgroundResource(R.drawable.blue_but_border);
            } else {
                childView.setBackgroundColor(Color.WHITE);
            }
        }

        // Tile test2N maps to position N in both sentenceWords and translationWords. The two must
        // therefore line up word for word after article merging. Only tiles test20 to test213 are
        // handled here.
        switch (view.getId()) {
            case R.id.test20:
                sceneName = sentenceWords.get(0);
                lastQuery = translationWords[0];
                break;
            case R.id.test21:
                sceneName = sentenceWords.get(1);
                lastQuery = translationWords[1];
                break;
            case R.id.test22:
                sceneName = sentenceWords.get(2);
                lastQuery = translationWords[2];
                break;
            case R.id.test23:
                sceneName = sentenceWords.get(3);
                lastQuery = translationWords[3];
                break;
            case R.id.test24:
                sceneName = sentenceWords.get(4);
                lastQuery = translationWords[4];
                break;
            case R.id.test25:
                sceneName = sentenceWords.get(5);
                lastQuery = translationWords[5];
                break;
            case R.id.test26:
                sceneName = sentenceWords.get(6);
                lastQuery = translationWords[6];
                break;
            case R.id.test27:
                sceneName = sentenceWords.get(7);
                lastQuery = translationWords[7];
                break;
            case R.id.test28:
                sceneName = sentenceWords.get(8);
                lastQuery = translationWords[8];
                break;
            case R.id.test29:
                sceneName = sentenceWords.get(9);
                lastQuery = translationWords[9];
                break;
            case R.id.test210:
                sceneName = sentenceWords.get(10);
                lastQuery = translationWords[10];
                break;
            case R.id.test211:
                sceneName = sentenceWords.get(11);
                lastQuery = translationWords[11];
                break;
            case R.id.test212:
                sceneName = sentenceWords.get(12);
                lastQuery = translationWords[12];
                break;
            case R.id.test213:
                sceneName = sentenceWords.get(13);
                lastQuery = translationWords[13];
                break;

        }

        // Underscores and punctuation become spaces in both strings. Hyphens are replaced only in
        // the sentence word, not in the translation.
        String cleanedQuery = lastQuery.replaceAll("[_,.!?]", " ");
        cleanedWord = sceneName.replaceAll("[_,.!?-]", " ");


        // The tooltip is placed with zero offset relative to the tapped tile.
        int yOffset = 0;
        int xOffset = 0;
        showTooltip(xOffset, yOffset, view, cleanedWord, cleanedQuery);
    }




}
