/*
 * Checks with Robolectric how three files in getFilesDir are read: SOUNDS.DAT by the audio
 * singletons, SERIE<i>.DAT by each series' ProgressStore, and LSTSERIE.DAT by SerieSelectScreen.
 * Each case writes a file, makes its owner read it again (a new AudioController after release,
 * load, or readLastSerie) and checks the outcome. The files mix in missing, empty, duplicate,
 * malformed and out-of-range lines.
 */
package zennoren.fr.gameone;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.audio.MusicPlayer;
import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.game.LevelRegistry;
import zennoren.fr.gameone.game.ProgressStore;
import zennoren.fr.gameone.play.SerieSelectScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings and progress files read back when missing or malformed: SOUNDS.DAT, SERIE&lt;i&gt;.DAT,
 * LSTSERIE.DAT.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void newHost() throws Exception {
		// Each test gets a fresh level registry, so progress loaded by one test does not carry
		// over to the next.
		Host.registerMusic();
		Host.newLevelRegistry();
	}

	@After
	public void releaseAudio() {
		AudioController.getInstance(this.context).release();
	}

	private File write(String name, String text) throws IOException {
		File file = new File(this.context.getFilesDir(), name);
		// Files.write truncates any earlier content, so each write fully replaces the file the
		// code reads next.
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** SOUNDS.DAT: missing, everything on and the file written; SFX=false mutes; other lines are skipped. */
	@Test
	public void soundSettingsFile() throws Exception {
		File file = new File(this.context.getFilesDir(), "SOUNDS.DAT");
		// The first getInstance finds no file, turns music and effects on, and writes SOUNDS.DAT
		// with both set to true.
		AudioController.getInstance(this.context);
		assertTrue(MusicPlayer.getInstance(this.context).isPlaying());
		assertFalse(SfxPlayer.getInstance().isMuted());
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.contains("MUSIC=true") && saved.contains("SFX=true"));

		AudioController.getInstance(this.context).release();
		// Only SFX=false decides the effects here, and this file leaves the music stopped; the
		// garbage, blank, empty-value and empty-key lines do not throw.
		write("SOUNDS.DAT", "garbage\n\nSFX=false\nMUSIC=\n=true\n");
		AudioController.getInstance(this.context);
		assertTrue(SfxPlayer.getInstance().isMuted());
		assertFalse(MusicPlayer.getInstance(this.context).isPlaying());

		AudioController.getInstance(this.context).release();
		// Keys must match exactly: SOUND=false and the commented-out #SFX=false leave the effects
		// unmuted.
		write("SOUNDS.DAT", "SOUND=false\nMUSIC=true\n#SFX=false\n");
		AudioController.getInstance(this.context);
		assertFalse(SfxPlayer.getInstance().isMuted());
		assertTrue(MusicPlayer.getInstance(this.context).isPlaying());
	}

	/** SERIE<i>.DAT: only COMPLETED=<level in range> lines count; series 1 opens once series 0 is all done. */
	@Test
	public void progressFiles() throws Exception {
		LevelRegistry registry = LevelRegistry.getInstance(this.context);
		ProgressStore first = registry.getSerie(0);
		int levels = first.getLevelCount();
		// Only COMPLETED=0 (given twice) and COMPLETED=2 count. The empty, non-numeric, negative,
		// equal-to-level-count, too-large-for-int and lower-case lines are all ignored, and the
		// duplicate does no harm. The check assumes series 0 has more than 2 levels.
		write("SERIE0.DAT", "COMPLETED=0\nCOMPLETED=0\nhello\nCOMPLETED=\nCOMPLETED=x1\nCOMPLETED=-1\nCOMPLETED="
				+ levels + "\nCOMPLETED=99999999999\ncompleted=1\nCOMPLETED=2\n");
		first.load();
		for (int i = 0; i < levels; i++)
			assertEquals("level " + i, i == 0 || i == 2, first.isCompleted(i));
		assertFalse(registry.getSerie(1).isUnlocked());
		assertFalse(registry.allSeriesDone());

		StringBuilder all = new StringBuilder("junk\n");
		for (int i = levels - 1; i >= 0; i--)
			all.append("COMPLETED=").append(i).append("\nCOMPLETED=").append(levels + i).append('\n');
		write("SERIE0.DAT", all.toString());
		first.load();
		assertTrue(registry.getSerie(1).isUnlocked());
		// Finishing series 0 unlocks series 1 but does not finish every series.
		assertFalse(registry.allSeriesDone());
		StringBuilder second = new StringBuilder();
		for (int i = 0; i < registry.getSerie(1).getLevelCount(); i++)
			second.append("COMPLETED=").append(i).append('\n');
		write("SERIE1.DAT", second.toString());
		registry.getSerie(1).load();
		assertTrue(registry.allSeriesDone());

		// Loading a missing file clears what was loaded before, and series 1 locks again.
		assertTrue(new File(this.context.getFilesDir(), "SERIE0.DAT").delete());
		first.load();
		assertFalse("missing file: nothing completed", first.isCompleted(0));
		assertFalse(registry.getSerie(1).isUnlocked());
	}

	/** LSTSERIE.DAT: missing or without a number, -1; the first LAST_SERIE= line that parses wins. */
	@Test
	public void lastSerieFile() throws Exception {
		SerieSelectScreen screen = new SerieSelectScreen(this.context);
		assertEquals(-1, screen.readLastSerie());
		write("LSTSERIE.DAT", "LAST_SERIE=1\n");
		assertEquals(1, screen.readLastSerie());
		// The empty and non-numeric values are skipped, and the first valid line, 1, wins over the
		// later 0.
		write("LSTSERIE.DAT", "junk\nLAST_SERIE=\nLAST_SERIE=x\nLAST_SERIE=1\nLAST_SERIE=0\n");
		assertEquals(1, screen.readLastSerie());
		write("LSTSERIE.DAT", "LAST_SERIE=one\nLAST=0\n");
		assertEquals(-1, screen.readLastSerie());
		write("LSTSERIE.DAT", "");
		assertEquals(-1, screen.readLastSerie());
	}
}
