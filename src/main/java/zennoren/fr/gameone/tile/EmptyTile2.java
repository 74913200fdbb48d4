/*
 * A tile without behavior: entering or interacting with it changes nothing. It only carries the
 * position, texture coordinates, variant and type given to the base constructor.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

public class EmptyTile2 extends Tile {

	public EmptyTile2(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
		
	}

	@Override
	public void onEnter(Level level) {
		
		
	}

	@Override
	public void onInteract(Level level) {

		
		
	}
	
}
