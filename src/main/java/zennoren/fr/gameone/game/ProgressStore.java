/*
 * Holds one series of levels and the player's progress in it. LevelRegistry adds the levels and
 * then calls load, which reads the completed levels from the series' file into a BitSet.
 * markCompleted sets a bit and rewrites the whole file at once. Series are linked through
 * previous, so a series unlocks when the one before it is done.
 */
package zennoren.fr.gameone.game;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * One series of levels: its name, background, levels, and which levels are completed. The
 * completed levels are kept in SERIE&lt;index&gt;.DAT in the app's files directory, one line
 * "COMPLETED=&lt;level&gt;" a completed level.
 */
public final class ProgressStore {
    private static final String KEY = "COMPLETED=";

    private final Context context;
    private final int index;
    private final String name;
    private final int backgroundId;
    /** The series before this one, whose completion unlocks this one; null for the first. */
    private final ProgressStore previous;
    private final List<LevelData> levels = new ArrayList<>();
    /**
     * Bit i set means level i is completed. load and markCompleted both check the range, so no bit
     * reaches levels.size().
     */
    private final BitSet completed = new BitSet();

    ProgressStore(Context context, int index, String name, int backgroundId, ProgressStore previous) {
        this.context = context;
        this.index = index;
        this.name = name;
        this.backgroundId = backgroundId;
        this.previous = previous;
    }

    void addLevel(LevelData level) {
        levels.add(level);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the series' background drawable
     */
    public int getId() {
        return backgroundId;
    }

    public LevelData getLevel(int level) {
        return levels.get(level);
    }

    public int getLevelCount() {
        return levels.size();
    }

    public boolean isCompleted(int level) {
        return level >= 0 && level < levels.size() && completed.get(level);
    }

    /**
     * @return true when every level is completed
     */
    boolean isDone() {
        // No bit reaches the level count, so equal counts mean every level is set. A series with
        // no levels counts as done.
        return completed.cardinality() == levels.size();
    }

    /**
     * The first series always; any other once every level of the one before is completed.
     */
    public boolean isUnlocked() {
        // Only the series directly before is asked; it has to be done, not just unlocked.
        return previous == null || previous.isDone();
    }

    /**
     * Reads the completed levels from the file. A missing file means none; lines that are not
     * "COMPLETED=&lt;level in range&gt;" are skipped.
     */
    public void load() {
        // Cleared first, so a reload shows only what the file holds.
        completed.clear();
        File file = progressFile();
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith(KEY)) {
                    continue;
                }
                try {
                    // Example: "COMPLETED= 7" gives level 7 after the trim; in a series of five
                    // levels it is ignored.
                    int level = Integer.parseInt(line.substring(KEY.length()).trim());
                    if (level >= 0 && level < levels.size()) {
                        completed.set(level);
                    }
                } catch (NumberFormatException ex) {
                    // Malformed line: skipped.
                }
            }
        } catch (IOException ex) {
            // If reading fails partway, the levels read before the failure stay set.
            ex.printStackTrace();
        }
    }

    /**
     * Records the level as completed and saves the file.
     */
    public void markCompleted(int level) {
        // An out-of-range level is ignored and nothing is written.
        if (level < 0 || level >= levels.size()) {
            return;
        }
        completed.set(level);
        save();
    }

    private void save() {
        StringBuilder buffer = new StringBuilder();
        // One line per set bit, in rising order. Example: bits 0 and 2 give COMPLETED=0 and
        // COMPLETED=2.
        for (int level = completed.nextSetBit(0); level >= 0; level = completed.nextSetBit(level + 1)) {
            buffer.append(KEY).append(level).append("\n");
        }
        // false truncates, so the file is written whole each time.
        try (FileOutputStream stream = new FileOutputStream(progressFile(), false)) {
            stream.write(buffer.toString().getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private File progressFile() {
        return new File(context.getFilesDir(), "SERIE" + index + ".DAT");
    }
}
