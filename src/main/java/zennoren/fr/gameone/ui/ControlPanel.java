/*
 * Draws an in-game settings panel as one textured batch and turns touches on it into audio toggles
 * and calls on a Screen. A fixed menu button is tested first on every touch, and only while
 * menuOpen is false are the seven panel areas hit-tested, with an action-0 hit running its command
 * and collapsing the panel again. The panel registers with AudioController for playback and
 * effects events, and those callbacks, not the touch code, update musicPlaying, sfxMuted and the
 * two icon quads. setRightHanded rebuilds the areas and quads on the other side.
 */
package zennoren.fr.gameone.ui;

import android.content.Context;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.audio.PlaybackListener;
import zennoren.fr.gameone.audio.SfxListener;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.input.TouchHandler;
import zennoren.fr.gameone.render.TextureManager;
import zennoren.fr.gameone.render.TexturedQuadBatch;
import zennoren.fr.gameonefull.R;

public class ControlPanel implements PlaybackListener, SfxListener, TouchHandler {
    private TexturedQuadBatch sprite = null;
    /**
     * Holds the panel areas with ids 1 to 7 in the order layoutHitAreas adds them; the menu
     * button, id 0, is kept apart so it can be tested before them.
     */
    private HitAreaList hitAreas;
    private HitArea menuButton = null;
    /**
     * Set by toggleMenu and cleared at the end of onTouch after the texture coordinates are
     * uploaded.
     */
    private boolean dirty = false;
    /**
     * Receives the navigation commands; while it is null those cases do nothing.
     */
    private Screen listener = null;
    private Context context;
    /**
     * These two flags mirror the audio state through the listener callbacks, and createSprites
     * reads them to choose each icon's texture half.
     */
    private boolean musicPlaying;
    private boolean sfxMuted;
    /**
     * Flipped only by toggleMenu, which runs on a menu-button press and after any panel command.
     */
    private boolean menuOpen;
    private boolean rightHanded;

    /**
     * Quad indices returned by addQuad, so the callbacks retexture just those two quads.
     */
    private int musicIconIndex;
    private int sfxIconIndex;

    private final AudioController audioController;

    /**
     * Set by a menu-button press and cleared by any event outside the button, so a long hold only
     * counts if no event left the button in between.
     */
    private boolean touchActive = false;
    private long pressTime;

    public ControlPanel(Context context) {
        this.context = context;
        sfxMuted = false;
        // Registration below corrects both starting values at once.
        musicPlaying = true;
        // Starts collapsed: with menuOpen true, draw shows only the range from the first quad and
        // onTouch skips the panel areas.
        menuOpen = true;
        hitAreas = new HitAreaList();
        rightHanded = true;

        layoutHitAreas();
        createSprites();

        // The sprite must exist before registering, because both add calls invoke a callback at
        // once and those update the icon quads.
        audioController = AudioController.getInstance(context);

        audioController.addPlaybackListener(this);
        audioController.addSfxListener(this);
    }

    private void layoutHitAreas() {
        int cornerOffset, panelOffset;

        // Left-handed play shifts every area right by 740 (640+100), and the menu button and area 7
        // move a further 100. The menu button then spans x 840 to 968.
        if(rightHanded) {
            cornerOffset = 0;
            panelOffset = 0;
        } else {
            cornerOffset = 100;
            panelOffset = 640 + 100;
        }

        // Right-handed, this spans x 0 to 128 and y 412 to 540.
        menuButton = new RectHitArea(0+cornerOffset + panelOffset, 412, 0+cornerOffset + panelOffset + 128, 540, 0);
        HitArea back = new RectHitArea(0 + panelOffset, 300, 100 + panelOffset, 400, 1);
        // Edges count as inside and areas are tested in add order, so the point (50,300), on the
        // edge of back and sfx, returns 1; likewise y 200 goes to reload and y 100 to reload
        // rather than hands.
        hitAreas.add(back);
        HitArea reload = new RectHitArea(0 + panelOffset, 100, 100 + panelOffset, 200, 2);
        hitAreas.add(reload);
        HitArea sfx = new RectHitArea(0 + panelOffset, 200, 100 + panelOffset, 300, 3);
        hitAreas.add(sfx);
        HitArea music = new RectHitArea(100 + panelOffset, 200, 200 + panelOffset, 300, 4);
        hitAreas.add(music);
        HitArea zoom = new RectHitArea(100 + panelOffset, 300, 200 + panelOffset, 400, 5);
        hitAreas.add(zoom);
        HitArea exit = new RectHitArea(100 + panelOffset, 100, 200 + panelOffset, 200, 6);
        hitAreas.add(exit);
        HitArea hands = new RectHitArea(0+cornerOffset + panelOffset, 0, 100+cornerOffset + panelOffset, 100, 7);
        hitAreas.add(hands);
    }

