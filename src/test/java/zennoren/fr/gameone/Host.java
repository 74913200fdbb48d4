/*
 * Gathers the reflection and Robolectric setup the test harness needs. It registers the theme's
 * android.resource URI with ShadowMediaPlayer, reads private fields of the game's objects, clears
 * the LevelRegistry singleton, and blocks until a GLSurfaceView's queue has run up to a marker
 * event.
 */
package zennoren.fr.gameone;

import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zennoren.fr.gameone.game.LevelRegistry;
import zennoren.fr.gameonefull.R;

/**
 * The host's part that Robolectric leaves to the caller (HOST.md): the music known to the media
 * player, the renderer and view of a built activity, and waiting for the GL thread's queue.
 */
final class Host {

	private Host() {
	}

	static void registerMusic() {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		// MediaInfo(4000, 0) describes a 4000 ms track that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + R.raw.bnbtheme),
				new ShadowMediaPlayer.MediaInfo(4000, 0));
	}

	static GameRenderer renderer(GameActivity activity) throws ReflectiveOperationException {
		return (GameRenderer) field(activity, "renderer");
	}

	static GLSurfaceView view(GameActivity activity) throws ReflectiveOperationException {
		return (GLSurfaceView) field(activity, "view");
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the object's own class, not its superclasses, so the
		// field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A new game gets a new level registry, as a new process would: the game makes it once. */
	static void newLevelRegistry() throws ReflectiveOperationException {
		Field instance = LevelRegistry.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulls the static field so the next LevelRegistry.getInstance builds a new registry.
		instance.set(null, null);
	}

	/** Returns once every event queued on the view's GL thread before this call has run. */
	static void waitForGlThread(GLSurfaceView view) throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		view.queueEvent(latch::countDown);
		// The queue runs in order, so the latch opens only after everything queued earlier has
		// run; after 5 seconds the test fails instead of hanging.
		if (!latch.await(5, TimeUnit.SECONDS)) throw new AssertionError("GL thread did not run the queue");
	}
}
