/*
 * Shrinks and spins backward using the total elapsed time rather than per-step increments: at time
 * 1200, when update finishes, scale is 5 - 3 = 2 and rotation is -800.
 */
package zennoren.fr.gameone.effects;

import zennoren.fr.gameone.render.Effect;

public class PlayerInEffect extends Effect {

    private float time;

    public PlayerInEffect(float px, float py, float width, float height, float rotation)
    {
        super(px, py, width, height, rotation);
        time = .0f;
    }

    @Override
    public boolean update(float dt)
    {
        time += dt;
        float scale = 5.f - .0025f * time;
        float angle = -time / 1.5f;
        setRotation(angle);
        setScale(scale, scale);
        return time > 1200;
    }
}
