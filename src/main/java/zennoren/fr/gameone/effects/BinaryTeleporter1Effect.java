/*
 * Spinning effect whose rotation equals the total elapsed time; update reports completion once
 * that time passes 1000.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class BinaryTeleporter1Effect extends Effect {

    private float time = 0;

    public BinaryTeleporter1Effect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        setRotation(time);
        return time > 1000;
    }
}
