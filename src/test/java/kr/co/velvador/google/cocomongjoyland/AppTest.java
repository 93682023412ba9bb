package kr.co.velvador.google.cocomongjoyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import kr.co.velvador.google.cocomongjoyland.hoo.HooBalloonPlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooBubblePlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooCakePlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooPinwheelPlayGame;
import kr.co.velvador.util.BgSoundUtil;
import kr.co.velvador.util.Constants;

/**
 * Starts the app as the phone does: the launcher opens Loading, Loading opens Menu, and Menu's
 * buttons open the games.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Menu's four microphone buttons, and the game that each opens. */
	protected static final int[] MICROPHONE_BUTTONS = { R.id.btn_balloon, R.id.btn_bubble, R.id.btn_cake, R.id.btn_pinwheel };
	@SuppressWarnings("unchecked")
	protected static final Class<? extends Activity>[] MICROPHONE_GAMES = new Class[] { HooBalloonPlayGame.class,
			HooBubblePlayGame.class, HooCakePlayGame.class, HooPinwheelPlayGame.class };

	@Before
	public void registerMedia() {
		// MediaPlayer.create finds every raw sound, a minute long: the host's looping player
		// spins for ever once a track ends within an idleFor
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Runs the main looper until cond holds, as the phone's UI thread would. */
	protected static void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(10);
		}
	}

	protected static ActivityController<Loading> launch() {
		// the intent the phone's launcher sends, resolved from the manifest
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(Constants.PACKAGE_NAME);
		return Robolectric.buildActivity(Loading.class, launcher).setup();
	}

	/** Loading, then the Menu that it opens. */
	protected static Menu startApp() {
		Loading loading = launch().get();
		waitFor("Menu", 5000, () -> shadowOf(loading).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(Menu.class, shadowOf(loading).getNextStartedActivity()).setup().get();
	}

	/** Taps the Menu button and opens the screen that it starts. */
	protected static <T extends Activity> ActivityController<T> openGame(int buttonId, Class<T> game) {
		Menu menu = startApp();
		menu.findViewById(buttonId).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(game.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(game, intent).setup();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** What BgSoundUtil plays, or null. */
	protected static MediaPlayer music() {
		return ReflectionHelpers.getField(BgSoundUtil.getInstance(), "player");
	}

	/** Whether the screen's or game view's own SoundPool, its field sPool, has played the sound. */
	protected static boolean played(Object owner, int rawId) {
		SoundPool pool = ReflectionHelpers.getField(owner, "sPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	/** The background music stops on pause and plays again, looping, on resume. */
	protected static void assertMusicFollows(ActivityController<?> controller) {
		assertTrue(music().isPlaying());
		controller.pause();
		assertNull(music());
		controller.resume();
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
	}

	/** A clock that no longer ticks. */
	protected static void assertStandsStill(TextView clock) {
		String before = clock.getText().toString();
		sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, clock.getText().toString());
	}

	/** Back opens the quit dialog: no keeps the game, yes closes it. */
	protected static void assertQuitDialog(Activity game) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		answerQuitDialog(NO);
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answerQuitDialog(YES);
		assertTrue(game.isFinishing());
	}

	/** Opened while Loading has not run, a screen closes on resume, with no music. */
	protected static void assertClosesWithoutLoading(Class<? extends Activity> screen) {
		BgSoundUtil.getInstance().stop();
		Constants.DIE_CHK = null;
		assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
		assertNull(music());
	}

	protected static void answerQuitDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static final int YES = DialogInterface.BUTTON_POSITIVE;
	protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
