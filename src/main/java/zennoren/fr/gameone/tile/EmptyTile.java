package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

/**
 * Special case: an empty tile. Never entered. It does nothing.
 */
public class EmptyTile extends Tile {
    public EmptyTile(int x, int y, float x1, float y1, float x2, float y2,
                     int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }

    @Override
    public void onEnter(Level level) {

    }

    /**
     * Refusing entry from every side makes Empty, and so any code fromCode does not know, a cell
     * the player cannot step on.
     */
    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        return false;
    }

    @Override
    public void onInteract(Level level) {
    }
}
