package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;

public class IceTile extends Tile {
    public IceTile(int pixelX, int pixelY, float u0, float v0, float u1, float v1,
                   int variant, TileType type) {
        super(pixelX, pixelY, u0, v0, u1, v1, variant, type);
    }

    @Override
    public void onEnter(Level level) {
        // Warning, Ice affects the player, not the level!
        // So compute the player move direction in order to go in that direction
        SpriteState state;
        float slideDuration = 166.66667f;
        // Each case checks the side opposite arrivalDirection and drifts that way. For example,
        // EAST checks entry from WEST and sets DRIFTING_WEST.
        switch (level.arrivalDirection) {
            case EAST:
                if (level.canEnterFrom(Direction.WEST, level)) {
                    state = SpriteState.DRIFTING_WEST;
                } else {
                    // When entry is refused, playerState and moveRemaining keep their old values and
                    // no drift starts.
                    return;
                }
                break;
            case NORTH:
                if (level.canEnterFrom(Direction.SOUTH, level)) {
                    state = SpriteState.DRIFTING_SOUTH;
                } else {
                    return;
                }
                break;
            case SOUTH:
                if (level.canEnterFrom(Direction.NORTH, level)) {
                    state = SpriteState.DRIFTING_NORTH;
                } else {
                    return;
                }
                break;
            case WEST:
                if (level.canEnterFrom(Direction.EAST, level)) {
                    state = SpriteState.DRIFTING_EAST;
                } else {
                    return;
                }
                break;
            default:
                // NONE starts no drift, and neither does any other value without a case.
                return;
        }
        level.playerState = state;
        level.moveRemaining = slideDuration;
    }

    @Override
    public void onInteract(Level level) {
    }
}
