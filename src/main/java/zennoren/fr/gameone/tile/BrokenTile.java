package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class BrokenTile extends Tile {

    public BrokenTile(int x, int y, float x1, float y1, float x2, float y2,
                      int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }

    /**
     * Stepping on the tile does nothing; it only breaks through onInteract.
     */
    @Override
    public void onEnter(Level level) {

    }

    @Override
    public void onInteract(Level level) {
        // The cell becomes Empty, which refuses entry. The break effect is drawn at this tile's
        // own pixel position.
        level.replaceCell(this, TileType.Empty, true);
        // At the same position, show an effect
        Effect explosion = EffectFactory.create(pixelX, pixelY, EffectType.Broken);
        // Add it to the background
        level.background.add(explosion);

        level.sounds.play(R.raw.lmfallingrock, 1f, 1f, 0, 0, 1f);
    }
}
