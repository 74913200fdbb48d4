/*
 * Robolectric tests of how the screens link: splash, title, series selector, credits, in-game and
 * end screen. Each test builds a Game, drives it with taps, touches, change() codes and frames of
 * simulated time, and reads private screen fields through f(). Progress and settings files
 * (SERIE<n>.DAT, LSTSERIE.DAT, SOUNDS.DAT) are written before new Game() to set the starting
 * state, and read back afterwards. Pause, resume and lost GL contexts are simulated through the
 * controller and renderer objects the harness exposes.
 */
package zennoren.fr.gameone;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import zennoren.fr.gameone.audio.MusicPlayer;
import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.play.BaseScreen;
import zennoren.fr.gameone.play.ScreenState;
import zennoren.fr.gameone.render.FrameAnimation;
import zennoren.fr.gameone.render.LevelPreview;
import zennoren.fr.gameone.render.Sprite;
import zennoren.fr.gameone.render.TextLabel;
import zennoren.fr.gameone.tile.TileType;
import zennoren.fr.gameonefull.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The screens as the Activity joins them: start, title, series selector, credits, end, the back
 * key, the sound settings and what is kept between starts, pause and a lost GL context.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Game game;

	@After
	public void closeGame() {
		if (this.game != null) this.game.close();
	}

	/** The splash fades in, hands over to the title at 5.5 s; play fades to the selector. */
	@Test
	public void startGoesFromSplashThroughTitleToSelector() throws Exception {
		this.game = new Game();
		assertEquals(ScreenState.SPLASH_SCREEN, this.game.state());
		// The splash's fade object, whose level goes from 1.0 to 0.0 over the first 1600 ms.
		Object fade = f(screen(), "fadeEffect");
		assertEquals(1.0f, (float) f(fade, "level"), 0.0f);
		this.game.frames(1600);
		assertEquals(0.0f, (float) f(fade, "level"), 0.0f);
		// At 5000 ms in all the splash is still shown but already fading out. By 5600 ms the title
		// is up.
		this.game.frames(3400);
		assertEquals(ScreenState.SPLASH_SCREEN, this.game.state());
		assertTrue("fading out", (float) f(fade, "level") > 0.0f);
		this.game.frames(600);
		assertEquals(ScreenState.TITLE_SCREEN, this.game.state());
		this.game.ready();
		// The play button is at (480, 110). The state changes only after the 300 ms fade.
		this.game.tap(480, 110);
		assertEquals(ScreenState.TITLE_SCREEN, this.game.state());
		this.game.frames(300);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
	}

	/** Next and previous wrap round the series; a closed series shows the padlock and start refuses it. */
	@Test
	public void selectorWrapsRoundSeriesAndRefusesClosedOne() throws Exception {
		this.game = new Game();
		toSelector();
		BaseScreen selector = screen();
		assertEquals(0, (int) f(selector, "currentSerie"));
		// text() reads the label's glyph quads back as characters, e.g. "1/2" for the first of two
		// series.
		assertEquals("1/2", text(f(selector, "counterLabel")));
		this.game.tap(680, 60); // next
		// ready() is called after each tap, before the next state is read.
		this.game.ready();
		assertEquals(1, (int) f(selector, "currentSerie"));
		assertEquals("2/2", text(f(selector, "counterLabel")));
		// Series 1 has no progress file here, so it shows the padlock.
		assertFalse("padlock shown", (boolean) f(selector, "unlocked"));
		this.game.tap(680, 60); // next wraps to the first
		this.game.ready();
		assertEquals(0, (int) f(selector, "currentSerie"));
		assertEquals("1/2", text(f(selector, "counterLabel")));
		assertTrue((boolean) f(selector, "unlocked"));
		this.game.tap(260, 60); // previous wraps to the last
		this.game.ready();
		assertEquals(1, (int) f(selector, "currentSerie"));
		assertEquals("2/2", text(f(selector, "counterLabel")));
		Game.sounds().clearPlayed();
		// Start is at (475, 50). On a closed series it only plays the locked sound, so 400 ms
		// later the selector is still shown.
		this.game.tap(475, 50); // start on the closed series
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.lmlockedserie));
		this.game.frames(400);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
	}

	/** A level picked in the preview (a closed one cannot be) is the one start plays. */
	@Test
	public void selectorStartsLevelPickedInPreview() throws Exception {
		// Levels 0..2 done: level 3 is selected at first, 2 is open, 4 is closed.
		write("SERIE0.DAT", "COMPLETED=0", "COMPLETED=1", "COMPLETED=2");
		this.game = new Game();
		toSelector();
		LevelPreview preview = (LevelPreview) f(screen(), "levelPreview");
		assertEquals(3, preview.getLevelIndex());
		// Preview rows are 31 units high, counted down from y 440, and the tap goes to a row's
		// middle. Level 4 is at 440 - 124 - 15 = 301, level 2 at 363.
		this.game.tap(480, 440 - 4 * 31 - 15); // row of level 4: closed
		assertEquals(3, preview.getLevelIndex());
		this.game.tap(480, 440 - 2 * 31 - 15); // row of level 2
		assertEquals(2, preview.getLevelIndex());
		this.game.tap(475, 50); // start
		this.game.frames(300);
		assertEquals(ScreenState.IN_GAME, this.game.state());
		Level level = (Level) f(screen(), "gameState");
		assertEquals(2, level.levelIndex);
		assertEquals(0, level.serieIndex);
	}

	/** The sound toggle mutes and unmutes all; SOUNDS.DAT keeps the choice for the next start. */
	@Test
	public void soundToggleMutesAllAndIsKeptForNextStart() throws Exception {
		this.game = new Game();
		toSelector();
		assertTrue(musicOn());
		assertFalse(SfxPlayer.getInstance().isMuted());
		// The sound toggle at (60, 348) mutes music and effects together.
		this.game.tap(60, 348);
		assertFalse(musicOn());
		assertTrue(SfxPlayer.getInstance().isMuted());
		this.game.tap(60, 348);
		assertTrue(musicOn());
		assertFalse(SfxPlayer.getInstance().isMuted());
		// A third press leaves the game muted before it is closed.
		this.game.tap(60, 348);
		this.game.close();
		this.game = new Game();
		// One frame of the new game is enough for the saved choice to apply, before any screen
		// change.
		this.game.frames(16);
		assertFalse("muted at the next start", musicOn());
		assertTrue(SfxPlayer.getInstance().isMuted());
		toSelector();
		this.game.tap(60, 348); // the toggle shows the muted state, so one press unmutes
		assertTrue(musicOn());
		assertFalse(SfxPlayer.getInstance().isMuted());
	}

	/** The series last played is shown at the next entry, unless it is closed. */
	@Test
	public void selectorShowsLastSeriesPlayedWhenOpen() throws Exception {
		write("LSTSERIE.DAT", "LAST_SERIE=1");
		this.game = new Game();
		toSelector();
		// LAST_SERIE=1 is ignored while series 1 is closed, i.e. without all five levels of series
		// 0 done.
		assertEquals("closed series not shown", 0, (int) f(screen(), "currentSerie"));
		this.game.close();
		write("LSTSERIE.DAT", "LAST_SERIE=0");
		// Five completed levels in series 0 open series 1.
		write("SERIE0.DAT", "COMPLETED=0", "COMPLETED=1", "COMPLETED=2", "COMPLETED=3", "COMPLETED=4");
		this.game = new Game();
		toSelector();
		BaseScreen selector = screen();
		assertEquals(0, (int) f(selector, "currentSerie"));
		// Entering series 1, level 0 (code 1024) rewrites LSTSERIE.DAT at once.
		this.game.change(1024);
		assertEquals("LAST_SERIE=1", read("LSTSERIE.DAT"));
		this.game.change(0);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
		// The same selector object, when shown again, moves to the series last played.
		assertEquals(1, (int) f(selector, "currentSerie"));
		assertEquals("2/2", text(f(selector, "counterLabel")));
		assertTrue((boolean) f(selector, "unlocked"));
	}

	/** The about button shows the credits; any touch fades back to the selector. */
	@Test
	public void aboutShowsCreditsAndTouchLeavesThem() throws Exception {
		this.game = new Game();
		toSelector();
		// The about button is at (60, 280). The credits show after its 300 ms fade.
		this.game.tap(60, 280);
		this.game.frames(300);
		assertEquals(ScreenState.CREDIT_SCREEN, this.game.state());
		this.game.ready();
		this.game.touch(MotionEvent.ACTION_DOWN, 700, 60);
		this.game.frames(300);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
	}

	/** The last level leads to the end screen; messages after the landing, again after a lost context; exit fades and blocks input. */
	@Test
	public void lastLevelShowsEndScreenAndExitFades() throws Exception {
		// Every earlier level is marked done, so series 1, level 4 (code 1028) can be played.
		write("SERIE0.DAT", "COMPLETED=0", "COMPLETED=1", "COMPLETED=2", "COMPLETED=3", "COMPLETED=4");
		write("SERIE1.DAT", "COMPLETED=0", "COMPLETED=1", "COMPLETED=2", "COMPLETED=3");
		this.game = new Game();
		toSelector();
		this.game.change(1028);
		walk("EEEENWESSE");
		// Waits up to 200 frames (3.2 s) for the solved level to hand over to the end screen.
		for (int i = 0; i < 200 && this.game.state() != ScreenState.END_OF_TRIAL_OR_FULL_GAME; i++) this.game.frames(16);
		assertEquals(ScreenState.END_OF_TRIAL_OR_FULL_GAME, this.game.state());
		this.game.ready();
		BaseScreen end = screen();
		FrameAnimation[] lines = { (FrameAnimation) f(end, "messageLine1"), (FrameAnimation) f(end, "messageLine2"),
				(FrameAnimation) f(end, "messageLine3") };
		this.game.frames(5000);
		// At 5000 ms the victory sprite is still above y 270, and the messages wait for it to
		// land.
		assertTrue("victory still falling", ((Sprite) f(end, "victory")).getY() > 270.0f);
		assertFalse("no message before the landing", lines[0].isFinished());
		this.game.frames(6500);
		for (FrameAnimation line : lines) assertTrue(line.isFinished());
		// Calling onSurfaceCreated again stands for a new GL context. The end screen restarts its
		// sequence, so the messages need another 11500 ms.
		this.game.renderer.onSurfaceCreated(null, null); // a lost context plays the end sequence again
		this.game.frames(11500);
		for (String line : new String[] {"messageLine1", "messageLine2", "messageLine3"})
			assertTrue(line, ((FrameAnimation) f(end, line)).isFinished());
		// The exit button is at (60, 500). The test stops while the fade runs, because its end
		// calls System.exit.
		this.game.tap(60, 500);
		Object fade = f(end, "fadeEffect");
		assertTrue((boolean) f(fade, "running"));
		assertEquals(1000.0f, (float) f(fade, "duration"), 0.0f);
		this.game.frames(160);
		this.game.tap(60, 500); // ignored: the fade goes on
		// 160 ms of frames have passed, so elapsed is over 100 while the fade still runs. The
		// second tap did not restart or stop it.
		assertTrue((float) f(fade, "elapsed") > 100.0f);
		assertTrue((boolean) f(fade, "running"));
	}

	/**
	 * Back does what each screen's onExit says. Splash and title call System.exit at once,
	 * which would end the test JVM, so Back is not pressed there.
	 */
	@Test
	public void backKeyOnEachScreen() throws Exception {
		this.game = new Game();
		toSelector();
		// Back on the selector neither fades nor changes screen.
		back();
		this.game.frames(300);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
		assertFalse((boolean) f(f(screen(), "fadeEffect"), "running"));
		// change(-1) opens the credits, where Back fades back to the selector.
		this.game.change(-1);
		back();
		this.game.frames(300);
		assertEquals("credits fade back", ScreenState.LEVEL_SELECTOR, this.game.state());
		// change(0) here leaves the game on IN_GAME, where Back starts no fade.
		this.game.change(0);
		back();
		this.game.frames(300);
		assertEquals(ScreenState.IN_GAME, this.game.state());
		assertFalse((boolean) f(f(screen(), "fader"), "running"));
		// change(65535) shows the end screen.
		this.game.change(65535);
		back();
		// The end screen's exit fade starts and input is blocked; the fade is not let end (System.exit).
		Object fade = f(screen(), "fadeEffect");
		assertTrue((boolean) f(fade, "running"));
		assertEquals(1000.0f, (float) f(fade, "duration"), 0.0f);
		// Input is blocked for at least the next 500 ms of the 1000 ms exit fade.
		assertTrue((long) f(screen(), "inputBlockedUntil") > System.currentTimeMillis() + 500);
	}

	/** Pause and resume suspend and restore the audio and do not play the pause; a lost GL context keeps the game's progress. */
	@Test
	public void pauseResumeAndLostContext() throws Exception {
		this.game = new Game();
		this.game.frames(16);
		this.game.controller.pause();
		// The system clock jumps a minute while paused. Resume must not count it as play time, or
		// the 5.5 s splash would already be over.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		this.game.controller.resume();
		this.game.frames(16);
		assertEquals("a minute paused is not played on the splash", ScreenState.SPLASH_SCREEN, this.game.state());
		toSelector();
		this.game.change(0);
		// NNWW from (2, 2) ends on (0, 4), row 4 of this 5-column level.
		walk("NNWW"); // takes the seed at the top left
		Level level = (Level) f(screen(), "gameState");
		assertEquals(1, level.seedsCollected);
		this.game.controller.pause();
		// Pause stops the music and mutes effects. Resume turns both back on, since they were on
		// before.
		assertFalse(musicOn());
		assertTrue(SfxPlayer.getInstance().isMuted());
		this.game.controller.resume();
		assertTrue(musicOn());
		assertFalse(SfxPlayer.getInstance().isMuted());
		float x = level.player.getX();
		float y = level.player.getY();
		Object mesh = level.mesh;
		// A new surface of 960x540 stands for a lost GL context. The mesh must be rebuilt while
		// the level's progress stays.
		this.game.renderer.onSurfaceCreated(null, null);
		this.game.renderer.onSurfaceChanged(null, 960, 540);
		this.game.frames(100);
		assertEquals(ScreenState.IN_GAME, this.game.state());
		assertNotSame("rebuilt", mesh, level.mesh);
		assertEquals(1, level.seedsCollected);
		assertEquals(x, level.player.getX(), 0.0f);
		assertEquals(y, level.player.getY(), 0.0f);
		// Cell 4 * columns is (0, 4), where the taken seed left a Basic tile.
		assertEquals(TileType.Basic, level.cells.get(4 * level.columns).getType());
	}

	private void toSelector() throws Exception {
		// From a new game, two change(0) calls reach the level selector.
		this.game.change(0);
		this.game.change(0);
	}

	private BaseScreen screen() throws ReflectiveOperationException {
		// Unlike PlayTest's screen(), this returns the screen of whatever state is current.
		return this.game.screen(this.game.state());
	}

	private void back() throws InterruptedException {
		// Back goes through the Activity. The wait lets the game handle it before the test reads
		// state.
		this.game.activity.onBackPressed();
		Host.waitForGlThread(this.game.view);
	}

	/** The moves (N, S, E, W) on the D-pad, each let run to its end (a drift on ice included). */
	private void walk(String moves) throws Exception {
		Level level = (Level) f(screen(), "gameState");
		for (char move : moves.toCharArray()) {
			float x = move == 'E' ? 885 : move == 'W' ? 715 : 800;
			float y = move == 'N' ? 215 : move == 'S' ? 45 : 130;
			this.game.touch(MotionEvent.ACTION_DOWN, x, y);
			// Each arrow is held 200 ms. Then up to 200 frames (3.2 s) run while moveRemaining
			// shows a move, including an ice drift, still in progress.
			this.game.frames(200);
			this.game.touch(MotionEvent.ACTION_UP, x, y);
			for (int i = 0; i < 200 && level.moveRemaining > 0.0f; i++) this.game.frames(16);
		}
	}

	private static Object f(Object owner, String name) throws ReflectiveOperationException {
		return Host.field(owner, name);
	}

	/** The text a label shows, read back from its glyphs' texture coordinates. */
	private static String text(Object label) throws ReflectiveOperationException {
		float[] uv = (float[]) Host.field(Host.field(label, "batch"), "texCoords");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < ((TextLabel) label).getQuadCount(); i++) {
			// Each glyph quad has 12 texture floats, and its first (u, v) picks a cell in a 16x16
			// grid of glyphs: char = round(u*16) + (round(v*16) - 1) * 16. E.g. u 1/16, v 4/16
			// gives 1 + 3*16 = 49, the character '1'.
			text.append((char) (Math.round(uv[i * 12] * 16) + (Math.round(uv[i * 12 + 1] * 16) - 1) * 16));
		}
		return text.toString();
	}

	private static boolean musicOn() throws ReflectiveOperationException {
		return ((MediaPlayer) Host.field(MusicPlayer.getInstance(RuntimeEnvironment.getApplication()), "player")).isPlaying();
	}

	private static void write(String name, String... lines) throws Exception {
		// Lines are joined with "\n" plus a final newline, the same form the game writes, e.g.
		// "COMPLETED=0\n".
		Files.write(file(name).toPath(), (String.join("\n", lines) + "\n").getBytes());
	}

	private static String read(String name) throws Exception {
		// Trimmed, so a single-line file compares without its newline.
		return new String(Files.readAllBytes(file(name).toPath())).trim();
	}

	private static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}
}
