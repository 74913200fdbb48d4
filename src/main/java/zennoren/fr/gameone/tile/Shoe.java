/*
 * Cell that does nothing when entered; on interaction it takes on the type of the cell at
 * level.cellIndex and plays an effect and a sound.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class Shoe
        extends Tile {
    public Shoe(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    @Override
    public void onEnter(Level level) {
    }


    // Turns this cell into the type of the cell the player stands on.
    @Override
    public void onInteract(Level level) {
        // Whatever type that cell has, for example Basic, is the type this cell is replaced with.
        level.replaceCell(this, level.cells.get(level.cellIndex).getType(), true);
        Effect effect = EffectFactory.create(this.pixelX, this.pixelY, EffectType.ShoesMagic);
        level.effects.add(effect);
        level.sounds.play(R.raw.lmshoe, 1.0F, 1.0F, 0, 0, 1.0F);
    }
}
