/*
 * Pops in, then settles: the stage counter drives scale from .1 up to 2.75, back down to 2, then
 * holds it until time passes 4000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class LevelEndEffect extends Effect {

    private float time;
    private float scale;
    private int stage;

    public LevelEndEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, 192.f, 192.f, .0f);
        time = .0f;
        scale = .1f;
        stage = 0;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;

        switch (stage)
        {
            case 0:
                // Grows by 2.2/140 (about .0157) per dt unit, so the 2.75 peak comes after about
                // 169 units.
                scale += 2.2f/140 * dt;
                if (scale > 2.75f)
                {
                    scale = 2.75f;
                    stage = 1;
                }
                break;

            case 1:
                // Shrinks by .01 per unit, taking 75 units to fall from 2.75 to 2; stage 2 matches
                // no case, so scale stays at 2.
                scale -= .75f/75 * dt;
                if (scale < 2)
                {
                    scale = 2.f;
                    stage = 2;
                }
                break;
        }
        setScale(scale, scale);
        return time > 4000;
    }
}
