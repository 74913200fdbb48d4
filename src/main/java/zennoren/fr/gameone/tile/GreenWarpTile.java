package zennoren.fr.gameone.tile;

/**
 * Behaves exactly as Warp; GreenWarp only gets its own class.
 */
public class GreenWarpTile extends Warp {
    public GreenWarpTile(int x, int y, float x1, float y1, float x2, float y2, int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }
}
