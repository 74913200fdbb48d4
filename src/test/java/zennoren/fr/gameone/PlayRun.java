/*
 * Replays a touch script against the whole game and prints what happened. Each line becomes
 * frames, touches or a back press on the Game harness. After every frame, the new renderer log
 * lines and the sounds played are printed. Frames are paced with real 16 ms sleeps on top of the
 * shadow clock.
 */
package zennoren.fr.gameone;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import zennoren.fr.gameonefull.R;

/**
 * Starts the game in its host, Robolectric, outside the default test run:
 * mvn test -Dtest=PlayRun -Dtouches=src/test/resources/play/first-level.txt
 * It plays the GL thread's part (surface, then frames of 16 ms, in real time) and the host's
 * (music known to the media player, sounds reported loaded), hands the file's touches to the
 * game's view as MotionEvents, and prints the screen changes and the sounds played.
 * File lines: "wait MS", "tap X Y", "down X Y", "move X Y", "up X Y" (960x540 space, y up),
 * "back"; "#" starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRun {

	private Game game;
	private int logged = 0;

	@Test
	public void play() throws Exception {
		// Without the touches property, Paths.get receives null and the test fails at once.
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("touches")));
		this.game = new Game();
		for (String line : lines) {
			String[] word = line.trim().split("\\s+");
			// A blank line splits into a single empty word and is skipped, as comment lines are.
			if (word[0].isEmpty() || word[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			switch (word[0]) {
				case "wait":
					// A missing or non-numeric argument throws and stops the run.
					this.frames(Integer.parseInt(word[1]));
					break;
				case "tap":
					this.touch(MotionEvent.ACTION_DOWN, word);
					// The down is held for 50 ms, which is four frames, before the up.
					this.frames(50);
					this.touch(MotionEvent.ACTION_UP, word);
					break;
				case "down":
					this.touch(MotionEvent.ACTION_DOWN, word);
					break;
				case "move":
					this.touch(MotionEvent.ACTION_MOVE, word);
					break;
				case "up":
					this.touch(MotionEvent.ACTION_UP, word);
					break;
				case "back":
					this.game.activity.onBackPressed();
					Host.waitForGlThread(this.game.view);
					break;
				default:
					throw new IllegalArgumentException("unknown line: " + line);
			}
			// One more frame runs after every command, so its effects show before the next line.
			this.frames(16);
		}
		this.game.close();
	}

	private void touch(int action, String[] word) throws InterruptedException {
		this.game.touch(action, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
	}

	/** Frames of 16 ms, in real time, for about ms milliseconds, printing what each changed. */
	private void frames(int ms) throws Exception {
		for (int t = 0; t < ms; t += 16) {
			Thread.sleep(16);
			this.game.frames(16);
			this.print();
		}
	}

	/** Prints the screen changes and the sounds played since the last call. */
	private void print() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameRenderer");
		// logged counts the messages already printed and is kept across calls, so each log message
		// is printed once.
		for (; this.logged < logs.size(); this.logged++) System.out.println("  " + logs.get(this.logged).msg);
		ShadowSoundPool pool = Game.sounds();
		for (Field raw : R.raw.class.getFields()) {
			if (pool.wasResourcePlayed(raw.getInt(null))) System.out.println("  sound " + raw.getName());
		}
		// Clearing the played set means each sound is reported only in the frame it was played.
		pool.clearPlayed();
	}
}
