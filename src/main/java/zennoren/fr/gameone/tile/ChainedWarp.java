/*
 * Warp subclass that adds nothing, so it warps exactly as Warp does, matching cells of its own
 * type.
 */
package zennoren.fr.gameone.tile;

public class ChainedWarp
        extends Warp {
    public ChainedWarp(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }
}
