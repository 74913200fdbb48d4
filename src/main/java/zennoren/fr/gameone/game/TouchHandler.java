/*
 * Turns touch events into one drag at a time. handleTouch dispatches on the action code, beginDrag
 * records where the finger went down, and later moves set offset to start minus current until an
 * up resets it. start, offset and touching are shared by every call, so events must arrive in the
 * order they happened.
 */
package zennoren.fr.gameone.game;

import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.util.Vector2;

/**
 * Drag scroller: while a finger drags, the offset is how far it has moved from where the drag
 * began (start - current), which the game screen subtracts from its camera.
 */
public final class TouchHandler {
    /**
     * Where the current drag began; it is only read while touching is true.
     */
    private Vector2 start = new Vector2();
    private Vector2 offset = new Vector2();
    private boolean touching = false;

    /**
     * Actions 0 down (starts a drag), 2 move (updates the offset), 1 up (ends the drag).
     *
     * @return true for those three actions, false for any other
     */
    public boolean handleTouch(TouchEvent event) {
        switch (event.getAction()) {
            case 0:
                beginDrag(event.getX(), event.getY());
                return true;
            case 2:
                // A move with no drag going (the finger came in from a control) starts one here.
                if (!touching) {
                    beginDrag(event.getX(), event.getY());
                } else {
                    // Worked: start (100, 200) with the finger now at (130, 180) gives offset
                    // (-30, 20). A new Vector2 is built instead of changing the old one, so a
                    // Vector2 already returned by getOffset keeps its value.
                    offset = new Vector2(start.x - event.getX(), start.y - event.getY());
                }
                return true;
            case 1:
                reset();
                return true;
            default:
                return false;
        }
    }

    private void beginDrag(float x, float y) {
        start = new Vector2(x, y);
        // A new drag starts at zero offset, so the camera does not jump by the distance of the
        // last drag.
        offset = new Vector2();
        touching = true;
    }

    public boolean isTouching() {
        return touching;
    }

    public Vector2 getOffset() {
        return offset;
    }

    /**
     * Drops the drag: offset 0, not touching.
     */
    public void reset() {
        offset = new Vector2();
        touching = false;
    }
}
