package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class KeyTile extends Tile {

	private int direction = 1;
	private float timer = 0.0f;
	/**
	 * Random start in 0..4 so keys don't animate in step. With direction 1 the first step lands in
	 * 1..5.
	 */
	private int frame = random.nextInt(5);
	
	private final float[] frames = new float[6 * 4];
	
	public KeyTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
		buildFrames();
	}
	
	/**
	 * Fills frames with six frames from the top row of an 8-column, 10-row atlas, four floats
	 * (u0, v0, u1, v1) per frame. Frame 2 gives u 0.25 to 0.375 and v 1.0 to 0.9.
	 */
	private void buildFrames() {
		final float frameWidth = 1.0f / 8.0f;
		final float frameHeight = 1.0f / 10.0f;
		int pointer = 0;
		int index = 0;
				
		while(index < 6)
		{
			int row = 0;
			int column = index;
			
			float u = column * frameWidth;
			float v = (10 - row) * frameHeight;
			
			float u2 = (column + 1) * frameWidth;
			float v2 = (9 - row) * frameHeight;
			
			frames[pointer++] = u;
			frames[pointer++] = v;
			frames[pointer++] = u2;
			frames[pointer++] = v2;
			
			index++;
		}
	}
	
	@Override
	public boolean isAnimated() {
		return true;
	}
	
	@Override
	public boolean animate(float delta) {
		timer += delta;
		// At most one frame step per call, however large delta is; the leftover time carries into
		// the next call.
		if (timer > 200.0f) {
			// Keep only the time left over past the frame duration.
			timer %= 200.0f;
			
			// Compute next frame
			frame = frame + direction;
			// Bounces between frames 0 and 5, so frame * 4 + 3 never passes 23, the last entry of
			// frames.
			if (frame == 0 || frame == 5) {
				direction *= -1;
			}
			
			int index = frame * 4;
			float u0 = frames[index];
			float v0 = frames[index + 1];
			float u1 = frames[index + 2];
			float v1 = frames[index + 3];
			setTexCoords(u0, v0, u1, v1);
			
			return true;
		}
		
		return false;
	}

	@Override
	public void onEnter(Level level) {
		// Counts the key and turns this cell into a plain Basic tile, so it can only be collected
		// once.
		level.keyCount++;
		level.hudDirty = true;
		level.replaceCell(this, TileType.Basic, true);
		
		level.sounds.play(R.raw.lmkeycollected, 1.0f, 1.0f, 0, 0, 1.0f);
		
		Effect effect = EffectFactory.create(pixelX, pixelY, EffectType.KeyTaken);
		level.effects.add(effect);
	}

	@Override
	public void onInteract(Level level) {
		
	}
}
