/*
 * Spins at time/0.8 and grows from 1 by .001 per dt unit; when update finishes after 500, scale is
 * about 1.5 and rotation about 625.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class TeleportedEffect extends Effect {

    private float time;
    private float scale;

    public TeleportedEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += .1f/100 * dt;
        float angle = time / 0.8f;
        setRotation(angle);
        setScale(scale, scale);
        return time > 500;
    }
}
