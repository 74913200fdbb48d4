/*
 * Turns drawable resources into OpenGL ES 2.0 textures through one shared instance, decoding and
 * uploading each resource id once and caching its handle in a map. getTexture fills the cache,
 * getTextureHandle only reads it, and releaseAll deletes every cached texture and empties the map,
 * so the next getTexture for an id uploads it anew. The GL calls act on the texture state of the
 * calling thread's current context.
 */
package zennoren.fr.gameone.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads drawables into GL textures, each once, and keeps their handles by resource id.
 */
public final class TextureManager {

	private static TextureManager instance = null;

	private final Map<Integer, Integer> textures = new HashMap<Integer, Integer>();

	private TextureManager() {
	}

	/**
	 * The instance is created on the first call, and the method is synchronized on the class so
	 * two threads cannot each build one.
	 */
	public static synchronized TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	/**
	 * Decodes the drawable at its real size and uploads it, unless it is loaded already.
	 * @return the GL texture handle
	 * @throws IllegalArgumentException if the drawable cannot be decoded
	 */
	public int getTexture(Context context, int resId) {
		Integer loaded = textures.get(resId);
		if (loaded != null) {
			return loaded;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this the decoder scales the bitmap to the screen density, and the texture would
		// not have the image's own pixel size.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (bitmap == null) {
			throw new IllegalArgumentException("Cannot decode drawable " + resId);
		}

		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Only level 0 is uploaded and no mipmaps are made, which the non-mipmap GL_LINEAR
		// minification filter above allows.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL keeps its own copy after texImage2D, so the bitmap's pixel memory can be freed at
		// once.
		bitmap.recycle();

		textures.put(resId, handle[0]);
		return handle[0];
	}

	/**
	 * @return the handle of a loaded drawable, 0 if it is not loaded
	 */
	public int getTextureHandle(int resId) {
		Integer loaded = textures.get(resId);
		// GL never hands out 0 as a texture name, so 0 can also mean not loaded.
		return loaded != null ? loaded : 0;
	}

	/**
	 * Deletes every texture and forgets them.
	 */
	public void releaseAll() {
		if (!textures.isEmpty()) {
			int[] handles = new int[textures.size()];
			int i = 0;
			for (int handle : textures.values()) {
				handles[i++] = handle;
			}
			GLES20.glDeleteTextures(handles.length, handles, 0);
			textures.clear();
		}
	}
}
