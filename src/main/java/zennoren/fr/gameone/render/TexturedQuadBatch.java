/*
 * Keeps a growing list of textured rectangles in two Java float arrays and draws them as
 * GL_TRIANGLES from two vertex buffer objects with a single texture. Adding or editing a quad
 * changes only the arrays. uploadPositions, uploadTexCoords or uploadBuffers copy the first
 * quadCount quads through reusable direct FloatBuffers into the buffers, creating the buffers on
 * first use. draw or drawRange then render what was uploaded. deleteBuffers drops the GPU side but
 * keeps the arrays, so a later upload rebuilds it.
 */
package zennoren.fr.gameone.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * A list of textured quads drawn with one texture in one call. The quads are kept in Java arrays
 * (18 position floats and 12 texture floats a quad, six vertices in Tile's order) and uploaded to
 * two vertex buffer objects on request.
 */
public class TexturedQuadBatch {

	/**
	 * Each quad is six vertices (two triangles) of x, y and z; the 12 texture floats are the same
	 * six vertices with u and v each.
	 */
	static final int POSITION_FLOATS = 18;
	static final int TEXCOORD_FLOATS = 12;
	static final int VERTICES = 6;

	private float[] positions;
	private float[] texCoords;
	private FloatBuffer positionBuffer;
	private FloatBuffer texCoordBuffer;
	private int quadCount = 0;
	private int texture;

	/**
	 * Index 0 holds the position buffer and index 1 the texture coordinate buffer.
	 */
	private final int[] bufferIds = new int[2];
	/** Kept apart from the ids, which may legitimately read 0 on some hosts. */
	private boolean buffersCreated = false;

	/**
	 * @param capacity quads room is made for; more may be added, the arrays then grow
	 * @param texture GL texture handle
	 */
	public TexturedQuadBatch(int capacity, int texture) {
		// A zero or negative capacity still gets room for one quad, so the arrays are never made
		// with a zero or negative length.
		int quads = Math.max(capacity, 1);
		this.positions = new float[quads * POSITION_FLOATS];
		this.texCoords = new float[quads * TEXCOORD_FLOATS];
		this.texture = texture;
	}

	/**
	 * A batch with room for a grid of columns x rows quads.
	 */
	public TexturedQuadBatch(int columns, int rows, int texture) {
		this(columns * rows, texture);
	}

	/**
	 * @return the index of the new quad
	 */
	public int addQuad(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {
		ensureRoom();
		putQuad(positions, texCoords, quadCount, x0, y0, x1, y1, u0, v0, u1, v1);
		// Post-increment: the quad is written at the old count, and that old count is returned as
		// its index.
		return quadCount++;
	}

	/**
	 * Adds a quad from ready-made arrays (18 position floats, 12 texture floats).
	 * @return the index of the new quad
	 */
	public int appendQuad(float[] quadPositions, float[] quadTexCoords) {
		ensureRoom();
		// Exactly 18 and 12 floats are copied; a shorter source array makes arraycopy throw.
		System.arraycopy(quadPositions, 0, positions, quadCount * POSITION_FLOATS, POSITION_FLOATS);
		System.arraycopy(quadTexCoords, 0, texCoords, quadCount * TEXCOORD_FLOATS, TEXCOORD_FLOATS);
		return quadCount++;
	}

	/**
	 * Moves quad index; the change reaches the GPU with uploadPositions or uploadBuffers.
	 */
	public void updateQuad(int index, float x0, float y0, float x1, float y1) {
		// Only indices below getQuadCount() reach the GPU, because uploads copy just the first
		// quadCount quads.
		putPositions(positions, index, x0, y0, x1, y1);
	}

	/**
	 * Changes the texture region of quad index; the change reaches the GPU with uploadTexCoords
	 * or uploadBuffers.
	 */
	public void updateTexCoords(int index, float u0, float v0, float u1, float v1) {
		putTexCoords(texCoords, index, u0, v0, u1, v1);
	}

	/**
	 * Copies source into the texture coordinates, starting at float offset (quad i starts at
	 * i * 12).
	 */
	public void writeTexCoords(float[] source, int offset) {
		// The offset counts floats, not quads, so quad 2 starts at 24. The whole source is copied
		// and may span several quads.
		System.arraycopy(source, 0, texCoords, offset, source.length);
	}

	/**
	 * Uploads positions and texture coordinates, making the buffers first if there are none.
	 */
	public void uploadBuffers() {
		uploadPositions();
		uploadTexCoords();
	}

	public void uploadPositions() {
		createBuffers();
		positionBuffer = fill(positionBuffer, positions, quadCount * POSITION_FLOATS);
		upload(bufferIds[0], positionBuffer, quadCount * POSITION_FLOATS);
	}

	public void uploadTexCoords() {
		createBuffers();
		texCoordBuffer = fill(texCoordBuffer, texCoords, quadCount * TEXCOORD_FLOATS);
		upload(bufferIds[1], texCoordBuffer, quadCount * TEXCOORD_FLOATS);
	}

	/**
	 * Frees the GPU buffers. The quads stay, so uploadBuffers can make them again.
	 */
	public void deleteBuffers() {
		// Clearing the flag makes the next upload call glGenBuffers again.
		if (buffersCreated) {
			GLES20.glDeleteBuffers(2, bufferIds, 0);
			bufferIds[0] = 0;
			bufferIds[1] = 0;
			buffersCreated = false;
		}
	}

	public void draw(float[] matrix) {
		drawRange(matrix, 0, quadCount * VERTICES);
	}

	/**
	 * Draws vertexCount vertices (six a quad) from firstVertex, as last uploaded.
	 */
	public void drawRange(float[] matrix, int firstVertex, int vertexCount) {
		// Clamps the count to the vertices that exist after firstVertex: with 3 quads (18
		// vertices), firstVertex 12 and vertexCount 12 give a count of 6.
		int count = Math.min(vertexCount, quadCount * VERTICES - firstVertex);
		// Nothing is drawn before the first upload, or when the range is empty or starts past the
		// end.
		if (!buffersCreated || count <= 0) {
			return;
		}
		ShaderProgram.setUniforms(matrix, texture, true, 1.0f, 1.0f, 1.0f, 1.0f);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
		// The pointer records the buffer bound at this moment, at offset 0. That is why each
		// attribute is set right after its own buffer is bound, and why unbinding at the end does
		// not detach them.
		GLES20.glVertexAttribPointer(ShaderProgram.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glEnableVertexAttribArray(ShaderProgram.positionHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
		GLES20.glVertexAttribPointer(ShaderProgram.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glEnableVertexAttribArray(ShaderProgram.texCoordHandle);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firstVertex, count);
	}

	public void setTexture(int texture) {
		this.texture = texture;
	}

	/**
	 * @return the number of quads added
	 */
	public int getQuadCount() {
		return quadCount;
	}

	private void ensureRoom() {
		if ((quadCount + 1) * POSITION_FLOATS > positions.length) {
			// Doubles the quad room, or adds one quad if that gives more: with 4 quads stored in
			// room for 4, room becomes 8, which is 144 position floats and 96 texture floats.
			int quads = Math.max(quadCount * 2, quadCount + 1);
			positions = Arrays.copyOf(positions, quads * POSITION_FLOATS);
			texCoords = Arrays.copyOf(texCoords, quads * TEXCOORD_FLOATS);
		}
	}

	private void createBuffers() {
		if (!buffersCreated) {
			// Both names come from one call, so the two buffers always exist together.
			GLES20.glGenBuffers(2, bufferIds, 0);
			buffersCreated = true;
		}
	}

	private static void upload(int bufferId, FloatBuffer data, int floats) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
		// glBufferData replaces the whole store on every upload, sized at 4 bytes a float: 10
		// quads of positions are 180 floats, which is 720 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floats * 4, data, GLES20.GL_DYNAMIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Copies the first floats of source into buffer (a new one when it is too small).
	 */
	static FloatBuffer fill(FloatBuffer buffer, float[] source, int floats) {
		// The direct buffer is reused while it is big enough; a request for zero floats still gets
		// a one-float buffer.
		if (buffer == null || buffer.capacity() < floats) {
			buffer = newBuffer(Math.max(floats, 1));
		}
		// clear resets position and limit so the put starts at 0, and position(0) afterwards makes
		// GL read from the first float.
		buffer.clear();
		buffer.put(source, 0, floats);
		buffer.position(0);
		return buffer;
	}

	/**
	 * A direct float buffer in native order, as GL reads it.
	 */
	static FloatBuffer newBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Writes quad index into the arrays: (x0,y0) (x0,y1) (x1,y1) (x1,y1) (x1,y0) (x0,y0), and
	 * (u0,v0) with (x0,y0) likewise.
	 */
	static void putQuad(float[] quadPositions, float[] quadTexCoords, int index, float x0, float y0, float x1, float y1,
			float u0, float v0, float u1, float v1) {
		putPositions(quadPositions, index, x0, y0, x1, y1);
		putTexCoords(quadTexCoords, index, u0, v0, u1, v1);
	}

	static void putPositions(float[] quadPositions, int index, float x0, float y0, float x1, float y1) {
		// Example: index 1 with x0 0, y0 0, x1 32 and y1 32 fills floats 18 to 35 with (0,0)
		// (0,32) (32,32) and (32,32) (32,0) (0,0), z always 0. That is two triangles sharing the
		// corners (x0,y0) and (x1,y1).
		int i = index * POSITION_FLOATS;
		quadPositions[i] = x0;
		quadPositions[i + 1] = y0;
		quadPositions[i + 2] = 0.0f;
		quadPositions[i + 3] = x0;
		quadPositions[i + 4] = y1;
		quadPositions[i + 5] = 0.0f;
		quadPositions[i + 6] = x1;
		quadPositions[i + 7] = y1;
		quadPositions[i + 8] = 0.0f;
		quadPositions[i + 9] = x1;
		quadPositions[i + 10] = y1;
		quadPositions[i + 11] = 0.0f;
		quadPositions[i + 12] = x1;
		quadPositions[i + 13] = y0;
		quadPositions[i + 14] = 0.0f;
		quadPositions[i + 15] = x0;
		quadPositions[i + 16] = y0;
		quadPositions[i + 17] = 0.0f;
	}

	static void putTexCoords(float[] quadTexCoords, int index, float u0, float v0, float u1, float v1) {
		// The corners follow putPositions one for one, so (u0,v0) lands on (x0,y0) and (u1,v1) on
		// (x1,y1).
		int i = index * TEXCOORD_FLOATS;
		quadTexCoords[i] = u0;
		quadTexCoords[i + 1] = v0;
		quadTexCoords[i + 2] = u0;
		quadTexCoords[i + 3] = v1;
		quadTexCoords[i + 4] = u1;
		quadTexCoords[i + 5] = v1;
		quadTexCoords[i + 6] = u1;
		quadTexCoords[i + 7] = v1;
		quadTexCoords[i + 8] = u1;
		quadTexCoords[i + 9] = v0;
		quadTexCoords[i + 10] = u0;
		quadTexCoords[i + 11] = v0;
	}
}
