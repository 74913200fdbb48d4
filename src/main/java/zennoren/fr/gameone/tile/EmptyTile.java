/*
 * A blank cell that nothing can enter: canEnterFrom refuses every direction, and its enter and
 * interact hooks do nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

/**
 * Special case: an empty tile. Never entered. It does nothing.
 */
public class EmptyTile extends Tile {
    public EmptyTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                     int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {

    }

    /**
     * The from direction and the level are ignored, so the answer is the same everywhere.
     */
    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        return false;
    }

    @Override
    public void onInteract(Level level) {
    }
}
