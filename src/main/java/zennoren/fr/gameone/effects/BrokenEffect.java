/*
 * Two-stage effect: it first steps through a sprite table every 100 units of dt, then spins and
 * shrinks until done. stage picks the phase in update; animateFrames moves it from 0 to 1 after
 * the last frame, and pulse reports completion. time counts only the pulse phase, because
 * animateFrames keeps its own frameTime.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class BrokenEffect extends Effect {

    private float time;
    private float scale;
    private int stage;

    private int frameIndex;
    private float frameTime;
    private final float frames[] = new float[24];

    public BrokenEffect(float px, float py, float width, float height, float rotation) {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
        initFrames();
        frameIndex = 0;
        setUv(frames[0], frames[1], frames[2], frames[3]);
        frameTime = .0f;
        stage = 0;
    }

    private void initFrames()
    {
        final float tsu = 1.f, tsv = 1.f;
        final float columnWidth = 0.125f;
        final float rowHeight = 0.05f;
        for (int i = 0; i < 5; i++) {
            // Slots 0 to 4 are columns 0 to 4 of the first row, with v running from .05 down to 0;
            // e.g. i=2 gives u .25 to .375.
            frames[i * 4] = i * columnWidth;
            frames[i * 4 + 1] = tsv * rowHeight;
            frames[i * 4 + 2] = (i+1) * columnWidth;
            frames[i * 4 + 3] = (tsv - 1)  * rowHeight;
        }
        // Slot 5 (indices 20 to 23) is column 0 with v from .1 down to .05, and stays on screen
        // once the animation ends.
        frames[20] = (tsu - 1) * columnWidth;
        frames[21] = (tsv + 1) * rowHeight;
        frames[22] = tsu * columnWidth;
        frames[23] = tsv * rowHeight;
    }

    private boolean pulse(float dt)
    {
        time += dt;
        // Scale falls by .001 per dt unit, so it reaches 0 as time reaches 1000.
        scale -= .001f * dt;
        float angle = time;
        setRotation(angle);

        setScale(scale, scale);

        return time > 1000;
    }

    private void animateFrames(float dt)
    {
        frameTime += dt;
        if (frameTime > 100) {
            frameIndex++;
            // Index 5 shows slot 5; index 6 reapplies it and advances stage, so the pulse phase
            // starts on that frame.
            if (frameIndex < 6) {
                int findex = frameIndex * 4;
                setUv(frames[findex], frames[findex + 1], frames[findex + 2], frames[findex + 3]);
            } else {
                setUv(frames[20], frames[21], frames[22], frames[23]);
                stage++;
            }
            frameTime = .0f;
        }
    }

    @Override
    public boolean update(float dt)
    {
        switch (stage)
        {
            case 0:
                animateFrames(dt);
                break;

            case 1:
                return pulse(dt);

            default:
                return true;
        }

        return false;
    }
}
