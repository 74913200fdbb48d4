/*
 * Circle-shaped hit area whose contains test is strict, so a point exactly on the radius is
 * outside.
 */
package zennoren.fr.gameone.ui;

public class CircleHitArea implements HitArea {
    private final float centerY;
    private final float centerX;
    private final int id;
    private final float radius;

    public CircleHitArea(float centerX, float centerY, float radius, int id) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean contains(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;

        // Example with DPad's circle at (800,130) and radius 128: the point (928,130) is at
        // distance 128, which is not less, so it misses.
        return ((float)Math.sqrt(dx * dx + dy * dy) < radius);
    }
}
