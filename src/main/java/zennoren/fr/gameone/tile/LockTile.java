/*
 * A locked cell that can be entered only while a key is held. Entering spends one key, marks the
 * HUD for refresh and turns the cell into an OpenedLock. It then plays an unlock sound and shows a
 * KeyUsed effect at the cell's position.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class LockTile extends Tile {

    public LockTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                    int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {
        level.keyCount--;
        level.hudDirty = true;
        level.replaceCell(this, TileType.OpenedLock, true);

        level.sounds.play(R.raw.lmunlock, 1f, 1f, 0, 0, 1f);

        // At the same position, show an effect
        Effect print = EffectFactory.create(pixelX, pixelY, EffectType.KeyUsed);
        // Add it to the level's effects
        level.effects.add(print);
    }

    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        // The direction is ignored, so one key opens the lock from any side.
        return level.keyCount > 0;
    }

    @Override
    public void onInteract(Level level) {
    }
}
