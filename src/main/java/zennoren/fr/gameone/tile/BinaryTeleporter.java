/*
 * Animated teleporter cell that pairs with another active binary teleporter. On entry, if
 * countActiveTeleporters reports one, this cell turns inactive. Otherwise the first other active
 * binary teleporter in cell order is turned inactive, the player is placed at its centre, and
 * effects appear at both ends. animate bounces the texture through the six frames built by
 * buildPath.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class BinaryTeleporter
        extends BinaryTeleporterTile {
    /**
     * Six frames of four floats each: u0, v0, u1, v1.
     */
    private final float[] path = new float[24];
    private int frame = 0;
    private int step = 1;
    private float elapsed = 0.0F;


    public BinaryTeleporter(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
        buildPath();
    }


    // Texture coordinates of each animation frame.
    private void buildPath() {
        int offset = 0;

        for (int i = 0; i < 6; i++) {
            // Frames lie side by side in one texture row: u runs 0.25, 0.375, up to 0.875, each
            // frame 0.125 wide, between v 0.8 and 0.7.
            float u = 0.125F * (2 + i);
            float v = 8 * 0.1F;

            path[(offset++)] = u;
            path[(offset++)] = v;
            path[(offset++)] = (u + 0.125F);
            path[(offset++)] = 7 * 0.1F;
        }
    }


    @Override
    public void onEnter(Level level) {
        // Flat index of this cell, row times columns plus column; it is stored as teleporterIndex
        // after the jump.
        int myPosition = gridX + gridY * level.columns;
        int activeBinaryTeleporters = countActiveTeleporters(level);


        // With a count of one, this cell is deactivated and teleporterIndex is reset to -1, and the
        // player is not moved.
        if (activeBinaryTeleporters == 1) {
            level.replaceCell(this, TileType.InactiveBinaryTeleporter, true);
            level.teleporterIndex = -1;
            level.sounds.play(R.raw.lmactivatetelepodspiral, 1.0F, 1.0F, 0, 0, 1.0F);
        } else {
            // The break stops at the first match, so with several other active teleporters only
            // the earliest in cell order is used; if none is found the player stays put but
            // teleporterIndex is still set.
            for (Tile cell : level.cells) {
                if (cell.getType() == TileType.ActiveBinaryTeleporter && cell != this) {
                    level.replaceCell(cell, TileType.InactiveBinaryTeleporter, true);
                    // Grid times 48 plus half a cell gives the cell's centre: grid (3, 1) puts the
                    // player at (168, 72).
                    level.player.setPosition(cell.gridX * 48 + 24, cell.gridY * 48 + 24);
                    level.updateGridPosition();
                    level.sounds.play(R.raw.lmtelepodspiral, 1.0F, 1.0F, 0, 0, 1.0F);

                    Effect effect = EffectFactory.create(pixelX, pixelY, EffectType.GrowingStar);
                    level.effects.add(effect);
                    effect = EffectFactory.create(pixelX, pixelY, EffectType.BinaryTeleporter1);
                    level.effects.add(effect);
                    effect = EffectFactory.create(pixelX, pixelY, EffectType.BinaryTeleporter2);
                    level.effects.add(effect);

                    effect = EffectFactory.create(cell.pixelX, cell.pixelY, EffectType.GrowingStar);
                    level.effects.add(effect);
                    effect = EffectFactory.create(cell.pixelX, cell.pixelY, EffectType.BinaryTeleporter1);
                    level.effects.add(effect);
                    effect = EffectFactory.create(cell.pixelX, cell.pixelY, EffectType.BinaryTeleporter2);
                    level.effects.add(effect);

                    break;
                }
            }


            level.teleporterIndex = myPosition;
        }
    }


    @Override
    public void onInteract(Level level) {
    }


    @Override
    public boolean isAnimated() {
        return true;
    }


    // Bounces back and forth through the frames.
    @Override
    public boolean animate(float dt) {
        this.elapsed += dt;

        // Only one frame advances per call; the modulo drops any extra whole periods, so a dt of
        // 450 leaves elapsed at 50 after a single step.
        if (this.elapsed > 200.0F) {
            this.elapsed %= 200.0F;

            this.frame += this.step;

            // Starting at frame 0 with step 1, the sequence runs 1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1
            // and so on.
            if ((this.frame == 0) || (this.frame == 5)) {
                this.step *= -1;
            }

            setTexCoords(this.path[(this.frame * 4)], this.path[(this.frame * 4 + 1)], this.path[(this.frame * 4 + 2)], this.path[(this.frame * 4 + 3)]);

            return true;
        }

        return false;
    }
}
