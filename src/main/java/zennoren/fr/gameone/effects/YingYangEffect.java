/*
 * Spins at one rotation unit per dt unit and grows from 1.5 by .004 per unit, reaching about 3.5
 * when update finishes after time passes 500.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class YingYangEffect extends Effect {

    private float time;
    private float scale;

    public YingYangEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.5f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale += 2.f/500 * dt;
        float angle = time;
        setRotation(angle);
        setScale(scale, scale);
        return time > 500;
    }
}
