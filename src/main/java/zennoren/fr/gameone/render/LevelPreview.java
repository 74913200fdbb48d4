/*
 * Builds the whole list once, in the constructor, from a ProgressStore: which levels are open,
 * which is selected, which window of levels gets rows, one TextLabel a row and a one-quad batch
 * for the bar. After that only the selection and the bar's position change, through onTouch.
 * dispose frees the GPU buffers of the labels and the bar.
 */
package zennoren.fr.gameone.render;

import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.game.ProgressStore;
import zennoren.fr.gameonefull.R;

/**
 * The level names of a series listed in the middle of the selector screen, one row each between
 * y 130 and 440, with a highlight bar under the selected level. Levels open in order: level 0,
 * and any level whose previous one is completed; closed ones are written in grey and cannot be
 * selected. When the rows cannot hold every level, the rows shown are a window around the level
 * first selected.
 */
public class LevelPreview {

	private static final float TOP = 440.0f;
	private static final float BOTTOM = 130.0f;
	private static final float ROW_HEIGHT = 31.0f;
	/**
	 * (440 - 130) / 31 gives 10 rows.
	 */
	private static final int MAX_ROWS = (int) ((TOP - BOTTOM) / ROW_HEIGHT);
	/** The bar, and the span a touch on a row must fall in. */
	private static final float BAR_LEFT = 180.0f;
	private static final float BAR_RIGHT = 780.0f;
	private static final float CHAR_SIZE = 32.0f;
	private static final float TEXT_SCALE = 0.75f;

	/**
	 * Indexed by level across the whole series, not only the rows shown.
	 */
	private final boolean[] open;
	/**
	 * The level shown on row 0, the top row.
	 */
	private final int firstShown;
	private final TextLabel[] labels;
	private final TexturedQuadBatch highlight;
	private int selected;

	public LevelPreview(ProgressStore serie) {
		TextureManager textures = TextureManager.getInstance();
		int count = serie.getLevelCount();

		// The first level not completed is selected; the first level when all are.
		open = new boolean[count];
		selected = -1;
		for (int i = 0; i < count; i++) {
			open[i] = i == 0 || serie.isCompleted(i - 1);
			if (selected == -1 && !serie.isCompleted(i)) {
				selected = i;
			}
		}
		// Reached when every level is completed, so the first level is selected; a series with no
		// level leaves -1.
		if (selected == -1 && count > 0) {
			selected = 0;
		}

		int shown = Math.min(count, MAX_ROWS);
		// Centres the selected level in the window, clamped to the series. Worked: 15 levels,
		// selected 12, 10 rows: max(0, min(12 - 5, 5)) = 5, so the rows show levels 5 to 14 and
		// level 12 sits on row 7.
		firstShown = Math.max(0, Math.min(selected - shown / 2, count - shown));

		// Centres the scaled glyphs vertically in the row: (31 - 24) / 2 = 3.5.
		float textOffset = (ROW_HEIGHT - CHAR_SIZE * TEXT_SCALE) / 2.0f;
		labels = new TextLabel[shown];
		for (int row = 0; row < shown; row++) {
			int level = firstShown + row;
			int font = textures.getTextureHandle(open[level] ? R.drawable.fonte : R.drawable.fontegrey);
			// x 0 with centring on places each name in the middle of the 960 width.
			labels[row] = new TextLabel(serie.getLevel(level).getName(), 0.0f, rowBottom(row) + textOffset, TEXT_SCALE, TEXT_SCALE,
					0.0f, CHAR_SIZE, CHAR_SIZE, font, true, false);
		}

		highlight = new TexturedQuadBatch(1, textures.getTextureHandle(R.drawable.highlightbar));
		if (selected != -1) {
			// The selected level always lies inside the window, so this row index is within the
			// labels.
			float y = rowBottom(selected - firstShown);
			highlight.addQuad(BAR_LEFT, y, BAR_RIGHT, y + ROW_HEIGHT, 0.0f, 1.0f, 1.0f, 0.0f);
		}
		highlight.uploadBuffers();
	}

	/**
	 * @return the selected level, -1 when the series has no level
	 */
	public int getLevelIndex() {
		return selected;
	}

	/**
	 * A touch down on a row: an open level becomes the selected one, a closed one is ignored;
	 * both consume the touch.
	 * @return true if the touch fell on a level's row
	 */
	public boolean onTouch(TouchEvent event) {
		if (event.getAction() != 0) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		// Only touches on the rows actually shown count; the lower bound rises when the series has
		// fewer than 10 levels.
		if (x < BAR_LEFT || x > BAR_RIGHT || y >= TOP || y < TOP - labels.length * ROW_HEIGHT) {
			return false;
		}

		// Worked: y 400 gives (440 - 400) / 31 = 1, the second row, whose bar spans 378 to 409.
		int row = (int) ((TOP - y) / ROW_HEIGHT);
		int level = firstShown + row;
		if (open[level]) {
			selected = level;
			float barY = rowBottom(row);
			highlight.updateQuad(0, BAR_LEFT, barY, BAR_RIGHT, barY + ROW_HEIGHT);
			// Only the bar's positions changed, so only they are sent again.
			highlight.uploadPositions();
		}
		return true;
	}

	public void draw(float[] matrix) {
		highlight.draw(matrix);
		for (TextLabel label : labels) {
			label.draw(matrix);
		}
	}

	/**
	 * Frees every GPU buffer of the preview.
	 */
	public void dispose() {
		highlight.deleteBuffers();
		for (TextLabel label : labels) {
			label.release();
		}
	}

	private static float rowBottom(int row) {
		return TOP - (row + 1) * ROW_HEIGHT;
	}
}
