package zennoren.fr.gameone.audio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Delegates music/sfx control and persists sound settings
 */
public class AudioController {
    private static AudioController instance = null;

    private MusicPlayer musicPlayer;
    private SfxPlayer sfxPlayer;

    private boolean sfxEnabled;
    private boolean musicEnabled;

    private ArrayList<SfxListener> sfxListeners;
    private ArrayList<PlaybackListener> playbackListeners;

    /**
     * Settings are loaded before any listener can register, so the load notifies nobody. With no
     * file, unmuteAll() starts everything and writes the file.
     */
    private AudioController(Context context) {
        sfxPlayer = SfxPlayer.getInstance();
        musicPlayer = MusicPlayer.getInstance(context);
        sfxListeners = new ArrayList<>();
        playbackListeners = new ArrayList<>();

        loadSettings(context);
    }

    /**
     * The context is used only on first creation.
     */
    public static AudioController getInstance(Context context) {
        if(instance == null)
            instance = new AudioController(context);

        return instance;
    }

    /**
     * Persists current audio state to file
     * @param context use for access to app's local storage area
     * @return true if successful
     */
    private boolean saveSettings(Context context) {
        FileOutputStream ostream = null;
        File settingsFile = new File(context.getFilesDir(), "SOUNDS.DAT");

        try {
            // Values are read from the players, not the fields. This also overwrites the state
            // suspend() stored for restore().
            sfxEnabled = sfxPlayer.isEnabled();
            musicEnabled = musicPlayer.isPlaying();

            // Passing false truncates the file, so each save replaces it. For example,
            // "MUSIC=true" then "SFX=false", one per line.
            ostream = new FileOutputStream(settingsFile, false);

            StringBuilder buffer = new StringBuilder();
            buffer.append("MUSIC=")
                    .append(musicEnabled)
                    .append("\n");
            ostream.write(buffer.toString().getBytes());

            buffer = new StringBuilder();
            buffer.append("SFX=")
                    .append(sfxEnabled)
                    .append("\n");

            ostream.write(buffer.toString().getBytes());
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream too when a write failed before the close above.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Load current audio state from file, if it exists
     * @param context used to access application's local storage area
     * @return true if successful
     */
    private boolean loadSettings(Context context) {
        File settingsFile = new File(context.getFilesDir(), "SOUNDS.DAT");

        // A missing file means everything defaults to on.
        if(settingsFile.exists()) {
            try (FileInputStream istream = new FileInputStream(settingsFile)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));

                String line;
                do {
                    line = reader.readLine();
                    if (line != null) {
                        // Keys may come in any order, and other lines are ignored. A value not
                        // starting with "true" mutes effects but merely leaves music off.
                        if (line.startsWith("SFX=")) {
                            // Strips the 4 characters of "SFX=".
                            line = line.substring(4);
                            if (line.startsWith("true")) {
                                sfxPlayer.unmute();
                            } else {
                                sfxPlayer.mute();
                            }
                        }

                        if (line.startsWith("MUSIC=")) {
                            // Strips the 6 characters of "MUSIC=".
                            line = line.substring(6);
                            if (line.startsWith("true")) {
                                musicPlayer.play();
                            }
                        }
                    }
                } while (line != null);
            } catch (Exception e) {
                // Any failure stops reading, and settings already applied stay in effect.
                e.printStackTrace();
                return false;
            }
        } else {
            // Defaults to on
            unmuteAll(context);
        }

        return true;
    }

    /**
     * Delegate for sfx player
     * @param resId resource id of the sound to play
     * @param volLeft left channel volume
     * @param volRight right channel volume
     * @param priority priority
     * @param loop loop mode passed to the SoundPool
     * @param rate playback rate
     * @return result of the sfx player's play call
     */
    public int playSound(int resId, float volLeft, float volRight, int priority, int loop, float rate) {
        return sfxPlayer.play(resId, volLeft, volRight, priority, loop, rate);
    }

    /**
     * Delegate for sfx player
     * @param context used for access to application's resources
     * @param resId resource id of the sound to load
     * @return the sfx player's internal handle for the sound
     */
    public int loadSound(Context context, int resId) {
        return sfxPlayer.load(context, resId);
    }

    /**
     * Pauses current audio state, remembering it for restore()
     */
    public void suspend() {
        // This is the state restore() reapplies. Any later save overwrites it.
        sfxEnabled = sfxPlayer.isEnabled();
        musicEnabled = musicPlayer.isPlaying();

        // Effects are muted unconditionally, but music is paused only if it was playing, so
        // restore() will not start music that was off.
        sfxPlayer.mute();
        if(musicEnabled) {
            musicPlayer.pause();
        }
    }

    /**
     * Registers a playback listener
     * Does nothing if the listener is already registered
     * Playback listeners are notified immediately when they are registered
     * @param listener listener to be registered
     */
    public void addPlaybackListener(PlaybackListener listener) {
        if(!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);

            // The immediate callback brings the new listener's display in line with the current
            // state.
            if(musicPlayer.isPlaying()) {
                listener.onPlaybackStarted();
            } else {
                listener.onPlaybackStopped();
            }
        }
    }

    /**
     * Registers an sfx listener
     * Does nothing if the listener is already registered
     * Sfx listeners are notified immediately when they are registered
     * @param listener listener to be registered
     */
    public void addSfxListener(SfxListener listener) {
        if(!sfxListeners.contains(listener)) {
            sfxListeners.add(listener);
            if(sfxPlayer.isMuted()) {
                listener.onSfxDisabled();
            } else {
                listener.onSfxEnabled();
            }
        }
    }

    /**
     * Resumes playing of sound effects and music, depending on the state saved by suspend()
     */
    public void restore() {
        // After loading an existing file and before any suspend() or save, both flags are still
        // false, so nothing resumes.
        if(sfxEnabled) {
            sfxPlayer.unmute();
        }

        if(musicEnabled) {
            musicPlayer.play();
        }
    }

    /**
     * Also clears both player singletons and drops all listeners with this instance.
     */
    public void release() {
        musicPlayer.release();
        sfxPlayer.release();
        instance = null;
    }

    public void pauseMusic(Context context) {
        musicPlayer.pause();

        // The save must follow the pause, because saveSettings reads isPlaying() from the player.
        saveSettings(context);

        for(PlaybackListener listener : playbackListeners) {
            listener.onPlaybackStopped();
        }
    }

    public void playMusic(Context context) {
        musicPlayer.play();

        saveSettings(context);

        for(PlaybackListener listener : playbackListeners) {
            listener.onPlaybackStarted();
        }
    }

    public void muteAll(Context context) {
        sfxPlayer.mute();

        for(SfxListener listener : sfxListeners) {
            listener.onSfxDisabled();
        }

        // Muting all pauses music too, so the file records both off.
        musicPlayer.pause();

        for(PlaybackListener listener : playbackListeners) {
            listener.onPlaybackStopped();
        }

        saveSettings(context);
    }

    public void unmuteAll(Context context) {
        sfxPlayer.unmute();

        for(SfxListener listener : sfxListeners) {
            listener.onSfxEnabled();
        }

        // Unmuting all also starts music, and the file records both on.
        musicPlayer.play();

        for(PlaybackListener listener : playbackListeners) {
            listener.onPlaybackStarted();
        }

        saveSettings(context);
    }
}
