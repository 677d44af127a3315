/*
 * Shows the end-of-dialog screen for the dialog whose id is in SpeakitDialogs.selectedDialogId. It
 * reports how many words and forms that dialog taught, followed by a text chosen by the dialog's
 * place in its four-dialog stage. Two SharedPreferences keys carry state across launches:
 * "ratedAlreadyString" switches the bottom button from rating the app to sharing it, and
 * "neverRate" hides the tip panel. onStart reads userStatus and adminStatus from Firebase in the
 * background, and rateMeLater uses them to choose between a promo dialog and going straight back
 * to the dialog list.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class RateMePopUp extends AppCompatActivity {

    TextView popUpContent;
    ImageView headerImage;
    Button starButton;
    List<String> explanations = new ArrayList<>();
    List<String> stageEndings = new ArrayList<>();
    TextView contentTextTwo;
    Button shareButton;
    ConstraintLayout textLayout;
    ConstraintLayout descriptionLayout;
    TextView rateRequestText;
    ImageView polyglotQuoteImage;
    ConstraintLayout polyglotLayout;
    SharedPreferences preferences;
    /**
     * True until a rating has been requested, either in an earlier launch (read in onCreate) or by
     * shareResults in this one. It decides which branch shareResults takes.
     */
    Boolean rateAvailable;
    String userId;
    /**
     * Filled asynchronously by onStart's Firebase read, and 0 until that read returns. A tap on
     * rateMeLater before then is treated like a user with neither flag, so the promo dialog is
     * shown.
     */
    int userStatus;
    int adminStatus;
    LocalDateTime now;
    /**
     * Added to the current local time when timestamp is built. For example, at 10:00:00.000 the
     * timestamp reads 14:00:00.000 on the same day.
     */
    int offsetMinutes = 240;
    String timestamp;
    String newWords;
    String newForms;
    DatabaseReference infoReference;
    /**
     * Holds at most one player at a time. stopPlayer releases it and sets it to null, and
     * rateMeLater then replaces it with a player created for the bubble sound.
     */
    MediaPlayer player = new MediaPlayer();
    Map<String, Object> extras = new HashMap<>();


    /**
     * The null check makes a second call a no-op once the player has been released, so both
     * onDestroy and rateMeLater can call this in any order.
     */
    private void stopPlayer() {

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * INVISIBLE hides the tip panel but keeps its space, and only for this showing. The next
     * onCreate makes it visible again unless "neverRate" has been stored.
     */
    public void closeMe(View view) {
        polyglotLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes the panel's space as well. The stored "neverRate" value is what onCreate
     * compares against, so the panel stays hidden in every later launch.
     */
    public void closeMeAlways(View view) {
        polyglotLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("neverRate", "neverRate");
        editor.apply();

    }

    private int[] unusedFiveIndexes = {0,1,2,3,4};
    private int[] unusedThreeIndexes = {0,1,2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_me_pop_up);

        textLayout = findViewById(R.id.textLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);
        textLayout.setVisibility(View.VISIBLE);
        descriptionLayout.setVisibility(View.GONE);
        userStatus = 0;
        starButton = findViewById(R.id.rateItBut2);

        shareButton = findViewById(R.id.shareResults);
        shareButton.setVisibility(View.VISIBLE);

        rateAvailable = true;
        // The same private preferences file holds both "ratedAlreadyString" and "neverRate", which
        // are written by shareResults and closeMeAlways.
        preferences = getSharedPreferences("com.telvavan.dialogo", MODE_PRIVATE);

        polyglotLayout = findViewById(R.id.polyglot);
        polyglotQuoteImage = findViewById(R.id.polyglotQuote);

        polyglotLayout.setVisibility(View.VISIBLE);

        starButton = findViewById(R.id.rateItBut2);
        starButton.setText(R.string.rateItBut2);

        shareButton = findViewById(R.id.shareResults);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        headerImage = findViewById(R.id.imageView3);

        popUpContent = (TextView) findViewById(R.id.PopUpContent);
        contentTextTwo = (TextView) findViewById(R.id.popUpContent2);
        shareButton.setVisibility(View.VISIBLE);
        rateRequestText = findViewById(R.id.rateRequest);

        headerImage.setImageResource(0);

        explanations.add(getString(R.string.explain32));
        explanations.add(getString(R.string.explain32));
        explanations.add(getString(R.string.explain59));
        explanations.add(getString(R.string.explain59_0));

        stageEndings.add(getString(R.string.rateIt0StageEnd));
        stageEndings.add(getString(R.string.rateIt1StageEnd));
        stageEndings.add(getString(R.string.rateIt2StageEnd));
        stageEndings.add(getString(R.string.rateIt3StageEnd));
        stageEndings.add(getString(R.string.rateIt4StageEnd));
        stageEndings.add(getString(R.string.rateIt5StageEnd));
        stageEndings.add(getString(R.string.rateIt6StageEnd));
        stageEndings.add(getString(R.string.rateIt7StageEnd));
        stageEndings.add(getString(R.string.rateIt8StageEnd));
        stageEndings.add(getString(R.string.rateIt9StageEnd));

        // Each row holds the four dialogs of one stage; the last one ends the stage.
        int[][] stageDialogs = new int[][] {
                {0,1,2,3},
                {4,5,6,7},
                {8,9,10,11},
                {12,13,14,15},
                {16,17,18,19},
                {20,21,22,23},
                {24,25,26,27},
                {28,29,30,31},
                {32,33,34,35},
                {36, 37, 38, 39}
        };

        rateAvailable = true;

        // The stored value must equal the key text exactly; a missing key returns "" and falls
        // into the rate branch. In share mode, rateAvailable is false, so the button opens the
        // share sheet and shows the share icon.
        String ratedAlready = preferences.getString("ratedAlreadyString", "");
        if (ratedAlready.equals("ratedAlreadyString")) {
            starButton.setText(R.string.rateItBut2_0);
            rateAvailable = false;
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setText(getString(R.string.rateItShare));
            shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_icon, 0, 0, 0);
            rateRequestText.setText(R.string.rateItShareText);

        } else {
            // In rate mode, the button has no icon, and a tap sends the user to the store listing.
            rateAvailable = true;
            shareButton.setText(getString(R.string.rateItBut1));
            rateRequestText.setText(R.string.rateRequest);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Both resources are comma-separated lists indexed by dialog id. For example, if
        // learnedWords were "12,15,9", dialog id 1 would give newWords "15". Each list needs more
        // entries than the selected id.
        String wordString = getString(R.string.learnedWords);
        String formString = getString(R.string.learnedGrammar);


        String [] words = wordString.split(",");
        String [] grammar = formString.split(",");

        // Only the index equal to selectedDialogId is read, so the lists are never indexed past
        // that id. An id of 44 or more leaves newWords and newForms unset.
        for (int i = 0; i < 44 ; i++) {
            if (SpeakitDialogs.selectedDialogId == i) {
                newWords = words[i];
                newForms = grammar[i];
            }
        }

        // The stageDialogs rows hold dialog ids in groups of four, and an id's position in its row
        // picks the text after the counts. Position 0 gets explanations[0] after a double break.
        // Position 1 gets explanations[1], which holds the same string. Position 2 gets explain59,
        // except ids 26, 30, 34 and 38, which get explain59_0. Position 3 (id 4k+3) gets
        // stageEndings[k], so id 23 shows rateIt5StageEnd. An id outside 0..39 matches no row and
        // leaves the layout's default text.
        for (int groupCounter = 0; groupCounter < 10 ; groupCounter++) {

            if (SpeakitDialogs.selectedDialogId == stageDialogs[groupCounter][0]) {
                popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br><br>" + explanations.get(0)));

            }
            if (SpeakitDialogs.selectedDialogId == stageDialogs[groupCounter][1]) {
                popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + explanations.get(1)));
            }
            if (SpeakitDialogs.selectedDialogId == stageDialogs[groupCounter][2]) {
                if (SpeakitDialogs.selectedDialogId == 26 || SpeakitDialogs.selectedDialogId == 30 || SpeakitDialogs.selectedDialogId == 34 || SpeakitDialogs.selectedDialogId == 38) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + explanations.get(3)));

                } else {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + explanations.get(2)));
                }
            }
            if (SpeakitDialogs.selectedDialogId == stageDialogs[groupCounter][3]) {
                if (SpeakitDialogs.selectedDialogId == 3) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(0)));
                }
                if (SpeakitDialogs.selectedDialogId == 7) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(1)));
                }
                if (SpeakitDialogs.selectedDialogId == 11) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(2)));
                }
                if (SpeakitDialogs.selectedDialogId == 15) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(3)));
                }
                if (SpeakitDialogs.selectedDialogId == 19) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(4)));
                }
                if (SpeakitDialogs.selectedDialogId == 23) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(5)));
                }
                if (SpeakitDialogs.selectedDialogId == 27) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(6)));
                }
                if (SpeakitDialogs.selectedDialogId == 31) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(7)));
                }

                if (SpeakitDialogs.selectedDialogId == 35) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(8)));
                }
                if (SpeakitDialogs.selectedDialogId == 39) {
                    popUpContent.setText(Html.fromHtml("Вы освоили <span style=\"color:#ff8800\";><b>" + newWords + " новых слов и " + newForms + " форм/ы!</b></span>"  + "<br>" + stageEndings.get(9)));
                }

            }

        }

        // The tip panel is shown with the finishing tip image unless closeMeAlways has stored
        // "neverRate". This check runs last, so it decides the panel's final visibility for this
        // launch.
        String neverRate = preferences.getString("neverRate", "");
        if (neverRate.equals("neverRate")) {
            polyglotLayout.setVisibility(View.GONE);
        } else {
            polyglotLayout.setVisibility(View.VISIBLE);
            polyglotQuoteImage.setImageResource(R.drawable.tip_finish);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the bubble sound's player when the screen goes away.
        stopPlayer();
        super.onDestroy();
    }

    /**
     * Each time the screen starts with a signed-in user, this reads databaseInfo/<uid> once. With
     * no signed-in user nothing is read, and both status fields stay at 0.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId) != null) {
                infoReference = FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId);
                infoReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError DatabaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing child counts as status 0. Firebase returns whole numbers as
                        // Long, so the value is cast to Long and narrowed to int.
                        if (dataSnapshot.hasChild("userStatus")) {
                            long contentValue = (Long) dataSnapshot.child("userStatus").getValue();
                            userStatus = (int) contentValue;
                        } else {
                            userStatus = 0;
                        }
                        if (dataSnapshot.hasChild("adminStatus")) {
                            long contentValue = (Long) dataSnapshot.child("adminStatus").getValue();
                            adminStatus = (int) contentValue;
                        } else {
                            adminStatus = 0;
                        }
                        // Users with neither flag set to 1 trigger a one-time read of newDia3. Its
                        // callback does not look at the snapshot's contents; it records the
                        // current time, builds the offset timestamp and shows the share button.
                        if (userStatus != 1 && adminStatus != 1) {
                            FirebaseDatabase.getInstance().getReference().child("databaseInfo").child(userId).child("newDia3").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError DatabaseError) {

                                }

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    now = LocalDateTime.now();

                                    LocalDateTime nNow = LocalDateTime.now().plusMinutes(offsetMinutes);
                                    // Formats to millisecond precision. For example, 2:05:09.4 in
                                    // the afternoon on the first of March, after the offset, would
                                    // give text like yyyy-03-01 18:05:09.400.
                                    DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                    timestamp = fmt.format(nNow);
                                    shareButton.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Flagged users keep the results text visible and the description
                            // layout gone, the same state onCreate sets up.
                            textLayout.setVisibility(View.VISIBLE);
                            descriptionLayout.setVisibility(View.GONE);
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }
    }

    /**
     * Plays the bubble sound, first releasing any earlier player so sounds do not overlap. Users
     * without a flag get a promo dialog whose three buttons lead to SubscriptionOptions,
     * SpeakitDialogs or Levels. Flagged users go straight to SpeakitDialogs.
     */
    public void rateMeLater(View view) {
        stopPlayer();
        player = MediaPlayer.create(this, R.raw.sound_text_bubble);
        player.start();
        if (userStatus != 1 && adminStatus != 1) {
            final AlertDialog alertDialog;
            // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog built
            // here.
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();
            alertDialog.setTitle(getString(R.string.promoTitle));
            alertDialog.setMessage(Html.fromHtml(getString(R.string.promoText)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.promoPositive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(RateMePopUp.this, SubscriptionOptions.class));
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.promoNegative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(RateMePopUp.this, SpeakitDialogs.class));

                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.promoSubscription), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(RateMePopUp.this, Levels.class));
                }

            });

            alertDialog.show();
            // The background drawable is set on the dialog's window after show() has been called.
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.gback_1);


        } else {
            startActivity(new Intent(RateMePopUp.this, SpeakitDialogs.class));
        }

    }

    /**
     * Has two modes chosen by rateAvailable: send the user to the store listing once, then share
     * on every later tap.
     */
    public void shareResults(View view) {
        if (rateAvailable) {

            rateRequestText.setText(R.string.rateRequest);
            // The market: scheme opens the store app. If no installed app handles it,
            // startActivity throws ActivityNotFoundException, and the same listing is opened as an
            // https page instead.
            final Uri marketUri = Uri.parse("market://details?id=" + RateMePopUp.this.getPackageName());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + RateMePopUp.this.getPackageName())));
            }
            // The flag is set as soon as the store is opened, whether or not a rating is actually
            // left, so the next tap shares. The button text and icon stay in rate mode until the
            // next onCreate reads the stored value.
            rateAvailable = false;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("ratedAlreadyString", "ratedAlreadyString");
            editor.apply();

        } else {
            rateRequestText.setText(R.string.shareRequest);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.setType("text/plain");
            // Levels.blockIndex picks one of share0 to share4 for values 0 to 4. Any other value,
            // including negative ones, falls through to share5. Every variant ends with the store
            // link for this package.
            if (Levels.blockIndex == 0) {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share0) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());

            } else if (Levels.blockIndex == 1) {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share1) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
            } else if (Levels.blockIndex == 2) {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share2) + " "  + "https://play.google.com/store/apps/details?id=" + getPackageName());

            } else if (Levels.blockIndex == 3) {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share3) + " "  + "https://play.google.com/store/apps/details?id=" + getPackageName());

            } else if (Levels.blockIndex == 4) {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share4) + " "  + "https://play.google.com/store/apps/details?id=" + getPackageName());

            } else {
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share5) + " "  + "https://play.google.com/store/apps/details?id=" + getPackageName());

            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick a target app for the plain-text message, under the
            // title "Send".
            startActivity(Intent.createChooser(intent , "Send"));
        }
    }

}
