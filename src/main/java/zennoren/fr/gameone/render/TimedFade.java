/*
 * Draws a full-screen 960x540 rectangle of one colour whose level moves linearly from one value to
 * another as update adds elapsed milliseconds. configure sets up a run, start begins it, and the
 * listener hears once that it has ended.
 */
package zennoren.fr.gameone.render;

import zennoren.fr.gameone.event.AnimationListener;

/**
 * A full screen (960x540) quad of one colour whose opacity runs from one level to another over a
 * time once started: its alpha is a * level. The listener hears onAnimationEnd(0) when a started
 * run reaches its end.
 */
public class TimedFade {

	private final ColorRect quad;

	private float from;
	private float to;
	private float duration;
	private float elapsed = 0.0f;
	private float level;
	private boolean running = false;
	private AnimationListener listener = null;

	/**
	 * Black, fully transparent, idle.
	 */
	public TimedFade() {
		this(0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f);
	}

	/**
	 * Colour (r, g, b) at alpha a * level; the level starts at from and goes to to over ms once
	 * started.
	 */
	public TimedFade(float r, float g, float b, float a, float from, float to, float ms) {
		this.quad = new ColorRect(0.0f, 0.0f, 960.0f, 540.0f, r, g, b, a);
		configure(from, to, ms);
	}

	/**
	 * Sets up a new run from level from to level to over ms, not started.
	 */
	public void configure(float from, float to, float ms) {
		this.from = from;
		this.to = to;
		this.duration = ms;
		this.elapsed = 0.0f;
		// The level is set to from before start is called, so draw shows the starting opacity
		// while the fade is idle.
		this.level = from;
		this.running = false;
	}

	public void start() {
		elapsed = 0.0f;
		level = from;
		running = true;
	}

	/**
	 * Moves the level on by dt ms while running; at the end stops and tells the listener.
	 */
	public void update(float dt) {
		if (!running) {
			return;
		}
		elapsed += dt;
		// A duration of 0 or less ends the run on the first update. The level snaps exactly to to,
		// and running is cleared before the listener runs, so the listener may call start or
		// configure again.
		if (elapsed >= duration) {
			level = to;
			running = false;
			if (listener != null) {
				listener.onAnimationEnd(0);
			}
		} else {
			// For example, a fade from 0 to 1 over 500 ms gives a level of 0.25 at 125 ms in.
			level = from + (to - from) * (elapsed / duration);
		}
	}

	public void draw(float[] matrix) {
		if (level <= 0.0f) {
			return;
		}
		quad.draw(matrix, level);
	}

	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}
}
