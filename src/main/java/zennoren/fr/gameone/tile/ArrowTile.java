/*
 * On interaction, turns this cell into the arrow tile matching the player's current heading. It
 * then adds the two Interrogation effects at the tile's pixel position and plays a sound. Entering
 * the cell does nothing.
 */
package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameonefull.R;

public class ArrowTile extends Tile {
	
	public ArrowTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1, int variant, TileType type) {
		super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
	}

	@Override
	public void onEnter(Level level) {

	}

	@Override
	public void onInteract(Level level) {
		// States other than the four headings leave the cell as it is, but the effects and sound
		// below still play.
		switch(level.playerState) {
		case GOING_NORTH:
			level.replaceCell(this, TileType.ArrowNorth, true);
			break;

		case GOING_SOUTH:
			level.replaceCell(this, TileType.ArrowSouth, true);
			break;
			
		case GOING_EAST:
			level.replaceCell(this, TileType.ArrowEast, true);
			break;
			
		case GOING_WEST:
			level.replaceCell(this, TileType.ArrowWest, true);
			break;
			
		default:
			// Nothing to do in other cases
		}
		
		Effect effect;
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.Interrogation1);
		level.effects.add(effect);
		
		effect = EffectFactory.create(pixelX, pixelY, EffectType.Interrogation2);
		level.effects.add(effect);
		
		level.sounds.play(R.raw.lminterro, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
}
