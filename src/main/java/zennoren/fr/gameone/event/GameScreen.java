package zennoren.fr.gameone.event;

/**
 * A screen that takes the player's touches.
 */
public interface GameScreen {
	/**
	 * @param event touch in the 960x540 screen space, y up
	 * @return true if the screen consumed the touch
	 */
	boolean onTouch(TouchEvent event);
}
