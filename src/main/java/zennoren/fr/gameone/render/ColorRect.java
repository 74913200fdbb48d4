/*
 * Builds one rectangle's vertices into a client-memory buffer once, in the constructor, and draws
 * them untextured with its colour as the shader colour.
 */
package zennoren.fr.gameone.render;

import java.nio.FloatBuffer;

/**
 * A plain untextured rectangle in one colour (alpha blended).
 */
public class ColorRect {

	private final FloatBuffer positions;
	private final float r;
	private final float g;
	private final float b;
	private final float a;

	public ColorRect(float x0, float y0, float x1, float y1, float r, float g, float b, float a) {
		// Only positions are kept; draw passes no texture coordinates and turns the textured
		// switch off, so only the colour is drawn.
		float[] quad = new float[TexturedQuadBatch.POSITION_FLOATS];
		TexturedQuadBatch.putPositions(quad, 0, x0, y0, x1, y1);
		this.positions = TexturedQuadBatch.fill(null, quad, quad.length);
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void draw(float[] matrix) {
		draw(matrix, 1.0f);
	}

	/**
	 * Draws the rectangle at opacity times its own alpha (TimedFade's fading quad).
	 */
	void draw(float[] matrix, float opacity) {
		// Worked: opacity 0.5 on an alpha of 0.8 draws at 0.4.
		ShaderProgram.setUniforms(matrix, 0, false, r, g, b, a * opacity);
		ShaderProgram.drawClientArrays(positions, null, 0, TexturedQuadBatch.VERTICES);
	}
}
