/*
 * Sprite fixed at 192 units and scaled 2.5 times, turning .09 per dt unit so rotation reaches 360
 * as update finishes after 4000; the passed size and rotation are ignored.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class LevelEnd2Effect extends Effect {

    private float time;

    public LevelEnd2Effect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, 192.f, 192.f, .0f);
        time = .0f;
        setScale(2.5f, 2.5f);
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        float angle = time;
        angle *= .09f;
        setRotation(angle);
        return time > 4000;
    }
}
