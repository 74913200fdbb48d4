/*
 * Drives the whole game on the GL thread: it keeps one screen per ScreenState and always delegates
 * to the one named by state. The screens are built on the first onSurfaceCreated and are reset on
 * later ones; each surface change gives all of them the same fixed 960x540 projection. Every frame
 * the current screen is updated with the time elapsed since the previous frame and then drawn.
 * Screens ask for a change through onScreenChange, and show switches the state, sets the new
 * screen's input delay and enters it.
 */
package zennoren.fr.gameone;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import java.util.EnumMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.play.BaseScreen;
import zennoren.fr.gameone.play.CreditScreen;
import zennoren.fr.gameone.play.EndScreen;
import zennoren.fr.gameone.play.GameLevelScreen;
import zennoren.fr.gameone.play.PresentationScreen;
import zennoren.fr.gameone.play.ScreenListener;
import zennoren.fr.gameone.play.ScreenState;
import zennoren.fr.gameone.play.SerieSelectScreen;
import zennoren.fr.gameone.play.SplashScreen;
import zennoren.fr.gameone.render.ShaderProgram;

/**
 * Owns the six screens and the current ScreenState. Runs on the GL thread: creates the screens on
 * the first surface, hands them the projection, the frames and the touches, and switches screens
 * when one asks for it.
 */
public final class GameRenderer implements GLSurfaceView.Renderer, ScreenListener {

	private static final String TAG = "GameRenderer";
	/** Touches are ignored for this long after a screen change. */
	private static final long INPUT_DELAY = 300L;

	private final Context context;
	/**
	 * Empty until the first onSurfaceCreated; the touch, pause, resume and exit calls check this
	 * before they use current().
	 */
	private final EnumMap<ScreenState, BaseScreen> screens = new EnumMap<>(ScreenState.class);
	/**
	 * Column-major 4x4 matrix that is handed to every screen through setMatrix and rebuilt on each
	 * surface change.
	 */
	private final float[] projection = new float[16];
	private ScreenState state = ScreenState.SPLASH_SCREEN;
	/**
	 * Uptime of the previous frame in milliseconds; 0 means the next frame counts no elapsed time.
	 */
	private long lastFrame = 0L;

	public GameRenderer(Context context) {
		this.context = context;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Runs on every surface creation, before any screen is built or reset, so the screens find
		// the shaders ready.
		ShaderProgram.init();
		if (this.screens.isEmpty()) {
			// The constructors make GL buffers, so the screens are built here, on the GL thread.
			this.screens.put(ScreenState.SPLASH_SCREEN, new SplashScreen(this.context));
			this.screens.put(ScreenState.TITLE_SCREEN, new PresentationScreen(this.context));
			this.screens.put(ScreenState.LEVEL_SELECTOR, new SerieSelectScreen(this.context));
			this.screens.put(ScreenState.IN_GAME, new GameLevelScreen(this.context));
			this.screens.put(ScreenState.CREDIT_SCREEN, new CreditScreen(this.context));
			this.screens.put(ScreenState.END_OF_TRIAL_OR_FULL_GAME, new EndScreen(this.context));
			// Listeners are set before the first show, so the splash can already ask for the next
			// screen on its first update.
			for (BaseScreen screen : this.screens.values()) screen.setListener(this);
			this.show(ScreenState.SPLASH_SCREEN, 0);
		}
		else {
			// The GL context was lost: every buffer and texture of the current screen is rebuilt.
			this.current().reset();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// The projection stays 960x540 whatever the surface size, so the viewport stretches that
		// space over the surface, just as GameActivity.onTouch scales touches into it.
		Matrix.orthoM(this.projection, 0, 0.0f, 960.0f, 0.0f, 540.0f, -1.0f, 1.0f);
		for (BaseScreen screen : this.screens.values()) screen.setMatrix(this.projection);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		long now = SystemClock.uptimeMillis();
		// Example: frames at uptime 1000 and 1016 give a frameTime of 16 ms. The first frame, and
		// the first frame after a pause, get 0.
		float frameTime = this.lastFrame == 0L ? 0.0f : (float) (now - this.lastFrame);
		this.lastFrame = now;
		BaseScreen screen = this.current();
		screen.onUpdate(frameTime);
		// onUpdate may have switched screens: draw the one that is current now.
		this.current().draw();
	}

	@Override
	public void onScreenChange(ScreenEvent event) {
		int id = event.getId();
		// The next screen is chosen from the current state, which belongs to the screen that sent
		// the event; the event's source is never read.
		switch (this.state) {
			case SPLASH_SCREEN:
				this.show(ScreenState.TITLE_SCREEN, id);
				break;
			case TITLE_SCREEN:
				this.show(ScreenState.LEVEL_SELECTOR, id);
				break;
			case LEVEL_SELECTOR:
				// -1 is the about button; any other id packs the chosen level and series.
				this.show(id == -1 ? ScreenState.CREDIT_SCREEN : ScreenState.IN_GAME, id);
				break;
			case IN_GAME:
				// Only the id 65535 leads to END_OF_TRIAL_OR_FULL_GAME; every other id goes back
				// to the level selector.
				this.show(id == 65535 ? ScreenState.END_OF_TRIAL_OR_FULL_GAME : ScreenState.LEVEL_SELECTOR, id);
				break;
			case CREDIT_SCREEN:
				this.show(ScreenState.LEVEL_SELECTOR, id);
				break;
			// END_OF_TRIAL_OR_FULL_GAME ends up here, so a change it asks for switches nothing.
			default:
				break;
		}
	}

	/**
	 * state is set before enter, so current() already returns the new screen while it enters. The
	 * input delay is set first, so the new screen does not take a touch from the tap that caused
	 * the change.
	 */
	private void show(ScreenState next, int id) {
		Log.i(TAG, "Screen: " + next);
		this.state = next;
		BaseScreen screen = this.current();
		screen.setInputDelay(INPUT_DELAY);
		screen.enter(id);
	}

	private BaseScreen current() {
		return this.screens.get(this.state);
	}

	/** Called on the GL thread with a touch already in the 960x540 space. */
	public void onTouch(TouchEvent event) {
		// Touches that arrive before the first surface exists are dropped.
		if (!this.screens.isEmpty()) this.current().onTouch(event);
	}

	public void onPause() {
		// The first frame after the resume counts no time: the pause is not played.
		this.lastFrame = 0L;
		if (!this.screens.isEmpty()) this.current().onPause();
	}

	public void onResume() {
		if (!this.screens.isEmpty()) this.current().onResume();
	}

	/** Back key, on the GL thread. */
	public void onExit() {
		if (!this.screens.isEmpty()) this.current().onExit();
	}
}
