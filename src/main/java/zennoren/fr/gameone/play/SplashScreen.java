/*
 * Shows a full-screen splash image for a fixed time, then asks for the next screen. enter loads
 * the image and starts an opening fade; onUpdate adds up frame time, at 4000 starts a 1500-long
 * fade to opaque and past 5500 sends ScreenEvent 0 through dispatchEvent. Every touch is reported
 * as handled, so input has no effect here.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameonefull.R;

/**
 * Splash screen; fades out and requests the next screen after a delay.
 */
public final class SplashScreen extends BaseScreen {

	private TexturedQuadBatch logoSprite = null;
	private TimedFade fadeEffect = null;
	
	private float[] matrix = new float[16];
	/**
	 * Sum of onUpdate's frameTime values, in the same units as the 4000 and 5500 thresholds.
	 */
	private float splashTimer = 0.0f;
	private long inputUntil = 0;
	
	private AudioController soundManager = null;
	private TextureManager resources = null;
	private final Context context;
	/**
	 * Set once the closing fade starts, so it is configured only once.
	 */
	private boolean started = false;
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param context Application context
	 */
	public SplashScreen(Context context) {
		this.context = context;
		this.resources = TextureManager.getInstance();
		this.soundManager = AudioController.getInstance(this.context);
	}
	
	private void loadTextures() {
		try {
			resources.getTexture(this.context, R.drawable.splash);
			resources.getTexture(this.context, R.drawable.fonte);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		this.soundManager.suspend();
	}

	@Override
	public void onUpdate(float frameTime) {
		this.splashTimer += frameTime;
		if (this.fadeEffect != null) {
			this.fadeEffect.update(frameTime);
			// 4000 plus the 1500 fade makes 5500, so the fade finishes just as the next screen is
			// requested.
			if (this.splashTimer > 4000.0f && !this.started) {
				this.fadeEffect.configure(0.0f, 1.0f, 1500.0f);
				this.fadeEffect.start();
				this.started = true;
			}
		}
		// The timer reset keeps the event from being sent again on the next frame.
		if (this.splashTimer > 5500.0f) {
			dispatchEvent(new ScreenEvent(0, this));
			this.splashTimer = 0.0f;
		}
	}

	@Override
	public void enter(int reason) {
		// Textures of the previous screen are released before the splash set is loaded into the
		// shared manager.
		this.resources.releaseAll();
		this.loadTextures();
		if (this.logoSprite != null) this.logoSprite.deleteBuffers();
		this.logoSprite = new TexturedQuadBatch(1, this.resources.getTextureHandle(R.drawable.splash));
		this.logoSprite.addQuad(0, 0, 960, 540, 0.0f, 1.0f, 1.0f, 0.0f);
		this.logoSprite.uploadBuffers();
		// The fade starts right away, so the splash opens with a transition.
		this.fadeEffect = new TimedFade(0, 0, 0, 1, 1, 0.0f, 1500);
		this.fadeEffect.start();
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		ShaderProgram.use();
	}

	@Override
	public void setInputDelay(long timeout) {
		this.inputUntil = System.currentTimeMillis() + timeout;
	}

	@Override
	public void setMatrix(float[] transformation) {
		this.matrix = transformation;
	}
	
	@Override
	public boolean onTouch(TouchEvent event) {
		// The touch is consumed whether or not the delay has passed.
		if (System.currentTimeMillis() < this.inputUntil) return true;
		return true;
	}

	@Override
	public void onResume() {
		this.soundManager.restore();
	}

	@Override
	public void onExit() {
		System.exit(0);
	}

	@Override
	public void draw() {
		// The fade quad is drawn after the logo so it can cover it.
		final int mask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
		GLES20.glClear(mask);
		GLES20.glUseProgram(ShaderProgram.programId);
		if (this.logoSprite != null) this.logoSprite.draw(this.matrix);
		if (this.fadeEffect != null) this.fadeEffect.draw(this.matrix);
	}

	@Override
	public void reset() {
		// Re-entering rebuilds the logo and restarts the opening fade.
		this.enter(0);
	}
}
