/*
 * Shows the title screen: a full-screen background, an animated sprite, a play button and a text
 * label, all drawn with the shared shader program. enter rebuilds every drawable from freshly
 * loaded textures, so it must run before onUpdate or draw can use them. Pressing the play button
 * blocks input, starts a fade to opaque and, when that fade ends, its listener sends ScreenEvent 1
 * through dispatchEvent so the screen listener can switch screens. Pause and resume go straight to
 * the shared audio controller.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.AnimationListener;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.render.AnimatedSprite;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.Sprite;
import zennoren.fr.gameone.render.TextLabel;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameone.ui.Button;
import zennoren.fr.gameone.ui.PressListener;
import zennoren.fr.gameonefull.R;

/**
 * Presentation screen with a play button.
 */
public final class PresentationScreen extends BaseScreen implements PressListener {

	private TexturedQuadBatch background = null;
	private TimedFade fadeEffect = null;
	private Sprite animation = null;
	private Button playButton = null;
	private TextLabel fullVersionLabel = null;
	
	private float[] matrix = new float[16];
	
	/**
	 * Wall-clock time in milliseconds before which touches are swallowed; 0 leaves input open from
	 * the start.
	 */
	private long inputUntil = 0;

	private final Context context;
	private TextureManager resources = null;
	private AudioController soundManager = null;

	/**
	 * CONSTRUCTOR
	 * 
	 * @param context
	 *        Android context
	 */
	public PresentationScreen(Context context) {
		this.context = context;
		this.resources = TextureManager.getInstance();
		this.soundManager = AudioController.getInstance(this.context);
	}

	/**
	 * Loads into the shared manager each texture this screen draws; a failure is only printed, so
	 * the handle lookups in enter still run.
	 */
	private void loadTextures() {
		try {
			resources.getTexture(context, R.drawable.presentation_background);
			resources.getTexture(context, R.drawable.playbutton);
			resources.getTexture(context, R.drawable.presentation_anim);
			resources.getTexture(context, R.drawable.fonte);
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
		this.animation.update(frameTime);
		this.animation.updateMatrix();
		this.fadeEffect.update(frameTime);
	}

	@Override
	public void enter(int reason) {
		// Textures of the previous screen are dropped before this screen's set is loaded, because
		// the texture manager is a shared singleton.
		this.resources.releaseAll();
		this.loadTextures();
		// GL buffers from an earlier enter are freed before the batch is replaced; the button and
		// label below follow the same pattern.
		if (this.background != null) this.background.deleteBuffers();
		this.background = new TexturedQuadBatch(1, resources.getTextureHandle(R.drawable.presentation_background));
		// A single quad spans the whole 960 by 540 drawing area.
		this.background.addQuad(0.0f, 0.0f, 960.0f, 540.0f, 0.0f, 1.0f, 1.0f, 0.0f);
		this.background.uploadBuffers();
		this.animation = new AnimatedSprite(376.0f, 454.0f, 70.0f, 70.0f, 8, 100.0f, 0.0f, resources.getTextureHandle(R.drawable.presentation_anim));
		if (this.playButton != null) this.playButton.dispose();
		this.playButton = new Button(384, 70, 576, 150, resources.getTextureHandle(R.drawable.playbutton), 1);
		this.playButton.setListener(this);
		if (this.fullVersionLabel != null) this.fullVersionLabel.release();
		String text = this.context.getString(R.string.full_version);
		this.fullVersionLabel = new TextLabel(text, 5.0f, 0.0f, 1.0f, 1.0f, 0.05f, 32.0f, 32.0f, resources.getTextureHandle(R.drawable.fonte), false, false);
		this.fadeEffect = new TimedFade();
		// The listener is attached now but only fires after onPressed starts the fade.
		this.fadeEffect.setListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(int effectId) {
				dispatchEvent(new ScreenEvent(1, PresentationScreen.this));
			}
		});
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
		// While the delay is active the touch is reported as handled, so it never reaches the
		// button.
		if (System.currentTimeMillis() < this.inputUntil) return true;
		return this.playButton.onTouch(event);
	}

	@Override
	public void onResume() {
		this.soundManager.restore();
	}

	@Override
	public void onPressed(int id) {
		if (id == 1) {
			// Input stays blocked for the fade's 250 length, so the fade runs once before the
			// screen change is requested.
			this.setInputDelay(250);
			this.fadeEffect.configure(0.0f, 1.0f, 250.0f);
			this.fadeEffect.start();
		}
	}

	@Override
	public void onExit() {
		System.exit(0);
	}

	/**
	 * Drawn back to front; the fade quad comes last so it covers everything as it turns opaque.
	 */
	private void drawScene(float[] matrix) {
		final int mask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
		GLES20.glClear(mask);
		GLES20.glUseProgram(ShaderProgram.programId);
		if (this.background != null) this.background.draw(matrix);
		if (this.playButton != null) this.playButton.draw(matrix);
		if (this.animation != null) this.animation.draw(matrix);
		if (this.fullVersionLabel != null) this.fullVersionLabel.draw(matrix);
		if (this.fadeEffect != null) this.fadeEffect.draw(matrix);
	}

	@Override
	public void draw() {
		this.drawScene(this.matrix);
	}

	@Override
	public void reset() {
		// Re-entering rebuilds all GL objects from reloaded textures.
		this.enter(0);
	}
}
