/*
 * Blocking cell: canEnterFrom returns false whatever the entry direction, so it can never be
 * entered, and entering or interacting with it does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class Barrier
        extends Tile {
    public Barrier(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    @Override
    public void onEnter(Level level) {
    }


    @Override
    public boolean canEnterFrom(Direction entryPoint, Level level) {
        return false;
    }


    @Override
    public void onInteract(Level level) {
    }
}
