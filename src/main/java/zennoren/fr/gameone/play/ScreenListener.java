package zennoren.fr.gameone.play;

import zennoren.fr.gameone.event.ScreenEvent;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ScreenListener {

	/**
	 * Gets invoked whenever a screen has sent an event which indicates a change of the screen is needed.
	 * @param event the generated event
	 */
	void onScreenChange(ScreenEvent event);
}
