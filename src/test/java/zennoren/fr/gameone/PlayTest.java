/*
 * Robolectric tests that play the in-game screen through the Game harness. The harness sends
 * touches in 960x540 screen units, runs frames of simulated milliseconds, and reads private screen
 * and level state through Host.field. play() brings a new game to the selector with two change(0)
 * calls, then enters a level by its code. step() and walk() press the D-pad and run frames until
 * the player is no longer GOING or DRIFTING. Tests preset and check progress in SERIE0.DAT and
 * LSTSERIE.DAT in the app's files directory, and close() releases the game after each test.
 */
package zennoren.fr.gameone;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import zennoren.fr.gameone.audio.MusicPlayer;
import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameone.game.TouchHandler;
import zennoren.fr.gameone.play.BaseScreen;
import zennoren.fr.gameone.play.ScreenState;
import zennoren.fr.gameone.tile.TileType;
import zennoren.fr.gameone.ui.ControlPanel;
import zennoren.fr.gameone.ui.DPad;
import zennoren.fr.gameone.util.Vector2;
import zennoren.fr.gameonefull.R;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game screen played through the whole game: D-pad moves, seeds, exits and the levels and
 * series that follow, deaths, the in-game menu, and the camera (drag and pinch).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Position of the in-game menu button. menu() keeps MENU_Y but takes the x, because after the
	 * hand swap the button sits at x 900.
	 */
	private static final float MENU_X = 64, MENU_Y = 476;
	private Game game;

	@After
	public void close() {
		// A test that fails before play() leaves no game to close.
		if (this.game != null) this.game.close();
	}

	/** Enters level (series, level) as the selector does, with the sounds reported loaded. */
	private void play(int serie, int level) throws Exception {
		this.game = new Game();
		this.game.change(0);
		this.game.change(0);
		// Level code is level + serie * 1024, so series 1, level 3 is 1027 and series 1, level 0
		// is 1024.
		this.game.change(level + serie * 1024);
		this.game.frames(16);
	}

	private BaseScreen screen() throws ReflectiveOperationException {
		// Looks up the screen registered for IN_GAME whatever the current state is. The same
		// screen object serves every level played.
		return this.game.screen(ScreenState.IN_GAME);
	}

	private Level level() throws ReflectiveOperationException {
		// Tests keep this Level reference across level changes and reloads. The assertions after a
		// level is solved or reloaded read the new level's values from the same object.
		return (Level) Host.field(screen(), "gameState");
	}

	private static File file(String name) {
		// Progress files live in the Robolectric application's files directory, so a test can
		// write them before new Game() reads them.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/** One D-pad step (N, S, E or W): down, one frame (the move starts), up, frames until the player stops. */
	private void step(char direction) throws Exception {
		// The four arrows sit 85 units from the pad centre (800, 130). North is the higher y (215)
		// and south the lower (45).
		float x = direction == 'E' ? 885 : direction == 'W' ? 715 : 800;
		float y = direction == 'N' ? 215 : direction == 'S' ? 45 : 130;
		this.game.touch(ACTION_DOWN, x, y);
		// One 16 ms frame while the arrow is held starts the move. The release afterwards does not
		// cancel it.
		this.game.frames(16);
		this.game.touch(ACTION_UP, x, y);
		// Capped at 300 frames (4.8 s) so a move that never ends fails the test's assertion
		// instead of hanging.
		for (int i = 0; i < 300 && moving(); i++) this.game.frames(16);
	}

	private boolean moving() throws ReflectiveOperationException {
		String state = level().playerState.name();
		// Only walking and ice drift count as moving. TELEPORTING, DYING and LEVEL_SOLVED end the
		// wait at once.
		return state.startsWith("GOING") || state.startsWith("DRIFTING");
	}

	private void walk(String moves) throws Exception {
		for (char move : moves.toCharArray()) step(move);
	}

	private void assertPlayerAt(float x, float y) throws ReflectiveOperationException {
		// Cells are 48 units with the player at their centre, so grid cell (2, 2) is (120, 120).
		assertEquals(x, level().player.getX(), 0.01f);
		assertEquals(y, level().player.getY(), 0.01f);
	}

	/** Opens the menu with a down touch on its button, then a down touch on an action area. */
	private void menu(float menuX, float x, float y) throws Exception {
		this.game.ready();
		this.game.touch(ACTION_DOWN, menuX, MENU_Y);
		this.game.touch(ACTION_UP, menuX, MENU_Y);
		assertFalse("menu opened", (Boolean) Host.field(Host.field(screen(), "menu"), "menuOpen"));
		// Positions inside the opened panel select its actions, e.g. (50, 150) reload, (50, 250)
		// all sound, (150, 250) music, (150, 350) zoom reset, (50, 50) hand swap, (150, 150) exit.
		this.game.touch(ACTION_DOWN, x, y);
		this.game.touch(ACTION_UP, x, y);
	}

	/** A touch with two fingers (count 2) or one (count 1), on the line y = 270, apart about (480, 270). */
	private void fingers(int action, int count, float apart) throws InterruptedException {
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			// Pointer 0 goes apart/2 left of x 480 and pointer 1 apart/2 right, scaled from 960
			// units to the view's real width. With apart 200 they are at 380 and 580.
			coords[i].x = (480 + (i == 0 ? -apart : apart) / 2) * this.game.view.getWidth() / 960.0f;
			coords[i].y = this.game.view.getHeight() / 2.0f;
		}
		long now = SystemClock.uptimeMillis();
		// Multi-pointer events are built and dispatched to the view directly, not through
		// game.touch, so both pointers and their ids reach the pinch handling.
		this.game.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Waits with Host.waitForGlThread so the zoom is read only after the event has been
		// handled.
		Host.waitForGlThread(this.game.view);
	}

	private float zoom() throws ReflectiveOperationException {
		return (Float) Host.field(screen(), "zoom");
	}

	/** The D-pad steps, seeds count up and open the exits, the exit solves the level and the next one follows. */
	@Test
	public void dpadSeedsAndExitLeadToTheNextLevel() throws Exception {
		play(0, 0); // First Seeds: 3 seeds, start (2, 2), closed exit at (2, 0)
		Level level = level();
		// First Seeds starts at cell (2, 2), i.e. (120, 120).
		assertPlayerAt(120, 120);
		this.game.touch(ACTION_DOWN, 800, 215);
		this.game.frames(16);
		// The state is checked after one frame, while the arrow is still held.
		assertEquals(SpriteState.GOING_NORTH, level.playerState);
		this.game.touch(ACTION_UP, 800, 215);
		// 400 ms is enough for one 48-unit step. The player ends one row up at y 168 and idle.
		this.game.frames(400);
		assertPlayerAt(120, 168);
		assertEquals(SpriteState.DO_NOTHING, level.playerState);
		walk("NWW");
		// One extra frame lets the seed count reach the HUD text checked next.
		this.game.frames(16);
		assertEquals(1, level.seedsCollected);
		assertEquals("1/3", Host.field(Host.field(screen(), "textLayer"), "seedsText"));
		walk("EEEESSS");
		// Cells are indexed row * columns + column, so the exit at (2, 0) is index 2.
		assertEquals(TileType.ClosedExit, level.cells.get(2).getType());
		step('S');
		assertEquals(3, level.seedsCollected);
		assertEquals(TileType.OpenedExit, level.cells.get(2).getType());
		walk("WW");
		assertEquals(SpriteState.LEVEL_SOLVED, level.playerState);
		// Clears the sound log so the later check sees only sounds played during the change to the
		// next level.
		Game.sounds().clearPlayed();
		// 3100 ms covers the solved sequence and the loading of the next level.
		this.game.frames(3100);
		// Each solved level adds a "COMPLETED=<index>" line.
		assertEquals("COMPLETED=0\n", new String(Files.readAllBytes(file("SERIE0.DAT").toPath())));
		assertEquals(1, level.levelIndex);
		assertEquals(2, level.seedsTotal); // Thin Ice: 2 seeds, start (3, 0)
		// Thin Ice's start (3, 0) is (3*48+24, 24) = (168, 24).
		assertPlayerAt(168, 24);
		assertEquals(SpriteState.DO_NOTHING, level.playerState);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.lmstartlevel));
	}

	/** Solving the last level of series 0 leads to series 1, level 0. */
	@Test
	public void lastLevelOfASeriesLeadsToTheNextSeries() throws Exception {
		// Levels 0 to 3 are marked done so that level 4, the last of series 0, is open.
		Files.write(file("SERIE0.DAT").toPath(), "COMPLETED=0\nCOMPLETED=1\nCOMPLETED=2\nCOMPLETED=3\n".getBytes());
		play(0, 4);
		walk("NNNSWWWSNNNSSEEENSEEESNNNSSSS");
		assertEquals(SpriteState.LEVEL_SOLVED, level().playerState);
		this.game.frames(3100);
		assertEquals(1, level().serieIndex);
		assertEquals(0, level().levelIndex);
		assertPlayerAt(24, 120); // Jumps starts at (0, 2)
		// Entering a new series rewrites LSTSERIE.DAT with that series only.
		assertEquals("LAST_SERIE=1\n", new String(Files.readAllBytes(file("LSTSERIE.DAT").toPath())));
	}

	/** A deadly tile and a mega bomb's blast on the player's cell spin the player, then reload the level. */
	@Test
	public void deadlyTileAndMegaBlastKillAndReload() throws Exception {
		play(0, 1); // Thin Ice: start (3, 0), seed at (4, 4), spike at the east end of the ice of row 1
		Level level = level();
		// This path takes the level's only seed, which the reload must later put back.
		walk("NENSWSS");
		assertEquals(1, level.seedsCollected);
		step('E'); // drifts along the ice into the spike
		assertEquals(SpriteState.DYING, level.playerState);
		// deathProgress is the spin angle. It must rise by over 300 in the next 500 ms.
		float rotation = level.deathProgress;
		this.game.frames(500);
		assertTrue(level.deathProgress > rotation + 300);
		// 2600 ms in all passes the 2500 ms spin, after which the level is reloaded from its
		// start.
		this.game.frames(2100);
		assertEquals(SpriteState.DO_NOTHING, level.playerState);
		assertPlayerAt(168, 24);
		assertEquals(0, level.seedsCollected);
		// Thin Ice is 7 columns wide, so the seed at (4, 4) is index 32.
		assertEquals(TileType.Seed, level.cells.get(4 * 7 + 4).getType());

		this.game.change(0);
		// Level code 3 + 1024 is series 1, level 3. The same Level object now holds it.
		this.game.change(3 + 1024); // Blast: start (0, 1), mega detonator at (2, 0)
		// Index 3 is the cell east of the mega detonator at index 2.
		level.replaceCellAt(3, TileType.MegaBomb, true); // a mega bomb beside the detonator
		// S reaches (0, 0), then E, E ends on the detonator at (2, 0). The mega bomb at index 3
		// then blasts that cell with the player on it.
		walk("SEE");
		assertEquals(SpriteState.DYING, level.playerState);
		this.game.frames(2600);
		assertEquals(SpriteState.DO_NOTHING, level.playerState);
		// The reload rebuilds the level as loaded, so the placed mega bomb is gone and the start
		// (0, 1) gives (24, 72).
		assertPlayerAt(24, 72);
		assertEquals(TileType.MegaDeto, level.cells.get(2).getType());
		assertEquals(TileType.UsedMegaDeto, level.cells.get(3).getType());
	}

	/** The menu's reload, sfx, music, zoom reset, hand swap, fps hold and back. */
	@Test
	public void menuActions() throws Exception {
		play(0, 0);
		Level level = level();
		BaseScreen screen = screen();
		// The MusicPlayer singleton's MediaPlayer, read by reflection to check whether music
		// plays.
		MediaPlayer music = (MediaPlayer) Host.field(MusicPlayer.getInstance(this.game.activity), "player");
		SfxPlayer sfx = SfxPlayer.getInstance();
		// NNWW from (2, 2) ends at (0, 4), the seed at index 20 in this 5-column level.
		walk("NNWW");
		assertEquals(1, level.seedsCollected);
		menu(MENU_X, 50, 150); // reload
		assertPlayerAt(120, 120);
		assertEquals(0, level.seedsCollected);
		assertEquals(TileType.Seed, level.cells.get(20).getType());

		assertTrue(music.isPlaying());
		// The sound action mutes the effects and stops the music together. A second press restores
		// both.
		menu(MENU_X, 50, 250); // sfx: all off, then all on
		assertTrue(sfx.isMuted());
		assertFalse(music.isPlaying());
		menu(MENU_X, 50, 250);
		assertFalse(sfx.isMuted());
		assertTrue(music.isPlaying());
		menu(MENU_X, 150, 250); // music alone: off, then on
		assertFalse(music.isPlaying());
		assertFalse(sfx.isMuted());
		menu(MENU_X, 150, 250);
		assertTrue(music.isPlaying());

		fingers(ACTION_DOWN, 1, 200);
		// POINTER_DOWN with pointer index 1 in the action's index bits is the second finger
		// landing.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200);
		fingers(ACTION_MOVE, 2, 300);
		fingers(ACTION_UP, 1, 300);
		// Spreading the fingers from 200 to 300 apart gives zoom 300/200 = 1.5.
		assertEquals(1.5f, zoom(), 0.01f);
		menu(MENU_X, 150, 350); // zoom reset
		assertEquals(1.0f, zoom(), 0.0f);

		DPad pad = (DPad) Host.field(screen, "hud");
		// A hit (30) now comes from the left-hand copy of the north arrow, and -1 from the old
		// place.
		menu(MENU_X, 50, 50); // hands swapped: D-pad on the left, menu on the right
		assertEquals(30, pad.hitTest(130, 215));
		assertEquals(-1, pad.hitTest(800, 215));
		// After the swap the menu button is at x 900, and the swap action is at (890, 50).
		menu(900, 890, 50);
		assertEquals(30, pad.hitTest(800, 215));
		assertEquals(-1, pad.hitTest(130, 215));

		this.game.ready(); // fps: the menu button held more than 5 s
		this.game.touch(ACTION_DOWN, MENU_X, MENU_Y);
		ControlPanel panel = (ControlPanel) Host.field(screen, "menu");
		Field pressTime = ControlPanel.class.getDeclaredField("pressTime");
		pressTime.setAccessible(true);
		// Rewinds the recorded press time by 5001 ms, so the release counts as a hold of over 5 s
		// without waiting.
		pressTime.setLong(panel, pressTime.getLong(panel) - 5001);
		this.game.touch(ACTION_UP, MENU_X, MENU_Y);
		assertTrue((Boolean) Host.field(screen, "showFps"));

		this.game.touch(ACTION_DOWN, 50, 350); // back (the hold left the menu open): fade, then the selector
		this.game.frames(100);
		// After 100 ms the fade is still running, so the state is unchanged. At 300 ms the
		// selector is shown.
		assertEquals(ScreenState.IN_GAME, this.game.state());
		this.game.frames(200);
		assertEquals(ScreenState.LEVEL_SELECTOR, this.game.state());
	}

	/** Exit starts the fade and blocks input (the fade is not let end: it calls System.exit). */
	@Test
	public void menuExitFadesAndBlocksInput() throws Exception {
		play(0, 0);
		menu(MENU_X, 150, 150);
		// The exit action starts the fader. The test stops here because the end of the fade calls
		// System.exit.
		assertTrue((Boolean) Host.field(Host.field(screen(), "fader"), "running"));
		// A D-pad press during the fade must not start a move.
		this.game.touch(ACTION_DOWN, 800, 215);
		this.game.frames(16);
		assertEquals(SpriteState.DO_NOTHING, level().playerState);
		assertPlayerAt(120, 120);
		this.game.touch(ACTION_DOWN, MENU_X, MENU_Y);
		assertTrue("menu stays closed", (Boolean) Host.field(Host.field(screen(), "menu"), "menuOpen"));
	}

	/** A drag moves the view while held and ends on release; a pinch zooms within 0.65..1.5. */
	@Test
	public void dragScrollsAndPinchZooms() throws Exception {
		play(0, 0);
		BaseScreen screen = screen();
		TouchHandler drag = (TouchHandler) Host.field(screen, "touchScroller");
		this.game.touch(ACTION_DOWN, 480, 300);
		this.game.touch(ACTION_MOVE, 400, 250);
		this.game.frames(16);
		assertTrue(drag.isTouching());
		// The offset is start minus current: (480 - 400, 300 - 250) = (80, 50).
		assertEquals(80, drag.getOffset().x, 0.01f);
		assertEquals(50, drag.getOffset().y, 0.01f);
		// The view is the camera moved back by the drag: translate(camera - offset) of the 960x540 projection.
		Vector2 camera = (Vector2) Host.field(screen, "cameraOffset");
		float[] view = (float[]) Host.field(screen, "modelMatrix");
		// In the translation column of modelMatrix, x maps 0..960 to -1..1 with the drag
		// subtracted. E.g. camera.x 480 would give (400)*2/960 - 1 = -0.1667.
		assertEquals((camera.x - 80) * 2 / 960 - 1, view[12], 1e-4f);
		assertEquals((camera.y - 50) * 2 / 540 - 1, view[13], 1e-4f);
		this.game.touch(ACTION_UP, 400, 250);
		// Release ends the drag and resets the offset to zero.
		assertFalse(drag.isTouching());
		assertEquals(0, drag.getOffset().x, 0.0f);

		fingers(ACTION_DOWN, 1, 200);
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200);
		fingers(ACTION_MOVE, 2, 260);
		// Ratio of spreads 260/200 gives zoom 1.3.
		assertEquals(1.3f, zoom(), 0.01f);
		fingers(ACTION_MOVE, 2, 600);
		// 600/200 would give 3.0. It is clamped to 1.5, and 20/200 = 0.1 is clamped to 0.65.
		assertEquals(1.5f, zoom(), 0.0f);
		fingers(ACTION_MOVE, 2, 20);
		assertEquals(0.65f, zoom(), 0.0f);
		fingers(ACTION_UP, 1, 20);
		// Lifting one of two fingers (count 1) ends the pinch.
		assertFalse((Boolean) Host.field(screen, "pinching"));
	}
}
