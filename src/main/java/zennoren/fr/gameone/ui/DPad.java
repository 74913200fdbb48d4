/*
 * Turns a touch point into a direction id for a virtual pad and draws the joystick image under it.
 * hitTest first checks the circle, then asks the rectangle list, falling back to the circle's id.
 * setRightHanded rebuilds areas and sprite together so they stay aligned.
 */
package zennoren.fr.gameone.ui;

import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameonefull.R;

/**
 * Hit-tested inside a circle of radius 128 centred on the sprite, placed right for right-handed
 * play and left otherwise.
 */
public class DPad {
    /**
     * Rectangles are added left, right, down, up and centre; shared edges go to the earlier one,
     * so (758,100) returns 33 rather than 34.
     */
    private HitAreaList hitAreas;
    private TexturedQuadBatch sprite;
    private boolean rightHanded;
    private CircleHitArea stickArea = null;

    public DPad() {
        rightHanded = true;
        sprite = null;
        hitAreas = new HitAreaList();

        createHitAreas();
        createSprite();
    }

    private void createHitAreas() {
        RectHitArea centerHitArea;

        if(rightHanded) {
            // Ids are 30 up, 31 down, 32 right, 33 left, 34 centre, and 35 for the circle outside
            // every rectangle.
            stickArea = new CircleHitArea(800.0f, 130.0f, 128, 35);
            RectHitArea leftHitArea = new RectHitArea(672, 88, 758, 172, 33);
            hitAreas.add(leftHitArea);
            RectHitArea rightHitArea = new RectHitArea(842, 88, 928, 172, 32);
            hitAreas.add(rightHitArea);
            RectHitArea downHitArea = new RectHitArea(758, 2, 842, 88, 31);
            hitAreas.add(downHitArea);
            RectHitArea upHitArea = new RectHitArea(758, 172, 842, 258, 30);
            hitAreas.add(upHitArea);
            centerHitArea = new RectHitArea(758, 88, 842, 172, 34);
        } else {
            // The left layout is the right one moved 670 left in x: 800 becomes 130, 672 becomes 2
            // and 928 becomes 258.
            stickArea = new CircleHitArea(130.0f, 130.0f, 128, 35);
            RectHitArea leftHitArea = new RectHitArea(2, 88, 88, 172, 33);
            hitAreas.add(leftHitArea);
            RectHitArea rightHitArea = new RectHitArea(172, 88, 258, 172, 32);
            hitAreas.add(rightHitArea);
            RectHitArea downHitArea = new RectHitArea(88, 2, 172, 88, 31);
            hitAreas.add(downHitArea);
            RectHitArea upHitArea = new RectHitArea(88, 172, 172, 258, 30);
            hitAreas.add(upHitArea);
            centerHitArea = new RectHitArea(88, 88, 172, 172, 34);
        }

        hitAreas.add(centerHitArea);
    }

    public int hitTest(float x, float y) {
        int res;

        // Rectangle corners outside the circle give -1. For example, (758,2) lies in the down area
        // but is about 134.7 from (800,130).
        if(stickArea.contains(x, y)) {
            // Traced: (800,130) falls through to the centre and gives 34; (700,200) is about 122.1
            // from the centre, inside the circle but in no rectangle, so gives 35.
            res = hitAreas.hitTest(x, y);
            if(res == -1) {
                res = 35;
            }
        } else {
            res = -1;
        }

        return res;
    }

    public void createSprite() {
        TextureManager textureManager = TextureManager.getInstance();

        if(sprite != null) {
            sprite.deleteBuffers();
        }

        sprite = new TexturedQuadBatch(4, textureManager.getTextureHandle(R.drawable.joystick));

        if(rightHanded) {
            // The quad covers the circle's bounding box, 800 plus or minus 128 by 130 plus or
            // minus 128.
            sprite.addQuad(672, 2, 928, 258, 0.0f, 0.0f, 1.0f, 1.0f);
        } else {
            sprite.addQuad(2, 2, 258, 258, 0.0f, 0.0f, 1.0f, 1.0f);
        }
        sprite.uploadBuffers();
    }

    public void setRightHanded(boolean rightHanded) {
        this.rightHanded = rightHanded;
        releaseSprite();
        // Cleared before rebuilding, otherwise the old areas stay at the front of the list and
        // keep winning hit tests.
        hitAreas.clear();
        createHitAreas();
        createSprite();
    }

    public void draw(float[] matrix) {
        sprite.draw(matrix);
    }

    /**
     * Frees the buffers but keeps the reference; setRightHanded replaces it through createSprite.
     */
    public void releaseSprite() {
        if(sprite != null) {
            sprite.deleteBuffers();
        }
    }
}
