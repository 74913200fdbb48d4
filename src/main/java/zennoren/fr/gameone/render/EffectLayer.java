/*
 * Owns a list of Effect objects, advances them each frame and packs all their quads into shared
 * float arrays for two draw calls. The arrays and FloatBuffers are kept between frames and only
 * grow when there are more effects than ever before. Callers set the texture and projection, add
 * effects, then call update and draw each frame; reset empties the list.
 */
package zennoren.fr.gameone.render;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The running effects of a level, drawn from one texture (the "animated" atlas): the looping ones
 * with the projection, the others with the matrix draw is given. Finished effects are dropped
 * unless they loop; looping ones stay until reset.
 */
public class EffectLayer {

	private int texture;
	private float[] projection = null;
	/**
	 * The order of adding is kept within each of the two draw groups.
	 */
	private final List<Effect> effects = new ArrayList<Effect>();

	private float[] positions = new float[0];
	private float[] texCoords = new float[0];
	private FloatBuffer positionBuffer = null;
	private FloatBuffer texCoordBuffer = null;

	private EffectLayer(int texture) {
		this.texture = texture;
	}

	public static EffectLayer create(int texture) {
		return new EffectLayer(texture);
	}

	public void setTexture(int texture) {
		this.texture = texture;
	}

	/**
	 * Drops every effect, looping ones too.
	 */
	public void reset() {
		effects.clear();
	}

	/**
	 * The matrix the looping effects (the level-end ones, pinned to the screen) are drawn with.
	 */
	public void setProjection(float[] projection) {
		this.projection = projection;
	}

	public void add(Effect effect) {
		if (effect != null) {
			effects.add(effect);
		}
	}

	public void update(float dt) {
		Iterator<Effect> iterator = effects.iterator();
		while (iterator.hasNext()) {
			Effect effect = iterator.next();
			// A looping effect that reports finished stays in the list and is still updated every
			// frame.
			if (effect.update(dt) && !effect.isLooping()) {
				iterator.remove();
			}
		}
	}

	public void draw(float[] matrix) {
		int count = effects.size();
		if (count == 0) {
			return;
		}
		// The arrays never shrink, so a later frame with fewer effects reuses the larger ones.
		if (positions.length < count * TexturedQuadBatch.POSITION_FLOATS) {
			positions = new float[count * TexturedQuadBatch.POSITION_FLOATS];
			texCoords = new float[count * TexturedQuadBatch.TEXCOORD_FLOATS];
		}
		// The effects that move with the grid first, then the looping ones.
		int moving = 0;
		for (Effect effect : effects) {
			if (!effect.isLooping()) {
				effect.writeQuad(positions, texCoords, moving++);
			}
		}
		// The looping quads follow right after the moving ones, so each group is one unbroken
		// vertex range.
		int index = moving;
		for (Effect effect : effects) {
			if (effect.isLooping()) {
				effect.writeQuad(positions, texCoords, index++);
			}
		}
		positionBuffer = TexturedQuadBatch.fill(positionBuffer, positions, count * TexturedQuadBatch.POSITION_FLOATS);
		texCoordBuffer = TexturedQuadBatch.fill(texCoordBuffer, texCoords, count * TexturedQuadBatch.TEXCOORD_FLOATS);

		ShaderProgram.setUniforms(matrix, texture, true, 1.0f, 1.0f, 1.0f, 1.0f);
		// Worked: 5 effects with 2 looping give moving 3, so this call draws the first 3 *
		// VERTICES vertices and the next call draws the remaining 2 * VERTICES.
		ShaderProgram.drawClientArrays(positionBuffer, texCoordBuffer, 0, moving * TexturedQuadBatch.VERTICES);
		// Without a projection the looping effects use the same matrix. With no looping effect the
		// second call draws nothing, because its vertex count is zero.
		ShaderProgram.setUniforms(projection != null ? projection : matrix, texture, true, 1.0f, 1.0f, 1.0f, 1.0f);
		ShaderProgram.drawClientArrays(positionBuffer, texCoordBuffer, moving * TexturedQuadBatch.VERTICES,
				(count - moving) * TexturedQuadBatch.VERTICES);
	}

	/**
	 * @return the number of effects, one quad each
	 */
	public int getQuadCount() {
		return effects.size();
	}
}
