/*
 * On every update it sets a constant offset of 1, 2 and a rotation of getHeight() minus 10, and
 * reports completion once time passes 1000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class KeyUsedEffect extends Effect {

    private float time;
    private float scale;

    public KeyUsedEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        scale = 1.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        scale -= .001f * dt;

        setOffset(1.f, 2.f);
        setRotation(getHeight() - 10 );

        return time > 1000;
    }
}
