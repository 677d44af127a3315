/*
 * Shows parallel arrays of phrases, translations and clip resource ids as rows, and originals sets
 * the row count. A tap goes to play(), which keeps at most one MediaPlayer in the player field. It
 * falls back to the shared text-to-speech engine built in the constructor when there is no clip or
 * creating the player fails.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * LastStage's list of the dialogue's phrases: each row shows a phrase and its translation, and a
 * tap plays the phrase's clip, or speaks the phrase when it has no clip that plays.
 */
public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.PhraseHolder> {

    /**
     * Static, so LastStage can stop and shut the engine down in its onDestroy.
     */
    public static TextToSpeech tts;

    private Context context;
    private String[] originals;
    private String[] translations;
    private int[] clips;
    private MediaPlayer player;

    public PhraseAdapter(Context context, String[] originals, String[] translations, int[] clips) {
        this.context = context;
        this.originals = originals;
        this.translations = translations;
        this.clips = clips;

        // Each new adapter builds a fresh engine and replaces the static one. The language is set
        // to English only once initialisation reports anything other than ERROR.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    public PhraseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.phrase_adapter, parent, false);
        return new PhraseHolder(view);
    }

    @Override
    public void onBindViewHolder(PhraseHolder holder, int position) {
        holder.original.setText(originals[position]);
        holder.translation.setText(translations[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it is bound, so a holder
                // reused for another row plays that row's phrase.
                play(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return originals.length;
    }

    // One clip at a time: a new tap stops the clip still playing.
    private void play(int position) {
        if (player != null) {
            player.release();
            player = null;
        }
        // clips may be shorter than originals: a row past its end, such as position 5 with four
        // clips, gets no player and is spoken instead.
        if (position < clips.length) {
            player = MediaPlayer.create(context, clips[position]);
        }
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player releases itself and clears the field, so the next tap
                    // has nothing to stop.
                    mp.release();
                    player = null;
                }
            });
            player.start();
        } else {
            // Also reached when MediaPlayer.create gave null. QUEUE_FLUSH drops any speech still
            // queued, so only the latest tap is heard.
            tts.speak(originals[position], TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    static class PhraseHolder extends RecyclerView.ViewHolder {
        TextView original;
        TextView translation;

        PhraseHolder(View view) {
            super(view);
            original = view.findViewById(R.id.phraseOriginal);
            translation = view.findViewById(R.id.phraseTranslation);
        }
    }
}
