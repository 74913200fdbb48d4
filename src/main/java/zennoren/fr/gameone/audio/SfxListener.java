/*
 * Callbacks AudioController sends when effects are enabled or disabled, also on registration.
 */
package zennoren.fr.gameone.audio;

public interface SfxListener {
    void onSfxEnabled();
    void onSfxDisabled();
}
