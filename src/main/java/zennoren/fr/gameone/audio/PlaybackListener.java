/*
 * Callbacks AudioController sends when music starts or stops, also on registration.
 */
package zennoren.fr.gameone.audio;

public interface PlaybackListener {
    void onPlaybackStarted();
    void onPlaybackStopped();
}