    private void toggleMenu() {
        menuOpen = !menuOpen;
        dirty = true;
    }

    @Override
    public void onPlaybackStarted() {
        musicPlaying = true;
        // Playing uses the left half of the icon's texture and stopped the right half; each
        // callback uploads right away since it changes one quad outside onTouch.
        sprite.updateTexCoords(musicIconIndex, 0.0f, 0.71130955f, 0.5f, 56f/98f);
        sprite.uploadTexCoords();
    }

    public void setRightHanded(boolean rightHanded) {
        this.rightHanded = rightHanded;
        // Old buffers go before the rebuild. musicPlaying and sfxMuted persist, so the icons keep
        // their state.
        release();
        hitAreas.clear();
        layoutHitAreas();
        createSprites();
    }

    public void setListener(Screen listener) {
        this.listener = listener;
    }

    /**
     * Collapsed draws only the range starting at the menu button quad; expanded draws the whole
     * batch.
     */
    public void draw(float[] matrix) {
        if(menuOpen) {
            sprite.drawRange(matrix, 0, 6);
        } else {
            sprite.draw(matrix);
        }
    }

    @Override
    public void onPlaybackStopped() {
        musicPlaying = false;
        sprite.updateTexCoords(musicIconIndex, 0.5f, 0.71130955f, 1.0f, 56f/98f);
        sprite.uploadTexCoords();
    }

    @Override
    public void onSfxEnabled() {
        sfxMuted = false;
        sprite.updateTexCoords(sfxIconIndex, 0.0f, 0.56845236f, 0.5f, 42f/98f);
        sprite.uploadTexCoords();
    }

    @Override
    public void onSfxDisabled() {
        sfxMuted = true;
        sprite.updateTexCoords(sfxIconIndex, 0.5f, 0.56845236f, 1.0f, 42f/98f);
        sprite.uploadTexCoords();
    }

    /**
     * The offsets and rectangles here must match layoutHitAreas, or icons and touch areas drift
     * apart.
     */
    public void createSprites() {
        int cornerOffset, panelOffset;

        if(rightHanded) {
            cornerOffset = 0;
            panelOffset = 0;
        } else {
            cornerOffset = 100;
            panelOffset = 640 + 100;
        }

        // Eight quads go in: the menu button, then back, reload, exit, sfx, music, zoom and hands.
        sprite = new TexturedQuadBatch(20, TextureManager.getInstance().getTextureHandle(R.drawable.settings));
        // The menu button must stay the first quad, because the collapsed range in draw()
        // starts there.
        sprite.addQuad(0+cornerOffset + panelOffset, 412, 0+cornerOffset + panelOffset + 128, 540, 0.0f, 40f/140f, 1.0f, 0.0f);
        sprite.addQuad(0 + panelOffset, 300, 100 + panelOffset, 400, 0.0f, 0.8541667f, 0.5f, 80f/112f);
        sprite.addQuad(0 + panelOffset, 100, 100 + panelOffset, 200, 0.5f, 0.8541667f, 1.0f, 80f/112f);
        sprite.addQuad(100 + panelOffset, 100, 200 + panelOffset, 200, 0.0f, 1.0f, 0.5f, 120f/140f);
        // Chooses the icon half from the stored flags so a rebuild keeps the current state without
        // waiting for a callback.
        if(!sfxMuted)
            sfxIconIndex = sprite.addQuad(0 + panelOffset, 200, 100 + panelOffset, 300, 0.0f, 0.56845236f, 0.5f, 42f/98f);
        else
            sfxIconIndex = sprite.addQuad(0 + panelOffset, 200, 100 + panelOffset, 300, 0.5f, 0.56845236f, 1.0f, 42f/98f);
        if(musicPlaying) {
            musicIconIndex = sprite.addQuad(100 + panelOffset, 200, 200 + panelOffset, 300, 0.0f, 0.71130955f, 0.5f, 56f/98f);
        } else {
            musicIconIndex = sprite.addQuad(100 + panelOffset, 200, 200 + panelOffset, 300, 0.5f, 0.71130955f, 1.0f, 56f/98f);
        }
        sprite.addQuad(100 + panelOffset, 300, 200 + panelOffset, 400, 0.5f, 0.42559522f, 1.0f, 0.2857143f);
        sprite.addQuad(0+cornerOffset + panelOffset, 0, 100+cornerOffset + panelOffset, 100, 0.0f, 0.42559522f, 0.5f, 0.2857143f);

        // Uploads once after every quad is added; later changes only re-upload texture
        // coordinates.
        sprite.uploadBuffers();
    }

