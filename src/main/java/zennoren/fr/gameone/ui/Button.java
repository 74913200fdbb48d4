package zennoren.fr.gameone.ui;

import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.input.TouchHandler;
import zennoren.fr.gameone.render.TexturedQuadBatch;

/**
 * Basic button that can be pressed
 * Can broadcast a message to a listener upon activation
 */
public class Button implements TouchHandler {
    private TexturedQuadBatch sprite = null;
    protected int buttonId;
    protected RectHitArea hitArea;
    protected boolean pressed;
    protected PressListener listener = null;

    private float left;
    private float top;
    private float right;
    private float bottom;
    private int textureHandle;

    /**
     * The hit area id is always 1, and listeners receive buttonId instead.
     */
    public Button(float left, float top, float right, float bottom, int textureHandle, int buttonId) {
        this.buttonId = buttonId;
        this.textureHandle = textureHandle;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        hitArea = new RectHitArea(left, top, right, bottom, 1);
        pressed = false;

        createSprite();
    }

    /**
     * Set the texture handle used for drawing
     * A sprite is only created with it if none exists yet
     * @param textureHandle new textureHandle
     */
    public void setTextureHandle(int textureHandle) {
        this.textureHandle = textureHandle;

        if(sprite == null) {
            sprite = new TexturedQuadBatch(1, this.textureHandle);
            sprite.addQuad(left, top, right, bottom, 0, 0, 0, 0);
            sprite.uploadBuffers();
        }

        updateSprite();
    }

    public void setListener(PressListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a sprite, so after dispose() call createSprite() before this or any touch.
     */
    public void draw(float[] matrix) {
        sprite.draw(matrix);
    }

    /**
     * Entry point for touch events
     * @param input input device state
     * @return true if event e was registered by the button, false otherwise
     */
    @Override
    public boolean onTouch(TouchEvent input) {
        // A listener must be set before a release lands on the button.
        if(hitArea.contains(input.getX(), input.getY())) {
            // Action 1 releases the button and fires the listener, any other action presses it
            if(input.getAction() == 1) {
                pressed = false;
                updateSprite();
                listener.onPressed(buttonId);
            } else {
                pressed = true;
                updateSprite();
            }
            return true;
        } else {
            // Sliding off resets the pressed look without firing the listener.
            if(pressed) {
                pressed = false;
                updateSprite();
            }
            return false;
        }
    }

    /**
     * Dispose of button's graphical representation
     */
    public void dispose() {
        sprite.deleteBuffers();
        sprite = null;
    }

    /**
     * Create a sprite and upload on video memory
     */
    public void createSprite() {
        if(sprite == null) {
            sprite = new TexturedQuadBatch(1, textureHandle);
            sprite.addQuad(left, top, right, bottom, 0, 0, 0, 0);
            sprite.uploadBuffers();
        }

        updateSprite();
    }

    /**
     * Update the button's appearance
     */
    protected void updateSprite() {
        if(pressed) {
            // Pressed and released states take opposite halves of the texture, split at 0.5.
            sprite.updateTexCoords(0, 0.5f, 1.0f, 1.0f, 0.0f);
        } else {
            sprite.updateTexCoords(0, 0.0f, 1.0f, 0.5f, 0.0f);
        }

        sprite.uploadTexCoords();
    }
}
