/*
 * Keeps a quad's vertices fixed around the origin and places it with a model matrix, rebuilt from
 * x, y and rotation whenever they change. draw multiplies the caller's matrix by that model
 * matrix. setRegion can swap the texture coordinates, which AnimatedSprite uses for its frames.
 */
package zennoren.fr.gameone.render;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * One textured quad of w x h centred on (x, y), turned by a rotation in degrees about its centre.
 * Its vertices sit in client memory, so a sprite owns no GL object and needs no release.
 */
public class Sprite {

	/**
	 * Corners relative to the centre, written once; translate and rotation never move them.
	 */
	private final float[] positions = new float[TexturedQuadBatch.POSITION_FLOATS];
	private final float[] texCoords = new float[TexturedQuadBatch.TEXCOORD_FLOATS];
	private final FloatBuffer positionBuffer;
	private FloatBuffer texCoordBuffer;
	private final int texture;

	private float x;
	private float y;
	private float rotation;

	/**
	 * Kept as fields so draw allocates nothing each frame.
	 */
	private final float[] modelMatrix = new float[16];
	private final float[] drawMatrix = new float[16];

	public Sprite(float x, float y, float w, float h, float rotation, int texture) {
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.texture = texture;

		// The whole texture, upright: v = 1 (the image's bottom row) at the bottom.
		TexturedQuadBatch.putQuad(positions, texCoords, 0, -w / 2.0f, -h / 2.0f, w / 2.0f, h / 2.0f, 0.0f, 1.0f, 1.0f, 0.0f);
		positionBuffer = TexturedQuadBatch.fill(null, positions, positions.length);
		texCoordBuffer = TexturedQuadBatch.fill(null, texCoords, texCoords.length);
		updateMatrix();
	}

	public void draw(float[] matrix) {
		// The result is caller times model, so the model transform applies to the vertices first.
		Matrix.multiplyMM(drawMatrix, 0, matrix, 0, modelMatrix, 0);
		ShaderProgram.setUniforms(drawMatrix, texture, true, 1.0f, 1.0f, 1.0f, 1.0f);
		ShaderProgram.drawClientArrays(positionBuffer, texCoordBuffer, 0, TexturedQuadBatch.VERTICES);
	}

	/**
	 * @return false: a plain sprite never ends
	 */
	public boolean update(float dt) {
		return false;
	}

	public void translate(float dx, float dy) {
		// A relative move, unlike setPosition.
		x += dx;
		y += dy;
		updateMatrix();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		updateMatrix();
	}

	public void setRotation(float degrees) {
		rotation = degrees;
		updateMatrix();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Model matrix = translate(x, y) * rotate(rotation about z).
	 */
	public void updateMatrix() {
		Matrix.setIdentityM(modelMatrix, 0);
		// Translating and then rotating in the matrix means each vertex is rotated about the
		// centre, then moved. Worked: at (100, 50) with rotation 90, the corner offset (10, 0)
		// turns to (0, 10) and lands at (100, 60).
		Matrix.translateM(modelMatrix, 0, x, y, 0.0f);
		Matrix.rotateM(modelMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
	}

	/**
	 * Shows the texture region (u0, v0)-(u1, v1), (u0, v0) at the bottom left corner.
	 */
	void setRegion(float u0, float v0, float u1, float v1) {
		TexturedQuadBatch.putTexCoords(texCoords, 0, u0, v0, u1, v1);
		// Refilled so that the next draw shows the new region.
		texCoordBuffer = TexturedQuadBatch.fill(texCoordBuffer, texCoords, texCoords.length);
	}
}
