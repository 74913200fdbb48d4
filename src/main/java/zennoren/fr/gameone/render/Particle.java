/*
 * Holds one star's state and moves it by its velocity. respawn picks every random value at once,
 * both from the constructor and whenever move finds the star off screen. x, y, size and the colour
 * are package fields that ParticleSystem reads when it builds quads; the velocity stays private.
 */
package zennoren.fr.gameone.render;

import java.util.Random;

/**
 * A star drifting in a straight line across the 960x540 screen, with a random position, size,
 * speed, direction and colour; once it has left the screen it starts again with new random
 * values. Subclasses choose the colours by overriding randomizeColor.
 */
public class Particle {

	private static final float MIN_SIZE = 8.0f;
	private static final float MAX_SIZE = 32.0f;
	/** Speeds in px/ms. */
	private static final float MIN_SPEED = 0.02f;
	private static final float MAX_SPEED = 0.1f;

	protected final Random random = new Random();

	/**
	 * The star's centre in screen pixels.
	 */
	float x;
	float y;
	float size;
	private float vx;
	private float vy;
	float r = 1.0f;
	float g = 1.0f;
	float b = 1.0f;
	float a = 1.0f;

	public Particle() {
		respawn();
	}

	/**
	 * Picks the colour of a new star. Also called while the constructor runs, so an override must
	 * read nothing but random.
	 */
	protected void randomizeColor() {
		// Each channel lies between 0.7 and 1.0, giving pale colours, and alpha is fully opaque.
		setColor(0.7f + 0.3f * random.nextFloat(), 0.7f + 0.3f * random.nextFloat(), 0.7f + 0.3f * random.nextFloat(), 1.0f);
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * Drifts by dt ms; a star wholly off the screen starts again.
	 */
	void move(float dt) {
		x += vx * dt;
		y += vy * dt;
		float half = size / 2.0f;
		// The half size keeps a star until it has wholly left. Worked: size 16 at x -9 gives -9 +
		// 8 = -1 < 0, so it respawns.
		if (x + half < 0.0f || x - half > 960.0f || y + half < 0.0f || y - half > 540.0f) {
			respawn();
		}
	}

	private void respawn() {
		// A new star appears anywhere on the screen, not at an edge.
		x = random.nextFloat() * 960.0f;
		y = random.nextFloat() * 540.0f;
		size = MIN_SIZE + random.nextFloat() * (MAX_SIZE - MIN_SIZE);
		// 0.02 to 0.1 px/ms is 20 to 100 pixels a second.
		float speed = MIN_SPEED + random.nextFloat() * (MAX_SPEED - MIN_SPEED);
		double direction = random.nextDouble() * 2.0 * Math.PI;
		vx = (float) (Math.cos(direction) * speed);
		vy = (float) (Math.sin(direction) * speed);
		randomizeColor();
	}
}
