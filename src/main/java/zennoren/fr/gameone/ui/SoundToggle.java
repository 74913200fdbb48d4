package zennoren.fr.gameone.ui;

import zennoren.fr.gameone.audio.PlaybackListener;
import zennoren.fr.gameone.audio.SfxListener;

/**
 * Sound toggle responds to playback events (background music):
 * it is shown toggled while playback is stopped
 * SFX events are ignored
 */
public class SoundToggle extends ToggleButton implements PlaybackListener, SfxListener {
    public SoundToggle(float left, float top, float right, float bottom, int textureHandle, int id) {
        super(left, top, right, bottom, textureHandle, id);
    }

    @Override
    public void onPlaybackStarted() {
        // Shown untoggled while music plays. setToggled() only redraws and fires no press
        // listener.
        setToggled(false);
    }

    @Override
    public void onPlaybackStopped() {
        setToggled(true);
    }

    @Override
    public void onSfxEnabled() {

    }

    @Override
    public void onSfxDisabled() {

    }
}
