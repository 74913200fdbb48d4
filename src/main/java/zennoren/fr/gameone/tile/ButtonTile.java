/*
 * When the player enters a blue, green or red button, plays a block-move sound and swaps every
 * high and low bloc of that button's color across the level. High blocs become low and low blocs
 * become high.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameonefull.R;

public class ButtonTile extends Tile {

    public ButtonTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                      int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {
        // position tracks the index of t in level.cells, so it must advance once per cell, whether
        // or not that cell matched.
        int position = 0;
        TileType high = TileType.Empty;
        TileType low = TileType.Empty;

        level.sounds.play(R.raw.lmblocmove, 1f, 1f, 0, 0, 1f);
        switch (this.getType()) {
            case BlueButton:
                high = TileType.BlueHighBloc;
                low = TileType.BlueLowBloc;
                break;
            case GreenButton:
                high = TileType.GreenHighBloc;
                low = TileType.GreenLowBloc;
                break;
            case RedButton:
                high = TileType.RedHighBloc;
                low = TileType.RedLowBloc;
                break;
            // For any other type, high and low both stay Empty, so the loop below replaces each
            // Empty cell with Empty again.
            default:
                // Do nothing
        }

        // Swap the high and low blocs of the button's color
        for (Tile t : level.cells) {
            if (t.getType() == high) {
                level.replaceCellAt(position, low, true);
            } else if (t.getType() == low) {
                level.replaceCellAt(position, high, true);
            }
            position++;
        }
    }

    @Override
    public void onInteract(Level level) {
    }
}
