/*
 * Does nothing when entered. Interacting with it empties its cell, adds a Broken effect at its
 * pixel position and plays a falling-rock sound.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class BrokenTile extends Tile {

    public BrokenTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                      int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {

    }

    @Override
    public void onInteract(Level level) {
        // The cell is replaced first, and the effect below is then built from this tile's own
        // pixelX and pixelY fields.
        level.replaceCell(this, TileType.Empty, true);
        // At the same position, show an effect
        Effect explosion = EffectFactory.create(pixelX, pixelY, EffectType.Broken);
        // Add it to the level's effects
        level.effects.add(explosion);

        level.sounds.play(R.raw.lmfallingrock, 1f, 1f, 0, 0, 1f);
    }
}
