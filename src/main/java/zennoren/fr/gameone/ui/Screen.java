/*
 * Lists the actions the in-game menu can ask of the game screen; ControlsTest records which action
 * each menu area triggers.
 */
package zennoren.fr.gameone.ui;

/**
 * The game screen's actions that the in-game menu (ControlPanel) calls.
 */
public interface Screen {
    /** Back to the series selector. */
    void fadeOutToSelector();

    void restartLevel();

    void resetZoom();

    /** Fades out and ends the process. */
    void fadeOutAndExit();

    /** Swaps the HUD between the two hands. */
    void swapHands();

    /** Shows or hides the frame statistics. */
    void toggleFps();
}
