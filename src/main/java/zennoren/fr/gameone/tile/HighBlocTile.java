package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class HighBlocTile extends Tile {
    public HighBlocTile(int x, int y, float x1, float y1, float x2, float y2, int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }

    @Override
    public void onEnter(Level level) {

    }

    /**
     * Green high blocs refuse entry from every side until a green button turns them into
     * GreenLowBloc.
     */
    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        return false;
    }

    @Override
    public void onInteract(Level level) {

    }
}
