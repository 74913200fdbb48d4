package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class LockTile extends Tile {

    public LockTile(int x, int y, float x1, float y1, float x2, float y2,
                    int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }

    @Override
    public void onEnter(Level level) {
        // Entry is allowed only while keyCount is above zero. So when entry was checked first,
        // this spends one key without going below zero.
        level.keyCount--;
        level.hudDirty = true;
        level.replaceCell(this, TileType.OpenedLock, true);

        level.sounds.play(R.raw.lmunlock, 1f, 1f, 0, 0, 1f);

        // At the same position, show an effect
        Effect print = EffectFactory.create(pixelX, pixelY, EffectType.KeyUsed);
        // Add it to the background
        level.background.add(print);
    }

    /**
     * With no key left, the lock refuses entry from every side.
     */
    @Override
    public boolean canEnterFrom(Direction from, Level level) {
        return level.keyCount > 0;
    }

    @Override
    public void onInteract(Level level) {
    }
}
