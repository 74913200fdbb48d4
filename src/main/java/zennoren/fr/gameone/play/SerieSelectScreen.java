/*
 * Lets the player browse series of levels and start one. enter restores the last saved series
 * index, loads sounds and textures, rebuilds the buttons and sprites, then calls showSerie, which
 * rebuilds the title, arrows, counter and level preview for currentSerie; the next and previous
 * buttons move that index with wraparound and call showSerie again. Touches go first to the
 * preview, then to each button in turn, and presses come back to onPressed by id. Starting a
 * level, opening about and exiting each run a fade whose end listener does the action, with
 * touches blocked for the fade's length.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.AnimationListener;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.game.LevelRegistry;
import zennoren.fr.gameone.game.ProgressStore;
import zennoren.fr.gameone.render.LevelPreview;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.Sprite;
import zennoren.fr.gameone.render.TextLabel;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameone.ui.Button;
import zennoren.fr.gameone.ui.PressListener;
import zennoren.fr.gameone.ui.SoundToggle;
import zennoren.fr.gameonefull.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Series selection screen.
 */
public final class SerieSelectScreen extends BaseScreen implements PressListener {

	private TexturedQuadBatch background = null;
	private TexturedQuadBatch overlay = null;
	private TimedFade fadeEffect = null;
	
	private Sprite logoSprite = null;
	private Sprite lockedSprite = null;
	private Sprite previousArrow = null;
	private Sprite nextArrow = null;
	
	private Button startButton = null;
	private Button nextButton = null;
	private Button previousButton = null;
	private Button exitButton = null;
	private Button aboutButton = null;
	
	private TextLabel titleLabel = null;
	private TextLabel counterLabel = null;
	
	/**
	 * Wall-clock time in milliseconds until which onTouch swallows every touch.
	 */
	private long inputBlockedUntil = 0;
	
	private LevelPreview levelPreview = null;
	
	private LevelRegistry serieManager = null;
	private TextureManager resources = null;
	private AudioController soundManager = null;
	private SoundToggle soundToggle = null;
	private Context context = null;
	
	/**
	 * Transform set by setMatrix; it is null until then, and draw passes it to every drawable.
	 */
	private float[] matrix;
	/**
	 * Index into the level registry, kept between 0 and count minus 1 by the wrap logic in
	 * nextSerie and previousSerie.
	 */
	private int currentSerie = 0;
	/**
	 * Copy of the shown series' unlocked flag, read by onPressed to allow a start and by draw to
	 * show the lock sprite.
	 */
	private boolean unlocked = false;
	/**
	 * True until the first showSerie after enter, so that call skips the tick sound.
	 */
	private boolean firstLoad = true;
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param context
	 *        Android context
	 */
	public SerieSelectScreen(Context context) {
		this.context = context;
		this.resources = TextureManager.getInstance();
		this.serieManager = LevelRegistry.getInstance(this.context);
		this.soundManager = AudioController.getInstance(this.context);
		// The sound toggle is built once here and kept across re-entry; enter only disposes it and
		// gives it the new texture handle. Its presses arrive with id 6.
		this.soundToggle = new SoundToggle(2, 317, 120, 379, resources.getTextureHandle(R.drawable.sndonoff), 6);
		this.soundToggle.setListener(this);
		// Registered with the audio controller so the controller can notify the toggle.
		this.soundManager.addPlaybackListener(this.soundToggle);
		this.soundManager.addPlaybackListener(this.soundToggle);
	}
	
