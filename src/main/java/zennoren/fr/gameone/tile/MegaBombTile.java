/*
 * When the player enters a MegaBomb cell, every MegaBomb in the grid goes off in the same pass.
 * Each one sets its four orthogonal neighbours to Empty, except other bombs, then itself, and adds
 * an explosion effect. Afterwards every MegaDeto becomes UsedMegaDeto and the texture coordinates
 * are uploaded once. If any cleared neighbour held the player, the player is set to DYING.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class MegaBombTile extends Tile {

	public MegaBombTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
	}

	@Override
	public void onEnter(Level level) {

		// Counts alongside the loop, so it is the cell's row-major index. Example with 10 columns:
		// a bomb at index 23 (x 3, y 2) clears 13 up, 24 right, 22 left and 33 down.
		int cellIndex = 0;
		boolean explosion = false;
		boolean death = false;
		
		for (Tile tile : level.cells) {
			if (tile.getType() == TileType.MegaBomb) {
				explosion = true;
				
				int x = tile.gridX;
				int y = tile.gridY;
				
				// Explode Up
				if (y >= 1) {
					death |= explodeCell(cellIndex - level.columns, level);
				}
				// Explode Right
				if (x < level.columns - 1) {
					death |= explodeCell(cellIndex + 1, level);
				}
				// Remove bomb
				level.replaceCellAt(cellIndex, TileType.Empty, false);
				
				// Explode Left
				if (x >= 1) {
					death |= explodeCell(cellIndex - 1, level);
				}
				// Explode Bottom
				if (y < level.rows - 1) {
					death |= explodeCell(cellIndex + level.columns, level);
				}
				
				// Explosion effect
				Effect effect = EffectFactory.create(x * 48, y * 48, EffectType.MegaBombExplosion);
				level.effects.add(effect);
			}
			
			cellIndex++;
		}
		
		// Trigger each Mega Detonator
		level.replaceCellsMatching(TileType.MegaDeto, TileType.UsedMegaDeto, false);
		// One upload after every replacement, covering the bombs, neighbours and detonators
		// changed above.
		level.mesh.uploadTexCoords();
		
		if (explosion) {
			level.sounds.play(R.raw.lmexplosion, 1.0f, 1.0f, 0, 0, 1.0f);
		}
		
		if (death) {
			level.playerState = SpriteState.DYING;
			level.moveRemaining = 2500.0f;
			// The death sound plays at half volume here, unlike DeathTile's full-volume call.
			level.sounds.play(R.raw.lmdeath, 0.5f, 0.5f, 0, 0, 1.0f);
		}
	}

	private boolean explodeCell(int index, Level level) {
		boolean explodeCurrentPlayerCell = false;
		
		TileType type = level.cells.get(index).getType();
		// Other bombs are skipped so each one stays in place until the loop reaches it and
		// explodes it.
		if (type != TileType.MegaBomb) {
			level.replaceCellAt(index, TileType.Empty, false);
			
			if(level.cellIndex == index)
			{
				explodeCurrentPlayerCell = true;
			}
		}
		return explodeCurrentPlayerCell;
	}
	
	@Override
	public void onInteract(Level level) {
		
	}
}
