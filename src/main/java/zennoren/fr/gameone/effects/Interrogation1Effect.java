/*
 * Spins backward at one rotation unit per dt unit while growing from 1.5 by .4/300 per unit, so
 * scale is about 2.5 when update finishes after 750.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class Interrogation1Effect extends Effect {

    private float time;
    private float scale;

    public Interrogation1Effect(float px, float py, float width, float height, float rotation)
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
        float angle = time;
        setRotation(-angle);
        setScale(scale, scale);
        return time > 750;
    }
}
