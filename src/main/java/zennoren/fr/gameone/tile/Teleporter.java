/*
 * Animated cell that, on entry, tries to jump the player two cells along the axis given by
 * level.arrivalDirection. The jump happens only if the landing cell lies inside the grid and its
 * canEnterFrom accepts that direction. A jump shifts the player by 96 pixels, sets moveRemaining
 * to 1 and playerState to TELEPORTING, and plays a sound with an effect; otherwise nothing
 * happens.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameonefull.R;

public class Teleporter
        extends Tile {
    private final float[] path = new float[24];
    private int frame = 0;
    private int step = 1;
    private float elapsed = 0.0F;


    public Teleporter(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
        buildPath();
    }


    // Texture coordinates of each animation frame.
    private void buildPath() {
        int offset = 0;

        for (int i = 0; i < 6; i++) {
            // u runs 0 to 0.625 in steps of 0.125, between v 0.5 and 0.4.
            float u = 0.125F * (0 + i);
            float v = 5 * 0.1F;

            this.path[(offset++)] = u;
            this.path[(offset++)] = v;
            this.path[(offset++)] = (u + 0.125F);
            this.path[(offset++)] = 4 * 0.1F;
        }
    }


    // Moves the player two cells along the facing axis when the target cell can be entered.
    @Override
    public void onEnter(Level level) {
        int dx = 0;
        int dy = 0;
        // The offset points against the named direction: EAST gives a dx of -2 and NORTH a dy of
        // -2. There is no default, so any other value leaves both at zero and no jump is tried.
        switch (level.arrivalDirection) {
            case NORTH:
                dy = -2;
                break;
            case SOUTH:
                dy = 2;
                break;
            case EAST:
                dx = -2;
                break;
            case WEST:
                dx = 2;
        }


        // At most one of dx and dy is non-zero, so at most one of the two blocks runs.
        if (dx != 0) {
            int column = level.column + dx;
            int index = level.cellIndex + dx;

            // The column check stops a sideways jump from wrapping into another row; at column 1
            // arriving EAST, column -1 fails and the player stays.
            if ((column >= 0) && (column < level.columns) && level.cells.get(index).canEnterFrom(level.arrivalDirection, level)) {
                if (level.arrivalDirection == Direction.EAST) {
                    // 96 pixels is two 48-pixel cells, matching dx.
                    level.player.translate(-96.0F, 0.0F);
                } else {
                    level.player.translate(96.0F, 0.0F);
                }

                level.moveRemaining = 1.0F;

                level.playerState = SpriteState.TELEPORTING;
                level.sounds.play(R.raw.lmteleporter, 1.0F, 1.0F, 0, 0, 1.0F);

                Effect effect = EffectFactory.create(this.pixelX, this.pixelY, EffectType.Teleported);
                level.effects.add(effect);
            }

        }


        if (dy != 0) {
            int row = level.row + dy;
            // Moving two rows moves the flat index by two row widths: with 10 columns, a dy of 2
            // adds 20.
            int index = level.cellIndex + dy * level.columns;

            // The row check keeps index inside the cell list before get is called.
            if ((row >= 0) && (row < level.rows) && level.cells.get(index).canEnterFrom(level.arrivalDirection, level)) {
                if (level.arrivalDirection == Direction.SOUTH) {
                    level.player.translate(0.0F, 96.0F);
                } else {
                    level.player.translate(0.0F, -96.0F);
                }

                level.moveRemaining = 1.0F;

                level.playerState = SpriteState.TELEPORTING;
                level.sounds.play(R.raw.lmteleporter, 1.0F, 1.0F, 0, 0, 1.0F);

                Effect e = EffectFactory.create(this.pixelX, this.pixelY, EffectType.Teleported);
                level.effects.add(e);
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
