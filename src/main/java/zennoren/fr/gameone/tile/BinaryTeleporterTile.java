package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameonefull.R;

/**
 * An inactive binary teleporter. Stepping on it turns the cell into an
 * active binary teleporter. When two active teleporters are already on
 * the board, the last activated one is turned back into an inactive one.
 */

public class BinaryTeleporterTile extends Tile {

    public BinaryTeleporterTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                      int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }
    
    /**
     * Scans every cell, so the count grows with the board size.
     */
    protected int countActiveTeleporters(Level level) {
        int n = 0;
        for (Tile t : level.cells) {
            if (t.getType() == TileType.ActiveBinaryTeleporter)
                n++;
        }
        return n;
    }

    @Override
    public void onEnter(Level level) {
        // First, count the number of current teleporters active
        
        int t = countActiveTeleporters(level);
        // With two already active, the one at teleporterIndex, the last activated, goes back to
        // inactive before this one turns on. The index is checked against -1, meaning none
        // recorded yet, and against the cell count. The cell's kind is checked too, in case it
        // changed since.
        if (t == 2) {
            // Replace the old one
            if (level.teleporterIndex != -1 
                    && level.teleporterIndex < level.cells.size() ) {
                Tile current = level.cells.get(level.teleporterIndex);
                if (current.getType() == TileType.ActiveBinaryTeleporter) {
                    level.replaceCellAt(level.teleporterIndex,
                            TileType.InactiveBinaryTeleporter, false);
                }
            }
        }
        // Replace the index
        level.teleporterIndex = gridX + gridY * level.columns;
        // Now that we made room in the level, we can place our teleporter
        level.replaceCellAt(level.teleporterIndex,
                TileType.ActiveBinaryTeleporter, true);
        
        level.sounds.play(R.raw.lmactivatetelepodspiral, 1f, 1f, 0, 0, 1f);
    }

    @Override
    public void onInteract(Level level) {

    }
}
