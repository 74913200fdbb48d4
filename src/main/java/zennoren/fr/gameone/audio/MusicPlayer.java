/*
 * Plays one looping background track through a single shared MediaPlayer, which the first
 * getInstance call builds with that call's context and tags as music audio. AudioController drives
 * it with play and pause, and reads isPlaying when it saves settings, suspends and tells listeners
 * the state. After release the instance is dropped, so the next getInstance builds a fresh player.
 */
package zennoren.fr.gameone.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import zennoren.fr.gameonefull.R;

/**
 * Music player
 * Wraps MediaPlayer in a singleton
 */
public final class MusicPlayer implements MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    /**
     * Changed only by play and pause, so it reports the last request that ran, and it stays false
     * until the first play.
     */
    private boolean playing;
    private static MusicPlayer instance;

    private MusicPlayer(Context context) {
        player = MediaPlayer.create(context, R.raw.bnbtheme);

        player.setOnErrorListener(this);
        player.setLooping(true);

        // Set the appropriate audio stream type depending on device API
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            player.setAudioAttributes(attrs);
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        playing = false;
    }

    public static MusicPlayer getInstance(Context context) {
        if(instance == null)
            instance = new MusicPlayer(context);

        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        // Once release has nulled the player, play and pause do nothing and leave the flag
        // unchanged.
        if(player != null) {
            player.start();
            playing = true;
        }
    }

    public void pause() {
        if(player != null) {
            player.pause();
            playing = false;
        }
    }

    /**
     * Resets before releasing, then clears both fields so getInstance will create a new player.
     */
    public void release() {
        if(player != null) {
            player.reset();
            player.release();
        }
        player = null;
        instance = null;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
