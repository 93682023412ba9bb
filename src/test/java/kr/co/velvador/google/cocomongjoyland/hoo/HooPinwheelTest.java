/*
 * Blows the pinwheel game into play and checks that each of the four wheels got 1 to 4 turns and
 * that the round ends after the longest.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kr.co.velvador.google.cocomongjoyland.R;

public class HooPinwheelTest extends HooGameTest {

	@Test
	public void blowSpinsEachWheelForItsOwnTurns() {
		play(R.id.btn_pinwheel, HooPinwheelPlayGame.class);
		waitState(1, 3000);
		mic = 12000;
		waitState(3, 3000);
		mic = 0;

		// each wheel spins for 12 to 48 ticks; the round lasts as long as the longest
		int longest = 0;
		for (String wheel : new String[] { "i_dri", "i_aromi", "i_cocomong", "i_kro" }) {
			int turns = field(wheel);
			assertTrue(wheel + " " + turns, turns >= 1 && turns <= 4);
			longest = Math.max(longest, turns);
		}
		int[] ticks = new int[1];
		waitFor("standing still", 5000, () -> {
			ticks[0] = Math.max(ticks[0], (int) field("i_loopCount"));
			return state() == 1;
		});
		// Twelve ticks a turn plus one: a longest of 3 turns gives 37.
		assertEquals(longest * 12 + 1, ticks[0]);
		// Each wheel's end flag must be set once all stand still.
		for (String end : new String[] { "endDri", "endAromi", "endCocomong", "endKri" }) {
			assertTrue(end, (boolean) field(end));
		}
	}
}
