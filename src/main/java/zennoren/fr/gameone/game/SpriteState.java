/*
 * Kept in Level.playerState, with the state before it in previousPlayerState; GOING and DRIFTING
 * each have one constant per direction.
 */
package zennoren.fr.gameone.game;

/**
 * What the player's sprite is doing: walking or drifting one tile, dying, done, or teleported.
 */
public enum SpriteState {
    DO_NOTHING,
    GOING_NORTH,
    GOING_SOUTH,
    GOING_EAST,
    GOING_WEST,
    DRIFTING_NORTH,
    DRIFTING_SOUTH,
    DRIFTING_EAST,
    DRIFTING_WEST,
    DYING,
    LEVEL_SOLVED,
    TELEPORTING
}
