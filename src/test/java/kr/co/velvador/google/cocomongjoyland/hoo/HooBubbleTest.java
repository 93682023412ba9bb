/*
 * Blows the bubble game into play, taps one of the six rising bubbles and waits for a new round.
 * Bubbles are read from the fields bub1 to bub6, and a frame is recognised by identity with the
 * bitmaps in Constants for the bubble's type.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import kr.co.velvador.entity.Bubble;
import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.ViewUtil;

public class HooBubbleTest extends HooGameTest {

	private Bubble[] bubbles() {
		Bubble[] all = new Bubble[6];
		for (int i = 0; i < 6; i++) all[i] = field("bub" + (i + 1));
		return all;
	}

	private static boolean shows(Bubble bubble, int frame) {
		return bubble.getBubbleBmp() == Constants.arr_multi_Bubble[bubble.getType()][frame];
	}

	@Test
	public void blowSendsSixBubblesUpAndATapPopsOne() {
		HooBubbleGameView game = play(R.id.btn_bubble, HooBubblePlayGame.class);
		waitState(1, 3000);
		Bubble[] round = bubbles();
		mic = 12000;
		waitState(3, 3000);
		mic = 0;

		// a bubble showing frame 3, well below the top, is tapped at its middle
		Bubble[] target = new Bubble[1];
		waitFor("a bubble on frame 3", 10000, () -> {
			for (Bubble b : round) {
				// Base y 150 is scaled to this screen; the last match in the loop wins.
				if (shows(b, 3) && b.getY() > ViewUtil.getHeightResize(150)) target[0] = b;
			}
			return target[0] != null;
		});
		Bubble hit = target[0];
		long now = SystemClock.uptimeMillis();
		// The offsets are base px scaled to this screen, e.g. 108 becomes 162 on a 720 px wide
		// screen.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				hit.getX() + ViewUtil.getWidthResize(108), hit.getY() + ViewUtil.getHeightResize(110), 0));
		assertTrue(played(view, R.raw.effect_itemclick));
		waitFor("the pop", 3000, () -> shows(hit, 4));
		assertTrue("popped below the top", hit.getY() > 0);

		// once all six show the end frame, a new round waits for a blow
		waitFor("a new round", 10000, () -> game.getState() == 1 && bubbles()[0] != round[0]);
		for (Bubble b : round) assertTrue(shows(b, 4));
		// With mic back at 0, the new round must stay in state 1.
		sleep(300);
		assertEquals(1, game.getState());
	}
}
