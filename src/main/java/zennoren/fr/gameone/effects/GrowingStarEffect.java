/*
 * Star that grows from 1.5 by .003 per dt unit, reaching about 4.5 when update reports completion
 * after time passes 1000; it never rotates.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class GrowingStarEffect extends Effect {

    private float time;
    private float scale;

    public GrowingStarEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.5f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += .003f * dt;
        setScale(scale, scale);
        return time > 1000;
    }
}
