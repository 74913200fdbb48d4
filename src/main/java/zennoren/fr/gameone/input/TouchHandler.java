package zennoren.fr.gameone.input;

import zennoren.fr.gameone.event.TouchEvent;

/**
 * A control that takes touches.
 */
public interface TouchHandler {
	/**
	 * @return true if the control consumed the touch
	 */
	boolean onTouch(TouchEvent event);
}
