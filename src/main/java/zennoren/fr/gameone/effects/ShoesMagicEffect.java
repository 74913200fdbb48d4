/*
 * Spins at one rotation unit per dt unit and grows from 1 by .4/300 per unit, so scale is about 2
 * when update finishes after time passes 750.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class ShoesMagicEffect extends Effect {

    private float time;
    private float scale;

    public ShoesMagicEffect(float px, float py, float width, float height, float rotation) {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
    }

    @Override
    public boolean update(float dt) {
        time += dt;
        scale += .4f / 300 * dt;
        float angle = time;
        setRotation(angle);
        setScale(scale, scale);
        return time > 750;
    }
}
