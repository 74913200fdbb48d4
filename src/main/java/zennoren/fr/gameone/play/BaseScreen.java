/*
 * Abstract base for game screens: subclasses supply lifecycle, update, input-delay and drawing
 * hooks, while this class keeps one listener and forwards screen-change events to it.
 */
package zennoren.fr.gameone.play;

import zennoren.fr.gameone.event.GameScreen;
import zennoren.fr.gameone.event.ScreenEvent;

public abstract class BaseScreen implements GameScreen {

	private ScreenListener listener = null;
	
	public abstract void onPause();
	public abstract void onUpdate(float frameTime);
	public abstract void enter(int reason);
	public abstract void setInputDelay(long timeout);
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void dispatchEvent(ScreenEvent event) {
		// setListener must run before this, because the listener starts out null.
		this.listener.onScreenChange(event);
	}
	
	public abstract void setMatrix(float[] transformation);
	public abstract void onResume();
	public abstract void onExit();
	public abstract void draw();
	public abstract void reset();
}
