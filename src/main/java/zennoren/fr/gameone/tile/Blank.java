/*
 * Inert cell: it keeps the default canEnterFrom, so it can be entered from any side, and entering
 * or interacting with it changes nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class Blank
        extends Tile {
    public Blank(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    @Override
    public void onEnter(Level level) {
    }


    @Override
    public void onInteract(Level level) {
    }
}
