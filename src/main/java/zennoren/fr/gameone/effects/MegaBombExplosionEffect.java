/*
 * Spins at half the elapsed time while growing from 1.5 by .002 per dt unit, reaching about 3.5
 * when update finishes after time passes 1000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class MegaBombExplosionEffect extends Effect {

    private float time;
    private float scale;

    public MegaBombExplosionEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.5f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += .002f * dt;
        float angle = time / 2;
        setRotation(angle);
        setScale(scale, scale);
        return time > 1000;
    }
}
