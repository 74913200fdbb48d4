/*
 * Checks with Robolectric where touches land on the in-game controls. DPad.hitTest must map fixed
 * points to ids 30 to 35 or to -1, mirrored to the left after setRightHanded(false). ControlPanel
 * must fire one Screen action per down touch, and only while its button has it open. A recording
 * Screen collects the fired actions as names in call order.
 */
package zennoren.fr.gameone;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennoren.fr.gameone.audio.AudioController;
import zennoren.fr.gameone.event.TouchEvent;
import zennoren.fr.gameone.ui.ControlPanel;
import zennoren.fr.gameone.ui.DPad;
import zennoren.fr.gameone.ui.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The in-game controls' hit areas: the D-pad (right, or left for left-handed play) and the menu panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void releaseAudio() {
		// The shared audio controller is released after each test, so the next test's getInstance
		// builds it anew.
		Host.registerMusic();
		AudioController.getInstance(this.context).release();
	}

	/** D-pad: each direction's area, the centre 34, the ring 35, outside -1; after setRightHanded(false) the same on the left. */
	@Test
	public void dpadHitAreas() {
		DPad pad = new DPad();
		float[][] points = {{800, 215}, {800, 45}, {885, 130}, {715, 130}, {800, 130}, {710, 60}, {500, 300},
				{758, 2}, {928, 130}};
		int[] ids = {30, 31, 32, 33, 34, 35, -1, -1, -1};
		for (int i = 0; i < points.length; i++)
			assertEquals("right " + i, ids[i], pad.hitTest(points[i][0], points[i][1]));
		pad.setRightHanded(false);
		for (int i = 0; i < points.length; i++)
			assertEquals("left " + i, ids[i], pad.hitTest(points[i][0] - 670, points[i][1]));
		assertEquals(-1, pad.hitTest(800, 130));
	}

	/** Menu panel: the button opens and closes it; actions fire only while open, only on a down touch, then it closes. */
	@Test
	public void controlPanelActsOnlyWhenOpenAndOnDown() {
		Host.registerMusic();
		ControlPanel panel = new ControlPanel(this.context);
		List<String> calls = new ArrayList<>();
		panel.setListener(recorder(calls));

		assertFalse("closed: no action", panel.onTouch(touch(0, 50, 350)));
		// Action 0 is a down touch, 1 an up and 2 a move. (64, 476) is the menu button, which
		// returns true for both the down and the up, but only the down opens the panel; the up
		// leaves it open.
		assertTrue(panel.onTouch(touch(0, 64, 476)));
		assertTrue(panel.onTouch(touch(1, 64, 476)));
		panel.onTouch(touch(1, 50, 350));
		panel.onTouch(touch(2, 50, 350));
		assertTrue("up and move touches fire nothing", calls.isEmpty());
		assertTrue(panel.onTouch(touch(0, 50, 350)));
		assertEquals(Arrays.asList("back"), calls);
		// The panel closed itself after firing, so this second down does nothing.
		panel.onTouch(touch(0, 50, 350));
		assertEquals("closed again after the action", 1, calls.size());

		// Each pair opens the panel and presses one area: (50,150) is reload, (150,350) zoom,
		// (150,150) exit and (50,50) hands.
		float[][] actions = {{50, 150}, {150, 350}, {150, 150}, {50, 50}};
		for (float[] area : actions) {
			panel.onTouch(touch(0, 64, 476));
			panel.onTouch(touch(0, area[0], area[1]));
		}
		assertEquals(Arrays.asList("back", "reload", "zoom", "exit", "hands"), calls);
		// Two presses on the button open and then close the panel, so the next down, on the reload
		// area, fires nothing.
		panel.onTouch(touch(0, 64, 476));
		panel.onTouch(touch(0, 64, 476));
		panel.onTouch(touch(0, 50, 150));
		assertEquals("opened and closed by the button", 5, calls.size());

	}

	private static TouchEvent touch(int action, float x, float y) {
		return new TouchEvent(action, x, y, 1, 0, 0);
	}

	private static Screen recorder(List<String> calls) {
		return new Screen() {
			public void fadeOutToSelector() { calls.add("back"); }
			public void restartLevel() { calls.add("reload"); }
			public void resetZoom() { calls.add("zoom"); }
			public void fadeOutAndExit() { calls.add("exit"); }
			public void swapHands() { calls.add("hands"); }
			public void toggleFps() { calls.add("fps"); }
		};
	}
}
