/*
 * Steps a sprite through its frames by accumulated time and shows the current one by passing its
 * texture region to Sprite.setRegion. Columns and rows divide the texture evenly, so frame i of n
 * spans u from i/n to (i+1)/n.
 */
package zennoren.fr.gameone.render;

/**
 * A sprite whose texture holds frames side by side, shown in turn, one each frameMs, looping.
 * A subclass may split the texture into rows too and pick the row to play (setRow).
 */
public class AnimatedSprite extends Sprite {

	private final int frames;
	private final float frameMs;
	private int frame = 0;
	private float elapsed = 0.0f;
	private int row = 0;
	private int rows = 1;

	public AnimatedSprite(float x, float y, float w, float h, int frames, float frameMs, float rotation, int texture) {
		super(x, y, w, h, rotation, texture);
		// At least one frame, so the modulo in update and the division in showFrame never meet
		// zero.
		this.frames = Math.max(frames, 1);
		this.frameMs = frameMs;
		showFrame();
	}

	/**
	 * Advances the animation by dt ms.
	 * @return false: the animation loops and never ends
	 */
	@Override
	public boolean update(float dt) {
		// A zero or negative frame time freezes the sprite on its current frame.
		if (frameMs <= 0.0f) {
			return false;
		}
		elapsed += dt;
		if (elapsed >= frameMs) {
			// A long dt can skip several frames. Worked: frameMs 100, elapsed 250 at frame 3 of 4
			// gives steps 2, elapsed 50 and frame 1.
			int steps = (int) (elapsed / frameMs);
			elapsed -= steps * frameMs;
			frame = (frame + steps) % frames;
			showFrame();
		}
		return false;
	}

	/**
	 * Plays the frames of one row of the texture.
	 * @param row the row, 0 at the top of the image
	 * @param rows how many rows the texture holds
	 */
	protected void setRow(int row, int rows) {
		this.row = row;
		this.rows = Math.max(rows, 1);
		showFrame();
	}

	private void showFrame() {
		float u0 = (float) frame / frames;
		float u1 = (float) (frame + 1) / frames;
		float vTop = (float) row / rows;
		float vBottom = (float) (row + 1) / rows;
		// vBottom is passed as v0 so the frame shows upright.
		setRegion(u0, vBottom, u1, vTop);
	}
}
