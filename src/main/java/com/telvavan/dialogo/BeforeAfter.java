/*
 * Plays a YouTube video whose id is read from a remote text file. onCreate downloads the file with
 * FetchLinksTask and waits for the result, then collects every <link> value from it. The first
 * value goes to the player once initialization succeeds. The play button only hides itself and the
 * snapshot image shown at start. A failed download ends in a "No Internet connection" toast, and
 * the player is never initialized.
 */
package com.telvavan.dialogo;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeforeAfter extends YouTubeBaseActivity {

    YouTubePlayerView youTubePlayerView;
    /**
     * Filled from the regex matches in file order; only element 0 is used.
     */
    List links = new ArrayList<String>();
    String videoUrl;
    Button playButton;
    ImageView snapshotImage;

    public void closeVideo(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_after);

        snapshotImage=findViewById(R.id.snapshot);
        snapshotImage.setVisibility(View.VISIBLE);
        playButton=findViewById(R.id.playYouTubeBut);
        youTubePlayerView=(YouTubePlayerView)findViewById(R.id.youTubeVideo);
        // Extracting video URL from the text file:
        String result = "";
        AsyncTask<String, Void, String> task = new FetchLinksTask();
        try {
            // get() blocks the main thread until the download finishes. If the fetch fails, result
            // is null and the failure goes to the ExecutionException catch below.
            result = task.execute(System.getProperty("dialogo.contentHost", "https://content.example") + "/speakitContent4/youTubeLink.txt").get();
            if (result == null) {
                throw new ExecutionException("No Internet connection", null);
            }
            // The non-greedy group makes "<link>a</link><link>b</link>" give "a" and then "b", not
            // one match spanning both tags. Because '.' does not match line breaks, each link must
            // sit on one line.
            String regex = "<link>(.*?)</link>";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(result);
            while (matcher.find()) {
                links.add(matcher.group(1));
            }
            // At least one <link> element is needed here: with none, get(0) throws
            // IndexOutOfBoundsException, which neither catch below handles.
            videoUrl=links.get(0).toString();

            // Initializing video player:

            youTubePlayerView.initialize("", new YouTubePlayer.OnInitializedListener()
            {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider p, YouTubeInitializationResult errorReason) {

                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                    // Runs only after a successful initialization, by which time videoUrl has
                    // already been set above.
                    player.loadVideo(videoUrl);
                }

            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player was loaded during onCreate; the button only uncovers it by hiding
                    // itself and the snapshot.
                    playButton.setVisibility(View.GONE);
                    snapshotImage.setVisibility(View.GONE);
                }
            });


        } catch (InterruptedException e) {
            Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (ExecutionException e) {
            Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The transparent window background lets the screen underneath show around the layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Downloads the URL passed as the first parameter and returns the whole body as one String. It
     * returns null on any exception, and onCreate turns that null into the no-connection toast.
     */
    private class FetchLinksTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader isReader = new InputStreamReader(inputStream);
                // Reads one char at a time until read() returns -1 at the end of the stream,
                // decoding with the platform default charset.
                int data = isReader.read();
                String current = "";
                while (data != -1) {
                    current += (char) data;
                    data = isReader.read();
                }
                isReader.close();
                return current;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Releases the connection and its stream whether the fetch worked or failed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }
}
