/*
 * Builds the HUD as three GPU objects, laid out together in layout: a two-quad batch for the icons
 * and two TextLabels. layout works from the texts, the side and the two textures. Each setter
 * stores its value and calls layout, which frees the old objects first, so every call rebuilds all
 * the buffers. draw needs layout to have run, which the constructor ensures.
 */
package zennoren.fr.gameone.render;

/**
 * The in-game HUD at the bottom of the screen: the seed icon with "seeds/goal" and the key icon
 * with the key count (seedsandkeys: seed in the left half, key in the right half). It sits at the
 * left or the right, on the side the D-pad leaves free.
 */
public class ScorePanel {

	private static final float ICON_SIZE = 40.0f;
	/**
	 * Bottom edge of the icons, in screen pixels.
	 */
	private static final float BOTTOM = 10.0f;
	/** Clear of the menu's corner square (0..100 or 860..960 along the bottom). */
	private static final float LEFT_START = 110.0f;
	private static final float RIGHT_END = 850.0f;
	private static final float ICON_GAP = 8.0f;
	private static final float GROUP_GAP = 24.0f;
	private static final float CHAR_SIZE = 32.0f;

	private int seedsTexture;
	private int fontTexture;
	private String seedsText = "";
	private String keysText = "";
	private boolean leftAligned = true;

	private TexturedQuadBatch icons = null;
	private TextLabel seedsLabel = null;
	private TextLabel keysLabel = null;

	public ScorePanel(int seedsTexture, int fontTexture) {
		this.seedsTexture = seedsTexture;
		this.fontTexture = fontTexture;
		layout();
	}

	/**
	 * @param seeds the seed text, "seeds/goal"
	 * @param keys the key count
	 */
	public void setTexts(String seeds, String keys) {
		seedsText = seeds;
		keysText = keys;
		layout();
	}

	/**
	 * Left side of the bottom when true (D-pad on the right), right side when false.
	 */
	public void setLeftAligned(boolean leftAligned) {
		this.leftAligned = leftAligned;
		layout();
	}

	/**
	 * Builds the quads again from the current texts, side and textures.
	 */
	public void layout() {
		release();

		// Centres the text in the icon height: 10 + (40 - 32) / 2 = 14.
		float textY = BOTTOM + (ICON_SIZE - CHAR_SIZE) / 2.0f;
		// One CHAR_SIZE a character matches the labels, which are drawn at scale 1 with no
		// spacing.
		float seedsWidth = seedsText.length() * CHAR_SIZE;
		float keysWidth = keysText.length() * CHAR_SIZE;
		// Width of the whole group, so a right-aligned panel ends at RIGHT_END. Worked: "3/10" and
		// "2" give 40 + 8 + 128 + 24 + 40 + 8 + 32 = 280, so x starts at 850 - 280 = 570.
		float total = ICON_SIZE + ICON_GAP + seedsWidth + GROUP_GAP + ICON_SIZE + ICON_GAP + keysWidth;
		float x = leftAligned ? LEFT_START : RIGHT_END - total;

		icons = new TexturedQuadBatch(2, seedsTexture);
		// u from 0 to 0.5 takes the texture's left half, the seed.
		icons.addQuad(x, BOTTOM, x + ICON_SIZE, BOTTOM + ICON_SIZE, 0.0f, 1.0f, 0.5f, 0.0f);
		x += ICON_SIZE + ICON_GAP;
		seedsLabel = new TextLabel(seedsText, x, textY, 1.0f, 1.0f, 0.0f, CHAR_SIZE, CHAR_SIZE, fontTexture, false, false);
		x += seedsWidth + GROUP_GAP;
		// u from 0.5 to 1 takes the right half, the key.
		icons.addQuad(x, BOTTOM, x + ICON_SIZE, BOTTOM + ICON_SIZE, 0.5f, 1.0f, 1.0f, 0.0f);
		x += ICON_SIZE + ICON_GAP;
		keysLabel = new TextLabel(keysText, x, textY, 1.0f, 1.0f, 0.0f, CHAR_SIZE, CHAR_SIZE, fontTexture, false, false);
		// Uploaded only after both quads are added; each label uploads its own buffers from
		// setText.
		icons.uploadBuffers();
	}

	/**
	 * Frees the panel's GPU buffers.
	 */
	public void release() {
		if (icons != null) {
			icons.deleteBuffers();
		}
		if (seedsLabel != null) {
			seedsLabel.release();
		}
		if (keysLabel != null) {
			keysLabel.release();
		}
	}

	/**
	 * Takes new texture handles (after the textures were loaded again) and builds the quads with
	 * them.
	 */
	public void setTextures(int seedsTexture, int fontTexture) {
		this.seedsTexture = seedsTexture;
		this.fontTexture = fontTexture;
		layout();
	}

	public void draw(float[] matrix) {
		icons.draw(matrix);
		seedsLabel.draw(matrix);
		keysLabel.draw(matrix);
	}
}
