/*
 * Plays one audio file at a time through a MediaPlayer, with a status flag that blocks a second
 * start until the current playback stops or completes. A shared instance lets stopAll halt
 * playback started through it. Stopping releases the MediaPlayer and drops it, and the next start
 * builds a new one with the same listeners.
 */
package com.solnevo.im.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

public class AudioPlayer {

    private MediaPlayer player = new MediaPlayer();
    private String dataPath = "";
    private OnPlayCompleteListener listener;

    // 0: idle, 1: playing
    private int status = 0;
    private int currentPosition = -1;

    private boolean paused = false;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private static AudioPlayer instance;

    /**
     * Lazily creates the shared instance under the class lock; the public constructor still allows
     * other instances, which stopAll does not reach.
     */
    public synchronized static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
        attachCompletionListener();
        clearErrorListener();
    }

    /**
     * Throws when the path is empty, the file is missing or the player can't start. Audio plays on
     * STREAM_VOICE_CALL, anything else on STREAM_MUSIC.
     */
    private void startPlayer(boolean isAudio, int position) {
        if (TextUtils.isEmpty(dataPath) || !new File(dataPath).exists())
            throw new IllegalArgumentException("no file: " + dataPath);
        int streamType = isAudio ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        // The player is null after stop, so it is rebuilt here and the listeners attached again,
        // since they belonged to the released object.
        if (player == null) {
            player = new MediaPlayer();
            attachCompletionListener();
            clearErrorListener();
        }
        try {

            // reset returns a reused player to the idle state that setDataSource requires; prepare
            // runs synchronously before the optional seek and start.
            player.reset();
            player.setAudioStreamType(streamType);
            player.setDataSource(this.dataPath);
            player.prepare();
            if (position > 0) {
                player.seekTo(position);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    private boolean startPlaying(String path, boolean isAudio, int position) {
        // Starts only from idle status 0; while something plays this returns false instead of
        // switching files.
        if (this.status != 0)
            return false;
        this.dataPath = path;

        boolean isStarted = true;
        try {
            startPlayer(isAudio, position);
            this.status = 1;

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the start is retried once on the voice-call stream; if that also
            // throws, status stays 0 and false is returned.
            try {
                startPlayer(true, position);
                this.status = 1;
            } catch (Exception ee) {
                ee.printStackTrace();
                isStarted = false;
            }
        }
        return isStarted;
    }

    /**
     * 播放音频
     */
    public boolean play(String audioPath, boolean isAudio) {
        return startPlaying(audioPath, isAudio, 0);
    }

    public static void stopAll() {
        AudioPlayer instance = getInstance();
        if (instance.isPlaying()) {
            instance.stop();
        }
    }

    public boolean stop() {
        if (this.status != 1
                && this.status != 2) {
            return false;
        }
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.release();
                this.player = null;
            }
            this.status = 0;
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Here stop threw, so the player is still set; it is released anyway so status can
            // return to idle.
            this.player.release();
            this.player = null;
            this.status = 0;
            return false;
        }
    }

    public boolean isPlaying() {
        return this.status == 1;
    }


    private void attachCompletionListener() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // Back to idle so the next play call is accepted.
                status = 0;
                if (listener != null) {
                    listener.onPlayComplete();
                }
            }
        });
    }

    private void clearErrorListener() {
        // With no error listener, MediaPlayer calls the completion listener after an error, so
        // status still goes back to 0.
        player.setOnErrorListener(null);
    }

    public void setListener(OnPlayCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }
}
