/*
 * Plain cell: it accepts entry from every direction through the default canEnterFrom, and its
 * enter and interact handlers do nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class Floor
        extends Tile {
    public Floor(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    @Override
    public void onEnter(Level level) {
    }


    @Override
    public void onInteract(Level level) {
    }
}
