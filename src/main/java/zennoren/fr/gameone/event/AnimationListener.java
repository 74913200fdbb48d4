/*
 * Callback an animation runs when it ends, given that effect's id.
 */
package zennoren.fr.gameone.event;

/**
 * Told once when an animation it listens to has ended.
 */
public interface AnimationListener {
	void onAnimationEnd(int effectId);
}
