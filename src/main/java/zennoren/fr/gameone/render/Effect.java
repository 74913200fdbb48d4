/*
 * Holds the placement of one effect quad (centre, size, scale, rotation, summed offset and texture
 * region) and turns it into vertices and texture coordinates only when EffectLayer calls
 * writeQuad. Subclasses change this state in update. Nothing is cached between writes, so the new
 * values show at the next draw.
 */
package zennoren.fr.gameone.render;

/**
 * A short animation drawn by an EffectLayer: a w x h quad centred on a point (moved by the
 * offsets set so far), turned by a rotation in degrees and scaled, showing a region of the
 * layer's texture. Subclasses move it on in update.
 */
public abstract class Effect {

	/** The quad's corners in Tile's order, (-,-) (-,+) (+,+) (+,+) (+,-) (-,-). */
	private static final float[] CORNER_X = {-1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
	/**
	 * Two triangles that share the (+,+) and (-,-) corners cover the quad.
	 */
	private static final float[] CORNER_Y = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f};

	private final float centreX;
	private final float centreY;
	private final float width;
	private final float height;
	private float rotation;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	/**
	 * Sum of every setOffset call, added to the fixed centre.
	 */
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private float u0 = 0.0f;
	private float v0 = 1.0f;
	private float u1 = 1.0f;
	private float v1 = 0.0f;
	private boolean looping = false;

	public Effect(float centreX, float centreY, float width, float height, float rotation) {
		this.centreX = centreX;
		this.centreY = centreY;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}

	/**
	 * Moves the effect on by dt ms.
	 * @return true when it has finished
	 */
	public abstract boolean update(float dt);

	/**
	 * The texture region shown, (u0, v0) at the quad's left bottom corner, taken as given
	 * (v0 > v1 shows the region upright, since v = 0 is the image's top).
	 */
	public void setUv(float u0, float v0, float u1, float v1) {
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
	}

	/**
	 * A looping effect stays in its layer when it has finished, until the layer is reset.
	 */
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Moves the effect by (dx, dy) from where it is.
	 */
	public void setOffset(float dx, float dy) {
		// Offsets add up: calling setOffset(3, 0) twice moves the effect 6 to the right.
		offsetX += dx;
		offsetY += dy;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Writes the effect's quad (index in the arrays) as the layer draws it.
	 */
	void writeQuad(float[] positions, float[] texCoords, int index) {
		double angle = Math.toRadians(rotation);
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		// Scale applies before the rotation, and both act about the centre.
		float halfW = width * scaleX / 2.0f;
		float halfH = height * scaleY / 2.0f;
		float x = centreX + offsetX;
		float y = centreY + offsetY;

		// Each quad takes POSITION_FLOATS floats, with three (x, y, 0) a vertex, so index picks
		// its slot.
		int p = index * TexturedQuadBatch.POSITION_FLOATS;
		for (int i = 0; i < TexturedQuadBatch.VERTICES; i++) {
			float cornerX = CORNER_X[i] * halfW;
			float cornerY = CORNER_Y[i] * halfH;
			// Rotates the scaled corner about the centre. Worked: width 20, height 10, rotation
			// 90: corner (-1, -1) becomes (-10, -5), which turns to (5, -10) from the centre.
			positions[p + i * 3] = x + cornerX * cos - cornerY * sin;
			positions[p + i * 3 + 1] = y + cornerX * sin + cornerY * cos;
			positions[p + i * 3 + 2] = 0.0f;
		}
		TexturedQuadBatch.putTexCoords(texCoords, index, u0, v0, u1, v1);
	}
}
