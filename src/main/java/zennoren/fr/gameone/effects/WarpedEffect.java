/*
 * Spins at one rotation unit per dt unit and grows from 1 by .003 per unit, so scale nears 4 when
 * update finishes after time passes 1000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class WarpedEffect extends Effect {

    private float time;
    private float scale;

    public WarpedEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += .75f/250 * dt;
        float angle = time;
        setRotation(angle);
        setScale(scale, scale);
        return time > 1000;
    }
}