	/**
	 * Loads every texture this screen draws, both fonts included because showSerie picks one per
	 * series; errors are only printed.
	 */
	private void loadTextures() {
		try {
			resources.getTexture(this.context, R.drawable.fonte);
			resources.getTexture(this.context, R.drawable.fontegrey);
			resources.getTexture(this.context, R.drawable.locked);
			resources.getTexture(this.context, R.drawable.selectorbackground);
			resources.getTexture(this.context, R.drawable.selectoroverlay);
			resources.getTexture(this.context, R.drawable.selectorlogo);
			resources.getTexture(this.context, R.drawable.selectorsquares);
			resources.getTexture(this.context, R.drawable.highlightbar);
			resources.getTexture(this.context, R.drawable.selectorstartlevel);
			resources.getTexture(this.context, R.drawable.nextserie);
			resources.getTexture(this.context, R.drawable.previousserie);
			resources.getTexture(this.context, R.drawable.sndonoff);
			resources.getTexture(this.context, R.drawable.exit);
			resources.getTexture(this.context, R.drawable.aboutbnb);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds every widget that depends on currentSerie and swaps in a preview of that series.
	 */
	private void showSerie() {
		if (!this.firstLoad) this.soundManager.playSound(R.raw.lmticks, 1.0f, 1.0f, 0, 0, 1.0f);
		this.firstLoad = false;
		ProgressStore serie = this.serieManager.getSerie(this.currentSerie);
		this.unlocked = serie.isUnlocked();
		//Screen title
		if (this.titleLabel != null) this.titleLabel.release();
		// A locked series uses the grey font for both its title and its counter.
		int font = serie.isUnlocked() ? R.drawable.fonte :R.drawable.fontegrey;
		this.titleLabel = new TextLabel(serie.getName(), 0.0f, 473, 1.2f, 1.2f, 0.09f, 32.0f, 32.0f, resources.getTextureHandle(font), true, false);
		//Title Bar Arrows
		float startX = this.titleLabel.getX();
		float width = this.titleLabel.getWidth();
		this.previousArrow = new Sprite(startX - 50, 492.0f, 73, 29, 0.0f, resources.getTextureHandle(R.drawable.selectorsquares));
		this.nextArrow = new Sprite(startX + width + 50, 492.0f, 73, 29, 0.0f, resources.getTextureHandle(R.drawable.selectorsquares));
		//Serie counter
		if (this.counterLabel != null) this.counterLabel.release();
		// Shown one-based: index 0 of 4 series reads "1/4".
		String counterText = (this.currentSerie + 1) + "/" + this.serieManager.getSerieCount();
		this.counterLabel = new TextLabel(counterText, 770, 110.0f, 1.0f, 1.0f, 0.0f, 32.0f, 32.0f, resources.getTextureHandle(font), false, false);
		//Level preview
		LevelPreview preview = new LevelPreview(serie);
		// The old preview is disposed only once the new one exists, and draw then uses the new
		// one.
		this.levelPreview.dispose();
		this.levelPreview = preview;
		//Delay Controls
		this.setInputDelay(100);
	}
	
	private void nextSerie() {
		this.currentSerie++;
		// Wraps past the end: with 4 series, index 3 becomes 4 and then 0.
		if (this.currentSerie > (this.serieManager.getSerieCount() - 1)) this.currentSerie = 0;
		this.showSerie();
	}
	
	private void previousSerie() {
		this.currentSerie--;
		// Wraps below zero: with 4 series, index 0 becomes -1 and then 3.
		if (this.currentSerie < 0) this.currentSerie = this.serieManager.getSerieCount() - 1;
		this.showSerie();
	}
	
	@Override
	public void onPause() {
		this.soundManager.suspend();
	}

	@Override
	public void onUpdate(float frameTime) {
		// Only the fade animates here; its end listener, set in onPressed, performs the chosen
		// action.
		this.fadeEffect.update(frameTime);
	}

	@Override
	public void enter(int reason) {
		// readLastSerie gives -1 when no saved index is found.
		int previousSerie = this.readLastSerie();
		// If the current index is outside the registry's range, both it and the saved index reset
		// to 0; otherwise the saved index replaces it only when the registry reports that series
		// unlocked.
		if (this.currentSerie < 0 || this.currentSerie >= this.serieManager.getSerieCount()) previousSerie = this.currentSerie = 0;
		else if (this.serieManager.isSerieUnlocked(previousSerie)) this.currentSerie = previousSerie;
		// Reset so the showSerie call at the end of enter stays silent.
		this.firstLoad = true;
		if (this.soundManager != null) {
			// Loaded here because showSerie plays the tick and onPressed plays the locked sound.
			this.soundManager.loadSound(this.context, R.raw.lmticks);
			this.soundManager.loadSound(this.context, R.raw.lmlockedserie);
		}
		// Textures of the previous screen are released before this screen's set is loaded into the
		// shared manager.
		this.resources.releaseAll();
		this.loadTextures();
		//Background
		if (this.background != null) this.background.deleteBuffers();
		this.background = new TexturedQuadBatch(1, resources.getTextureHandle(R.drawable.selectorbackground));
		// The background and the overlay below each use one quad over the full 960 by 540 area.
		this.background.addQuad(0, 0, 960, 540, 0.0f, 1.0f, 1.0f, 0.0f);
		this.background.uploadBuffers();
		//Overlay
		if (this.overlay != null) this.overlay.deleteBuffers();
		this.overlay = new TexturedQuadBatch(1, resources.getTextureHandle(R.drawable.selectoroverlay));
		this.overlay.addQuad(0, 0, 960, 540, 0.0f, 1.0f, 1.0f, 0.0f);
		this.overlay.uploadBuffers();
		//Fading Quad
		this.fadeEffect = new TimedFade();
		//Hardcoded Sprites
		this.logoSprite = new Sprite(860, 490, 229, 101, 0.0f, resources.getTextureHandle(R.drawable.selectorlogo));
		this.lockedSprite = new Sprite(480, 270, 200, 200, 0.0f, resources.getTextureHandle(R.drawable.locked));
		//Buttons
		if (this.startButton != null) this.startButton.dispose();
		this.startButton = new Button(425, 12, 525, 92, resources.getTextureHandle(R.drawable.selectorstartlevel), 1);
		this.startButton.setListener(this);
		if (this.nextButton != null) this.nextButton.dispose();
		this.nextButton = new Button(530, 30, 842, 87, resources.getTextureHandle(R.drawable.nextserie), 2);
		this.nextButton.setListener(this);
		if (this.previousButton != null) this.previousButton.dispose();
		this.previousButton = new Button(112, 30, 424, 87, resources.getTextureHandle(R.drawable.previousserie), 3);
		this.previousButton.setListener(this);
		// The toggle is not recreated, so it gets the handle of the texture just reloaded.
		if (this.soundToggle != null) {
			this.soundToggle.dispose();
			this.soundToggle.setTextureHandle(resources.getTextureHandle(R.drawable.sndonoff));
		}
		if (this.exitButton != null) this.exitButton.dispose();
		this.exitButton = new Button(2, 387, 120, 449, resources.getTextureHandle(R.drawable.exit), 4);
		this.exitButton.setListener(this);
		if (this.aboutButton != null) this.aboutButton.dispose();
		this.aboutButton = new Button(2, 247, 120, 309, resources.getTextureHandle(R.drawable.aboutbnb), 5);
		this.aboutButton.setListener(this);
		//Level preview
		if (this.levelPreview != null) this.levelPreview.dispose();
		// The series data is loaded before a preview is built from it.
		ProgressStore serie = this.serieManager.getSerie(this.currentSerie);
		serie.load();
		this.levelPreview = new LevelPreview(serie);
		//Title Bar
		this.showSerie();
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		ShaderProgram.use();
	}

	@Override
	public void setInputDelay(long timeout) {
		this.inputBlockedUntil = System.currentTimeMillis() + timeout;
	}

	@Override
	public void setMatrix(float[] transformation) {
		this.matrix = transformation;
	}
	
	@Override
	public boolean onTouch(TouchEvent event) {
		if (System.currentTimeMillis() < this.inputBlockedUntil) return true;
		// The preview gets the first claim on a touch; each later widget is asked only if none
		// before it handled the event.
		boolean returnVal = levelPreview.onTouch(event);
		if (!returnVal) returnVal = this.exitButton.onTouch(event);
		if (!returnVal) returnVal = this.aboutButton.onTouch(event);
		if (!returnVal) returnVal = this.startButton.onTouch(event);
		if (!returnVal) returnVal = this.nextButton.onTouch(event);
		if (!returnVal) returnVal = this.previousButton.onTouch(event);
		if (!returnVal) returnVal = this.soundToggle.onTouch(event);
		return returnVal;
	}

	@Override
	public void onResume() {
		this.soundManager.restore();

	}

	@Override
	public void onPressed(int id) {
		switch (id) {
			case 1:
				// A level index of -1 from the preview means no level is chosen, so start does
				// nothing.
				if (this.levelPreview.getLevelIndex() == -1) return;
				if (this.unlocked) {
					this.fadeEffect.configure(0.0f, 1.0f, 250.0f);
					this.fadeEffect.start();
					this.setInputDelay(250);
					this.fadeEffect.setListener(new AnimationListener() {
						@Override
						public void onAnimationEnd(int effectId) {
							// Packs series and level into one id at 1024 per series: series 2,
							// level 5 gives 2 * 1024 + 5 = 2053. Both values are read when the
							// fade ends, not when the button was pressed.
							dispatchEvent(new ScreenEvent(levelPreview.getLevelIndex() + (currentSerie * 1024), SerieSelectScreen.this));
						}
					});
				}
				else {
					// A locked series only plays a sound; no fade or event follows.
					if (this.soundManager != null) this.soundManager.playSound(R.raw.lmlockedserie, 1.0f, 1.0f, 0, 0, 1.0f);
				}
				break;
			case 2:
				this.nextSerie();
				break;
			case 3:
				this.previousSerie();
				break;
			case 4:
				// Exit fades over 500, twice the other fades, then ends the process.
				this.fadeEffect.configure(0.0f, 1.0f, 500.0f);
				this.fadeEffect.start();
				this.setInputDelay(500);
				this.fadeEffect.setListener(new AnimationListener() {
					@Override
					public void onAnimationEnd(int effectId) {
						System.exit(0);
					}
				});
				break;
			case 5:
				this.fadeEffect.configure(0.0f, 1.0f, 250.0f);
				this.fadeEffect.start();
				this.setInputDelay(250);
				this.fadeEffect.setListener(new AnimationListener() {
					@Override
					public void onAnimationEnd(int effectId) {
						// The about button sends event id -1.
						dispatchEvent(new ScreenEvent(-1, SerieSelectScreen.this));
					}
				});
				break;
			case 6:
				if (this.soundManager != null) {
					// A toggled state mutes every sound; an untoggled one unmutes them.
					if (this.soundToggle.isToggled()) this.soundManager.muteAll(this.context);
					else this.soundManager.unmuteAll(this.context);
				}
				break;
		}
	}

	@Override
	public void onExit() {}
	
	@Override
	public void draw() {
		// Drawn back to front, with the fade quad last so it covers the whole screen as it turns
		// opaque.
		final int mask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
		GLES20.glClear(mask);
		GLES20.glUseProgram(ShaderProgram.programId);
		if (this.background != null) this.background.draw(this.matrix);
		if (this.overlay != null) this.overlay.draw(this.matrix);
		if (this.levelPreview != null) this.levelPreview.draw(this.matrix);
		if (this.titleLabel != null) this.titleLabel.draw(this.matrix);
		if (this.counterLabel != null) this.counterLabel.draw(this.matrix);
		if (this.logoSprite != null) this.logoSprite.draw(this.matrix);
		if (this.previousArrow != null) this.previousArrow.draw(this.matrix);
		if (this.nextArrow != null) this.nextArrow.draw(this.matrix);
		if (this.startButton != null) this.startButton.draw(this.matrix);
		if (this.nextButton != null) this.nextButton.draw(this.matrix);
		if (this.previousButton != null) this.previousButton.draw(this.matrix);
		if (this.soundToggle != null) this.soundToggle.draw(this.matrix);
		if (this.exitButton != null) this.exitButton.draw(this.matrix);
		if (this.aboutButton != null) this.aboutButton.draw(this.matrix);
		// The lock icon appears only for a locked series, on top of the preview and buttons.
		if (this.lockedSprite != null && !this.unlocked) this.lockedSprite.draw(this.matrix);
		if (this.fadeEffect != null) this.fadeEffect.draw(this.matrix);
	}

	@Override
	public void reset() {
		// Re-entering reloads the saved series, textures and every widget.
		this.enter(0);
	}
	
	/**
	 * Loads last selected series.
	 * 
	 * @return index of last selected serie. -1 if not found
	 */
	public int readLastSerie() {
		// Reads LSTSERIE.DAT from the app's files directory line by line; the first line starting
		// with LAST_SERIE= whose remainder parses as an int wins, so LAST_SERIE=3 gives 3. Lines
		// that fail to parse are skipped, and a missing file or no match leaves -1.
		int serie = -1;
		File file = new File(this.context.getFilesDir(), "LSTSERIE.DAT");
		if (file.exists()) {
			try (FileInputStream iStream = new FileInputStream(file)) {
				BufferedReader fileReader = new BufferedReader(new InputStreamReader(iStream));
				String line;
				do {
					line = fileReader.readLine();
					if (line != null && line.startsWith("LAST_SERIE=")) {
						// 11 is the length of the LAST_SERIE= prefix.
						String substr = line.substring(11);
						try {
							serie = Integer.parseInt(substr);
							return serie;
						}
						catch (NumberFormatException ex) {}
					}
				} while (line != null);
			}
			catch (IOException ex) {
				// After an I/O error the method prints it and returns -1, since a parsed value
				// would have returned earlier.
				ex.printStackTrace();
			}
		}
		return serie;
	}
}
