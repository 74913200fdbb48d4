/*
 * Shows a credits page over a star-particle background and leaves it on the first allowed touch.
 * enter drops every loaded texture and loads this screen's own set. It then rebuilds the
 * background and frame quads, the logo and square sprites and the seven text labels, releasing any
 * earlier GPU resources first, and initializes the shader. onUpdate advances the particles and the
 * fade, and draw paints everything back to front with the fade last. A touch after the input
 * delay, or onExit, runs a 250 fade and then dispatches a ScreenEvent with code 0. enter must run
 * before onUpdate or a touch, since particles and fadeEffect start out null.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.AnimationListener;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.render.Particle;
import zennoren.fr.gameone.render.ParticleSystem;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.Sprite;
import zennoren.fr.gameone.render.TextLabel;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameonefull.R;

public final class CreditScreen extends BaseScreen {

	private TexturedQuadBatch background = null;
	private TexturedQuadBatch creditFrame = null;
	private Sprite titleLogo = null;

	private TimedFade fadeEffect = null;

	/**
	 * Replaced by reference in setMatrix, so it stays a zero-filled array until the caller
	 * supplies a matrix.
	 */
	private float[] matrix = new float[16];

	/**
	 * Wall-clock time in milliseconds; onTouch ignores every touch that comes before this moment.
	 */
	private long inputBlockedUntil = 0L;
	
	/** Background star particles. **/
	private ParticleSystem particles = null;
	
	private TextLabel titleText = null;
	
	private TextLabel codeHeader = null;
	private TextLabel codeAuthor = null;
	
	private TextLabel sfxHeader = null;
	private TextLabel sfxAuthor = null;
	
	private TextLabel gfxHeader = null;
	private TextLabel gfxAuthor = null;
	
	private Sprite squareLeft = null;
	private Sprite squareRight = null;

	/** This is the application context. **/
	private final Context context;

	/** This is the texture manager that is responsible for managing the textures. **/
	private TextureManager textureManager;
	
	private AudioController audio;

	/**
	 * This creates a new credit screen.
	 * @param context the application context
	 */
	public CreditScreen(Context context) {
		this.context = context;
		this.textureManager = TextureManager.getInstance();
		this.audio = AudioController.getInstance(this.context);
	}
	
	/**
	 * Called only from draw() with matrix, so projection and matrix are the same array. Draw order
	 * sets layering: the frame is painted after the header and author labels. The title, particles
	 * and fade come after the frame, and the fade comes last so it covers everything.
	 */
	private void draw(float[] projection) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(ShaderProgram.programId);

		if (background != null) {
			background.draw(projection);
		}
		
		if (titleLogo != null) {
			titleLogo.draw(matrix);
		}
		
		if (squareLeft != null) {
			squareLeft.draw(matrix);
		}
		
		if (squareRight != null) {
			squareRight.draw(matrix);
		}
		
		if (codeAuthor != null) {
			codeAuthor.draw(matrix);
		}
		
		if (gfxAuthor != null) {
			gfxAuthor.draw(matrix);
		}
		
		if (sfxAuthor != null) {
			sfxAuthor.draw(matrix);
		}
		
		if (codeHeader != null) {
			codeHeader.draw(matrix);
		}
		
		if (gfxHeader != null) {
			gfxHeader.draw(matrix);
		}
		
		if (sfxHeader != null) {
			sfxHeader.draw(matrix);
		}
		
		if (creditFrame != null) {
			creditFrame.draw(projection);
		}
		
		if (titleText != null) {
			titleText.draw(matrix);
		}
		
		if (particles != null) {
			particles.draw(matrix);
		}
		
		if (fadeEffect != null) {
			fadeEffect.draw(matrix);
		}
	}

	/**
	 * Loads the textures used by this screen.
	 */
	private void loadTextures() {
		// A failure on any texture skips the loads after it and is only printed. enter still asks
		// for every handle afterwards.
		try {
			textureManager.getTexture(context, R.drawable.selectorbackground);
			
			textureManager.getTexture(context, R.drawable.credit_frame);
			textureManager.getTexture(context, R.drawable.selectorsquares);

			textureManager.getTexture(context, R.drawable.selectorlogo);
			
			textureManager.getTexture(context, R.drawable.fonte);
			
			textureManager.getTexture(context, R.drawable.logo);
			textureManager.getTexture(context, R.drawable.bluestar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after enter has assigned particles. Each call adds 12 more particles to the current
	 * system.
	 */
	private void createParticles() {
		for (int i = 0; i < 12; i++) {
			Particle p = new Particle();
			particles.add(p);
		}
	}

	@Override
	public void onPause() {
		audio.suspend();
	}

	@Override
	public void onUpdate(float delta) {
		// Assumes enter has already run; before that particles and fadeEffect are null.
		particles.update(delta);

		fadeEffect.update(delta);
	}
	
	@Override
	public void enter(int mode) {
		// Frees the previous screen's textures so that only the seven loaded below stay resident.
		textureManager.releaseAll();
		
		loadTextures();
		
		particles = ParticleSystem.create(textureManager.getTextureHandle(R.drawable.bluestar));
		particles.start();
		
		// reset calls enter again, so the old quad's buffers are deleted before the field is
		// overwritten.
		if(background != null)
		{
			background.deleteBuffers();
		}
		background = new TexturedQuadBatch(1, textureManager.getTextureHandle(R.drawable.selectorbackground));
		background.addQuad(0.0f, 0.0f, 960.0f, 540.0f, 0.0f, 1.0f, 1.0f, 0.0f);
		background.uploadBuffers();
		
		if(creditFrame != null)
		{
			creditFrame.deleteBuffers();
		}
		creditFrame = new TexturedQuadBatch(1, textureManager.getTextureHandle(R.drawable.credit_frame));
		creditFrame.addQuad(0.0f, 100.0f, 960.0f, 390.0f, 0.0f, 1.0f, 1.0f, 0.0f);
		creditFrame.uploadBuffers();
		
		// A fresh fade on each entry, so a fade left running by an earlier exit does not carry
		// over into this visit.
		fadeEffect = new TimedFade();
		
		titleLogo = new Sprite(860.0f, 490.0f, 229.0f, 101.0f, 0.0f, textureManager.getTextureHandle(R.drawable.selectorlogo));
		
		// Each label is released before it is replaced, for the same reason as the quad buffers
		// above.
		if (titleText != null) {
			titleText.release();
		}
		titleText = new TextLabel("CREDITS", 0.0f, 385.0f, 1.5f, 1.5f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);

		if (codeHeader != null) {
			codeHeader.release();
		}
		codeHeader = new TextLabel("CODE", 0.0f, 320.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);

		if (codeAuthor != null) {
			codeAuthor.release();
		}
		codeAuthor = new TextLabel(context.getString(R.string.code_author), 0.0f, 290.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);

		if (sfxHeader != null) {
			sfxHeader.release();
		}
		sfxHeader = new TextLabel("SFX", 0.0f, 245.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);

		if (sfxAuthor != null) {
			sfxAuthor.release();
		}
		sfxAuthor = new TextLabel(context.getString(R.string.sfx_author), 0.0f, 215.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);
		
		if (gfxHeader != null) {
			gfxHeader.release();
		}
		gfxHeader = new TextLabel("GFX", 0.0f, 165.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);

		if (gfxAuthor != null) {
			gfxAuthor.release();
		}
		gfxAuthor = new TextLabel(context.getString(R.string.gfx_author), 0.0f, 135.0f, 1.0f, 1.0f, 0.1f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false);
		
		squareLeft = new Sprite(310.0f, 405.0f, 73.0f, 29.0f, 0.0f, textureManager.getTextureHandle(R.drawable.selectorsquares));
		squareRight = new Sprite(665.0f, 405.0f, 73.0f, 29.0f, 0.0f, textureManager.getTextureHandle(R.drawable.selectorsquares));
		
		// Runs after the new ParticleSystem exists, so the 12 particles join this entry's system.
		createParticles();
		
		// Black background
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// Initialize the shader program
		ShaderProgram.init();
	}

	@Override
	public void setInputDelay(long delay) {
		// Example: a delay of 250 at time T blocks touches until T + 250.
		inputBlockedUntil = System.currentTimeMillis() + delay;
	}

	@Override
	public void setMatrix(float[] m) {
		matrix = m;
	}

	@Override
	public boolean onTouch(TouchEvent event) {
		
		// A blocked touch still returns true, so the event counts as handled while it is ignored.
		if (System.currentTimeMillis() < inputBlockedUntil) {
			return true;
		}

		fadeOut();
		

		return true;
	}

	private void fadeOut() {
		// The input block matches the 250 fade length, so touches during the fade cannot start it
		// again.
		fadeEffect.configure(0.0f, 1.0f, 250.0f);
		setInputDelay(250L);
		fadeEffect.start();
		fadeEffect.setListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(int id) {
				// Fires once the fade ends and asks the listener to leave this screen.
				dispatchEvent(new ScreenEvent(0, CreditScreen.this));
			}
		});
	}
	
	@Override
	public void onResume() {
		
		
		audio.restore();
	}

	@Override
	public void onExit() {
		// Leaving by the system path uses the same fade and event as a touch.
		fadeOut();
	}

	@Override
	public void draw() {
		draw(matrix);
	}
	
	@Override
	public void reset() {
		// Rebuilds the whole screen; enter never reads the mode value.
		enter(0);
	}
}
