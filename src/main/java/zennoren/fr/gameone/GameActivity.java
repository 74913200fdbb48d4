/*
 * Sets up a full screen GLSurfaceView with an OpenGL ES 2.0 context, draws it with a GameRenderer,
 * and passes input and lifecycle calls on to it. Touches and the back key are queued onto the GL
 * thread with queueEvent, so the renderer's screens are only used there. Pause and resume call the
 * renderer directly on the UI thread, after the view's own pause or resume. On destroy the shared
 * AudioController is released.
 */
package zennoren.fr.gameone;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.TouchEvent;

/**
 * The game's only Activity: a full screen OpenGL ES 2.0 view driven by GameRenderer. Touches, the
 * back key, pause and resume are handed on to the renderer's current screen.
 */
public final class GameActivity extends Activity implements View.OnTouchListener {

	private GLSurfaceView view;
	private GameRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is dropped
		// before the view is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.renderer = new GameRenderer(getApplicationContext());
		this.view = new GLSurfaceView(this);
		// The client version must be set before setRenderer, because setRenderer starts the GL
		// thread with the context it will use.
		this.view.setEGLContextClientVersion(2);
		this.view.setRenderer(this.renderer);
		this.view.setOnTouchListener(this);
		setContentView(this.view);
	}

	/**
	 * Turns the touch into the screens' 960x540 space, y up, with the first two pointers, and
	 * hands it to the current screen on the GL thread.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Math.max(1, ...) keeps a view that is not laid out yet (size 0) from giving an infinite
		// scale. Example: on a 1920x1080 view scaleX is 0.5, and a touch at y 80 becomes (1080 -
		// 80) * 0.5 = 500, near the top of the 540 space.
		final float scaleX = 960.0f / Math.max(1, v.getWidth());
		final float scaleY = 540.0f / Math.max(1, v.getHeight());
		// At most two pointers are passed on; with one pointer the second coordinates are 0.
		final int count = Math.min(2, event.getPointerCount());
		final float height = v.getHeight();
		// The values are copied out here because the MotionEvent is only valid during this call,
		// while the Runnable runs later on the GL thread.
		final TouchEvent touch = new TouchEvent(event.getActionMasked(),
				event.getX(0) * scaleX, (height - event.getY(0)) * scaleY, count,
				count > 1 ? event.getX(1) * scaleX : 0.0f, count > 1 ? (height - event.getY(1)) * scaleY : 0.0f);
		this.view.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onTouch(touch);
			}
		});
		// Returning true claims the gesture, so the view keeps receiving its moves and its up.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.view.onPause();
		this.renderer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.view.onResume();
		this.renderer.onResume();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never finishes the Activity by itself; the current
		// screen decides what it does.
		this.view.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onExit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioController.getInstance(getApplicationContext()).release();
	}
}
