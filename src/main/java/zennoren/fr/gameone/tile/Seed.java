/*
 * Collectible cell with a bouncing six-frame animation. Entering it counts the seed, swaps the
 * cell to the Basic type, and plays a sound with an effect. When the count reaches the level's
 * total, each ClosedExit cell is replaced with OpenedExit. Interacting does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class Seed
        extends Tile {
    private final float[] path = new float[24];
    private int step = 1;
    private float elapsed = 0.0F;
    /**
     * A random start in 0 to 4 keeps seeds out of step with each other.
     */
    private int frame = random.nextInt(5);


    public Seed(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
        buildPath();
    }


    // Texture coordinates of each animation frame.
    private void buildPath() {
        int offset = 0;

        for (int i = 0; i < 6; i++) {
            // u runs 0 to 0.625 in steps of 0.125, between v 0.7 and 0.6.
            float u = 0.125F * (0 + i);
            float v = 7 * 0.1F;

            this.path[(offset++)] = u;
            this.path[(offset++)] = v;
            this.path[(offset++)] = (u + 0.125F);
            this.path[(offset++)] = 6 * 0.1F;
        }
    }


    // Collecting the last seed opens every closed exit.
    @Override
    public void onEnter(Level level) {
        level.seedsCollected += 1;
        // Flags the HUD for refresh so the new count is shown.
        level.hudDirty = true;

        level.replaceCell(this, TileType.Basic, true);
        level.sounds.play(R.raw.lmseedcollected, 1.0F, 1.0F, 0, 0, 1.0F);
        Effect e = EffectFactory.create(this.pixelX, this.pixelY, EffectType.SeedTaken);
        level.effects.add(e);

        // An equality test: exits open on the entry that makes the count equal seedsTotal, for
        // example the third seed of three.
        if (level.seedsCollected == level.seedsTotal) {
            // position is kept alongside the for-each so replaceCellAt gets the flat index of the
            // exit being visited.
            int position = 0;
            for (Tile possibleExit : level.cells) {
                if (possibleExit.getType() == TileType.ClosedExit) {
                    level.replaceCellAt(position, TileType.OpenedExit, true);
                    // One sound and one effect are played for each exit opened.
                    level.sounds.play(R.raw.lmexitopened, 1.0F, 1.0F, 0, 0, 1.0F);

                    e = EffectFactory.create(possibleExit.gridX * 48, possibleExit.gridY * 48, EffectType.OpenedExit);
                    level.effects.add(e);
                }
                position++;
            }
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

        if (this.elapsed > 150.0F) {
            this.elapsed %= 150.0F;

            this.frame += this.step;

            if ((this.frame == 0) || (this.frame == 5)) {
                this.step *= -1;
            }

            setTexCoords(this.path[(this.frame * 4)], this.path[(this.frame * 4 + 1)], this.path[(this.frame * 4 + 2)], this.path[(this.frame * 4 + 3)]);

            return true;
        }

        return false;
    }
}
