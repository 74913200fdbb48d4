/*
 * Builds the application-wide list of series once, at the first getInstance, by parsing the level
 * file line by line. parse keeps the series being filled, plus a pending LEVEL header and its
 * rows. A level is built only when a blank line, a new keyword or the end of the file closes it.
 * When a series is closed, its saved progress is loaded, so unlock and completion queries work
 * right after construction. Any format error stops the parse with an IllegalArgumentException that
 * names the line.
 */
package zennoren.fr.gameone.game;

import android.content.Context;

import zennoren.fr.gameonefull.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * All the series and their levels, read once from res/raw/levels.txt.
 */
public final class LevelRegistry {
    /**
     * Set lazily by getInstance; the parsed series then last for the life of the process.
     */
    private static LevelRegistry instance = null;

    private final Context context;
    private final List<ProgressStore> series = new ArrayList<>();

    private LevelRegistry(Context context) {
        this.context = context;
        parse();
    }

    /**
     * The registry of the application, made at the first call.
     */
    public static LevelRegistry getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so an Activity passed in is not held by the
            // singleton.
            instance = new LevelRegistry(context.getApplicationContext());
        }
        return instance;
    }

    public ProgressStore getSerie(int serie) {
        return series.get(serie);
    }

    public int getSerieCount() {
        return series.size();
    }

    /**
     * @return false for an index out of range
     */
    public boolean isSerieUnlocked(int serie) {
        // The index is checked first, so an out-of-range serie never reaches series.get.
        return serie >= 0 && serie < series.size() && series.get(serie).isUnlocked();
    }

    /**
     * @return true when every level of every series is completed
     */
    public boolean allSeriesDone() {
        for (ProgressStore store : series) {
            if (!store.isDone()) {
                return false;
            }
        }
        return true;
    }

    /*
     * The level file, res/raw/levels.txt, is plain text read line by line:
     *
     *   # a comment (a line starting with '#'); blank lines separate levels
     *   SERIE <background drawable> <series name...>
     *   LEVEL <goal> <startColumn> <startRow> <level name...>
     *   <the level's rows: TileFactory codes separated by spaces, the TOP row first>
     *
     * A LEVEL belongs to the SERIE above it. goal is the number of seeds to collect; the start
     * cell counts its column from the left and its row from the BOTTOM (row 0 is the lowest), as
     * LevelData.getStartRow. The rows of a level end at a blank line, the next SERIE or LEVEL, or
     * the end of the file; every row must have the same number of codes. The background is a
     * drawable name, e.g. serie1 for R.drawable.serie1. Each series' completed levels are loaded
     * (ProgressStore.load) as it is read, so isUnlocked holds for every series.
     */
    private void parse() {
        InputStream stream = context.getResources().openRawResource(R.raw.levels);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            ProgressStore store = null;
            String header = null;
            int headerLine = 0;
            List<int[]> rows = new ArrayList<>();
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                // Comment lines are skipped before the pending-level check, so a comment among a
                // level's rows does not close that level.
                if (line.startsWith("#")) {
                    continue;
                }
                boolean keyword = line.startsWith("SERIE ") || line.startsWith("LEVEL ");
                // store is non-null here, because a header is only kept after a SERIE line has set
                // it.
                if ((line.isEmpty() || keyword) && header != null) {
                    store.addLevel(makeLevel(header, headerLine, rows));
                    header = null;
                    rows.clear();
                }
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("SERIE ")) {
                    // A series is closed only once all its levels are added, because load drops
                    // any completed index not below the level count.
                    finishSerie(store);
                    // The limit of 3 keeps a name with spaces whole: "SERIE serie1 First Steps"
                    // gives SERIE, serie1 and "First Steps".
                    String[] parts = line.split("\\s+", 3);
                    if (parts.length < 3) {
                        throw new IllegalArgumentException("levels.txt line " + lineNumber + ": SERIE <drawable> <name>");
                    }
                    // getIdentifier returns 0 for an unknown name, and that case is reported with
                    // the line.
                    int background = context.getResources().getIdentifier(parts[1], "drawable", context.getPackageName());
                    if (background == 0) {
                        throw new IllegalArgumentException("levels.txt line " + lineNumber + ": no drawable " + parts[1]);
                    }
                    // The index is the position in series, which also names the progress file. The
                    // series made just before becomes previous, and that chain is what isUnlocked
                    // follows.
                    store = new ProgressStore(context, series.size(), parts[2], background, store);
                    series.add(store);
                } else if (line.startsWith("LEVEL ")) {
                    if (store == null) {
                        throw new IllegalArgumentException("levels.txt line " + lineNumber + ": LEVEL before any SERIE");
                    }
                    header = line;
                    headerLine = lineNumber;
                } else if (header != null) {
                    // While a LEVEL is open, any other non-empty line is a row of codes.
                    rows.add(parseCodes(line, lineNumber));
                } else {
                    throw new IllegalArgumentException("levels.txt line " + lineNumber + ": row outside a LEVEL");
                }
            }
            // The file can end without a blank line, so the last pending level is added here.
            if (header != null) {
                store.addLevel(makeLevel(header, headerLine, rows));
            }
            // store is null when the file has no SERIE, and finishSerie then does nothing.
            finishSerie(store);
        } catch (IOException ex) {
            throw new IllegalStateException("levels.txt cannot be read", ex);
        }
    }

    private static void finishSerie(ProgressStore store) {
        if (store != null) {
            store.load();
        }
    }

    private static int[] parseCodes(String line, int lineNumber) {
        // The line is already trimmed, so splitting on runs of whitespace lets codes be separated
        // by several spaces.
        String[] tokens = line.split("\\s+");
        int[] codes = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                codes[i] = Integer.parseInt(tokens[i]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("levels.txt line " + lineNumber + ": bad code " + tokens[i]);
            }
        }
        return codes;
    }

    private static LevelData makeLevel(String header, int lineNumber, List<int[]> rows) {
        // The limit of 5 keeps the level name, spaces included, in parts[4]. Errors from here on
        // report the LEVEL line, not the faulty row.
        String[] parts = header.split("\\s+", 5);
        if (parts.length < 5) {
            throw new IllegalArgumentException("levels.txt line " + lineNumber + ": LEVEL <goal> <column> <row> <name>");
        }
        int goal;
        int startColumn;
        int startRow;
        try {
            goal = Integer.parseInt(parts[1]);
            startColumn = Integer.parseInt(parts[2]);
            startRow = Integer.parseInt(parts[3]);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("levels.txt line " + lineNumber + ": LEVEL <goal> <column> <row> <name>");
        }
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("levels.txt line " + lineNumber + ": level without rows");
        }
        // The first row sets the width. Example: 3 rows of 4 codes give 12 cells, with row y
        // starting at y * 4.
        int columns = rows.get(0).length;
        int[] cells = new int[columns * rows.size()];
        for (int y = 0; y < rows.size(); y++) {
            if (rows.get(y).length != columns) {
                throw new IllegalArgumentException("levels.txt line " + lineNumber + ": rows of different lengths");
            }
            System.arraycopy(rows.get(y), 0, cells, y * columns, columns);
        }
        // The start is checked against the grid only after the width and the row count are known.
        if (startColumn < 0 || startColumn >= columns || startRow < 0 || startRow >= rows.size()) {
            throw new IllegalArgumentException("levels.txt line " + lineNumber + ": start outside the grid");
        }
        return new LevelData(parts[4], goal, columns, rows.size(), cells, startColumn, startRow);
    }
}
