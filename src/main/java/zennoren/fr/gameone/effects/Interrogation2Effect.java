/*
 * Spins forward at half the elapsed time while scale grows from 1.5 by .4/300 per dt unit,
 * reaching about 2.5 when update finishes after time passes 750.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class Interrogation2Effect extends Effect {

    private float time;
    private float scale;

    public Interrogation2Effect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.5f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += .4f/300 * dt;
        float angle = time / 2.f;
        setRotation(angle);
        setScale(scale, scale);
        return time > 750;
    }
}
