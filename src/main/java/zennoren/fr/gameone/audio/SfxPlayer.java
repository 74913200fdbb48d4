package zennoren.fr.gameone.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * Sound effects player
 * Wraps a SoundPool in a singleton
 * Up to 32 sounds can be loaded
 */

public class SfxPlayer implements SoundPool.OnLoadCompleteListener {
    private static SfxPlayer instance = null;

    private SoundPool soundPool;
    /**
     * sampleIds holds the sample id returned by SoundPool.load(), resourceIds the resource it came
     * from, and loaded whether that load finished. A slot is free while its sampleIds entry is -1.
     */
    private final int[] sampleIds = new int[32];
    private final int[] resourceIds = new int[32];
    private final boolean[] loaded = new boolean[32];
    private boolean muted = false;

    private SfxPlayer() {
        clearSlots();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attrs)
                    .setMaxStreams(2)
                    .build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }

        // Loads finish asynchronously, and play() returns 0 for a sound until this callback marks
        // it loaded.
        soundPool.setOnLoadCompleteListener(this);
    }

    public static SfxPlayer getInstance() {
        if(instance == null)
            instance = new SfxPlayer();

        return instance;
    }

    /**
     * Clear the sound slots
     */
    private void clearSlots() {
        for(int i=0; i < 32; ++i) {
            sampleIds[i] = -1;
            resourceIds[i] = -1;
            loaded[i] = false;
        }
    }

    /**
     * Look for the first free slot
     * @return first free slot or -1 if all slots are used
     */
    private int freeSlot() {
        for(int i=0; i < 32; ++i) {
            if(sampleIds[i] == -1)
                return i;
        }
        return -1;
    }

    /**
     * Play a sound that was loaded previously
     * @param resId Resource id of the sound
     * @param volLeft Left channel volume
     * @param volRight Right channel volume
     * @param priority Priority
     * @param loop Loop mode passed to the SoundPool
     * @param rate Playback rate
     * @return playing stream id, 0 if sound not loaded, -1 if muted
     */
    public int play(int resId, float volLeft, float volRight, int priority, int loop, float rate) {
        if(muted)
            return -1;

        for(int i=0; i < 32; ++i) {
            // A resId of -1 matches a free slot, which is never loaded, so it returns 0.
            if(resourceIds[i] == resId) {
                if (loaded[i]) {
                    // SoundPool.play() returns 0 when it fails, the same value as for an unloaded
                    // sound.
                    return soundPool.play(sampleIds[i], volLeft, volRight, priority, loop, rate);
                } else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Loads a sound from resource into memory
     * Playable once sounds are loaded
     * @param context Android application context used to access app's resources
     * @param resId Resource id of the sound to load
     * @return Sample id assigned to the sound or -1 if no more slots available
     */
    public int load(Context context, int resId) {
        int sample;

        for(int i=0; i < 32; ++i) {
            // Loading a resource again returns its existing sample id without reloading. A resId
            // of -1 returns -1, like a full table.
            if(resId == resourceIds[i])
                return sampleIds[i];
        }

        int slot = freeSlot();
        if(slot == -1)
            return -1;

        sample = soundPool.load(context, resId, 1);
        // The slot is taken now, and onLoadComplete sets loaded later.
        sampleIds[slot] = sample;
        resourceIds[slot] = resId;

        return sample;
    }

    /**
     * Mute playing
     */
    public void mute() {
        muted = true;
    }

    /**
     * Enable sound playing
     */
    public void unmute() {
        muted = false;
    }

    /**
     * Release sound pool and clear the instance
     */
    public void release() {
        soundPool.release();
        // Slots are not cleared, but the next getInstance() starts with empty ones.
        instance = null;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isEnabled() {
        return !muted;
    }

    /**
     * Android callback function
     * Marks the slot of the sample as loaded when status is 0
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A failed load leaves its slot taken but unplayable. play() returns 0 for it, and load()
        // hands back the same sample id.
        for(int i=0; i < 32; ++i) {
            if(sampleIds[i] == sampleId) {
                if(status == 0) {
                    loaded[i] = true;
                    return;
                } else {
                    loaded[i] = false;
                }
            }
        }
    }
}
