package zennoren.fr.gameone.tile;

import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;

public class IceTile extends Tile {
    public IceTile(int x, int y, float x1, float y1, float x2, float y2,
                   int screenId, TileType type) {
        super(x, y, x1, y1, x2, y2, screenId, type);
    }

    @Override
    public void onEnter(Level level) {
        // Warning, Ice affects the player, not the level!
        // So compute the player move direction in order to go in that direction
        SpriteState state;
        float speed = 166.66667f;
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
        level.moveRemaining = speed;
    }

    @Override
    public void onInteract(Level level) {
    }
}
