/*
 * Holds one level in play: the tile grid as a flat list, one mesh quad per cell, the player sprite
 * with its movement state, and the seed, key and teleporter counts. Tiles and the game screen read
 * and write these public fields directly. updateGridPosition turns the sprite position into the
 * cached column, row and cellIndex, and canEnterFrom depends on those. The replace methods keep
 * cells and mesh in step, and upload texture coordinates once per batch. getLevelData turns the
 * live grid back into the stored top-first layout, so the level can be rebuilt.
 */
package zennoren.fr.gameone.game;

import android.content.Context;

import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.EffectLayer;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.tile.Direction;
import zennoren.fr.gameone.tile.Tile;
import zennoren.fr.gameone.tile.TileFactory;
import zennoren.fr.gameone.tile.TileType;
import zennoren.fr.gameonefull.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the level being played, shared by the game screen and the tiles: the grid of
 * tiles (row-major, row 0 at the bottom) and its mesh, the player and its move, and the counts.
 */
public class Level {
    /** Milliseconds the level-end effects show before the next level loads. */
    private static final float LEVEL_END_PAUSE = 3000.0f;

    /** The tiles, row-major from the bottom row. Tiles replace cells with set(), never add/remove. */
    public final List<Tile> cells = new ArrayList<>();
    /** One quad a cell, in the order of cells: 12 texture coordinates a quad. */
    public TexturedQuadBatch mesh;
    /** The effects drawn over the grid. */
    public EffectLayer effects;
    public AnimatedSprite player;
    public SfxPlayer sounds;

    public int columns;
    public int rows;
    /** The player's cell, from updateGridPosition(). */
    public int column;
    public int row;
    public int cellIndex;
    /** The cell the current move started from. */
    public int previousCellIndex;
    public int levelIndex;
    public int serieIndex;

    public int seedsTotal;
    public int seedsCollected;
    public int keyCount;
    /** The binary teleporter activated last, -1 for none. */
    public int teleporterIndex = -1;

    public SpriteState playerState = SpriteState.DO_NOTHING;
    public SpriteState previousPlayerState = SpriteState.DO_NOTHING;
    /** The side the player entered its cell from: the opposite of the move. */
    public Direction arrivalDirection = Direction.NONE;
    /** Milliseconds left of the current move, drift, death spin or level-end pause. */
    public float moveRemaining;
    /** The dying player's rotation, in degrees. */
    public float deathProgress;
    /** Set when a count changed, so the HUD text is made again. */
    public boolean hudDirty;

    private final Context context;

    /**
     * The sounds are loaded into the shared SfxPlayer when the Level is made, so they are ready
     * before the first level starts.
     */
    public Level(Context context) {
        this.context = context;
        this.sounds = SfxPlayer.getInstance();
        // Every sound the tiles and the game screen play.
        int[] sfx = {
                R.raw.lmstartlevel, R.raw.lmlevelfinished, R.raw.lmseedcollected, R.raw.lmexitopened,
                R.raw.lmkeycollected, R.raw.lmunlock, R.raw.lmdeath, R.raw.lmteleporter, R.raw.lmwarp,
                R.raw.lmactivatetelepodspiral, R.raw.lmtelepodspiral, R.raw.lmshoe, R.raw.lminterro,
                R.raw.lmyingyang, R.raw.lmfallingrock, R.raw.lmblocmove, R.raw.lmbomb, R.raw.lmexplosion
        };
        for (int id : sfx) {
            sounds.load(context, id);
        }
    }

    /**
     * Puts the per-level state back to the start of a level. The cells, mesh and player are
     * rebuilt by the game screen.
     */
    public void reset() {
        // levelIndex, serieIndex, seedsTotal, columns and rows are left as they are. Only the play
        // state inside the level goes back to its start, and hudDirty makes the HUD redraw its
        // counts.
        column = 0;
        row = 0;
        cellIndex = 0;
        previousCellIndex = 0;
        seedsCollected = 0;
        keyCount = 0;
        teleporterIndex = -1;
        playerState = SpriteState.DO_NOTHING;
        previousPlayerState = SpriteState.DO_NOTHING;
        arrivalDirection = Direction.NONE;
        moveRemaining = 0.0f;
        deathProgress = 0.0f;
        hudDirty = true;
        // player is null until the game screen builds the first level. Setting the rotation to 0
        // undoes any death spin.
        if (player != null) {
            player.setRotation(0.0f);
        }
    }

    /**
     * The player's column, row and cell index from its position (48 px cells).
     */
    public void updateGridPosition() {
        // Truncation picks the cell that holds the sprite's origin. Example: x 100 and y 50 with
        // 10 columns give column 2, row 1 and cellIndex 12. Values between -48 and 0 also truncate
        // to 0.
        column = (int) (player.getX() / 48);
        row = (int) (player.getY() / 48);
        cellIndex = row * columns + column;
    }

