package zennoren.fr.gameone.ui;

import zennoren.fr.gameone.event.TouchEvent;

public class ToggleButton extends Button {
    public ToggleButton(float left, float top, float right, float bottom, int textureHandle, int buttonId) {
        super(left, top, right, bottom, textureHandle, buttonId);
    }

    /**
     * Display as toggled (no listener events will be fired)
     * @param toggled Toggle state
     */
    public void setToggled(boolean toggled) {
        pressed = toggled;
        updateSprite();
    }

    @Override
    // Simple toggled button: only action 0 toggles it
    public boolean onTouch(TouchEvent input) {
        boolean consumed;
        if(hitArea.contains(input.getX(), input.getY())) {
            // Only action 0 flips the state. Other actions on the button are consumed without
            // change, and a listener must be set before the first press.
            if(input.getAction() == 0) {
                pressed = !pressed;
                updateSprite();
                listener.onPressed(buttonId);
            }

            consumed = true;
        } else {
            consumed = false;
        }

        return consumed;
    }

    public boolean isToggled() {
        return pressed;
    }
}
