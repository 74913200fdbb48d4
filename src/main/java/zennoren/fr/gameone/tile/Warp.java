/*
 * On entry, moves the player to the centre of each other cell that has this tile's type, with a
 * sound and a Warped effect at both ends. Interacting does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class Warp
        extends Tile {
    public Warp(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    // Moves the player to every other cell of the same warp type.
    @Override
    public void onEnter(Level level) {
        int myGridX = this.gridX;
        int myGridY = this.gridY;

        // Flat index of this cell, used to skip it during the scan.
        int position = myGridY * level.columns + myGridX;

        for (int i = 0; i < level.cells.size(); i++) {
            Tile possibleWarp = level.cells.get(i);

            // The loop does not stop at a match: with warps at indices 3, 10 and 17, entering 10
            // places the player at 3 and then at 17, ending at 17.
            if ((i != position) && (possibleWarp.getType() == getType())) {
                level.player.setPosition(possibleWarp.gridX * 48 + 24, possibleWarp.gridY * 48 + 24);

                level.sounds.play(R.raw.lmwarp, 1.0F, 1.0F, 0, 0, 1.0F);

                level.updateGridPosition();
                Effect e = EffectFactory.create(myGridX * 48, myGridY * 48, EffectType.Warped);
                level.effects.add(e);
                e = EffectFactory.create(possibleWarp.gridX * 48, possibleWarp.gridY * 48, EffectType.Warped);
                level.effects.add(e);
            }
        }
    }


    @Override
    public void onInteract(Level level) {
    }
}
