/*
 * Kills the player on entry. It sets the level's player state to DYING, sets moveRemaining to 2500
 * and plays the death sound. Interaction does nothing and the tile never animates.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameonefull.R;

public class DeathTile extends Tile {

	public DeathTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
	}
	
	@Override
	public boolean isAnimated() {
		return false;
	}

	@Override
	public void onEnter(Level level) {
		level.playerState = SpriteState.DYING;
		level.moveRemaining = 2500.0f;
		level.sounds.play(R.raw.lmdeath, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	@Override
	public void onInteract(Level level) {

	}
}
