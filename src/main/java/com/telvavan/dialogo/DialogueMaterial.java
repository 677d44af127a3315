/*
 * Runs the first stage of a dialogue lesson. It loads the selected dialogue's HTML page into a
 * WebView, shows a bar of stage buttons that open the other stage screens, and plays a sound. For
 * dialogues 0 to 3 it also shows a timed explanation alert. SpeakitDialogs.selectedDialogId drives
 * all of it, and onCreate turns it into currentDialogKey, which onStart needs to build the
 * database path. onStart then listens for grammarState under databaseInfo/<uid>/<key> and writes
 * dialogId and lastStage. endFirstStage reuses the databaseRef and userData map that onStart
 * prepared.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class DialogueMaterial extends AppCompatActivity {

    WebView webView, diaHintWeb;
    Button switchDiaButton;
    RelativeLayout diaBackLayout;
    ImageView listenAgainButton;
    TextView pressMeText,pressMeText2;
    ProgressBar vocabProgressBar;
    /**
     * Kept as a field so the delayed runnables and onDestroy can show and dismiss the same dialog.
     */
    AlertDialog alertDialog;

    SharedPreferences preferences;
    /**
     * Read from preferences in onCreate, with the empty string as the default when the key is
     * absent.
     */
    String noShowGrammarAlert;

    FirebaseAnalytics mFirebaseAnalytics;

    String userId;
    String currentDialogKey;
    /**
     * Mirrors the stored grammarState for the current dialogue; the listener sets it to 0 when the
     * child is missing.
     */
    int grammarState;

    DatabaseReference databaseRef;
    ValueEventListener materialListener;
    /**
     * Shared by onStart, which adds dialogId, and endFirstStage, which adds grammarState, so each
     * updateChildren call writes both keys once both are present.
     */
    Map<String, Object> userData = new HashMap<>();
    MediaPlayer mediaPlayer;
    /**
     * Used as the name of the private SharedPreferences file.
     */
    String packageName = "com.telvavan.dialogo";

    public void endFirstStage(View view) {
        // Completing the first stage stores grammarState 1 under the current dialogue key before
        // opening IntroEnd; without a signed-in user there is no key to store it under.
        grammarState = 1;
        userData.put("grammarState", grammarState);
        if (databaseRef != null) databaseRef.updateChildren(userData);
        startActivity(new Intent(this, IntroEnd.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialogue_material);

        preferences = this.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);

        switchDiaButton = findViewById(R.id.switchDiaBut);
        switchDiaButton.setVisibility(View.VISIBLE);

        vocabProgressBar = findViewById(R.id.vocabProgressBar2);
        vocabProgressBar.setVisibility(View.VISIBLE);

        diaBackLayout = findViewById(R.id.diaBack);
        diaHintWeb = findViewById(R.id.diaHintWeb);
        listenAgainButton = findViewById(R.id.listenAgainBut);

        pressMeText= findViewById(R.id.pressMeBut);
        pressMeText2= findViewById(R.id.pressMeBut2);

        diaBackLayout.setVisibility(View.INVISIBLE);
        diaHintWeb.setVisibility(View.INVISIBLE);
        listenAgainButton.setVisibility(View.INVISIBLE);
        pressMeText.setVisibility(View.INVISIBLE);
        pressMeText2.setVisibility(View.INVISIBLE);

        noShowGrammarAlert = preferences.getString("noShowGrammarAlert", "");

        switchDiaButton.setVisibility(View.GONE);

        // Only dialogues 0 and 1 get the button that returns to SpeakitDialogs; the GONE set just
        // above is the default for every other id.
        if (SpeakitDialogs.selectedDialogId == 0 || SpeakitDialogs.selectedDialogId == 1) {
            switchDiaButton.setVisibility(View.VISIBLE);
        } else {
            switchDiaButton.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView0);
        // Passing true also clears cached files on disk, so the lesson page is fetched again.
        webView.clearCache(true);

        // JavaScript is enabled so scripted lesson pages can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // These three arrays run in parallel: index i holds id i, key "newDia" + i, and the page
        // for level i / 4 and dialogue i % 4. Id 9, for example, gives "newDia9" and the lev2/dia1
        // page.
        int[] dialIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};
        String[] dialKeys = new String[]{"newDia0", "newDia1", "newDia2", "newDia3", "newDia4", "newDia5", "newDia6", "newDia7", "newDia8", "newDia9", "newDia10", "newDia11", "newDia12", "newDia13", "newDia14", "newDia15", "newDia16", "newDia17", "newDia18", "newDia19", "newDia20", "newDia21", "newDia22", "newDia23", "newDia24", "newDia25", "newDia26", "newDia27", "newDia28", "newDia29", "newDia30", "newDia31", "newDia32", "newDia33", "newDia34", "newDia35", "newDia36", "newDia37", "newDia38", "newDia39"};
        String[] dialogURLs = new String[]{"https://lessons.example/speakitContent4/lev0/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev0/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev0/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev0/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev1/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev1/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev1/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev1/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev2/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev2/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev2/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev2/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev3/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev3/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev3/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev3/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev4/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev4/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev4/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev4/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev5/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev5/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev5/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev5/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev6/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev6/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev6/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev6/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev7/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev7/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev7/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev7/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev8/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev8/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev8/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev8/dia3/dia0-0.html", "https://lessons.example/speakitContent4/lev9/dia0/dia0-0.html", "https://lessons.example/speakitContent4/lev9/dia1/dia0-0.html", "https://lessons.example/speakitContent4/lev9/dia2/dia0-0.html", "https://lessons.example/speakitContent4/lev9/dia3/dia0-0.html"};

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that onPageStarted shows, so it stays visible during each page
                // load.
                vocabProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                vocabProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // stopLoading is wrapped so an exception there cannot stop the error handling that
                // follows.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }

                if (view.canGoBack()) {
                    view.goBack();
                }

                // Loading a blank page clears the failed content; that load's onPageFinished also
                // hides the spinner.
                view.loadUrl("about:blank");
                AlertDialog alertDialog = new AlertDialog.Builder(DialogueMaterial.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Check your internet connection and try again.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying finishes this screen and starts the same intent again, so
                        // onCreate runs from scratch and loads the page again.
                        DialogueMaterial.this.finish();
                        startActivity(DialogueMaterial.this.getIntent());
                    }
                });
                alertDialog.show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        switchDiaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, SpeakitDialogs.class));
            }
        });

        //Menus - setting onClick
        ImageButton stage1 = findViewById(R.id.stage1);
        stage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starting this same activity reopens the first stage with a fresh onCreate.
                startActivity(new Intent(DialogueMaterial.this, DialogueMaterial.class));
            }
        });

        ImageButton stage3 = findViewById(R.id.stage3);
        stage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, ListenRepeat.class));
            }
        });

        ImageButton stage4 = findViewById(R.id.stage4);
        // Stage 4 is hidden, though it still gets a click listener and an icon below.
        stage4.setVisibility(View.GONE);

        stage4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, Recreate.class));
            }
        });

        ImageButton stage5 = findViewById(R.id.stage5);
        stage5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, Cate.class));
            }
        });

        ImageButton stage6 = findViewById(R.id.stage6);
        stage6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, Harry.class));
            }
        });

        ImageButton stage7 = findViewById(R.id.stage7);
        stage7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, LastStage.class));
            }
        });

        ImageButton stage0 = findViewById(R.id.stage0);
        stage0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, SpeakitDialogs.class));
            }
        });

        ImageButton stage2 = findViewById(R.id.stage2);
        stage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DialogueMaterial.this, VocabTraining.class));
            }
        });


        stage1.setImageResource(R.drawable.ic_stage1);
        stage2.setImageResource(R.drawable.ic_stage2);
        stage3.setImageResource(R.drawable.ic_stage3);
        stage4.setImageResource(R.drawable.ic_stage4);
        stage5.setImageResource(R.drawable.ic_stage5);
        stage6.setImageResource(R.drawable.ic_stage6);
        stage7.setImageResource(R.drawable.ic_stage7);

        // Hides stage 4 again after the icons are set, so it stays out of the bar.
        stage4.setVisibility(View.GONE);

        // The special background marks stage 1 as the current stage in the bar.
        stage1.setBackgroundResource(R.drawable.bott_round_1);

        // The caller can pass this extra to route the first launch through IntroDialogue.
        String fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");

        if (fromActivity != null) {
            if (fromActivity.equals("ONBOARDING")) {
                // The first dialogue's page is loaded here, and the selection loop below then
                // makes its own load for the selected id.
                webView.loadUrl("https://lessons.example/speakitContent4/lev0/dia0/dia0-0.html");
                Intent intent = new Intent(DialogueMaterial.this, IntroDialogue.class);
                intent.putExtra("FROM_ACTIVITY", "FIRSTUSER");
                startActivity(intent);
            }
            if (fromActivity.equals("SPEAKITDIALOGSBEGINNING")) {
                Intent intent = new Intent(DialogueMaterial.this, IntroDialogue.class);
                // An empty extra tells IntroDialogue the user did not come from onboarding.
                intent.putExtra("FROM_ACTIVITY", "");
                startActivity(intent);
            }
        }

        // If selectedDialogId is outside 0 to 39, no page is loaded and currentDialogKey below
        // stays null.
        for (int i = 0; i < dialIds.length; i++) {
            if (dialIds[i] == SpeakitDialogs.selectedDialogId) {
                webView.loadUrl(dialogURLs[i]);
            }
        }

        // Sets currentDialogKey, which onStart needs, because onStart runs after onCreate.
        for (int i = 0; i < dialIds.length; i++) {
            if (dialIds[i] == SpeakitDialogs.selectedDialogId) {
                currentDialogKey = dialKeys[i];
            }
        }

        if(SpeakitDialogs.selectedDialogId > 3) {
            // Any dialogue past the first four stores userStatus "1" in the preferences file.
            preferences.edit().putString("userStatus", "1").apply();
        }

        // Only the first four dialogues get the explanation alert. It appears 5 s after creation
        // and is dismissed 30 s after that, 35 s from creation, or when the screen is destroyed.
        if(SpeakitDialogs.selectedDialogId < 4) {

            // The custom style theme wraps this activity's context for the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

            if (SpeakitDialogs.selectedDialogId == 0 || SpeakitDialogs.selectedDialogId == 1) {
                builder.setTitle(R.string.explain1_0);
                builder.setMessage(R.string.explain1);
            } else if (SpeakitDialogs.selectedDialogId == 2) {
                builder.setTitle(R.string.explain1_0);
                builder.setMessage(R.string.explain33);
            } else if (SpeakitDialogs.selectedDialogId == 3) {
                builder.setTitle(R.string.explain60_0);
                builder.setMessage(R.string.explain61);
            }

            // The empty listener means the button only closes the dialog.
            builder.setPositiveButton(R.string.alertDiaThanks,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            alertDialog = builder.create();

            // Posting on the main looper lets the runnable touch the dialog's views.
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left before the delay ends gets no alert.
                    if (isFinishing() || isDestroyed()) return;
                    alertDialog.show();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);

                    Button button1 = (Button) alertDialog.findViewById(android.R.id.button1);  // OK
                    // setTextSize takes sp units, so the buttons get 12 sp and the message 14 sp.
                    button1.setTextSize(12);
                    Button button2 = (Button) alertDialog.findViewById(android.R.id.button2);  // NEGATIVE
                    button2.setTextSize(12);

                    TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
                    tv.setTextSize(14);
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }, 5000);

            Handler handler2 = new Handler(Looper.getMainLooper());
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs even if the screen has already closed; dismissing a dialog that is
                    // not showing has no effect.
                    alertDialog.dismiss();
                }
            },35000);

        }

        // Each time the screen is created, the short sound plays once.
        mediaPlayer = MediaPlayer.create(this, R.raw.sound_text_bubble);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released when the sound ends, and the field is set to null so
                // nothing uses the freed player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity, whether it was
        // shown or is still pending.
        if (alertDialog != null) alertDialog.dismiss();
        super.onDestroy();
    }

    // The listener onStart added is removed here and added again by the next onStart.
    @Override
    protected void onStop() {
        super.onStop();
        // databaseRef is set together with materialListener in onStart, so it is non-null whenever
        // this line uses it.
        if (materialListener != null) databaseRef.removeEventListener(materialListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Without a signed-in user, none of the database work runs; only the analytics event at
        // the end is logged.
        if (auth.getCurrentUser() != null) {
            userId = auth.getCurrentUser().getUid();

            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDialogKey) != null) {

                // The path is databaseInfo/<uid>/newDia<id>, using the key set in onCreate.
                databaseRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDialogKey);
                // The returned listener is stored so onStop can remove it. It fires once with the
                // current data and again on every change.
                materialListener = databaseRef.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // grammarState is read only when it exists. The stored value is
                        // cast through long, since numbers come back from the database as Long.
                        // Otherwise grammarState falls back to 0.
                    if (snapshot.hasChild("grammarState")) {
                        grammarState = 0;
                        grammarState = (int) (long) snapshot.child("grammarState").getValue();
                     } else {
                     grammarState = 0;
                     }
                    }
                });
            }

            // Adds dialogId to the shared map; endFirstStage later sends this same map together
            // with grammarState.
            userData.put("dialogId", SpeakitDialogs.selectedDialogId);
            databaseRef.updateChildren(userData);

            Map<String, Object> databaseMaps = new HashMap<>();

            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child(currentDialogKey) != null) {

                // The user node databaseInfo/<uid> is one level above databaseRef.
                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
                // lastStage is reset to 0, and the same two values are written to both the user
                // node and the dialogue node.
                databaseMaps.put("lastStage", 0);
                databaseMaps.put("dialogId", SpeakitDialogs.selectedDialogId);
                userRef.updateChildren(databaseMaps);
                databaseRef.updateChildren(databaseMaps);
            }
        }

        // Logged on every onStart, including returns from other screens, whether or not a user is
        // signed in.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("open_1st_stage", 1);
        mFirebaseAnalytics.logEvent("open_1st_stage", params);
    }

}
