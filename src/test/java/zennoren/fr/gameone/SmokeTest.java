package zennoren.fr.gameone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennoren.fr.gameone.play.ScreenState;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void splashHandsOverToTitle() throws Exception {
		Game game = new Game();
		assertEquals(ScreenState.SPLASH_SCREEN, game.state());
		game.frames(5600);
		assertEquals(ScreenState.TITLE_SCREEN, game.state());
		game.ready();
		game.tap(480, 110);
		game.frames(300);
		assertEquals(ScreenState.LEVEL_SELECTOR, game.state());
		game.close();
	}
}
