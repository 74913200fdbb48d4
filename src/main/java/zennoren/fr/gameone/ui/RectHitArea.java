/*
 * Axis-aligned rectangle whose edges count as inside, so where two rectangles share an edge,
 * HitAreaList's add order decides which id wins.
 */
package zennoren.fr.gameone.ui;

/**
 * Hit area occupying a rectangular space
 */
public class RectHitArea implements HitArea {
    private final float top;
    private final float right;
    private final float bottom;
    private final float left;
    private final int id;

    public RectHitArea(float left, float top, float right, float bottom, int id) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean contains(float x, float y) {
        // Needs left at most right and top at most bottom; with either pair swapped no point
        // passes.
        if(x < left)
            return false;
        if(y < top)
            return false;
        if(x > right)
            return false;
        if(y > bottom)
            return false;

        return true;
    }
}
