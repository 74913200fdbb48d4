package zennoren.fr.gameone.tile;

/**
 * Used to store the orientation of the player
 */
public enum Direction {
    NORTH,
    SOUTH,
    EAST,
    WEST,
    /**
     * NONE means no movement; IceTile starts no drift for it.
     */
    NONE
}
