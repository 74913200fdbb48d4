/*
 * Cell that refuses entry from the single direction given at construction and accepts every other
 * one; entering and interacting do nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class OneWayGate
        extends Tile {
    private final Direction direction;

    public OneWayGate(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type, Direction direction) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
        this.direction = direction;
    }


    @Override
    public void onEnter(Level level) {
    }


    @Override
    public boolean canEnterFrom(Direction entryPoint, Level level) {
        // A gate built with WEST refuses an entry whose direction is WEST and allows the other
        // three.
        return this.direction != entryPoint;
    }


    @Override
    public void onInteract(Level level) {
    }
}
