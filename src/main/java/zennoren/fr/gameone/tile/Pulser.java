/*
 * Animated DeathTile whose texture bounces back and forth through five frames, advancing one frame
 * each time the accumulated dt passes 100.
 */
package zennoren.fr.gameone.tile;

public class Pulser
        extends DeathTile {
    private final float[] path = new float[20];
    private int step = 1;
    private float elapsed = 0.0F;
    /**
     * A random start in 0 to 3 keeps neighbouring pulsers out of step; the texture itself only
     * changes at the first frame advance.
     */
    private int frame = random.nextInt(4);


    public Pulser(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
        buildPath();
    }


    // Texture coordinates of each animation frame.
    private void buildPath() {
        int offset = 0;

        for (int i = 0; i < 5; i++) {
            // u runs 0, 0.125, up to 0.5, between v 0.6 and 0.5, one frame for each 0.125 of
            // width.
            float u = 0.125F * (0 + i);
            float v = 6 * 0.1F;

            this.path[(offset++)] = u;
            this.path[(offset++)] = v;
            this.path[(offset++)] = (u + 0.125F);
            this.path[(offset++)] = 5 * 0.1F;
        }
    }


    @Override
    public boolean isAnimated() {
        return true;
    }


    // Bounces back and forth through the frames.
    @Override
    public boolean animate(float dt) {
        this.elapsed += dt;

        if (this.elapsed > 100.0F) {
            this.elapsed %= 100.0F;

            this.frame += this.step;

            // From a start frame of 3, the sequence runs 4, 3, 2, 1, 0, 1 and so on.
            if ((this.frame == 0) || (this.frame == 4)) {
                this.step *= -1;
            }

            setTexCoords(this.path[(this.frame * 4)], this.path[(this.frame * 4 + 1)], this.path[(this.frame * 4 + 2)], this.path[(this.frame * 4 + 3)]);

            return true;
        }

        return false;
    }
}
