/*
 * Immutable description of one level, made by LevelRegistry when the level file is parsed and by
 * Level.getLevelData when the live grid is saved. The cells are in storage order, top row first,
 * while the start row counts from the bottom.
 */
package zennoren.fr.gameone.game;

/**
 * One level as stored: its name, the seeds to collect, the grid of TileFactory codes
 * (rows top to bottom, row-major) and the player's start cell (row 0 at the bottom).
 */
public final class LevelData {
    private final String name;
    private final int goal;
    private final int columns;
    private final int rows;
    private final int[] cells;
    private final int startColumn;
    private final int startRow;

    /**
     * Package-private, so only the registry and Level create levels.
     */
    LevelData(String name, int goal, int columns, int rows, int[] cells, int startColumn, int startRow) {
        this.name = name;
        this.goal = goal;
        this.columns = columns;
        this.rows = rows;
        this.cells = cells;
        this.startColumn = startColumn;
        this.startRow = startRow;
    }

    public String getName() {
        return name;
    }

    public int getGoal() {
        return goal;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Returns the array itself, not a copy, so a caller that writes into it changes the level.
     */
    public int[] getCells() {
        return cells;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getStartRow() {
        return startRow;
    }
}
