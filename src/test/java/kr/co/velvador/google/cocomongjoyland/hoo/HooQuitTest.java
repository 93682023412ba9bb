package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioRecord;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import kr.co.velvador.google.cocomongjoyland.Menu;
import kr.co.velvador.google.cocomongjoyland.R;

public class HooQuitTest extends HooGameTest {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void eachMicrophoneGameQuitsWhileItsPicturesLoad() {
		for (int k = 0; k < MICROPHONE_GAMES.length; k++) {
			Menu menu = startApp();
			menu.findViewById(MICROPHONE_BUTTONS[k]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			Activity game;
			// the loader waits for the app's assets while this thread holds them, as on a slow phone
			AssetManager assets = menu.getAssets();
			synchronized (assets) {
				game = Robolectric.buildActivity(MICROPHONE_GAMES[k], intent).setup().get();
				// back closes the loading message, and back again asks to quit
				ShadowDialog.getLatestDialog().onBackPressed();
				assertQuitDialog(game);
			}
			FrameLayout frame = game.findViewById(R.id.play_frame);
			waitFor("the loading to end", 10000, () -> frame.getChildCount() == 1);
		}
	}

	@Test
	public void eachMicrophoneGameWaitsWithoutAMicrophoneAndQuits() {
		for (int k = 0; k < MICROPHONE_GAMES.length; k++) {
			open(MICROPHONE_BUTTONS[k], MICROPHONE_GAMES[k]);
			// a recorder that the phone could not open, as without the microphone's permission
			AudioRecord recorder = field("mAudioRecorder");
			recorder.release();
			createSurface();
			waitState(1, 3000);
			sleep(300);

			Activity game = controller.get();
			game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
			answerQuitDialog(YES);
			waitFor(MICROPHONE_GAMES[k].getSimpleName() + " to close", 3000, game::isFinishing);
			assertEquals(5, state());
		}
	}
}
