/*
 * Spins at half the elapsed time while shrinking from 1 by about .00043 per dt unit, so scale is
 * near .355 when update finishes after 1500.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class OpenedExitEffect extends Effect {

    private float time;
    private float scale;

    public OpenedExitEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale -= .00043010752f * dt;
        float angle = time / 2.f;
        setRotation(angle);
        setScale(scale, scale);
        return time > 1500;
    }
}
