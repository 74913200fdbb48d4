/*
 * Compiles the one GLES 2.0 program from the two embedded sources and keeps its id and its
 * attribute and uniform handles in public static fields. setUniforms and drawClientArrays read
 * these on every draw. init must run with a current GL context before any draw, and use rebuilds
 * the program when the context has dropped it. Each draw calls setUniforms first and then
 * drawClientArrays, since matrix, colour and texture are global state for the next glDrawArrays.
 */
package zennoren.fr.gameone.render;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * The one shader program every render class draws with: a position and a texture coordinate a
 * vertex, a matrix, a colour multiplied into the output and a switch between texture * colour and
 * colour alone. Also holds the plain drawing steps the render classes share.
 */
public final class ShaderProgram {

	private static final String TAG = "ShaderProgram";

	/**
	 * Positions are changed only by uMatrix, so the caller's matrix alone maps pixel coordinates
	 * to clip space.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "  gl_Position = uMatrix * aPosition;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform vec4 uColor;\n"
			+ "uniform float uTextured;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  vec4 texel = mix(vec4(1.0), texture2D(uTexture, vTexCoord), uTextured);\n"
			+ "  gl_FragColor = texel * uColor;\n"
			+ "}\n";

	/**
	 * 0 means no program has been built yet; the handles stay -1 until they are looked up.
	 */
	public static int programId = 0;
	public static int positionHandle = -1;
	public static int texCoordHandle = -1;
	public static int matrixHandle = -1;
	public static int colorHandle = -1;
	public static int texturedHandle = -1;

	private ShaderProgram() {
	}

	/**
	 * Compiles and links the program, makes it current and looks up its handles. Called again in
	 * the same GL context (each level start, the credits, the end) the previous program is
	 * deleted; after a new context it went with the old one.
	 */
	public static void init() {
		// glIsProgram is false for an id from a lost context, so only a live program is deleted.
		if (programId != 0 && GLES20.glIsProgram(programId)) {
			GLES20.glDeleteProgram(programId);
		}
		int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);

		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link is only logged; init carries on with this program id.
		if (status[0] == 0) {
			Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(program));
		}
		// The linked program keeps what it needs; the shaders go when it does.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		programId = program;
		// The lookups and glUniform1i below act on the current program, so it must be made current
		// first.
		GLES20.glUseProgram(programId);

		positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
		matrixHandle = GLES20.glGetUniformLocation(programId, "uMatrix");
		colorHandle = GLES20.glGetUniformLocation(programId, "uColor");
		texturedHandle = GLES20.glGetUniformLocation(programId, "uTextured");
		// The sampler reads texture unit 0, which is made the active unit below, so the
		// glBindTexture in setUniforms always reaches it.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTexture"), 0);

		// Everything is drawn back to front in 2D with alpha.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	/**
	 * Makes the program current, building it again first if it is gone (context lost).
	 */
	public static void use() {
		// Checking glIsProgram catches a context that was recreated while programId still holds
		// the old id.
		if (programId == 0 || !GLES20.glIsProgram(programId)) {
			init();
		} else {
			GLES20.glUseProgram(programId);
		}
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		// Returned even when compiling failed; the error is in the log.
		return shader;
	}

	/**
	 * Sets the uniforms of one draw: the matrix, the colour, and the texture when textured.
	 */
	static void setUniforms(float[] matrix, int texture, boolean textured, float r, float g, float b, float a) {
		// GLES 2.0 requires transpose false; the array is read column-major, the layout
		// android.opengl.Matrix builds.
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
		GLES20.glUniform4f(colorHandle, r, g, b, a);
		GLES20.glUniform1f(texturedHandle, textured ? 1.0f : 0.0f);
		if (textured) {
			// An untextured draw leaves the previous texture bound; it is sampled but weighted by
			// 0.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		}
	}

	/**
	 * Draws triangles from vertex data held in client memory (no buffer object), for the small
	 * quads that change every frame. texCoords may be null for untextured drawing.
	 */
	static void drawClientArrays(FloatBuffer positions, FloatBuffer texCoords, int firstVertex, int vertexCount) {
		if (vertexCount <= 0) {
			return;
		}
		// While an array buffer is bound, GL reads the pointer as an offset into it; unbinding
		// makes it read the FloatBuffers.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		// glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
		// and firstVertex alone picks the start.
		positions.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positions);
		GLES20.glEnableVertexAttribArray(positionHandle);
		if (texCoords != null) {
			texCoords.position(0);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
			GLES20.glEnableVertexAttribArray(texCoordHandle);
		} else {
			// Disabled so the attribute takes its constant value instead of reading an old
			// pointer.
			GLES20.glDisableVertexAttribArray(texCoordHandle);
		}
		// firstVertex and vertexCount count vertices, not floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firstVertex, vertexCount);
	}
}
