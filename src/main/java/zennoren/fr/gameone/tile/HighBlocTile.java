/*
 * A raised bloc that refuses entry from every direction and does nothing when entered or
 * interacted with. TileFactory uses it for GreenHighBloc, which a green button swaps to low.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class HighBlocTile extends Tile {
    public HighBlocTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {

    }

    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        return false;
    }

    @Override
    public void onInteract(Level level) {

    }
}
