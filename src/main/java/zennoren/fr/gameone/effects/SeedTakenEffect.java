/*
 * Same motion as KeyTakenEffect but starting at size .8: the offset's second part is size times dt
 * times the cosine of an angle rising .2 per dt unit from 45.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class SeedTakenEffect extends Effect {

    private float time;
    private float size;
    private float angle;

    public SeedTakenEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        size = 0.8f;
        angle = 45.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        angle += .2f * dt;

        // With dt 16 the first update uses angle 48.2, which gives about .8 × 16 × .667 ≈ 8.5.
        setOffset(1.f, (float)(size * dt * Math.cos(angle * 3.14159f / 180.f)));
        if (angle > 180.f)
        {
            angle = 180.f;
            size *= 1.2f;
        }

        return time > 1500;
    }
}
