/*
 * Drives a GameActivity built by Robolectric as a test harness. It resets the level registry,
 * registers the music, builds the activity, and pulls out its renderer and GLSurfaceView by
 * reflection. It then calls the surface callbacks itself at 960x540. Tests advance time and frames
 * with frames, send touches in game coordinates with touch or tap, and read or switch the
 * renderer's screen with state, screen and change.
 */
package zennoren.fr.gameone;

import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import zennoren.fr.gameone.audio.SfxPlayer;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.play.BaseScreen;
import zennoren.fr.gameone.play.ScreenState;
import zennoren.fr.gameonefull.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The whole game as the Activity joins it, for the tests: the host's part (music known, surface
 * created and changed, frames, sounds reported loaded) and touches in the 960x540 space.
 */
final class Game {

	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	final GameRenderer renderer;
	final GLSurfaceView view;

	Game() throws Exception {
		Host.registerMusic();
		Host.newLevelRegistry();
		this.controller = Robolectric.buildActivity(GameActivity.class).setup();
		this.activity = this.controller.get();
		this.renderer = Host.renderer(this.activity);
		this.view = Host.view(this.activity);
		// The renderer gets its surface callbacks straight from here, with null GL arguments and
		// the game's 960x540 size.
		this.renderer.onSurfaceCreated(null, null);
		this.renderer.onSurfaceChanged(null, 960, 540);
	}

	/** Frames of 16 ms (game time only) for about ms milliseconds, sounds reported loaded. */
	void frames(int ms) throws Exception {
		// One frame runs for each started 16 ms: 16 gives one frame, and 50 gives four (t = 0, 16,
		// 32, 48).
		for (int t = 0; t < ms; t += 16) {
			// The shadow clock moves before each frame, so the renderer sees 16 ms pass without
			// any real waiting.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			this.renderer.onDrawFrame(null);
		}
		loadSounds();
	}

	/** The host's part of SoundPool: every sound the game asked for reports loaded. */
	static void loadSounds() throws Exception {
		ShadowSoundPool pool = sounds();
		// Goes through every raw resource id, because this harness does not track which ones the
		// game loaded.
		for (Field raw : R.raw.class.getFields()) {
			try {
				pool.notifyResourceLoaded(raw.getInt(null), true);
			}
			catch (RuntimeException neverLoaded) {
				// not asked for
			}
		}
	}

	static ShadowSoundPool sounds() throws ReflectiveOperationException {
		// Reads SfxPlayer's private soundPool field to reach its Robolectric shadow.
		return shadowOf((SoundPool) Host.field(SfxPlayer.getInstance(), "soundPool"));
	}

	/** A touch on the view as a MotionEvent; returns once the GL thread has handed it on. */
	void touch(int action, float x, float y) throws InterruptedException {
		// Maps game space (960x540, y up) to view pixels (y down): on a 960x540 view, (64, 476)
		// becomes (64, 64).
		float px = x * this.view.getWidth() / 960.0f;
		float py = (540.0f - y) * this.view.getHeight() / 540.0f;
		long now = SystemClock.uptimeMillis();
		this.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
		Host.waitForGlThread(this.view);
	}

	void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(16);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	ScreenState state() throws ReflectiveOperationException {
		return (ScreenState) Host.field(this.renderer, "state");
	}

	BaseScreen screen(ScreenState state) throws ReflectiveOperationException {
		return (BaseScreen) ((Map<?, ?>) Host.field(this.renderer, "screens")).get(state);
	}

	/** Moves on as the screens themselves ask, and lets the new screen take touches at once. */
	void change(int id) throws Exception {
		// The Game itself is passed as the event's source.
		this.renderer.onScreenChange(new ScreenEvent(id, this));
		ready();
	}

	/** The current screen takes touches at once, without its input delay. */
	void ready() throws Exception {
		screen(state()).setInputDelay(0);
	}

	void close() {
		this.controller.pause().stop().destroy();
	}
}
