/*
 * Moves the sprite with an offset whose second part is size times dt times the cosine of an angle
 * rising from 45 by .2 per dt unit; finishes after time passes 1500.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class KeyTakenEffect extends Effect {

    private float time;
    private float size;
    private float angle;

    public KeyTakenEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
        size = 1.f;
        angle = 45.f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        angle += .2f * dt;

        setOffset(1.f, (float)(size * dt * Math.cos(angle * 3.14159f / 180.f)));
        // The angle passes 180 near time 675; after that the cosine stays at -1 and size grows 1.2
        // times on every update.
        if (angle > 180.f)
        {
            angle = 180.f;
            size *= 1.2f;
        }

        return time > 1500;
    }
}
