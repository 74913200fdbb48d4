package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;

/**
 * A tile with no reaction to being entered or interacted with.
 */
public class EmptyTile2 extends Tile {

	public EmptyTile2(int gx, int gy, float u0, float v0, float u1, float v1, int pixelX, TileType type) {
		super(gx, gy, u0, v0, u1, v1, pixelX, type);
		
	}

	@Override
	public void onEnter(Level plrState) {
		
		
	}

	@Override
	public void onInteract(Level state) {

		
		
	}
	
}
