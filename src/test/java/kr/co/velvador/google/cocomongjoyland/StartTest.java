package kr.co.velvador.google.cocomongjoyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
		Loading loading = launch().get();

		// the splash stays for a second, and the back key does not close it
		assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(loading.isFinishing());
		assertNull(shadowOf(loading).peekNextStartedActivity());

		waitFor("Menu", 5000, () -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Menu.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		assertEquals("live", Constants.DIE_CHK);
		assertEquals(480f / Constants.PHONE_WIDTH, Constants.WIDTH_RATE, 1e-6);
		assertEquals(800f / Constants.PHONE_HEIGHT, Constants.HEIGHT_RATE, 1e-6);
		assertEquals(Constants.WIDTH_RATE, Constants.TMP_WIDTH_RATE, 0);
		assertEquals(Constants.HEIGHT_RATE, Constants.TMP_HEIGHT_RATE, 0);
		assertTrue(Constants.SOUND_YN);
		assertEquals("0", Constants.USER_NO);

		Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
		StringBuilder buttons = new StringBuilder();
		for (int id : new int[] { R.id.btn_balloon, R.id.btn_bubble, R.id.btn_cake, R.id.btn_pinwheel, R.id.btn_memory, R.id.btn_puzzle }) {
			buttons.append(" [").append(((Button) menu.findViewById(id)).getText()).append(']');
		}
		System.out.println("Loading opened Menu on a " + Constants.PHONE_WIDTH + "x" + Constants.PHONE_HEIGHT + " screen:" + buttons);
	}
}
