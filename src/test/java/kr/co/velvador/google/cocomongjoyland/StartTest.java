/*
 * Launches the app as the launcher does and checks what Loading leaves behind: the splash ignores
 * back, opens Menu after at least a second and finishes, and the shared constants hold the screen
 * rates, sound setting and user number. It then opens that Menu and prints the six button labels.
 */
package kr.co.velvador.google.cocomongjoyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.co.velvador.util.Constants;

public class StartTest extends AppTest {

	@Test
	public void loadingSetsUpAndOpensMenu() {
		long start = System.currentTimeMillis();
		Loading loading = launch().get();

		// the back key does not close the splash: only the switch to Menu finishes it
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Finishing must match having started Menu: if Menu is not started yet, back must not have
		// finished the splash.
		assertEquals(shadowOf(loading).peekNextStartedActivity() != null, loading.isFinishing());

		// the splash stays for at least a second
		waitFor("Menu", 5000, () -> shadowOf(loading).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 1000);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Menu.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		assertEquals("live", Constants.DIE_CHK);
		// Rates are base over screen size: a 720 px wide screen gives 480 / 720 ≈ 0.667.
		assertEquals(480f / Constants.PHONE_WIDTH, Constants.WIDTH_RATE, 1e-6);
		assertEquals(800f / Constants.PHONE_HEIGHT, Constants.HEIGHT_RATE, 1e-6);
		// Delta 0: the TMP rates must be exact copies.
		assertEquals(Constants.WIDTH_RATE, Constants.TMP_WIDTH_RATE, 0);
		assertEquals(Constants.HEIGHT_RATE, Constants.TMP_HEIGHT_RATE, 0);
		assertTrue(Constants.SOUND_YN);
		assertEquals("0", Constants.USER_NO);

		Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
		StringBuilder buttons = new StringBuilder();
		for (int id : new int[] { R.id.btn_balloon, R.id.btn_bubble, R.id.btn_cake, R.id.btn_pinwheel, R.id.btn_memory, R.id.btn_puzzle }) {
			buttons.append(" [").append(((Button) menu.findViewById(id)).getText()).append(']');
		}
		// Printed for the log only; nothing is asserted on the labels.
		System.out.println("Loading opened Menu on a " + Constants.PHONE_WIDTH + "x" + Constants.PHONE_HEIGHT + " screen:" + buttons);
	}
}
