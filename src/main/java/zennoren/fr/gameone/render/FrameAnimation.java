/*
 * Reveals a TextLabel's glyphs one at a time by counting how many are shown and passing that count
 * to drawGlyphs.
 */
package zennoren.fr.gameone.render;

/**
 * A text label typed out: no character at first, then one more each msPerChar.
 */
public class FrameAnimation extends TextLabel {

	private final float msPerChar;
	private float elapsed = 0.0f;
	private int shown = 0;

	public FrameAnimation(String text, float x, float y, float scaleX, float scaleY, float spacing, float charW, float charH,
			int font, boolean centred, boolean flag, int msPerChar) {
		super(text, x, y, scaleX, scaleY, spacing, charW, charH, font, centred, flag);
		this.msPerChar = msPerChar;
	}

	/**
	 * Moves the typing on by dt ms.
	 */
	public void advance(float dt) {
		if (isFinished()) {
			return;
		}
		// A zero or negative delay shows the whole text at once.
		if (msPerChar <= 0.0f) {
			shown = getQuadCount();
			return;
		}
		elapsed += dt;
		// Leftover time carries over to the next call. Worked: msPerChar 50 and dt 120 show 2 more
		// characters and keep 20 ms.
		while (elapsed >= msPerChar && shown < getQuadCount()) {
			elapsed -= msPerChar;
			shown++;
		}
	}

	/**
	 * @return true once every character is shown
	 */
	public boolean isFinished() {
		// An empty text counts as finished at once.
		return shown >= getQuadCount();
	}

	@Override
	public void draw(float[] matrix) {
		drawGlyphs(matrix, shown);
	}
}
