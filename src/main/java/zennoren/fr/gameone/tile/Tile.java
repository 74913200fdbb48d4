/*
 * Base of every grid cell: it builds the cell's two-triangle quad, 48 pixels square, with matching
 * texture coordinates, and derives the grid position from the pixel position. Subclasses fill in
 * onEnter and onInteract and may block entry through canEnterFrom. Animated subclasses rewrite
 * texCoords through setTexCoords from animate.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

import java.util.Random;

public abstract class Tile {
    /**
     * One generator shared by all tiles; Pulser and Seed use it to pick random start frames.
     */
    protected static final Random random = new Random();
    protected final int gridX;
    protected final float pixelX;
    protected final float pixelY;
    protected final int gridY;
    /**
     * Six vertices of x, y, z with z at 0; texCoords holds the matching six u, v pairs in the same
     * order.
     */
    private final float[] vertices;
    private final float[] texCoords;
    private final int variant;
    private final TileType type;

    public Tile(int atX, int atY, float u0, float v0, float u1, float v1, int variant, TileType type) {
        this.pixelX = atX;
        this.pixelY = atY;
        this.type = type;
        this.variant = variant;

        this.vertices = new float[18];
        this.texCoords = new float[12];

        // Two triangles covering the 48x48 cell.
        this.vertices[0] = this.pixelX;
        this.vertices[1] = this.pixelY;
        this.vertices[2] = 0.0F;

        this.vertices[3] = this.pixelX;
        this.vertices[4] = (this.pixelY + 48);
        this.vertices[5] = 0.0F;

        this.vertices[6] = (this.pixelX + 48);
        this.vertices[7] = (this.pixelY + 48);
        this.vertices[8] = 0.0F;

        this.vertices[9] = (this.pixelX + 48);
        this.vertices[10] = (this.pixelY + 48);
        this.vertices[11] = 0.0F;

        this.vertices[12] = (this.pixelX + 48);
        this.vertices[13] = this.pixelY;
        this.vertices[14] = 0.0F;

        this.vertices[15] = this.pixelX;
        this.vertices[16] = this.pixelY;
        this.vertices[17] = 0.0F;


        setTexCoords(u0, v0, u1, v1);

        // Integer division: a tile at pixel (100, 50) gets grid (2, 1).
        this.gridX = (atX / 48);
        this.gridY = (atY / 48);
    }


    /**
     * Corners follow the vertex order, so u0 maps to pixelX, u1 to pixelX + 48, v0 to pixelY and
     * v1 to pixelY + 48. The array is overwritten in place, so a caller holding the array from
     * getTexCoords sees the new frame.
     */
    protected void setTexCoords(float u0, float v0, float u1, float v1) {
        this.texCoords[0] = u0;
        this.texCoords[1] = v0;
        this.texCoords[2] = u0;
        this.texCoords[3] = v1;
        this.texCoords[4] = u1;
        this.texCoords[5] = v1;
        this.texCoords[6] = u1;
        this.texCoords[7] = v1;
        this.texCoords[8] = u1;
        this.texCoords[9] = v0;
        this.texCoords[10] = u0;
        this.texCoords[11] = v0;
    }


    public abstract void onEnter(Level level);


    public boolean isAnimated() {
        return false;
    }


    /**
     * Returns whether texCoords changed on this call; the animated subclasses return true only on
     * a frame step.
     */
    public boolean animate(float dt) {
        return false;
    }


    /**
     * The default accepts entry from any direction; Wall, Barrier and OneWayGate override it.
     */
    public boolean canEnterFrom(Direction direction, Level level) {
        return true;
    }


    public int getGridX() {
        return this.gridX;
    }


    public abstract void onInteract(Level level);


    public int getGridY() {
        return this.gridY;
    }


    public int getVariant() {
        return this.variant;
    }


    public float[] getVertices() {
        return this.vertices;
    }


    public float[] getTexCoords() {
        return this.texCoords;
    }


    public TileType getType() {
        return this.type;
    }
}
