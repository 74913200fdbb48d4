package zennoren.fr.gameone.tile;

public class FlameTile extends DeathTile {
    private int direction = 1;
    // At most 6 frames
    // At most 4 values per frame
    private final static int FRAME_SIZE = 4;
    private final static int FRAMES_COUNT = 6;
    // 4 coordinates and 6 frames
    private final float[] frames = new float[FRAMES_COUNT * FRAME_SIZE];
    private final static float FRAME_DURATION = 200.0f;
    private float elapsed = 0.0f;
    /**
     * The random start frame, 0 to 4, keeps neighbouring flames from animating in step.
     */
    private int frame = random.nextInt(5);

    public FlameTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                 int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);

        // This data structure is used to animate the tile
        buildFrames();
    }

    /**
     * column is incremented before use, so frame k uses column k + 1 between rows 8 and 9. Frame 0
     * is (0.125, 0.9, 0.25, 0.8) and frame 5 is (0.75, 0.9, 0.875, 0.8).
     */
    private void buildFrames() {
        int column = 0;
        int n = 0;
        while (column < FRAMES_COUNT) {
            column++;
            // Start at low indexes and move up
            frames[n++] = column * 0.125f;
            frames[n++] = 9 * 0.1f;
            frames[n++] = (column + 1) * 0.125f;
            frames[n++] = 8 * 0.1f;
        }
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    /**
     * Called periodically to animate the sprite
     *
     * @param deltaTime The time elapsed
     * @return true if the sprite moved
     */
    @Override
    public boolean animate(float deltaTime) {
        this.elapsed += deltaTime;
        if (this.elapsed > FRAME_DURATION) {
            // The remainder is kept so timing does not drift. Still, only one frame step is taken
            // per call, however large deltaTime is.
            this.elapsed %= FRAME_DURATION;
            frame += direction;
            // Frames run 0 to 5 and back; direction flips at either end.
            if (frame == 0 || frame == 5) {
                direction *= -1;
            }
            // Ask to refresh the texture coordinates
            this.setTexCoords(frames[frame * FRAME_SIZE],
                    frames[frame * FRAME_SIZE + 1],
                    frames[frame * FRAME_SIZE + 2],
                    frames[frame * FRAME_SIZE + 3]);
            return true;
        }
        return false;
    }
}
