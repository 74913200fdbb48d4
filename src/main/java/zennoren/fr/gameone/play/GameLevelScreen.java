/*
 * Runs one level of a tile-grid game: it loads a level from the selected series into a Level,
 * builds one textured quad per cell, moves the player sprite one 48-unit cell per timed step, and
 * draws background, grid, player, effects and screen-space widgets each frame. enter does the full
 * load; onUpdate advances the player, animated cells and effects; draw renders with a camera that
 * eases toward the player or follows a touch drag, scaled by zoom. onTouch turns a pinch into
 * zoom, DPad hits into pendingMove, and other touches into menu or drag input. onUpdate, onTouch
 * and reset use fader, hud, menu and levelSet, which enter creates, so enter must run first.
 */
package zennoren.fr.gameone.play;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import zennoren.fr.gameone.game.AnimatedSprite;
import zennoren.fr.gameone.game.Level;
import zennoren.fr.gameone.game.LevelData;
import zennoren.fr.gameone.game.LevelRegistry;
import zennoren.fr.gameone.game.ProgressStore;
import zennoren.fr.gameone.game.SpriteState;
import zennoren.fr.gameone.game.TouchHandler;
import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.ui.ControlPanel;
import zennoren.fr.gameone.ui.DPad;
import zennoren.fr.gameone.ui.Screen;
import zennoren.fr.gameone.ui.ToggleIcon;
import zennoren.fr.gameone.event.AnimationListener;
import zennoren.fr.gameone.event.ScreenEvent;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.util.Vector2;
import zennoren.fr.gameone.effects.EffectFactory;
import zennoren.fr.gameone.effects.EffectType;
import zennoren.fr.gameone.render.Effect;
import zennoren.fr.gameone.render.EffectLayer;
import zennoren.fr.gameone.render.ScorePanel;
import zennoren.fr.gameone.render.ShaderProgram;
import zennoren.fr.gameone.render.TextLabel;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameone.render.TimedFade;
import zennoren.fr.gameone.tile.Direction;
import zennoren.fr.gameone.tile.Tile;
import zennoren.fr.gameone.tile.TileFactory;
import zennoren.fr.gameone.tile.TileType;
import zennoren.fr.gameonefull.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class GameLevelScreen extends BaseScreen implements Screen {
    private final Context context;
    /**
     * Replaced by a new instance on each enter; onUpdate and both fade methods use it without a
     * null check.
     */
    private TimedFade fader = null;
    private ControlPanel menu = null;
    /**
     * Direction held on the DPad; updatePlayer reads it each time a step ends, so holding a
     * direction chains steps cell after cell.
     */
    private Direction pendingMove = Direction.NONE;
    /**
     * setMatrix stores the caller's array itself here; every screen-space widget draws with it,
     * and it is the base of modelMatrix.
     */
    private float[] projectionMatrix = new float[16];
    /**
     * Projection translated by the camera offset, rebuilt on every draw before the zoom scale is
     * applied.
     */
    private final float[] modelMatrix = new float[16];
    private TextureManager textureManager;
    private LevelRegistry seriesManager;

    private Level gameState;
    private AudioController audioManager;
    private TexturedQuadBatch background = null;
    private TexturedQuadBatch overlay = null;
    private ToggleIcon logo = null;
    private ScorePanel textLayer = null;

    /**
     * The four counters below accumulate between FPS reports in onUpdate; vertexCount is instead
     * reset at the start of each draw.
     */
    private int frameCount = 0;
    private float elapsedMillis = 0.0F;
    private long updateTimeMillis = 0L;
    private long drawTimeMillis = 0L;
    private long vertexCount;
    private boolean showFps = false;
    private TextLabel fpsLabel = null;

    private String levelName = null;
    private TextLabel titleTop = null;
    private TextLabel titleBottom = null;

    /**
     * Screen-space translation of the world; zeroed on each level entry, so the camera eases in
     * from the origin.
     */
    private Vector2 cameraOffset;

    /**
     * Kept within 0.65 to 1.5 by the pinch gesture; resetZoom puts it back to 1.
     */
    private float zoom = 1.0F;
    private DPad hud = null;
    private ProgressStore levelSet = null;
    private TouchHandler touchScroller;
    /**
     * Wall-clock deadline in ms; onTouch consumes and ignores every event before it.
     */
    private long inputBlockedUntil = 0L;
    /**
     * Pinch state: whether a two-finger gesture is active, and the zoom and finger distance when
     * it began.
     */
    private boolean pinching = false;
    private float pinchStartScale = 1.0F;
    private float pinchStartDistance = 1.0F;

    private boolean rightHanded;

    /**
     * Only gets shared singletons and a fresh Level; no textures, meshes, HUD or menu exist until
     * enter runs.
     */
    public GameLevelScreen(Context context) {
        this.context = context;
        this.textureManager = TextureManager.getInstance();
        this.seriesManager = LevelRegistry.getInstance(this.context);
        this.gameState = new Level(this.context);
        this.audioManager = AudioController.getInstance(this.context);
        this.touchScroller = new TouchHandler();
        this.rightHanded = true;
    }

    /**
     * Resets drag and level state, copies goal and grid size from the LevelData, builds the cells,
     * then puts a new player sprite at the center of the start cell.
     */
    private void loadLevel(int levelIndex, int serieIndex) {
        this.touchScroller.reset();
        this.gameState.reset();
        LevelData levelInfo = this.levelSet.getLevel(levelIndex);
        this.levelName = levelInfo.getName();
        this.gameState.seedsTotal = levelInfo.getGoal();
        this.gameState.columns = levelInfo.getColumns();
        this.gameState.rows = levelInfo.getRows();
        this.buildCells(levelInfo);
        // Cells are 48 units square, so a start at column 3, row 2 places the player at 3*48+24 =
        // 168, 2*48+24 = 120.
        int tileSize = 48;
        int halfTileSize = tileSize >> 1;
        int playerX = tileSize * levelInfo.getStartColumn() + halfTileSize;
        int playerY = tileSize * levelInfo.getStartRow() + halfTileSize;
        this.gameState.player = new AnimatedSprite(playerX, playerY, 48.0F, 48.0F, 0.0F,
                textureManager.getTextureHandle(R.drawable.player));
        // Added to gameState.effects, which must already exist; enter therefore calls
        // loadAnimation first.
        Effect spawnEffect = EffectFactory.create(playerX, playerY, EffectType.PlayerIn);
        this.gameState.effects.add(spawnEffect);
    }

    /**
     * Appends one Tile and one mesh quad per cell in the same order, so a tile's index in cells
     * equals row*columns+column and its quad index. It never clears cells itself; each caller
     * clears the list first.
     */
    private void buildCells(LevelData levelInfo) {
        int gfxTextureId = this.textureManager.getTextureHandle(R.drawable.gamegfx);
        int[] cellData = levelInfo.getCells();
        // The old mesh's buffers are deleted before the mesh is replaced, so reloading does not
        // leave them allocated.
        if (this.gameState.mesh != null) {
            this.gameState.mesh.deleteBuffers();
        }

        this.gameState.mesh = new TexturedQuadBatch(this.gameState.columns, this.gameState.rows, gfxTextureId);
        int[] flippedCells = new int[this.gameState.rows * this.gameState.columns];

        // Level rows are stored top to bottom; the grid is built bottom to top.
        for (int y = 0; y < this.gameState.rows; ++y) {
            for (int x = 0; x < this.gameState.columns; ++x) {
                // With 3 rows and 4 columns, source row 0 lands in flipped row 2, at indices 8 to
                // 11.
                flippedCells[(this.gameState.rows - 1 - y) * this.gameState.columns + x] = cellData[y * this.gameState.columns + x];
            }
        }

        // index advances in the same row-major order as flippedCells, so flippedCells[index]
        // belongs to (column, row).
        int index = 0;

        int row;
        for (row = 0; row < this.gameState.rows; ++row) {
            for (int column = 0; column < this.gameState.columns; ++column) {
                TileType tileType = TileFactory.fromCode(flippedCells[index]);
                Tile tile = TileFactory.create(column, row, gfxTextureId, tileType);
                if (tile.getType() == TileType.ActiveBinaryTeleporter) {
                    // Scan order decides which cell is kept: with several such tiles, the last one
                    // found wins.
                    this.gameState.teleporterIndex = index;
                }

                this.gameState.mesh.appendQuad(tile.getVertices(), tile.getTexCoords());
                this.gameState.cells.add(tile);
                ++index;
            }
        }

        // Uploaded once, after every quad is appended.
        this.gameState.mesh.uploadBuffers();
    }

    /**
     * Spends deltaMs on the current move, never more than moveRemaining. When the move ends, the
     * player is snapped to the center of its grid cell, the tile callbacks run, and a new step is
     * started from pendingMove.
     */
    private void updatePlayer(float deltaMs) {
        float newDeltaMs;
        // Plain steps move at 0.144 units per ms and drifting steps at twice that. With 20 ms of a
        // move left and a 40 ms frame, only 20 ms is used: 20*0.144 = 2.88 units.
        if (this.gameState.moveRemaining > 0.0F) {
            newDeltaMs = deltaMs;
            if (deltaMs > this.gameState.moveRemaining) {
                newDeltaMs = this.gameState.moveRemaining;
            }

            switch (this.gameState.playerState) {
                case GOING_NORTH:
                    this.gameState.player.translate(0.0F, 0.144F * newDeltaMs);
                    break;
                case GOING_SOUTH:
                    this.gameState.player.translate(0.0F, -(0.144F * newDeltaMs));
                    break;
                case GOING_EAST:
                    this.gameState.player.translate(0.144F * newDeltaMs, 0.0F);
                    break;
                case GOING_WEST:
                    this.gameState.player.translate(-(0.144F * newDeltaMs), 0.0F);
                    break;
                case DRIFTING_NORTH:
                    this.gameState.player.translate(0.0F, 0.288F * newDeltaMs);
                    break;
                case DRIFTING_SOUTH:
                    this.gameState.player.translate(0.0F, -(0.288F * newDeltaMs));
                    break;
                case DRIFTING_EAST:
                    this.gameState.player.translate(0.288F * newDeltaMs, 0.0F);
                    break;
                case DRIFTING_WEST:
                    this.gameState.player.translate(-(0.288F * newDeltaMs), 0.0F);
                    break;
                case DYING:
                    // While dying, the time used turns into rotation at 0.72 per ms, accumulated
                    // in deathProgress.
                    this.gameState.deathProgress += 0.72F * newDeltaMs;
                    this.gameState.player.setRotation(this.gameState.deathProgress);
                default:
                    break;
            }

            // Clamped at zero so that the exact == 0 check below detects the end of the move.
            this.gameState.moveRemaining -= newDeltaMs;
            if (this.gameState.moveRemaining < 0.0F) {
                this.gameState.moveRemaining = 0.0F;
            }
        }

        // Snapping to column*48+24, row*48+24 removes any float drift built up during the step.
        if (this.gameState.moveRemaining == 0.0F) {
            this.gameState.previousPlayerState = this.gameState.playerState;
            this.gameState.updateGridPosition();
            this.gameState.player.setPosition(this.gameState.column * 48 + 24, this.gameState.row * 48 + 24);
            if (this.gameState.playerState != SpriteState.DO_NOTHING &&
                    this.gameState.playerState != SpriteState.DYING &&
                    this.gameState.playerState != SpriteState.LEVEL_SOLVED) {
                // The cell left gets onInteract before the cell entered gets onEnter. If onEnter
                // starts a new move by setting moveRemaining, the method returns so that move is
                // not replaced by pendingMove.
                this.gameState.cells.get(this.gameState.previousCellIndex).onInteract(this.gameState);
                this.gameState.cells.get(this.gameState.cellIndex).onEnter(this.gameState);
                if (this.gameState.moveRemaining > 0.0F) {
                    return;
                }
            } else if (this.gameState.playerState != SpriteState.DYING) {
                if (this.gameState.playerState == SpriteState.LEVEL_SOLVED) {
                    // Marks the entry at levelIndex - 1 and then reloads at levelIndex, so the
                    // next level is whatever levelIndex holds when the state is reached.
                    this.levelSet.markCompleted(this.gameState.levelIndex - 1);
                    if (this.seriesManager.allSeriesDone()) {
                        // Once every series is done, a ScreenEvent with code 65535 is dispatched
                        // instead of loading another level.
                        this.dispatchEvent(new ScreenEvent(65535, this));
                    } else {
                        // Past the last level of a series, play moves to the next series, or falls
                        // back to series 0 when that one is locked or does not exist. Series 1
                        // with 20 levels at levelIndex 20 goes to pack 2048 if series 2 qualifies,
                        // else to pack 0.
                        if (this.gameState.levelIndex >= this.levelSet.getLevelCount()) {
                            this.gameState.serieIndex++;
                            if (!this.seriesManager.isSerieUnlocked(this.gameState.serieIndex) ||
                                    this.gameState.serieIndex >= this.seriesManager.getSerieCount()) {
                                this.gameState.serieIndex = 0;
                            }

                            this.gameState.levelIndex = 0;
                        }

                        // Packs the pair the way enter decodes it, so levelIndex must stay below
                        // 1024 or it would spill into the series part.
                        this.enter(this.gameState.levelIndex + this.gameState.serieIndex * 1024);
                    }
                }
            } else {
                // A dying player reloads the same level through the full enter path, which also
                // sets pendingMove to NONE, so the switch below leaves the player idle.
                this.enter(this.gameState.levelIndex + this.gameState.serieIndex * 1024);
            }

            // Each direction starts a step only if the Level allows it, recording the opposite
            // side as arrivalDirection; the sprite turns to face the direction whether or not it
            // moves.
            switch (this.pendingMove) {
                case EAST:
                    if (this.gameState.canEnterFrom(Direction.EAST, this.gameState)) {
                        this.gameState.previousCellIndex = this.gameState.cellIndex;
                        this.gameState.playerState = SpriteState.GOING_EAST;
                        // 333.33334 ms at 0.144 units per ms is 48 units, exactly one cell.
                        this.gameState.moveRemaining = 333.33334F;
                        this.gameState.arrivalDirection = Direction.WEST;
                    } else {
                        this.gameState.playerState = SpriteState.DO_NOTHING;
                    }

                    this.gameState.player.setDirection(Direction.EAST);
                    break;
                case WEST:
                    if (this.gameState.canEnterFrom(Direction.WEST, this.gameState)) {
                        this.gameState.previousCellIndex = this.gameState.cellIndex;
                        this.gameState.playerState = SpriteState.GOING_WEST;
                        this.gameState.moveRemaining = 333.33334F;
                        this.gameState.arrivalDirection = Direction.EAST;
                    } else {
                        this.gameState.playerState = SpriteState.DO_NOTHING;
                    }

                    this.gameState.player.setDirection(Direction.WEST);
                    break;
                case NORTH:
                    if (this.gameState.canEnterFrom(Direction.NORTH, this.gameState)) {
                        this.gameState.previousCellIndex = this.gameState.cellIndex;
                        this.gameState.playerState = SpriteState.GOING_NORTH;
                        this.gameState.moveRemaining = 333.33334F;
                        this.gameState.arrivalDirection = Direction.SOUTH;
                    } else {
                        this.gameState.playerState = SpriteState.DO_NOTHING;
                    }

                    this.gameState.player.setDirection(Direction.NORTH);
                    break;
                case SOUTH:
                    if (this.gameState.canEnterFrom(Direction.SOUTH, this.gameState)) {
                        this.gameState.previousCellIndex = this.gameState.cellIndex;
                        this.gameState.playerState = SpriteState.GOING_SOUTH;
                        this.gameState.moveRemaining = 333.33334F;
                        this.gameState.arrivalDirection = Direction.NORTH;
                    } else {
                        this.gameState.playerState = SpriteState.DO_NOTHING;
                    }

                    this.gameState.player.setDirection(Direction.SOUTH);
                    break;
                default:
                    // With no direction held, the player idles with no time left, so this block
                    // runs again next frame and picks up new input.
                    this.gameState.playerState = SpriteState.DO_NOTHING;
                    this.gameState.moveRemaining = 0.0F;
            }

        }
    }

    /**
     * Rebuilds the full-screen background for the series and the overlay, then rebinds the logo
     * and score panel to fresh texture handles, because releaseAll left the old ones invalid.
     */
    private void loadLevelGraphics(int defaultBackgroundId) {
        if (this.background != null) {
            this.background.deleteBuffers();
        }

        try {
            // A load failure is printed and ignored, and a handle is still requested on the next
            // line.
            this.textureManager.getTexture(context, defaultBackgroundId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.background = new TexturedQuadBatch(1, this.textureManager.getTextureHandle(defaultBackgroundId));
        // Spans 0..960 by 0..540, the screen space whose center 480, 270 the camera targets.
        this.background.addQuad(0.0F, 0.0F, 960.0F, 540.0F, 0.0F, 1.0F, 1.0F, 0.0F);
        this.background.uploadBuffers();
        if (this.overlay != null) {
            this.overlay.deleteBuffers();
            this.overlay = null;
        }

        this.overlay = new TexturedQuadBatch(1, this.textureManager.getTextureHandle(R.drawable.overlay));
        this.overlay.addQuad(0.0F, 0.0F, 960.0F, 540.0F, 0.0F, 1.0F, 1.0F, 0.0F);
        this.overlay.uploadBuffers();
        // Logo and score panel are reused when present: their GL data is released and rebuilt
        // around the new handles.
        if (this.logo != null) {
            this.logo.deleteBuffers();
            this.logo.setTexture(this.textureManager.getTextureHandle(R.drawable.logo));
            this.logo.refresh();
        } else {
            this.logo = new ToggleIcon(this.textureManager.getTextureHandle(R.drawable.logo));
        }

        if (this.textLayer != null) {
            this.textLayer.release();
            this.textLayer.layout();
            this.textLayer.setTextures(this.textureManager.getTextureHandle(R.drawable.seedsandkeys), this.textureManager.getTextureHandle(R.drawable.fonte));
        } else {
            this.textLayer = new ScorePanel(this.textureManager.getTextureHandle(R.drawable.seedsandkeys), this.textureManager.getTextureHandle(R.drawable.fonte));
        }

    }

    private void drawPlayer(float[] transformMatrix) {
        this.gameState.player.draw(transformMatrix);
    }

    /**
     * A lighter reload than enter, used by restartLevel: textures, background, menu, HUD, title
     * and fader stay as they are, the effect layer is not reset, and progress is not saved.
     */
    private void enterLevel(int levelPack) {
        this.cameraOffset = new Vector2();
        this.pendingMove = Direction.NONE;
        this.gameState.cells.clear();
        // Low ten bits hold the level index, the rest the series index.
        this.gameState.levelIndex = levelPack & 1023;
        this.gameState.serieIndex = levelPack / 1024;
        this.levelSet = this.seriesManager.getSerie(this.gameState.serieIndex);
        this.loadLevel(this.gameState.levelIndex, this.gameState.serieIndex);
        this.gameState.hudDirty = true;
        this.gameState.sounds.play(R.raw.lmstartlevel, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    /**
     * Overwrites LSTSERIE.DAT in the app's files directory with a single "LAST_SERIE=n" line;
     * returns false after printing any IOException.
     */
    private boolean saveProgress(int serieIndex) {
        File file = new File(this.context.getFilesDir(), "LSTSERIE.DAT");

        try (FileOutputStream stream = new FileOutputStream(file, false)) {
            stream.write(("LAST_SERIE=" + serieIndex + "\n").getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads each texture into the manager after releaseAll. All loads share one try, so the first
     * failure skips every texture after it.
     */
    private void preloadTextures() {
        try {
            this.textureManager.getTexture(this.context, R.drawable.animated);
            this.textureManager.getTexture(this.context, R.drawable.gamegfx);
            this.textureManager.getTexture(this.context, R.drawable.fonte);
            this.textureManager.getTexture(this.context, R.drawable.player);
            this.textureManager.getTexture(this.context, R.drawable.joystick);
            this.textureManager.getTexture(this.context, R.drawable.settings);
            this.textureManager.getTexture(this.context, R.drawable.overlay);
            this.textureManager.getTexture(this.context, R.drawable.logo);
            this.textureManager.getTexture(this.context, R.drawable.seedsandkeys);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Aims the camera so the zoomed player sits at screen center, moving one twentieth of the
     * remaining gap per call. A 100-unit gap gives a step of 5, then 4.75, and so on, until the
     * step is at most 0.02, a gap of 0.4, and the camera snaps. Easing is per frame, so its speed
     * follows the frame rate.
     */
    private void updateCamera() {
        float targetX = 480.0F - this.gameState.player.getX() * this.zoom;
        float targetY = 270.0F - this.gameState.player.getY() * this.zoom;
        Vector2 target = new Vector2(targetX, targetY);
        Vector2 step = target.subtract(this.cameraOffset).divide(20.0F);
        // Ease the camera toward the player until the step becomes negligible.
        if (step.length() > 0.02F) {
            this.cameraOffset = this.cameraOffset.add(step);
        } else {
            this.cameraOffset = target;
        }

        // Translation comes before the zoom scale that draw applies, so a world point p lands at
        // offset + zoom*p; with the offset from the lines above, the player lands at 480, 270.
        Matrix.translateM(this.modelMatrix, 0, this.projectionMatrix, 0, this.cameraOffset.x, this.cameraOffset.y, 0.0F);
    }

    /**
     * Sets a black clear color and initializes ShaderProgram, whose programId draw uses.
     */
    private void clearScreen() {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        ShaderProgram.init();
    }

    /**
     * The DPad is reused when present, with its sprite rebuilt for the reloaded textures.
     */
    private void initHud() {
        if (this.hud != null) {
            this.hud.releaseSprite();
            this.hud.createSprite();
        } else {
            this.hud = new DPad();
        }

    }

    /**
     * The menu is created once with this screen as its listener; release and createSprites run
     * every time, even right after creation.
     */
    private void initMenu() {
        if (this.menu == null) {
            this.menu = new ControlPanel(this.context);
            this.menu.setListener(this);
        }

        this.menu.release();
        this.menu.createSprites();
    }

    /**
     * Rebuilds the quoted level title, split over two lines when too wide, and the FPS label, each
     * using the current font handle.
     */
    private void updateTitle() {
        if (this.titleTop != null) {
            this.titleTop.release();
        }

        if (this.titleBottom != null) {
            this.titleBottom.release();
        }

        this.titleTop = new TextLabel("\"" + this.levelName + "\"", 316.0F, 508.0F, 1.0F, 1.0F, 0.1F, 32.0F, 32.0F,
                textureManager.getTextureHandle(R.drawable.fonte), true, false);
        // Titles that are too wide are split on the space closest to the middle.
        if (this.titleTop.getWidth() >= 260.0F) {
            this.titleTop.release();
            int length = this.levelName.length();
            int middle = length >> 1;
            int splitIndex = -1;
            int bestDistance = length;

            for (int i = 0; i < length; ++i) {
                if (this.levelName.charAt(i) == 32) {
                    int distance = i >= middle ? i - middle : middle - i;
                    if (distance < bestDistance) {
                        splitIndex = i;
                        bestDistance = distance;
                    }
                }
            }

            String firstLine;
            String secondLine;
            if (splitIndex != -1) {
                firstLine = this.levelName.substring(0, splitIndex);
                secondLine = this.levelName.substring(splitIndex);
            } else {
                firstLine = this.levelName.substring(0, middle);
                secondLine = this.levelName.substring(middle);
            }

            this.titleTop = new TextLabel("\"" + firstLine, 316.0F, 508.0F, 1.0F, 1.0F, 0.1F, 32.0F, 32.0F,
                    this.textureManager.getTextureHandle(R.drawable.fonte), true, false);
            // The second line sits 32 units below the first, at 476 instead of 508.
            this.titleBottom = new TextLabel(secondLine + "\"", 316.0F, 476.0F, 1.0F, 1.0F, 0.1F, 32.0F, 32.0F,
                    this.textureManager.getTextureHandle(R.drawable.fonte), true, false);
        } else {
            this.titleBottom = null;
        }

        if (this.fpsLabel != null) {
            this.fpsLabel.release();
        }

        this.fpsLabel = new TextLabel(60, 0.0F, 0.0F, 0.5F, 0.6F, -0.5F, 32.0F, 32.0F,
                textureManager.getTextureHandle(R.drawable.fonte), true);
    }

    /**
     * Formats seeds as collected/total, for example "3/10", and the key count as a plain number,
     * in Locale.US; clearing hudDirty means this runs only when game code sets the flag again.
     */
    private void updateHudText() {
        String progressText = String.format(Locale.US, "%d/%d", this.gameState.seedsCollected, this.gameState.seedsTotal);
        String movesText = String.format(Locale.US, "%d", this.gameState.keyCount);
        this.textLayer.setTexts(progressText, movesText);
        this.gameState.hudDirty = false;
    }

    /**
     * The effect layer is created once per Level and later only rebound to the reloaded texture,
     * then reset and given the current projection.
     */
    private void loadAnimation() {
        if (this.gameState.effects == null) {
            this.gameState.effects = EffectLayer.create(this.textureManager.getTextureHandle(R.drawable.animated));
        } else {
            this.gameState.effects.setTexture(this.textureManager.getTextureHandle(R.drawable.animated));
        }

        this.gameState.effects.reset();
        this.gameState.effects.setProjection(this.projectionMatrix);
    }

    /**
     * Recreates the sprite around the reloaded texture; only its x and y carry over, and rotation
     * starts at 0.
     */
    private void resetPlayerSprite() {
        this.gameState.player = new AnimatedSprite(this.gameState.player.getX(), this.gameState.player.getY(), 48.0F, 48.0F, 0.0F,
                this.textureManager.getTextureHandle(R.drawable.player));
    }

    @Override
    public void onPause() {
        this.audioManager.suspend();
    }

    @Override
    public void onUpdate(float deltaMs) {
        long startTime = System.currentTimeMillis();
        if (this.gameState.hudDirty) {
            this.updateHudText();
        }

        this.elapsedMillis += deltaMs;
        ++this.frameCount;
        // Statistics are averaged over the frames counted since the last report, 50 while the
        // FPS show. 1000 ms over 50 frames is 20 ms per frame, or 50 FPS. The counters reset only
        // when a report is made.
        if (this.frameCount >= 50 && this.showFps) {
            float fps = 1000.0F / (this.elapsedMillis / this.frameCount);
            float renderMs = (float) this.drawTimeMillis / this.frameCount;
            float updateMs = (float) this.updateTimeMillis / this.frameCount;
            String fpsText = String.format(Locale.US, "%4.2fFPS Dr=%4.2fms Up=%4.2fms VTX=%d", fps, renderMs, updateMs, this.vertexCount * 18L);
            this.fpsLabel.setText(fpsText);
            this.elapsedMillis = 0.0F;
            this.frameCount = 0;
            this.updateTimeMillis = 0L;
            this.drawTimeMillis = 0L;
        }

        // The player logic runs before the sprite's own update, so this frame's move is in the
        // matrix it builds.
        this.updatePlayer(deltaMs);
        this.gameState.player.update(deltaMs);
        this.gameState.player.updateMatrix();

        boolean meshModified = false;

        for (Tile cell : this.gameState.cells) {
            if (cell.isAnimated() && cell.animate(deltaMs)) {
                // Same row-major index buildCells used, locating this cell's block at index*12 in
                // the mesh's texture-coordinate data.
                int index = cell.getGridX() + cell.getGridY() * this.gameState.columns;
                this.gameState.mesh.writeTexCoords(cell.getTexCoords(), index * 12);
                meshModified = true;
            }
        }

        // Texture coordinates are uploaded at most once per frame, and only when some cell
        // changed.
        if (meshModified) {
            this.gameState.mesh.uploadTexCoords();
        }

        this.gameState.effects.update(deltaMs);
        this.fader.update(deltaMs);
        long endTime = System.currentTimeMillis();
        this.updateTimeMillis += endTime - startTime;
    }

    /**
     * This is a full reload, and its order matters. Textures are released and preloaded before
     * anything asks for a handle. loadAnimation runs before loadLevel because loadLevel adds the
     * spawn effect to gameState.effects. updateTitle runs after loadLevel because it needs
     * levelName.
     */
    @Override
    public void enter(int levelPack) {
        this.pendingMove = Direction.NONE;
        this.cameraOffset = new Vector2();
        this.textureManager.releaseAll();
        this.preloadTextures();
        this.gameState.cells.clear();
        this.gameState.levelIndex = levelPack & 1023;
        this.gameState.serieIndex = levelPack / 1024;
        this.levelSet = this.seriesManager.getSerie(this.gameState.serieIndex);
        this.loadAnimation();
        this.loadLevel(this.gameState.levelIndex, this.gameState.serieIndex);
        this.gameState.hudDirty = true;
        this.loadLevelGraphics(this.levelSet.getId());
        this.initMenu();
        this.updateTitle();
        this.initHud();
        this.clearScreen();
        this.gameState.sounds.play(R.raw.lmstartlevel, 1.0F, 1.0F, 0, 0, 1.0F);
        // A new fader discards any fade and listener started earlier.
        this.fader = new TimedFade();
        // The series is saved on every entry, including reloads after death or a solved level.
        this.saveProgress(this.gameState.serieIndex);
    }

    @Override
    public void setInputDelay(long delayMs) {
        // Stores an absolute deadline, so a later call replaces an earlier one even when it ends
        // sooner.
        this.inputBlockedUntil = System.currentTimeMillis() + delayMs;
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.projectionMatrix = matrix;
    }

    @Override
    public boolean onTouch(TouchEvent e) {
        // Blocked or solved touches are still reported as handled, so they go no further.
        if (System.currentTimeMillis() < this.inputBlockedUntil || this.gameState.playerState == SpriteState.LEVEL_SOLVED) {
            return true;
        }

        // Two fingers: pinch to zoom.
        if (e.getPointerCount() == 2) {
            // Any drag in progress is folded into cameraOffset before the scroller resets, so the
            // view does not jump.
            this.cameraOffset = this.cameraOffset.subtract(this.touchScroller.getOffset());
            this.touchScroller.reset();

            Vector2 current;
            float distance;
            if (!this.pinching) {
                this.pinchStartScale = this.zoom;
                this.pinching = true;
                Vector2 finger0 = new Vector2(e.getX(), e.getY());
                current = new Vector2(e.getSecondX(), e.getSecondY());
                this.pinchStartDistance = current.subtract(finger0).length();
                // A zero start distance becomes 1 so the division below cannot be by zero.
                if (this.pinchStartDistance == 0.0F) {
                    this.pinchStartDistance = 1.0F;
                }
            } else {
                Vector2 finger2 = new Vector2(e.getX(), e.getY());
                Vector2 finger3 = new Vector2(e.getSecondX(), e.getSecondY());
                distance = finger3.subtract(finger2).length();
                float scaleFactor = distance / this.pinchStartDistance;
                // Zoom 1 with fingers going from 200 to 300 apart gives 1.5; going to 100 gives
                // 0.5, which is raised to 0.65.
                this.zoom = this.pinchStartScale * scaleFactor;
                if (this.zoom > 1.5F) {
                    this.zoom = 1.5F;
                }
                if (this.zoom < 0.65F) {
                    this.zoom = 0.65F;
                }
            }

            return true;
        } else if (this.pinching) {
            this.pinching = false;
            this.setInputDelay(150L);
            return true;
        } else {
            float x = e.getX();
            float y = e.getY();
            int control = this.hud.hitTest(x, y);
            if (control != -1) {
                this.cameraOffset = this.cameraOffset.subtract(this.touchScroller.getOffset());
                this.touchScroller.reset();
                // Any action other than 0 or 2 clears the move and falls through to return false;
                // for those two actions, hit codes 30 to 33 set north, south, east and west, and
                // 34 or 35 stop.
                if (e.getAction() != 0 && e.getAction() != 2) {
                    this.pendingMove = Direction.NONE;
                } else if (control == 35) {
                    this.pendingMove = Direction.NONE;
                    return true;
                } else if (control == 30) {
                    this.pendingMove = Direction.NORTH;
                    return true;
                } else if (control == 31) {
                    this.pendingMove = Direction.SOUTH;
                    return true;
                } else if (control == 32) {
                    this.pendingMove = Direction.EAST;
                    return true;
                } else if (control == 33) {
                    this.pendingMove = Direction.WEST;
                    return true;
                } else if (control == 34) {
                    this.pendingMove = Direction.NONE;
                    this.cameraOffset = this.cameraOffset.subtract(this.touchScroller.getOffset());
                    this.touchScroller.reset();
                    return true;
                }

                return false;
            } else {
                // Touches off the DPad stop the player; the menu gets first refusal, and only if
                // it declines does the drag scroller get the event.
                this.pendingMove = Direction.NONE;
                boolean handled = this.menu.onTouch(e);
                if (handled) {
                    this.cameraOffset = this.cameraOffset.subtract(this.touchScroller.getOffset());
                    this.touchScroller.reset();
                } else {
                    handled = this.touchScroller.handleTouch(e);
                }

                return handled;
            }
        }
    }

    @Override
    public void onResume() {
        this.audioManager.restore();
    }

    @Override
    public void onExit() {
    }

    @Override
    public void draw() {
        // Draws back to front: background, then grid, player and effects under the zoomed camera
        // matrix, then screen-space text, overlay, logo, DPad, score panel, menu and fader last.
        long beginTime = System.currentTimeMillis();
        this.vertexCount = 0L;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(ShaderProgram.programId);
        if (this.background != null) {
            this.background.draw(this.projectionMatrix);
            this.vertexCount += this.background.getQuadCount();
        }

        float[] finalMatrix;
        // While dragging, the view follows cameraOffset minus the drag offset directly, without
        // easing; easing resumes once the finger lifts.
        if (this.touchScroller.isTouching()) {
            Vector2 temp = this.touchScroller.getOffset();
            Matrix.translateM(this.modelMatrix, 0, this.projectionMatrix, 0, this.cameraOffset.x - temp.x, this.cameraOffset.y - temp.y, 0.0F);
        } else {
            this.updateCamera();
        }

        // A fresh matrix each frame: the camera translation scaled by zoom.
        finalMatrix = new float[16];
        Matrix.scaleM(finalMatrix, 0, this.modelMatrix, 0, this.zoom, this.zoom, 1.0F);
        if (this.gameState.mesh != null) {
            this.gameState.mesh.draw(finalMatrix);
            this.vertexCount += this.gameState.mesh.getQuadCount();
        }

        this.drawPlayer(finalMatrix);
        // vertexCount counts quads, adding fixed amounts for the player, DPad and menu; onUpdate
        // multiplies it by 18 for the report.
        ++this.vertexCount;
        this.gameState.effects.draw(finalMatrix);
        this.vertexCount += this.gameState.effects.getQuadCount();
        if (this.fpsLabel != null && this.showFps) {
            this.fpsLabel.draw(this.projectionMatrix);
            this.vertexCount += this.fpsLabel.getQuadCount();
        }

        if (this.titleTop != null) {
            this.titleTop.draw(this.projectionMatrix);
            this.vertexCount += this.titleTop.getQuadCount();
        }

        if (this.titleBottom != null) {
            this.titleBottom.draw(this.projectionMatrix);
            this.vertexCount += this.titleBottom.getQuadCount();
        }

        // Drawn after the titles, so the overlay covers them.
        if (this.overlay != null) {
            this.overlay.draw(this.projectionMatrix);
        }

        if (this.logo != null) {
            this.logo.draw(this.projectionMatrix);
        }

        if (this.hud != null) {
            this.hud.draw(this.projectionMatrix);
            ++this.vertexCount;
        }

        if (this.textLayer != null) {
            this.textLayer.draw(this.projectionMatrix);
        }

        if (this.menu != null) {
            this.menu.draw(this.projectionMatrix);
            this.vertexCount += 7L;
        }

        if (this.fader != null) {
            this.fader.draw(this.projectionMatrix);
        }

        long endTime = System.currentTimeMillis();
        this.drawTimeMillis += endTime - beginTime;
    }

    @Override
    public void reset() {
        this.textureManager.releaseAll();
        this.preloadTextures();
        this.loadLevelGraphics(this.levelSet.getId());
        this.initMenu();
        this.updateTitle();
        this.initHud();
        this.loadAnimation();
        LevelData levelInfo = this.gameState.getLevelData();
        this.gameState.cells.clear();
        this.buildCells(levelInfo);
        this.resetPlayerSprite();
        this.clearScreen();
        if (this.gameState != null) {
            this.gameState.hudDirty = true;
        }

    }

    @Override
    public void restartLevel() {
        // Re-packs the current level and series the same way updatePlayer does, then takes the
        // lighter enterLevel path.
        this.enterLevel(this.gameState.levelIndex + this.gameState.serieIndex * 1024);
    }

    @Override
    public void fadeOutToSelector() {
        // Fades 0 to 1 over 250 ms with input blocked for the same 250 ms; at the end a
        // ScreenEvent with code 0 is dispatched.
        this.fader.configure(0.0F, 1.0F, 250.0F);
        this.fader.start();
        this.setInputDelay(250L);
        this.fader.setListener(
                new AnimationListener() {
                    @Override
                    public void onAnimationEnd(int id) {
                        GameLevelScreen.this.dispatchEvent(new ScreenEvent(0, GameLevelScreen.this));
                    }
                }
        );
    }

    @Override
    public void resetZoom() {
        this.zoom = 1.0F;
    }

    @Override
    public void fadeOutAndExit() {
        this.fader.configure(0.0F, 1.0F, 250.0F);
        this.fader.start();
        this.setInputDelay(250L);
        this.fader.setListener(
                new AnimationListener() {
                    @Override
                    public void onAnimationEnd(int id) {
                        // Terminates the whole process once the fade ends.
                        System.exit(0);
                    }
                }
        );
    }

    /**
     * Toggling rightHanded flips the menu, HUD, text and logo states below. Input is then held
     * off for 500 ms.
     */
    @Override
    public void swapHands() {
        this.rightHanded ^= true;
        this.menu.setRightHanded(this.rightHanded);
        this.hud.setRightHanded(this.rightHanded);
        this.textLayer.setLeftAligned(this.rightHanded);
        this.logo.setState(this.rightHanded);
        this.setInputDelay(500L);
    }

    @Override
    public void toggleFps() {
        // The FPS counters keep running while hidden, so the first report after turning this on
        // averages every frame since the last report.
        this.showFps ^= true;
    }


}
