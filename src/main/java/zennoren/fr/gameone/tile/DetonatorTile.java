/*
 * Entering a detonator turns every Bomb cell into Empty with a BombExplosion effect. The bomb
 * sound plays only when at least one bomb was replaced. Afterwards, every cell of this tile's own
 * type becomes UsedDetonator.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class DetonatorTile extends Tile {

    public DetonatorTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                      int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);

    }

    @Override
    public void onEnter(Level level) {
        if (level.replaceCellsOfKind(TileType.Bomb,
                TileType.Empty, false, EffectType.BombExplosion) > 0) {
            // Play a sound effect
            level.sounds.play(R.raw.lmbomb, 1f, 1f, 0, 0, 1f);
        }

        level.replaceCellsMatching(this.getType(),
                TileType.UsedDetonator, true);
    }

    @Override
    public void onInteract(Level level) {

    }
}
