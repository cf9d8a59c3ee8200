/*
 * Keeps one lazily created instance that owns at most one MediaPlayer and the uri it is playing.
 */
package com.zennomex.im.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one voice message at a time. Playing the message that is already playing stops it.
 */
public class AudioPlayManager {
    private static AudioPlayManager instance;
    private MediaPlayer mPlayer;
    private Uri mPlaying;

    public static AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, Uri uri) {
        // The comparison must run before stopPlay, which sets mPlaying to null.
        boolean same = uri.equals(mPlaying);
        stopPlay();
        if (same) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context.getApplicationContext(), uri);
            // Playback starts once the asynchronous preparation finishes, and on completion the
            // player is released through stopPlay.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stopPlay());
            player.prepareAsync();
            // The fields are set only after prepareAsync returns. On an exception the new player
            // is released, and the previous one has already been stopped, so nothing plays.
            mPlayer = player;
            mPlaying = uri;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            player.release();
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlaying = null;
    }
}
