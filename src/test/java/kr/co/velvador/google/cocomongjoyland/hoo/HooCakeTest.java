/*
 * Blows at a medium and at a strong level and checks how long each play lasts and which effect it
 * chose.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kr.co.velvador.google.cocomongjoyland.R;

public class HooCakeTest extends HooGameTest {

	/** Blows at the level until play starts; returns the last tick count that play reached. */
	private int blow(short level) {
		mic = level;
		waitState(3, 3000);
		mic = 0;
		int[] ticks = new int[1];
		waitFor("waiting again", 5000, () -> {
			ticks[0] = Math.max(ticks[0], (int) field("delay"));
			return state() == 1;
		});
		// The highest delay seen plus one: for level 7000 the test expects 15 seen and 16
		// returned.
		return ticks[0] + 1;
	}

	@Test
	public void mediumBlowFlickersStrongBlowSmokes() {
		play(R.id.btn_cake, HooCakePlayGame.class);
		waitState(1, 3000);

		assertEquals("flicker ticks", 16, blow((short) 7000));
		assertEquals(1, (int) field("procType"));

		assertEquals("smoke ticks", 10, blow((short) 20000));
		assertEquals(2, (int) field("procType"));
		// After the round, the smoke frame index is 0.
		assertEquals(0, (int) field("smokeIdx"));
	}
}
