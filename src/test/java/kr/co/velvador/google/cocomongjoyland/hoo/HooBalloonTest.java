/*
 * Drives the balloon game through a fake microphone level: state 1 waits for a blow, a loud level
 * moves it to state 3, and a finished balloon is replaced by a new one that waits again. The other
 * tests walk the quit dialog, the bitmaps freed on quit, and the close on resume once Loading's
 * mark is gone.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import kr.co.velvador.entity.Bubble;
import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;

public class HooBalloonTest extends HooGameTest {

	@Test
	public void blowInflatesTheBalloonAndANewOneWaits() {
		HooBalloonGameView game = play(R.id.btn_balloon, HooBalloonPlayGame.class);
		waitState(1, 3000);
		sleep(500);
		assertEquals("a quiet microphone keeps it waiting", 1, game.getState());

		Bubble first = field("bubble");
		mic = 12000;
		waitState(3, 3000);
		// Set back to 0 so the new balloon waits in state 1, as the end of the test needs.
		mic = 0;
		assertTrue(played(view, R.raw.effect_itemclick));

		Set<Integer> frames = new HashSet<Integer>();
		// Frames are matched by identity against the five bitmaps of the balloon's type, so a
		// frame counts only if it was on show when a poll ran.
		waitFor("a new balloon", 20000, () -> {
			Bubble balloon = field("bubble");
			Bitmap shown = balloon.getBubbleBmp();
			for (int k = 0; k < 5; k++) {
				if (shown == Constants.arr_multi_Balloon[balloon.getType()][k]) frames.add(k);
			}
			return balloon != first && game.getState() == 1;
		});
		assertTrue("frames seen: " + frames, frames.containsAll(Arrays.asList(1, 2, 3, 4)));
		assertTrue(played(view, R.raw.effect_gameclear));
	}

	@Test
	public void quitDialogAndResume() {
		HooBalloonGameView game = play(R.id.btn_balloon, HooBalloonPlayGame.class);
		Activity activity = controller.get();
		waitState(1, 3000);

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(getLatestAlertDialog().isShowing());
		answerQuitDialog(NO);
		sleep(300);
		assertFalse(activity.isFinishing());
		assertEquals(1, game.getState());

		// a resume after a pause offers the dialog again
		controller.pause().resume();
		assertTrue(getLatestAlertDialog().isShowing());
		answerQuitDialog(NO);

		// Kept before the quit: the game empties these Constants fields, and the test then checks
		// that the old bitmaps were recycled.
		Bitmap background = Constants.playBg;
		Bitmap frame = Constants.arr_multi_Balloon[2][4];
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		answerQuitDialog(YES);
		waitFor("the game to close", 3000, activity::isFinishing);
		assertEquals(5, game.getState());
		assertNull(game.getThread());
		assertNull(Constants.playBg);
		assertNull(Constants.arr_multi_Balloon);
		assertTrue(background.isRecycled());
		assertTrue(frame.isRecycled());
	}

	@Test
	public void resumeWithoutLoadingClosesTheGame() {
		play(R.id.btn_balloon, HooBalloonPlayGame.class);
		// With DIE_CHK null, as before Loading runs, the next resume must close the game.
		Constants.DIE_CHK = null;
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}
}
