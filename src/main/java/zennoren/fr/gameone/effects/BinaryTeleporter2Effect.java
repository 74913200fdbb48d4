/*
 * Counter-rotating effect: rotation is minus half the elapsed time, so it is near -500 when update
 * reports completion after time passes 1000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class BinaryTeleporter2Effect extends Effect {

    private float time = 0;

    public BinaryTeleporter2Effect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        float angle = time / 2;
        setRotation(-angle);
        return time > 1000;
    }
}
