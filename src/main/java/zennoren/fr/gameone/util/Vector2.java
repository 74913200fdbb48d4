/*
 * A 2D float vector whose arithmetic methods return new vectors and leave both operands unchanged,
 * although its fields stay public and writable.
 */
package zennoren.fr.gameone.util;

/**
 * Immutable-style 2D vector: each operation returns a new vector.
 */
public final class Vector2 {

	public float x;
	public float y;

	public Vector2() {
		this(0.0f, 0.0f);
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 add(Vector2 other) {
		return new Vector2(x + other.x, y + other.y);
	}

	public Vector2 subtract(Vector2 other) {
		return new Vector2(x - other.x, y - other.y);
	}

	public Vector2 divide(float value) {
		// Dividing by 0 gives infinities or NaN, as float division does, rather than an exception.
		return new Vector2(x / value, y / value);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}
}
