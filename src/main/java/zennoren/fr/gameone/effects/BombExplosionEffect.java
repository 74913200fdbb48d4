/*
 * Plays a six-frame sprite animation by switching UVs from a precomputed table every 100 units of
 * elapsed time, and reports completion once total time exceeds 600. The constructor builds the
 * table and shows frame 0; update advances frameIndex and stops changing UVs after the sixth
 * frame.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

/**
 * Classic bomb effect
 */
public class BombExplosionEffect extends Effect {

    private float time;

    private int frameIndex;
    private float frameTime;
    private final float frames[] = new float[24];

    public BombExplosionEffect(float px, float py, float width, float height, float rotation) {
        super(px, py, width, height, rotation);
        time = .0f;
        frameTime = .0f;
        initFrames();
        frameIndex = 0;
        setUv(frames[0], frames[1], frames[2], frames[3]);
    }

    private void initFrames()
    {
        final int firstColumn = 1;
        final int row = 9;

        final float columnWidth = 0.125f;
        final float rowHeight = 0.05f;
        for (int i = 0; i < 6; i++)
        {
            // Frame i spans columns 1+i to 2+i of row 9 on a grid of .125 by .05 cells; e.g. i=0
            // gives u .125 to .25 and v .45 to .5.
            frames[i * 4] = (firstColumn + i) * columnWidth;
            frames[i * 4 + 1] = row * rowHeight;
            frames[i * 4 + 2] = (firstColumn + 1 + i) * columnWidth;
            frames[i * 4 + 3] = (row + 1) * rowHeight;
        }
    }

    @Override
    public boolean update(float dt)
    {

        time += dt;
        frameTime += dt;
        if (frameTime > 100) {
            frameIndex++;
            if (frameIndex < 6) {
                int findex = frameIndex * 4;
                setUv(frames[findex], frames[findex + 1], frames[findex + 2], frames[findex + 3]);
            }
            // Resetting to zero drops any overshoot past 100, so frames advance slightly less
            // often than every 100 units.
            frameTime = .0f;
        }
        return time > 600;
    }
}
