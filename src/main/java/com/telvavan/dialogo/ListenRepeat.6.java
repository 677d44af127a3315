package com.telvavan.dialogo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.p0_2;
import androidx.vectordrawable.graphics.drawable.e_2;

import helper.ActivityHelper;
import session.SessionManager;
import java.util.Locale;
import java.util.Timer;

// Fields of the listening-and-repeat screen and its setup code,
// which binds the views, wires the stage buttons and the record and play controls,
// and picks the lesson data for the chosen level.
public class ListenRepeat extends AppCompatActivity implements ActivityHelper.Callback {
    SharedPreferences prefs;

    private boolean isPaused;
    private boolean hasRecorded;

    String[] sentences;
    String[] dialogTranslations;
    String[] dialogVocab;
    String[] translations;
    String[] dialogGrammar;
    int currentDialogNumber;
    int stageIndex;
    boolean grammarVisible;
    boolean grammarPanelOpen;
    /**
     * Each value equals its own position. The first loop uses the position and the web loop uses
     * the value, so both reach the same dialog only while the two agree. The array length also
     * sets how many dialogs are looked at: 40.
     */
    int[] dialogIds = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39 };

    private boolean hasAudioPermission = false;
    private String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    ConstraintLayout listenLayout;
    TextView hintView;
    TextView test21View;
    private p0_2 navigationHelper;
    WebView webView;
    Timer dialogueTimer;
    static Boolean soundFlag;
    ConstraintLayout polyglotLayout;
    RelativeLayout diaBackLayout;
    ConstraintLayout diaBackLayout1;
    ImageView imageAvatar;

    String packageName = "com.telvavan.dialogo";

    TextToSpeech textToSpeech;
    Button buttonClose;
    Button buttonHelp;
    Button buttonReplay;
    Button repeatButton;
    Button startButton;
    Button repeatButton2;
    Button nextLineButton;
    ConstraintLayout buttonLayout;
    TextView loopCountView;
    TextView diaTitleView;
    TextView translationView;
    TextView answerView;
    TextView dialogLineView;
    TextView sentenceView;
    TextView textHint;
    TextView literaryTranslationView;
    TextView pressMeView;
    TextView pressMeView2;
    ImageView characterImage;
    ImageView imageBackground;
    ImageView imageCharacter;
    ImageView imageBubble;
    ImageView imageFlag;
    ImageView imageStar;
    ImageView imageCenter;

    TextView checkBonusView;
    TextView counterText;
    ImageView earningsIcon;
    TextView flyingScoreView;
    static int scoreTotal;
    static int earnedScore;

    int[] levelIdsA;
    int[] fastAudioIds;
    int sentenceIndex;

    Button fullGramBut;

    Boolean doneFlag;

    ActivityHelper audioHelper;
    SessionManager audioHelper2;

    static Boolean hintFlag;
    private static String lastLogMessage;
    ImageView imageIcon;
    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup.ActivitySetup.apply(this);

        setContentView(com.telvavan.dialogo.R.layout.activity_listen_repeat);
        // When the system only brought an existing instance forward, this copy closes at once,
        // before any view is bound or any listener is set, so no second set of timers, speech
        // engine or web loads starts.
        boolean broughtToFront = (this.getIntent().getFlags() &
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            finish(); return;
        }

        resources = getResources();
        listenLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.listenLayout);
        hintView= (TextView) findViewById(com.telvavan.dialogo.R.id.test20);
        test21View= (TextView) findViewById(com.telvavan.dialogo.R.id.test21);
        audioHelper = new ActivityHelper(this);
        translationView = (TextView) findViewById((com.telvavan.dialogo.R.id.grammarDetail));
        diaBackLayout1 = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.diaBack1);
        // The value 4 is View.INVISIBLE: the views stay hidden but keep their space in the layout.
        translationView.setVisibility(4);
        diaBackLayout1.setVisibility(4);
        startButton = (Button) findViewById(com.telvavan.dialogo.R.id.startBut0);
        repeatButton2 = (Button) findViewById(com.telvavan.dialogo.R.id.onceMoreBut0);
        startButton.setVisibility(View.VISIBLE);
        repeatButton2.setVisibility(View.GONE);

        buttonLayout =(ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.topLayout);
        buttonLayout.setVisibility(View.VISIBLE);
        loopCountView = (TextView) findViewById(com.telvavan.dialogo.R.id.loopText);

        String[] imageNames = resources.getStringArray(com.telvavan.dialogo.R.array.diaNames);
        diaTitleView = (TextView) findViewById((com.telvavan.dialogo.R.id.diaTitle));
        checkBonusView = (TextView) findViewById(com.telvavan.dialogo.R.id.checkBonus);
        checkBonusView.setVisibility(View.INVISIBLE);
        polyglotLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.polyglot);
        imageAvatar = (ImageView) findViewById(com.telvavan.dialogo.R.id.polyglotQuote);
        polyglotLayout.setVisibility(View.INVISIBLE);

        webView = (WebView)findViewById(com.telvavan.dialogo.R.id.diaHintWeb);
        diaBackLayout = (RelativeLayout) findViewById(com.telvavan.dialogo.R.id.diaBack);
        diaBackLayout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        hintFlag = false;
        earningsIcon = (ImageView) findViewById(com.telvavan.dialogo.R.id.earnings);
        counterText = (TextView) findViewById(com.telvavan.dialogo.R.id.earningsAmount);
        flyingScoreView = (TextView) findViewById(com.telvavan.dialogo.R.id.flyingScore);
        flyingScoreView.setVisibility(View.INVISIBLE);

        buttonClose = (Button) findViewById((com.telvavan.dialogo.R.id.playSound1But));
        buttonHelp = (Button) findViewById((com.telvavan.dialogo.R.id.playSound1But1));
        buttonReplay = (Button) findViewById(com.telvavan.dialogo.R.id.listenAgainBut);
        characterImage = (ImageView) findViewById(com.telvavan.dialogo.R.id.recordAudio);
        imageCenter = (ImageView) findViewById(com.telvavan.dialogo.R.id.playBackAudio);
        imageCenter.setImageResource(com.telvavan.dialogo.R.drawable.play_audio_rec_back);
        imageCenter.setVisibility(View.GONE);
        characterImage.setImageResource(com.telvavan.dialogo.R.drawable.record_audio);
        answerView = (TextView)findViewById(com.telvavan.dialogo.R.id.transcript);

        // Path of the voice recording file
        lastLogMessage = getExternalCacheDir().getAbsolutePath();
        lastLogMessage += "/audiorecordtest.3gp";

        stageIndex = 0;
        // The static scores are cleared on each create, so counts from an earlier visit do not
        // carry over.
        earnedScore = 0;
        pressMeView = (TextView) findViewById((com.telvavan.dialogo.R.id.pressMeBut));
        pressMeView2 = (TextView) findViewById((com.telvavan.dialogo.R.id.pressMeBut2));
        literaryTranslationView = (TextView)findViewById(com.telvavan.dialogo.R.id.literaryTranslation);
        dialogLineView = (TextView)findViewById(com.telvavan.dialogo.R.id.dialogLineView);
        sentenceView =  (TextView)findViewById(com.telvavan.dialogo.R.id.vocabLineView);
        textHint =  (TextView)findViewById(com.telvavan.dialogo.R.id.vocabLineView2);
        nextLineButton =  (Button) findViewById(com.telvavan.dialogo.R.id.nextLineBut);
        repeatButton = (Button) findViewById(com.telvavan.dialogo.R.id.repeatBut);

        literaryTranslationView.setVisibility(View.GONE);
        sentenceView.setVisibility(View.INVISIBLE);
        textHint.setVisibility(View.INVISIBLE);
        answerView.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);
        doneFlag=false;

        dialogLineView.setVisibility(View.INVISIBLE);

        resources = getResources();

        fullGramBut = (Button) findViewById(com.telvavan.dialogo.R.id.fullGramBut);

        String[] lev0dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0);
        String[] lev0dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1);
        String[] lev0dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2);
        String[] lev0dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3);
        String[] lev1dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0);
        String[] lev1dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1);
        String[] lev1dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2);
        String[] lev1dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3);
        String[] lev2dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0);
        String[] lev2dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1);
        String[] lev2dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2);
        String[] lev2dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3);
        String[] lev3dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0);
        String[] lev3dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1);
        String[] lev3dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2);
        String[] lev3dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3);
        String[] lev4dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0);
        String[] lev4dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1);
        String[] lev4dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2);
        String[] lev4dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3);
        String[] lev5dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0);
        String[] lev5dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1);
        String[] lev5dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2);
        String[] lev5dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3);
        String[] lev6dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0);
        String[] lev6dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1);
        String[] lev6dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2);
        String[] lev6dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3);
        String[] lev7dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0);
        String[] lev7dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1);
        String[] lev7dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2);
        String[] lev7dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3);
        String[] lev8dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0);
        String[] lev8dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1);
        String[] lev8dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2);
        String[] lev8dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3);
        String[] lev9dia0 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0);
        String[] lev9dia1 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1);
        String[] lev9dia2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2);
        String[] lev9dia3 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3);

        String[] lev0dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0Rus);
        String[] lev0dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1Rus);
        String[] lev0dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2Rus);
        String[] lev0dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3Rus);
        String[] lev1dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0Rus);
        String[] lev1dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1Rus);
        String[] lev1dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2Rus);
        String[] lev1dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3Rus);
        String[] lev2dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0Rus);
        String[] lev2dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1Rus);
        String[] lev2dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2Rus);
        String[] lev2dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3Rus);
        String[] lev3dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0Rus);
        String[] lev3dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1Rus);
        String[] lev3dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2Rus);
        String[] lev3dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3Rus);
        String[] lev4dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0Rus);
        String[] lev4dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1Rus);
        String[] lev4dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2Rus);
        String[] lev4dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3Rus);
        String[] lev5dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0Rus);
        String[] lev5dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1Rus);
        String[] lev5dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2Rus);
        String[] lev5dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3Rus);
        String[] lev6dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0Rus);
        String[] lev6dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1Rus);
        String[] lev6dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2Rus);
        String[] lev6dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3Rus);
        String[] lev7dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0Rus);
        String[] lev7dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1Rus);
        String[] lev7dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2Rus);
        String[] lev7dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3Rus);
        String[] lev8dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0Rus);
        String[] lev8dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1Rus);
        String[] lev8dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2Rus);
        String[] lev8dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3Rus);
        String[] lev9dia0Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0Rus);
        String[] lev9dia1Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1Rus);
        String[] lev9dia2Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2Rus);
        String[] lev9dia3Rus = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3Rus);

        String[] lev0dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia0Rus2);
        String[] lev0dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia1Rus2);
        String[] lev0dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia2Rus2);
        String[] lev0dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev0dia3Rus2);
        String[] lev1dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia0Rus2);
        String[] lev1dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia1Rus2);
        String[] lev1dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia2Rus2);
        String[] lev1dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev1dia3Rus2);
        String[] lev2dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia0Rus2);
        String[] lev2dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia1Rus2);
        String[] lev2dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia2Rus2);
        String[] lev2dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev2dia3Rus2);
        String[] lev3dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia0Rus2);
        String[] lev3dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia1Rus2);
        String[] lev3dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia2Rus2);
        String[] lev3dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev3dia3Rus2);
        String[] lev4dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia0Rus2);
        String[] lev4dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia1Rus2);
        String[] lev4dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia2Rus2);
        String[] lev4dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev4dia3Rus2);
        String[] lev5dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0Rus2);
        String[] lev5dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1Rus2);
        String[] lev5dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2Rus2);
        String[] lev5dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3Rus2);
        String[] lev6dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0Rus2);
        String[] lev6dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1Rus2);
        String[] lev6dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2Rus2);
        String[] lev6dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3Rus2);
        String[] lev7dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0Rus2);
        String[] lev7dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1Rus2);
        String[] lev7dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2Rus2);
        String[] lev7dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3Rus2);
        String[] lev8dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0Rus2);
        String[] lev8dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1Rus2);
        String[] lev8dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2Rus2);
        String[] lev8dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3Rus2);
        String[] lev9dia0Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0Rus2);
        String[] lev9dia1Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1Rus2);
        String[] lev9dia2Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2Rus2);
        String[] lev9dia3Rus2 = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3Rus2);

        String[] lev5dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia0gram);
        String[] lev5dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia1gram);
        String[] lev5dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia2gram);
        String[] lev5dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev5dia3gram);
        String[] lev6dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia0gram);
        String[] lev6dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia1gram);
        String[] lev6dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia2gram);
        String[] lev6dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev6dia3gram);
        String[] lev7dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia0gram);
        String[] lev7dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia1gram);
        String[] lev7dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia2gram);
        String[] lev7dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev7dia3gram);
        String[] lev8dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia0gram);
        String[] lev8dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia1gram);
        String[] lev8dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia2gram);
        String[] lev8dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev8dia3gram);
        String[] lev9dia0gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia0gram);
        String[] lev9dia1gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia1gram);
        String[] lev9dia2gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia2gram);
        String[] lev9dia3gram = resources.getStringArray(com.telvavan.dialogo.R.array.lev9dia3gram);

        // Grammar entries must stay in the same slot order as the other lesson tables, with 40
        // slots, because the loop below reads all of them with the same index.
        String[][] dialogGrammar = new String[][]{
                lev5dia0gram, lev5dia1gram, lev5dia2gram, lev5dia3gram,
                lev6dia0gram, lev6dia1gram, lev6dia2gram, lev6dia3gram,
                lev7dia0gram, lev7dia1gram, lev7dia2gram, lev7dia3gram,
                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,

                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,
                lev5dia0gram, lev5dia1gram, lev5dia2gram, lev5dia3gram,
                lev6dia0gram, lev6dia1gram, lev6dia2gram, lev6dia3gram,
                lev7dia0gram, lev7dia1gram, lev7dia2gram, lev7dia3gram,

                lev8dia0gram, lev8dia1gram, lev8dia2gram, lev8dia3gram,
                lev9dia0gram, lev9dia1gram, lev9dia2gram, lev9dia3gram
        };

        //Массив массивов переменных names. Первая строчка начинается с нуля.
        String[][] sentences = new String[][] {
                lev0dia0, lev0dia1, lev0dia2, lev0dia3,
                lev1dia0, lev1dia1, lev1dia2, lev1dia3,
                lev2dia0, lev2dia1, lev2dia2, lev2dia3,
                lev3dia0, lev3dia1, lev3dia2, lev3dia3,
                lev4dia0, lev4dia1, lev4dia2, lev4dia3,

                lev5dia0, lev5dia1, lev5dia2, lev5dia3,
                lev6dia0, lev6dia1, lev6dia2, lev6dia3,
                lev7dia0, lev7dia1, lev7dia2, lev7dia3,
                lev8dia0, lev8dia1, lev8dia2, lev8dia3,
                lev9dia0, lev9dia1, lev9dia2, lev9dia3,
                };

        // Literal translations, one array per dialog, in the same 4 * level + dialog order as the
        // sentences.
        String[][] dialogTranslations = new String[][] {
                lev0dia0Rus, lev0dia1Rus, lev0dia2Rus, lev0dia3Rus,
                lev1dia0Rus, lev1dia1Rus, lev1dia2Rus, lev1dia3Rus,
                lev2dia0Rus, lev2dia1Rus, lev2dia2Rus, lev2dia3Rus,
                lev3dia0Rus, lev3dia1Rus, lev3dia2Rus, lev3dia3Rus,
                lev4dia0Rus, lev4dia1Rus, lev4dia2Rus, lev4dia3Rus,

                lev5dia0Rus, lev5dia1Rus, lev5dia2Rus, lev5dia3Rus,
                lev6dia0Rus, lev6dia1Rus, lev6dia2Rus, lev6dia3Rus,
                lev7dia0Rus, lev7dia1Rus, lev7dia2Rus, lev7dia3Rus,
                lev8dia0Rus, lev8dia1Rus, lev8dia2Rus, lev8dia3Rus,
                lev9dia0Rus, lev9dia1Rus, lev9dia2Rus, lev9dia3Rus,
                };

        // Vocabulary lines per dialog, in the same order. They later become both dialogVocab and
        // translations.
        String[][] dialogVocab = new String[][] {
                lev0dia0Rus2, lev0dia1Rus2, lev0dia2Rus2, lev0dia3Rus2,
                lev1dia0Rus2, lev1dia1Rus2, lev1dia2Rus2, lev1dia3Rus2,
                lev2dia0Rus2, lev2dia1Rus2, lev2dia2Rus2, lev2dia3Rus2,
                lev3dia0Rus2, lev3dia1Rus2, lev3dia2Rus2, lev3dia3Rus2,
                lev4dia0Rus2, lev4dia1Rus2, lev4dia2Rus2, lev4dia3Rus2,

                lev5dia0Rus2, lev5dia1Rus2, lev5dia2Rus2, lev5dia3Rus2,
                lev6dia0Rus2, lev6dia1Rus2, lev6dia2Rus2, lev6dia3Rus2,
                lev7dia0Rus2, lev7dia1Rus2, lev7dia2Rus2, lev7dia3Rus2,
                lev8dia0Rus2, lev8dia1Rus2, lev8dia2Rus2, lev8dia3Rus2,
                lev9dia0Rus2, lev9dia1Rus2, lev9dia2Rus2, lev9dia3Rus2,
               };

        // Slow-speed audio resource ids per dialog. Each inner array is copied into levelIdsA for
        // the selected dialog.
        int[][] audioLevels = new int[][] {
                level0Slow0Audio, level0Slow1Audio, level0Slow2Audio, level0Slow3Audio,
                level1Slow0Audio, level1Slow1Audio, level1Slow2Audio, level1Slow3Audio,
                level2Slow0Audio, level2Slow1Audio, level2Slow2Audio, level2Slow3Audio,
                level3Slow0Audio, level3Slow1Audio, level3Slow2Audio, level3Slow3Audio,
                level4Slow0Audio, level4Slow1Audio, level4Slow2Audio, level4Slow3Audio,

                level5Slow0Audio, level5Slow1Audio, level5Slow2Audio, level5Slow3Audio,
                level6Slow0Audio, level6Slow1Audio, level6Slow2Audio, level6Slow3Audio,
                level7Slow0Audio, level7Slow1Audio, level7Slow2Audio, level7Slow3Audio,
                level8Slow0Audio, level8Slow1Audio, level8Slow2Audio, level8Slow3Audio,
                level9Slow0Audio, level9Slow1Audio, level9Slow2Audio, level9Slow3Audio,
                };

        // Second audio id table, copied into fastAudioIds. It must line up slot for slot with the
        // slow table.
        int[][] audioLevels2 = new int[][] {
                level0Slow0AudioTail, level0Slow1AudioTail, level0Slow2AudioTail, level0Slow3AudioTail,
                level1Slow0AudioTail, level1Slow1AudioTail, level1Slow2AudioTail, level1Slow3AudioTail,
                level2Slow0AudioTail, level2Slow1AudioTail, level2Slow2AudioTail, level2Slow3AudioTail,
                level3Slow0AudioTail, level3Slow1AudioTail, level3Slow2AudioTail, level3Slow3AudioTail,
                level4Slow0AudioTail, level4Slow1AudioTail, level4Slow2AudioTail, level4Slow3AudioTail,

                level5Slow0AudioTail, level5Slow1AudioTail, level5Slow2AudioTail, level5Slow3AudioTail,
                level6Slow0AudioTail, level6Slow1AudioTail, level6Slow2AudioTail, level6Slow3AudioTail,
                level7Slow0AudioTail, level7Slow1AudioTail, level7Slow2AudioTail, level7Slow3AudioTail,
                level8Slow0AudioTail, level8Slow1AudioTail, level8Slow2AudioTail, level8Slow3AudioTail,
                level9Slow0AudioTail, level9Slow1AudioTail, level9Slow2AudioTail, level9Slow3AudioTail,
        };

        // A new timer is created for each instance of the screen.
        dialogueTimer = new Timer();
        soundFlag = false;
        hintFlag = false;
        scoreTotal = 0;
        ConstraintLayout myLayout = (ConstraintLayout) findViewById(com.telvavan.dialogo.R.id.stageBar);
        imageBackground = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon0);
        imageCharacter = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon1);
        imageBubble = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon2);
        imageFlag = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon3);
        imageStar = (ImageView)findViewById(com.telvavan.dialogo.R.id.loopIcon4);
        imageBackground.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        imageCharacter.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        imageBubble.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        imageFlag.setImageResource(com.telvavan.dialogo.R.drawable.grey_round);
        // All progress circles start grey; the fifth one is removed from the layout.
        imageStar.setImageResource(com.telvavan.dialogo.R.drawable.grey_round); //Серые круги
        imageStar.setVisibility(View.GONE);

        sentenceIndex = 0;

        // The listeners and the speed lookup below read prefs, so it must be set before they can
        // run.
        prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE); //packageName = com.telvavan.dialogo;

        characterImage.setVisibility(View.INVISIBLE);
        dialogLineView = (TextView)findViewById(com.telvavan.dialogo.R.id.dialogLineView);
        dialogLineView.setVisibility(View.INVISIBLE);

        // Every lesson table below is indexed by the same k, and only the entry equal to
        // SpeakitDialogs.selectedDialogId is copied into the fields. If the id is outside 0..39,
        // sentences, translations, audio ids and the title stay unset.
        for (int k=0; k< dialogIds.length; k++) {
            if (SpeakitDialogs.selectedDialogId == k) {
                this.sentences = sentences[k];
                this.dialogTranslations = dialogTranslations[k];
                this.dialogVocab = dialogVocab[k];
                this.dialogGrammar = dialogGrammar[k];
                this.levelIdsA = audioLevels[k];
                this.fastAudioIds = audioLevels2[k];
                // translations and dialogVocab point to the same array object, so a change made
                // through one name shows through the other.
                this.translations = this.dialogVocab;
                // currentDialogNumber is one-based while k is zero-based: k = 0 gives 1 and k = 39
                // gives 40.
                this.currentDialogNumber = k + 1;
                diaTitleView.setText(imageNames[k]);
            }
            // This runs on every pass of the loop, so the earnings icon animation is restarted
            // forty times and only the last start stays in effect.
            Animation anim = AnimationUtils.loadAnimation(this, com.telvavan.dialogo.R.anim.sample_anim_rot);
            earningsIcon.startAnimation(anim);
        }

        // This button selects slow speed, marks the replay button as slow and plays the current
        // sentence again.
        buttonClose.setOnClickListener(new View.OnClickListener() { //Замедлить скорость
            @Override
            public void onClick(View v) {
                setSpeed("slow");
                buttonReplay.setBackgroundResource(com.telvavan.dialogo.R.drawable.slow_but_on); //Скорость стала slow
                playSentenceAudio();
            }
        });

        // This button selects fast speed, marks the replay button as fast and plays the current
        // sentence again.
        buttonHelp.setOnClickListener(new View.OnClickListener() { //Ускорить скорость
            @Override
            public void onClick(View v) {
                setSpeed("fast");
                buttonReplay.setBackgroundResource(com.telvavan.dialogo.R.drawable.fast_but_on);
                playSentenceAudio();
            }
        });

        ImageButton stage1 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage1); //Открыть Material
        stage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, DialogueMaterial.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage2 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage3);
        stage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relaunches this same screen. A launch that only brings the existing copy
                // forward is closed by the check at the top of onCreate.
                Intent myIntent = new Intent(ListenRepeat.this, ListenRepeat.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage3 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage4);
        // The button is hidden here and again after its icon is set, but it keeps a listener.
        stage3.setVisibility(View.GONE);
        stage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Recreate.class);
                startActivity(myIntent);
            }
        });

        imageIcon = (ImageView)findViewById(com.telvavan.dialogo.R.id.stage5);
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Cate.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage5 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage6);
        stage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, Harry.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage6 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage7);
        stage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, LastStage.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage0 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage0);
        stage0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, SpeakitDialogs.class);
                startActivity(myIntent);
            }
        });

        ImageButton stage7 = (ImageButton)findViewById(com.telvavan.dialogo.R.id.stage2);
        stage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ListenRepeat.this, VocabTraining.class);
                startActivity(myIntent);
            }
        });

        stage1.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage1); //Material
        stage7.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage2); //Vocab
        stage2.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage3); //Listen
        stage3.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage4);
        imageIcon.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage5);
        stage5.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage6);
        stage6.setImageResource(com.telvavan.dialogo.R.drawable.ic_stage7);
        stage3.setVisibility(View.GONE);
        stage2.setBackgroundResource(com.telvavan.dialogo.R.drawable.bott_round_1);
        playBubbleSound();


        // stageIndex was set to 0 above and is replaced here by the selected dialog id.
        this.stageIndex = SpeakitDialogs.selectedDialogId;

        isPaused = true;
        hasRecorded = false;

        characterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is not waited for. This tap acts on whatever
                // hasAudioPermission holds right now, so a tap made before the grant arrives does
                // nothing.
                androidx.core.app.ActivityCompat.requestPermissions(ListenRepeat.this, audioPermissions, 200);

                if (hasAudioPermission){
                    // toggleRecording receives the state from before the flip below. True means
                    // nothing is being recorded yet, so this tap starts a recording.
                    toggleRecording(isPaused);
                    Drawable drawable;
                    // When isPaused is true, recording starts now: the playback control appears
                    // and the record icon switches to its animated form.
                    if (isPaused) {
                        imageCenter.setVisibility(View.VISIBLE);

                        imageCenter.setImageResource(com.telvavan.dialogo.R.drawable.play_audio_rec_back);
                        characterImage.setImageResource(com.telvavan.dialogo.R.drawable.record_audio);
                        drawable = characterImage.getDrawable();
                        // The drawable may be either the support-library type or the platform
                        // AnimatedVectorDrawable. It is started only when it is one of these two;
                        // a plain drawable is left as it is.
                        if (!(drawable instanceof e_2)) {
                            if (drawable instanceof AnimatedVectorDrawable) {
                                ((AnimatedVectorDrawable) drawable).start();
                            }
                        } else {
                            ((e_2) drawable).start();
                        }
                    } else {
                        characterImage.setImageResource(com.telvavan.dialogo.R.drawable.record_audio_back);
                        drawable = characterImage.getDrawable();

                        if (!(drawable instanceof e_2)) {
                            if (drawable instanceof AnimatedVectorDrawable) {
                                ((AnimatedVectorDrawable) drawable).start();
                            }
                        } else {
                            ((e_2) drawable).start();
                        }
                    }
                    // The flip comes after the drawable change, so the next tap reverses this one.
                    // hasRecorded becomes true on both start and stop taps.
                    isPaused = !isPaused;
                    hasRecorded = true;
                }
            }
        });

        imageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After playback, isPaused is forced back to true, so the next tap on the record
                // control starts a new recording instead of stopping one.
                togglePlayback(hasRecorded);
                if (hasRecorded) {
                    characterImage.setImageResource(com.telvavan.dialogo.R.drawable.record_audio_back);
                }
                isPaused = true;
            }
        });

        // An empty string means no speed has been saved yet, and it is treated the same as "slow".
        // Any other saved value selects fast.
        String previousSpeed = prefs.getString("speed", "");

        if (previousSpeed.equals("") || previousSpeed.equals("slow")){
            setSpeed("slow");
        }
        else setSpeed("fast");

        // Both speed buttons start hidden, whatever speed was restored above.
        buttonClose.setVisibility(View.INVISIBLE);
        buttonHelp.setVisibility(View.INVISIBLE);
        grammarVisible = false;
        grammarPanelOpen = false;

        // Dialogs 0 to 2 show the same intro notice. When "never3" is saved, its button goes
        // straight to the goal dialog; otherwise the tip panel slides in first.
        if (SpeakitDialogs.selectedDialogId == 0) {

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getResources().getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getResources().getString(com.telvavan.dialogo.R.string.explain9)));
            String textAlert = getResources().getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String never2 = prefs.getString("never3", "");
                    if (never2.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            // The window background is set after show(), once the dialog window exists.
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 1){

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getResources().getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getString(com.telvavan.dialogo.R.string.explain9)));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String never2 = prefs.getString("never3", "");
                    if (never2.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 2){

            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(com.telvavan.dialogo.R.string.explain9_0));
            // Above 20 points, the bonus text is passed as it is; otherwise the text is parsed as
            // HTML first.
            String bonusMessage = (earnedScore > 20) ? getString(com.telvavan.dialogo.R.string.explain50) : getString(com.telvavan.dialogo.R.string.explain9);
            alertDialog.setMessage((earnedScore > 20) ? bonusMessage : Html.fromHtml(bonusMessage));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String never2 = prefs.getString("never3", "");
                    if (never2.equals("never3")) {
                        polyglotLayout.setVisibility(View.GONE);
                        showGoalDialog();
                    }
                    else
                    {polyglotLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ListenRepeat.this, com.telvavan.dialogo.R.anim.fui_slide_in_right);
                        polyglotLayout.startAnimation(anim);
                        imageAvatar.setImageResource(com.telvavan.dialogo.R.drawable.tip_p1stage);}
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else if (SpeakitDialogs.selectedDialogId == 3){

            // Dialog 3 always shows the bonus text, and its button always leads to the goal dialog
            // without the tip panel.
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ListenRepeat.this, com.telvavan.dialogo.R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(com.telvavan.dialogo.R.string.explain9_0));
            alertDialog.setMessage(Html.fromHtml(getString(com.telvavan.dialogo.R.string.explain50)));
            String textAlert = getString(com.telvavan.dialogo.R.string.alertDiaThanks);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textAlert, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showGoalDialog();
                }
            });
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(com.telvavan.dialogo.R.drawable.feedback2);
        }
        else {showGoalDialog();}

        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only when the engine reports success. On ERROR, speech keeps
                // the engine's default language.
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }}
        });

        // The cache is cleared before any page is loaded. Links open inside this view because a
        // WebViewClient is set.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // A hint page is loaded only for dialogs below 20. For other dialogs the web view stays
        // empty and hidden.
        for (int k=0; k< dialogIds.length; k++) {
            if (SpeakitDialogs.selectedDialogId == dialogIds[k]) {
                if (SpeakitDialogs.selectedDialogId < 20) {
                    webView.loadUrl(contentUrls[k]);
                }
            }
        }

        navigationHelper = p0_2.a(this);

        // The session instance is fetched just before reminders are scheduled with it, so it must
        // stay after every view and listener has been set up.
        audioHelper2 = SessionManager.getInstance();

        scheduleReminders(audioHelper2);

   }

}
