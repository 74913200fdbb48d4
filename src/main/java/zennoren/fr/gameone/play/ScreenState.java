/*
 * Names the distinct screens the app moves between; the enum holds no data or behavior.
 */
package zennoren.fr.gameone.play;

public enum ScreenState {
	SPLASH_SCREEN,
	TITLE_SCREEN,
	IN_GAME,
	LEVEL_SELECTOR,
	CREDIT_SCREEN,
	END_OF_TRIAL_OR_FULL_GAME
}
