package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

/**
 * Arrow tile whose direction is set by interacting with it; entering it does nothing here.
 */
public class ArrowTile extends Tile {
	
	public ArrowTile(int gx, int gy, float u0, float v0, float u1, float v1, int pixelX, TileType type) {
		super(gx, gy, u0, v0, u1, v1, pixelX, type);
	}

	@Override
	public void onEnter(Level level) {

	}

	/**
	 * Turns the arrow to match the player's current heading. In any other state the tile is left
	 * unchanged, but both effects and the sound still play.
	 */
	@Override
	public void onInteract(Level level) {
		TileType type;
		switch(level.playerState) {
		case GOING_NORTH:
			type = TileType.ArrowNorth;
			level.replaceCell(this, type, true);
			break;

		case GOING_SOUTH:
			type = TileType.ArrowSouth;
			level.replaceCell(this, type, true);
			break;
			
		case GOING_EAST:
			type = TileType.ArrowEast;
			level.replaceCell(this, type, true);
			break;
			
		case GOING_WEST:
			type = TileType.ArrowWest;
			level.replaceCell(this, type, true);
			break;
			
		default:
			// Nothing to do in other cases
		}
		
		Effect effect;
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.Interrogation1);
		level.background.add(effect);
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.Interrogation2);
		level.background.add(effect);
		
		level.sounds.play(R.raw.lminterro, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
}
