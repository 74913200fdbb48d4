/*
 * Adapts the render AnimatedSprite for the player, with four frames of 150 ms per row, and turns a
 * Direction into the texture row.
 */
package zennoren.fr.gameone.game;

import zennoren.fr.gameone.tile.Direction;

/**
 * The player's sprite: four looping walk frames a row, one texture row a direction
 * (rows in Direction order: NORTH, SOUTH, EAST, WEST, from the top of the image).
 */
public class AnimatedSprite extends zennoren.fr.gameone.render.AnimatedSprite {

    public AnimatedSprite(float x, float y, float w, float h, float rotation, int texture) {
        super(x, y, w, h, 4, 150.0f, rotation, texture);
        // A new player faces the viewer.
        setDirection(Direction.SOUTH);
    }

    /**
     * Shows the row of that direction; NONE keeps the current one.
     */
    public void setDirection(Direction direction) {
        if (direction != Direction.NONE) {
            // The ordinal is the row, so reordering the Direction constants would show the wrong
            // walk. The 4 repeats the frame count given to the constructor.
            setRow(direction.ordinal(), 4);
        }
    }
}
