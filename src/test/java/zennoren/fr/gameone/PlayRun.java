package zennoren.fr.gameone;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameonefull.R;

import static org.robolectric.Shadows.shadowOf;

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

	private final Set<Integer> notified = new HashSet<>();
	private GameActivity activity;
	private GameRenderer renderer;
	private GLSurfaceView view;
	private int logged = 0;

	@Test
	public void play() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("touches")));
		Host.registerMusic();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		this.activity = controller.get();
		this.renderer = Host.renderer(this.activity);
		this.view = Host.view(this.activity);
		this.renderer.onSurfaceCreated(null, null);
		this.renderer.onSurfaceChanged(null, 960, 540);
		for (String line : lines) {
			String[] word = line.trim().split("\\s+");
			if (word[0].isEmpty() || word[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			switch (word[0]) {
				case "wait":
					this.frames(Integer.parseInt(word[1]));
					break;
				case "tap":
					this.touch(MotionEvent.ACTION_DOWN, word);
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
					this.activity.onBackPressed();
					Host.waitForGlThread(this.view);
					break;
				default:
					throw new IllegalArgumentException("unknown line: " + line);
			}
			this.frames(16);
		}
		controller.pause().stop().destroy();
	}

	private void touch(int action, String[] word) throws InterruptedException {
		float x = Float.parseFloat(word[1]) * this.view.getWidth() / 960.0f;
		float y = (540.0f - Float.parseFloat(word[2])) * this.view.getHeight() / 540.0f;
		long now = SystemClock.uptimeMillis();
		this.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		Host.waitForGlThread(this.view);
	}

	/** Frames of 16 ms for about ms milliseconds, with the host's part after each. */
	private void frames(int ms) throws Exception {
		for (int t = 0; t < ms; t += 16) {
			Thread.sleep(16);
			org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			this.renderer.onDrawFrame(null);
			this.host();
		}
	}

	/** Prints the screen changes, reports the sounds loaded and prints the sounds played. */
	private void host() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameRenderer");
		for (; this.logged < logs.size(); this.logged++) System.out.println("  " + logs.get(this.logged).msg);
		Field field = SfxPlayer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(SfxPlayer.getInstance()));
		for (Field raw : R.raw.class.getFields()) {
			int id = raw.getInt(null);
			if (this.notified.add(id)) {
				try {
					pool.notifyResourceLoaded(id, true);
				}
				catch (RuntimeException notLoadedYet) {
					this.notified.remove(id);
				}
			}
			if (pool.wasResourcePlayed(id)) System.out.println("  sound " + raw.getName());
		}
		pool.clearPlayed();
	}
}
