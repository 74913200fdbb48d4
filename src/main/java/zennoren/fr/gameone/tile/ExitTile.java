/*
 * Ends the level when the player enters it. It queues the two level-end effects at the tile's
 * pixel position and plays the finish sound, then calls finishLevel. Interaction does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class ExitTile extends Tile {

	public ExitTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
	}

	@Override
	public void onEnter(Level level) {

		Effect effect;
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.LevelEnd2);
		level.effects.add(effect);
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.LevelEnd);
		level.effects.add(effect);
		
		level.sounds.play(R.raw.lmlevelfinished, 1.0f, 1.0f, 0, 0, 1.0f);

		level.finishLevel();
	}

	@Override
	public void onInteract(Level level) {

		
	}
}
