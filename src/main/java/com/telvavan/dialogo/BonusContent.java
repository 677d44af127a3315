/*
 * Shows one bonus page in a WebView, chosen by the static BonusMain.selectedBonus, which the list
 * screen sets before starting this one. That index picks both the page address and its title from
 * two parallel 19-entry arrays. A progress bar shows while a page loads. On a load error the view
 * is cleared and a dialog offers to restart the screen, which loads the same bonus again because
 * the static index has not changed.
 */
package com.telvavan.dialogo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BonusContent extends AppCompatActivity {

    WebView webView;
    String[] bonusTitles;
    TextView bonusNameView;
    ProgressBar progressBar;

    /**
     * Closes the page and returns to the screen below it on the back stack.
     */
    public void goToDia(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_content);

        progressBar = (ProgressBar) findViewById(R.id.progressBarAfter);
        progressBar.setVisibility(View.VISIBLE);
        bonusNameView=(TextView)findViewById(R.id.bonusName);

        // Entry i here must match bonusTitles[i] and row i of the BonusMain list. Row 0 opens the
        // first link under the first title.
        final String[] bonusLinks = {"https://content.example/speakitContent4/Bonuses/1.25idioms.html",
                "https://content.example/speakitContent4/Bonuses/3.25words.html",
                "https://content.example/speakitContent4/Bonuses/4.hotel.html",
                "https://content.example/speakitContent4/Bonuses/5.interview.html",
                "https://content.example/speakitContent4/Bonuses/6.correspondence.html",
                "https://content.example/speakitContent4/Bonuses/7.import.html",
                "https://content.example/speakitContent4/Bonuses/8.production.html",
                "https://content.example/speakitContent4/Bonuses/9.team.html",
                "https://content.example/speakitContent4/Bonuses/10.love.html",
                "https://content.example/speakitContent4/Bonuses/11.politics.html",
                "https://content.example/speakitContent4/Bonuses/12.socialmedia.html",
                "https://content.example/speakitContent4/Bonuses/13.tv.html",
                "https://content.example/speakitContent4/Bonuses/14.football.html",
                "https://content.example/speakitContent4/Bonuses/15.extreme.html",
                "https://content.example/speakitContent4/Bonuses/16.maternity.html",
                "https://content.example/speakitContent4/Bonuses/17.cooking.html",
                "https://content.example/speakitContent4/Bonuses/18.interior.html",
                "https://content.example/speakitContent4/Bonuses/19.crafts.html",
                "https://content.example/speakitContent4/Bonuses/20.style.html"};

        bonusTitles = new String[]{
                getResources().getString(R.string.bonusTitle1),
                getResources().getString(R.string.bonusTitle3),
                getResources().getString(R.string.bonusTitle4),
                getResources().getString(R.string.bonusTitle5),
                getResources().getString(R.string.bonusTitle6),
                getResources().getString(R.string.bonusTitle7),
                getResources().getString(R.string.bonusTitle8),
                getResources().getString(R.string.bonusTitle9),
                getResources().getString(R.string.bonusTitle10),
                getResources().getString(R.string.bonusTitle11),
                getResources().getString(R.string.bonusTitle12),
                getResources().getString(R.string.bonusTitle13),
                getResources().getString(R.string.bonusTitle14),
                getResources().getString(R.string.bonusTitle15),
                getResources().getString(R.string.bonusTitle16),
                getResources().getString(R.string.bonusTitle17),
                getResources().getString(R.string.bonusTitle18),
                getResources().getString(R.string.bonusTitle19),
                getResources().getString(R.string.bonusTitle20)
        };


        webView =(WebView)findViewById(R.id.webView0);
        // Clearing the cache, disk files included, on every visit makes each open download the
        // page again rather than show a stored copy.
        webView.clearCache(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                // Hides the bar when any page finishes, including about:blank after an error.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // stopLoading is wrapped so that an exception there cannot skip the fallback
                    // steps below.
                    try {
                        view.stopLoading();
                    } catch (Exception e) {
                    }

                    if (view.canGoBack()) {
                        view.goBack();
                    }

                    // Loading a blank page replaces the failed one, so the WebView's own error
                    // page is not left on screen.
                    view.loadUrl("about:blank");

                    AlertDialog alertDialog = new AlertDialog.Builder(BonusContent.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Check your internet connection and try again.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishing and then starting the same intent rebuilds the
                                    // screen from scratch. Because selectedBonus is static and
                                    // unchanged, the same page is loaded again.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                    alertDialog.show();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            });

        // The loop acts only on the entry equal to index, so an index of 2 loads the third link
        // and title. An index outside 0..18 loads nothing, and the progress bar stays visible.
        int index = BonusMain.selectedBonus;
        for (int i=0; i<bonusLinks.length;i++)
        {
            if (index==i)
            {
                webView.loadUrl(bonusLinks[i]);
                bonusNameView.setText(bonusTitles[i]);
            }
        }
    }
}
