/*
 * Plays the ending sequence and offers a button that ends the app. enter loads textures and builds
 * the background, an exit button with id 1, three typed message animations, a translucent panel
 * and 16 colored star particles. It also builds a victory sprite that slides down from y 700. Once
 * the sprite reaches y 270 it sets messagesShown. onUpdate then advances the three lines one after
 * another until finished is set. The button press or onExit runs a 1000 fade, after which
 * System.exit(0) ends the process.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.ui.Button;
import zennoren.fr.gameone.ui.PressListener;
import zennoren.fr.gameone.event.AnimationListener;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.render.ColorRect;
import zennoren.fr.gameone.render.FrameAnimation;
import zennoren.fr.gameone.render.Particle;
import zennoren.fr.gameone.render.ParticleSystem;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.Sprite;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameonefull.R;

public final class EndScreen extends BaseScreen implements PressListener {
	
	private TexturedQuadBatch background = null;
	private Button exitButton = null;

	/** These are the animations for the message that will be shown at the end. **/
	private FrameAnimation messageLine1 = null;
	private FrameAnimation messageLine2 = null;
	private FrameAnimation messageLine3 = null;
	
	/** This effect is used to fade out before exiting. **/
	private TimedFade fadeEffect = null;
	private Sprite victory = null;

	/**
	 * Set by reference in setMatrix and used for every draw call on this screen.
	 */
	private float[] matrix = new float[16];

	private long inputBlockedUntil = 0L;
	
	/** Background star particles. **/
	private ParticleSystem particles = null;
	
	/**
	 * Set by the victory sprite's update when it arrives; it gates the message updates and
	 * drawing.
	 */
	private boolean messagesShown = false;
	
	private ColorRect outroPanel = null;
	
	/**
	 * Set once all three lines have finished, so onUpdate stops touching them.
	 */
	private boolean finished = false;
	
	/** This is the application context. **/
	private final Context context;

	/** This is the texture manager that is responsible for managing the textures. **/
	private TextureManager textureManager;
	
	private AudioController audio;

	/**
	 * This creates a new end screen.
	 * @param context the application context
	 */
	public EndScreen(Context context) {
		this.context = context;
		this.textureManager = TextureManager.getInstance();
		this.audio = AudioController.getInstance(this.context);
	}

	/**
	 * Loads the textures used by this screen.
	 */
	private void loadTextures() {
		try {
			textureManager.getTexture(context, R.drawable.victory);
			textureManager.getTexture(context, R.drawable.selectorbackground);
			textureManager.getTexture(context, R.drawable.exit);
			textureManager.getTexture(context, R.drawable.fonte);
			
			textureManager.getTexture(context, R.drawable.starsfinish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lines sit at y 115, 75 and 35, 40 apart. The old animations are released before they are
	 * rebuilt on re-entry.
	 */
	private void createMessages() {
		String message1 = context.getString(R.string.eog_msg_line1);
		String message2 = context.getString(R.string.eog_msg_line2);
		String message3 = context.getString(R.string.eog_msg_line3);
		
		if (messageLine1 != null) {
			messageLine1.release();
		}
		messageLine1 = new FrameAnimation(message1, 50.0f, 115.0f, 1.0f, 1.0f, 0.0f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false, 75);
		
		if (messageLine2 != null) {
			messageLine2.release();
		}
		messageLine2 = new FrameAnimation(message2, 50.0f, 75.0f, 1.0f, 1.0f, 0.0f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false, 75);

		if (messageLine3 != null) {
			messageLine3.release();
		}
		messageLine3 = new FrameAnimation(message3, 50.0f, 35.0f, 1.0f, 1.0f, 0.0f, 32.0f, 32.0f, textureManager.getTextureHandle(R.drawable.fonte), true, false, 75);
	}
	
	/**
	 * Each particle picks one of four colors: teal or light blue, each with the last channel at 1
	 * or 0. nextInt(4) yields 0 to 3, so every value hits a case.
	 */
	private void createParticles() {
		for (int i = 0; i < 16; i++) {
			Particle p = new Particle() {

				@Override
				protected void randomizeColor() {
					int value = random.nextInt(4);
					switch (value) {
					case 0:
						setColor(0.0f, 0.5f, 0.5f, 1.0f);
						break;
						
					case 1:
						setColor(0.0f, 0.5f, 0.5f, 0.0f);
						break;
						
					case 2:
						setColor(0.5f, 0.5f, 1.0f, 1.0f);
						break;
						
					case 3:
						setColor(0.5f, 0.5f, 1.0f, 0.0f);
						break;
					}
				}
				
			};
			
			particles.add(p);
		}
	}
	
	/**
	 * Input is blocked for the same 1000 as the fade, so further presses cannot restart it. The
	 * process ends instead of switching to another screen.
	 */
	private void exitGame() {
		fadeEffect.configure(0.0f, 1.0f, 1000.0f);
		fadeEffect.start();
		setInputDelay(1000L);
		fadeEffect.setListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(int id) {
				System.exit(0);					
			}
		});
	}
	
	@Override
	public void onPause() {
		audio.suspend();
	}

	@Override
	public void onUpdate(float delta) {
		// Only one line advances per update, so each line starts typing only after the one before
		// it is done.
		if (messagesShown && !finished) {
			if (!messageLine1.isFinished()) {
				messageLine1.advance(delta);
			} else
			if (!messageLine2.isFinished()) {
				messageLine2.advance(delta);
			} else
			if (!messageLine3.isFinished()) {
				messageLine3.advance(delta);
			} else
			{
				finished = true;
			}
		}
		
		// The null checks, plus messagesShown starting false, make onUpdate do nothing before
		// enter.
		if (victory != null) {
			victory.update(delta);
		}

		if (fadeEffect != null) {
			fadeEffect.update(delta);
		}
		
		if (particles != null) {
			particles.update(delta);
		}
	}

	@Override
	public void setMatrix(float[] m) {
		matrix = m;
	}

	@Override
	public void enter(int mode) {
		// Frees the previous screen's textures before this screen's five are loaded.
		textureManager.releaseAll();
		
		loadTextures();
		
		particles = ParticleSystem.create(textureManager.getTextureHandle(R.drawable.starsfinish));
		particles.start();
		
		if(background != null)
		{
			background.deleteBuffers();
		}
		background = new TexturedQuadBatch(1, textureManager.getTextureHandle(R.drawable.selectorbackground));
		background.addQuad(0.0f, 0.0f, 960.0f, 540.0f, 0.0f, 1.0f, 1.0f, 0.0f);
		background.uploadBuffers();
		
		if(exitButton != null)
		{
			exitButton.dispose();
		}
		// Its id 1 is the one onPressed handles. The screen listens to its own button.
		exitButton = new Button(2.0f, 470.0f, 120.0f, 532.0f, textureManager.getTextureHandle(R.drawable.exit), 1);
		exitButton.setListener(this);

		createMessages();
		// Clearing both flags lets reset replay the slide and the typed messages from the start.
		messagesShown = false;
		finished = false;

		fadeEffect = new TimedFade();
		
		// Black background
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// Initialize the shader program
		ShaderProgram.init();
		
		// Moves down 0.08 per unit of delta. With delta 16 it moves 1.28 per call and covers the
		// 430 from 700 to 270 in about 336 calls. It stops at the first y at or below 270, so it
		// may end slightly past 270.
		victory = new Sprite(480.0f, 700.0f, 512.0f, 512.0f, 0.0f, textureManager.getTextureHandle(R.drawable.victory)) {
			@Override
			public boolean update(float delta) {
				if (getY() > 270.0f) {
					translate(0.0f, -0.08f * delta);
					updateMatrix();
				} else {
					messagesShown = true;
				}
				return false;
			}
		};
		
		// Drawn only after messagesShown, just before the message lines.
		outroPanel = new ColorRect(40.0f, 25.0f, 920.0f, 165.0f, 0.0f, 0.0f, 0.0f, 0.6f);
		
		createParticles();
	}

	@Override
	public void setInputDelay(long delay) {
		inputBlockedUntil = System.currentTimeMillis() + delay;
	}

	@Override
	public boolean onTouch(TouchEvent event) {
		
		// A touch during the block is still reported as handled.
		if (System.currentTimeMillis() < inputBlockedUntil) {
			return true;
		}

		// Only the exit button receives touches; its result is ignored and the screen always
		// returns true.
		exitButton.onTouch(event);
		

		return true;
	}

	@Override
	public void onResume() {
		audio.restore();
	}

	@Override
	public void onPressed(int id) {
		// Ids other than 1 are ignored.
		switch (id) {
		case 1:
			exitGame();
			break;
		}
	}

	@Override
	public void onExit() {
		exitGame();
	}

	@Override
	public void draw() {
		// Layers back to front are the background, particles, button and victory sprite. The panel
		// and messages follow, but only once messagesShown is set, and the fade is last so it
		// covers everything.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(ShaderProgram.programId);

		if (background != null) {
			background.draw(matrix);
		}
		
		if (particles != null) {
			particles.draw(matrix);
		}
		
		if (exitButton != null) {
			exitButton.draw(matrix);
		}
		
		if (victory != null) {
			victory.draw(matrix);
		}
		
		if (messagesShown) {
			if (outroPanel != null) {
				outroPanel.draw(matrix);
			}
			
			if (messageLine1 != null) {
				messageLine1.draw(matrix);
			}
			if (messageLine2 != null) {
				messageLine2.draw(matrix);
			}
			if (messageLine3 != null) {
				messageLine3.draw(matrix);
			}
		}

		if (fadeEffect != null) {
			fadeEffect.draw(matrix);
		}
	}

	@Override
	public void reset() {
		enter(0);
	}
}
