/*
 * A Warp with no behavior of its own; TileFactory builds it for GreenWarp.
 */
package zennoren.fr.gameone.tile;

public class GreenWarpTile extends Warp {
    public GreenWarpTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }
}