    /**
     * Frees the current batch's buffers if one exists and leaves the reference in place for
     * createSprites to replace.
     */
    public void release() {
        if(sprite != null) {
            sprite.deleteBuffers();
        }
    }

    /**
     * @param event input event
     * @return True if event was consumed
     */
    @Override
    public boolean onTouch(TouchEvent event) {
        int res;

        // The menu button is tested on every event whatever menuOpen is, giving 0 on a hit and -1
        // otherwise.
        res = menuButton.contains(event.getX(), event.getY()) ? menuButton.getId() : -1;
        boolean consumed;

        if(res == 0) {
            // A press toggles the menu and starts timing. A release more than 5000 ms later, say
            // at 6000 ms after a press at 0, calls toggleFps, which needs a listener set.
            if(event.getAction() == 0) {
                pressTime = System.currentTimeMillis();
                toggleMenu();
                touchActive = true;
            } else if(event.getAction() == 1) {
                if(touchActive) {
                    // Holding the menu button for more than 5 seconds
                    long newPressTime = System.currentTimeMillis();
                    if (newPressTime - pressTime > 5000) {
                        listener.toggleFps();
                        pressTime = newPressTime;
                    }
                }
            }

            // Every event on the menu button is consumed, whatever its action.
            consumed = true;
        } else {
            // Any event off the button ends the hold, so a later release there cannot trigger
            // toggleFps.
            touchActive = false;

            if(!menuOpen) {
                res = hitAreas.hitTest(event.getX(), event.getY());

                if (res != -1) {
                    // Only action 0 runs a command; other actions inside an area are consumed and
                    // do nothing.
                    if (event.getAction() == 0) {
                        switch (res) {
                            case 1:
                                if (listener != null) {
                                    listener.fadeOutToSelector();
                                }
                                break;
                            case 2:
                                if (listener != null) {
                                    listener.restartLevel();
                                }
                                break;
                            // muteAll and unmuteAll also pause or start music and save settings;
                            // their notifications then update sfxMuted, musicPlaying and both
                            // icons through this panel's callbacks.
                            case 3:
                                if (sfxMuted) {
                                    audioController.unmuteAll(context);
                                } else {
                                    audioController.muteAll(context);
                                }
                                break;
                            case 4:
                                // pauseMusic and playMusic save settings and notify listeners, and
                                // onPlaybackStarted or onPlaybackStopped then flips musicPlaying
                                // here.
                                if (musicPlaying) {
                                    audioController.pauseMusic(context);
                                } else {
                                    audioController.playMusic(context);
                                }
                                break;
                            case 5:
                                if (listener != null) {
                                    listener.resetZoom();
                                }
                                break;
                            case 6:
                                if (listener != null) {
                                    listener.fadeOutAndExit();
                                }
                                break;
                            case 7:
                                if (listener != null) {
                                    listener.swapHands();
                                }
                                break;
                            default:
                                break;
                        }
                        // After any command the menu collapses again, which also marks the batch
                        // dirty.
                        toggleMenu();
                    }

                    consumed = true;
                } else {
                    // A miss on an expanded panel, or any touch while collapsed off the button, is
                    // left unconsumed for other handlers.
                    consumed = false;
                }
            } else {
                consumed = false;
            }
        }

        // Runs after every branch so a toggle from this event reaches the GPU before returning.
        if(dirty) {
            sprite.uploadTexCoords();
            dirty = false;
        }

        return consumed;
    }
}