    /**
     * Whether the player may move one cell that way: false off the grid, else what the
     * neighbour says of being entered from the side facing the player.
     */
    public boolean canEnterFrom(Direction move, Level level) {
        // This uses the cached column and row, so updateGridPosition must have run since the
        // player last moved.
        int c = column;
        int r = row;
        Direction side;
        // side is the neighbour's edge that faces the player; for example, moving NORTH enters the
        // cell above through its SOUTH side.
        switch (move) {
            case NORTH:
                r++;
                side = Direction.SOUTH;
                break;
            case SOUTH:
                r--;
                side = Direction.NORTH;
                break;
            case EAST:
                c++;
                side = Direction.WEST;
                break;
            case WEST:
                c--;
                side = Direction.EAST;
                break;
            // Any other direction, NONE included, is never a move.
            default:
                return false;
        }
        if (c < 0 || c >= columns || r < 0 || r >= rows) {
            return false;
        }
        // Example: with 10 columns, a player at column 3, row 2 moving EAST asks cell 2 * 10 + 4 =
        // 24 about its WEST side.
        return cells.get(r * columns + c).canEnterFrom(side, level);
    }

    /**
     * Puts a new tile of that type in the cell, and its texture coordinates in the mesh
     * (uploaded when asked).
     */
    public void replaceCellAt(int index, TileType type, boolean upload) {
        Tile old = cells.get(index);
        // The new tile keeps the old tile's variant and takes its grid position from the index.
        // Example: index 23 with 10 columns is column 3, row 2.
        Tile tile = TileFactory.create(index % columns, index / columns, old.getVariant(), type);
        cells.set(index, tile);
        // The mesh copy changes now; the GL buffer changes only when uploadTexCoords runs.
        // Example: cell 5 writes from offset 60.
        mesh.writeTexCoords(tile.getTexCoords(), index * 12);
        if (upload) {
            mesh.uploadTexCoords();
        }
    }

    /**
     * replaceCellAt for the cell of that tile.
     */
    public void replaceCell(Tile tile, TileType type, boolean upload) {
        replaceCellAt(tile.getGridY() * columns + tile.getGridX(), type, upload);
    }

    /**
     * Replaces every cell of one type, with an effect on each.
     *
     * @return how many cells were replaced
     */
    public int replaceCellsOfKind(TileType from, TileType to, boolean upload, EffectType effect) {
        int count = 0;
        for (int i = 0; i < cells.size(); i++) {
            Tile tile = cells.get(i);
            if (tile.getType() == from) {
                // Each cell is written without an upload, so the mesh is uploaded at most once,
                // after the loop. tile still refers to the old tile, whose grid position puts the
                // effect at the pixel corner of its cell.
                replaceCellAt(i, to, false);
                effects.add(EffectFactory.create(tile.getGridX() * 48, tile.getGridY() * 48, effect));
                count++;
            }
        }
        // Nothing is uploaded when no cell matched, even if an upload was asked for.
        if (upload && count > 0) {
            mesh.uploadTexCoords();
        }
        return count;
    }

    /**
     * Replaces every cell of one type, without effects.
     */
    public void replaceCellsMatching(TileType from, TileType to, boolean upload) {
        boolean replaced = false;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getType() == from) {
                replaceCellAt(i, to, false);
                replaced = true;
            }
        }
        // Same single upload as replaceCellsOfKind, and none when nothing matched.
        if (upload && replaced) {
            mesh.uploadTexCoords();
        }
    }

    /**
     * The level is solved: levelIndex moves past it, and moveRemaining holds a pause so the
     * level-end effects show before the game screen loads the next one.
     */
    public void finishLevel() {
        playerState = SpriteState.LEVEL_SOLVED;
        // From this point levelIndex names the level after the solved one; levelName subtracts one
        // while the state is LEVEL_SOLVED.
        levelIndex++;
        moveRemaining = LEVEL_END_PAUSE;
    }

    /**
     * The level as it is now (cells by TileFactory.toCode, rows top to bottom), to build the grid
     * again after the GL context was lost. The start is the player's current cell.
     */
    public LevelData getLevelData() {
        int[] codes = new int[columns * rows];
        for (int y = 0; y < rows; y++) {
            // Stored row y is grid row rows - 1 - y.
            int gridRow = rows - 1 - y;
            for (int x = 0; x < columns; x++) {
                codes[y * columns + x] = TileFactory.toCode(cells.get(gridRow * columns + x).getType());
            }
        }
        // The start cell comes from the sprite's position when there is a sprite; without one the
        // cached column and row are used.
        int startColumn = player != null ? (int) (player.getX() / 48) : column;
        int startRow = player != null ? (int) (player.getY() / 48) : row;
        return new LevelData(levelName(), seedsTotal, columns, rows, codes, startColumn, startRow);
    }

    /**
     * The name of the level being played, from the registry (levelIndex is already past it once
     * the level is solved).
     */
    private String levelName() {
        int level = playerState == SpriteState.LEVEL_SOLVED ? levelIndex - 1 : levelIndex;
        LevelRegistry registry = LevelRegistry.getInstance(context);
        // Both indices are range-checked before the registry is read, so an index from a finished
        // series or level never reaches a list get.
        if (serieIndex >= 0 && serieIndex < registry.getSerieCount()) {
            ProgressStore serie = registry.getSerie(serieIndex);
            if (level >= 0 && level < serie.getLevelCount()) {
                return serie.getLevel(level).getName();
            }
        }
        return "";
    }
}
