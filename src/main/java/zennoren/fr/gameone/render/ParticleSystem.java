/*
 * Keeps a list of Particle objects and moves them on each update once running. Each draw writes
 * one quad a particle into shared arrays, then draws them with one call each. Texture coordinates
 * are the same for every quad, so they are written only when the arrays grow; positions are
 * written on every draw.
 */
package zennoren.fr.gameone.render;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a set of particles as textured quads (the whole texture), each tinted by its colour.
 * They move once start has been called.
 */
public class ParticleSystem {

	private final int texture;
	private final List<Particle> particles = new ArrayList<Particle>();
	/**
	 * Until start, update does nothing, but draw still shows the particles where they spawned.
	 */
	private boolean running = false;

	private float[] positions = new float[0];
	private float[] texCoords = new float[0];
	private FloatBuffer positionBuffer = null;
	private FloatBuffer texCoordBuffer = null;

	private ParticleSystem(int texture) {
		this.texture = texture;
	}

	public static ParticleSystem create(int texture) {
		return new ParticleSystem(texture);
	}

	public void start() {
		running = true;
	}

	public void add(Particle particle) {
		particles.add(particle);
	}

	public void update(float dt) {
		if (!running) {
			return;
		}
		for (Particle particle : particles) {
			particle.move(dt);
		}
	}

	public void draw(float[] matrix) {
		int count = particles.size();
		if (count == 0) {
			return;
		}
		// Worked: going from 3 to 4 particles builds new arrays and texture coordinates for all 4;
		// with no growth the old ones are kept.
		if (positions.length < count * TexturedQuadBatch.POSITION_FLOATS) {
			positions = new float[count * TexturedQuadBatch.POSITION_FLOATS];
			texCoords = new float[count * TexturedQuadBatch.TEXCOORD_FLOATS];
			for (int i = 0; i < count; i++) {
				// The whole texture with v 1 at the bottom, so each star shows upright.
				TexturedQuadBatch.putTexCoords(texCoords, i, 0.0f, 1.0f, 1.0f, 0.0f);
			}
			texCoordBuffer = TexturedQuadBatch.fill(texCoordBuffer, texCoords, texCoords.length);
		}
		for (int i = 0; i < count; i++) {
			Particle p = particles.get(i);
			float half = p.size / 2.0f;
			// A square of side size centred on the particle.
			TexturedQuadBatch.putPositions(positions, i, p.x - half, p.y - half, p.x + half, p.y + half);
		}
		// Only the part of positions in use is copied.
		positionBuffer = TexturedQuadBatch.fill(positionBuffer, positions, count * TexturedQuadBatch.POSITION_FLOATS);

		// One call a particle, as each has its own colour.
		for (int i = 0; i < count; i++) {
			Particle p = particles.get(i);
			ShaderProgram.setUniforms(matrix, texture, true, p.r, p.g, p.b, p.a);
			ShaderProgram.drawClientArrays(positionBuffer, texCoordBuffer, i * TexturedQuadBatch.VERTICES, TexturedQuadBatch.VERTICES);
		}
	}
}
