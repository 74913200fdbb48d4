/*
 * Owns one TexturedQuadBatch with a quad slot for each character it can hold. setText rewrites the
 * first length slots with glyph positions and atlas regions and uploads them, and draw draws only
 * those. New text of up to capacity characters can be set at any time, and release frees the
 * batch's GPU buffers.
 */
package zennoren.fr.gameone.render;

/**
 * A line of text drawn from a glyph atlas of 16 x 16 square cells (character code c at column
 * c % 16, row c / 16, rows from the top of the image), one quad a character.
 * (x, y) is the left bottom corner of the line; a centred line is moved so that its left is
 * (960 - width) / 2 + x.
 */
public class TextLabel {

	private static final int ATLAS_CELLS = 16;

	private final TexturedQuadBatch batch;
	/**
	 * Fixed at construction; the batch never grows.
	 */
	private final int capacity;
	private final float x;
	private final float y;
	private final float scaleX;
	private final float scaleY;
	private final float spacing;
	private final float charW;
	private final float charH;
	private final boolean centred;

	/**
	 * Number of characters set by the last setText, at most capacity.
	 */
	private int length = 0;
	private float left;
	private float width = 0.0f;

	/**
	 * A label showing text.
	 * @param spacing extra gap between glyphs, as a fraction of a glyph's width
	 * @param flag unused
	 */
	public TextLabel(String text, float x, float y, float scaleX, float scaleY, float spacing, float charW, float charH,
			int font, boolean centred, boolean flag) {
		this(text.length(), x, y, scaleX, scaleY, spacing, charW, charH, font, centred);
		setText(text);
	}

	/**
	 * An empty label with room for capacity characters, filled by setText.
	 */
	public TextLabel(int capacity, float x, float y, float scaleX, float scaleY, float spacing, float charW, float charH,
			int font, boolean centred) {
		this.capacity = capacity;
		this.x = x;
		this.y = y;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.spacing = spacing;
		this.charW = charW;
		this.charH = charH;
		this.centred = centred;
		this.left = centred ? 480.0f + x : x;

		batch = new TexturedQuadBatch(capacity, font);
		for (int i = 0; i < capacity; i++) {
			// Empty slots, so that updateQuad can later index each one.
			batch.addQuad(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		}
	}

	/**
	 * Shows text, cut to the label's capacity.
	 */
	public void setText(String text) {
		length = Math.min(text.length(), capacity);
		// Distance from one glyph's left edge to the next. Worked: charW 32, scale 0.75 and
		// spacing 0 give 24; ten characters are 240 wide and, centred at x 0, start at (960 - 240)
		// / 2 = 360.
		float advance = charW * scaleX * (1.0f + spacing);
		float glyphW = charW * scaleX;
		float glyphH = charH * scaleY;
		// The width includes the spacing after the last glyph.
		width = length * advance;
		left = centred ? (960.0f - width) / 2.0f + x : x;

		for (int i = 0; i < length; i++) {
			int code = text.charAt(i);
			// Codes beyond the 256 atlas cells are drawn as '?'.
			if (code > 255) {
				code = '?';
			}
			// Worked: 'A' is 65, column 1 and row 4, so u runs from 0.0625 to 0.125 and v from
			// 0.25 at the top to 0.3125.
			float u0 = (float) (code % ATLAS_CELLS) / ATLAS_CELLS;
			float u1 = (float) (code % ATLAS_CELLS + 1) / ATLAS_CELLS;
			float vTop = (float) (code / ATLAS_CELLS) / ATLAS_CELLS;
			float vBottom = (float) (code / ATLAS_CELLS + 1) / ATLAS_CELLS;
			float glyphLeft = left + i * advance;

			batch.updateQuad(i, glyphLeft, y, glyphLeft + glyphW, y + glyphH);
			// vBottom goes with the quad's bottom, so the glyph shows upright.
			batch.updateTexCoords(i, u0, vBottom, u1, vTop);
		}
		// Slots past length keep their old glyphs but are never drawn.
		batch.uploadBuffers();
	}

	public void draw(float[] matrix) {
		drawGlyphs(matrix, length);
	}

	/**
	 * Frees the label's GPU buffers.
	 */
	public void release() {
		batch.deleteBuffers();
	}

	/**
	 * @return the left of the line
	 */
	public float getX() {
		return left;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * @return the number of characters shown
	 */
	public int getQuadCount() {
		return length;
	}

	/**
	 * Draws the first count characters.
	 */
	void drawGlyphs(float[] matrix, int count) {
		// Capped at length, so a larger count just draws the whole text.
		batch.drawRange(matrix, 0, Math.min(count, length) * TexturedQuadBatch.VERTICES);
	}
}
