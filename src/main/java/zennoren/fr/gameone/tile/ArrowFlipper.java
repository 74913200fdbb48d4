/*
 * When entered, turns each arrow cell of the level to face the opposite way, east with west and
 * north with south, by replacing it with the opposite arrow type. Each flipped cell gets an
 * effect, one sound plays per entry, and the mesh's texture coordinates are pushed once all
 * replacements are done. Interacting does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class ArrowFlipper
        extends Tile {
    public ArrowFlipper(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }


    // Reverses every arrow cell of the level.
    @Override
    public void onEnter(Level level) {
        TileType intermediateTileType;


        // Scans the cells by flat index up to columns times rows; any cell that is not one of the
        // four arrow types hits the continue and is left as it is.
        for (int i = 0; i < level.columns * level.rows; i++) {
            Tile possibleArrow = level.cells.get(i);

            if (possibleArrow.getType() == TileType.ArrowEast) {
                intermediateTileType = TileType.ArrowWest;
            } else if (possibleArrow.getType() == TileType.ArrowWest) {
                intermediateTileType = TileType.ArrowEast;
            } else if (possibleArrow.getType() == TileType.ArrowNorth) {
                intermediateTileType = TileType.ArrowSouth;
            } else {
                if (possibleArrow.getType() != TileType.ArrowSouth) {
                    continue;
                }
                intermediateTileType = TileType.ArrowNorth;
            }


            // Every replacement passes false, and the texture coordinates are uploaded once after the loop.
            level.replaceCellAt(i, intermediateTileType, false);
            // The effect sits at the flipped cell's top-left pixel: grid (2, 3) times the 48-pixel
            // cell size gives (96, 144).
            Effect effect = EffectFactory.create(possibleArrow.gridX * 48,
                    possibleArrow.gridY * 48, EffectType.YingYang);
            level.effects.add(effect);
        }


        // Played even when the level holds no arrows.
        level.sounds.play(R.raw.lmyingyang, 1.0F, 1.0F, 0, 0, 1.0F);
        level.mesh.uploadTexCoords();
    }


    @Override
    public void onInteract(Level level) {
    }
}
