/*
 * Immutable copy of one touch. GameActivity.onTouch builds it on the UI thread and the renderer
 * reads it on the GL thread, so no field changes after construction. The action comes from
 * MotionEvent.getActionMasked, and with one pointer the second coordinates are 0.
 */
package zennoren.fr.gameone.event;

/**
 * One touch, in the 960x540 screen space with the origin at the bottom left.
 * Actions: 0 down, 1 up, 2 move. The second pointer is read only when getPointerCount() is 2.
 */
public final class TouchEvent {

	private final int action;
	private final float x;
	private final float y;
	private final int pointerCount;
	private final float secondX;
	private final float secondY;

	public TouchEvent(int action, float x, float y, int pointerCount, float secondX, float secondY) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.pointerCount = pointerCount;
		this.secondX = secondX;
		this.secondY = secondY;
	}

	public int getAction() {
		return action;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getPointerCount() {
		return pointerCount;
	}

	public float getSecondX() {
		return secondX;
	}

	public float getSecondY() {
		return secondY;
	}
}
