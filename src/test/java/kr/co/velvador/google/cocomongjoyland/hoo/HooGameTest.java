package kr.co.velvador.google.cocomongjoyland.hoo;

import android.app.Activity;
import android.media.AudioRecord;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import kr.co.velvador.google.cocomongjoyland.AppTest;
import kr.co.velvador.google.cocomongjoyland.R;

/**
 * Opens a microphone game from Menu and does what the phone does for its view: creates the
 * surface and feeds the microphone with a level that the test sets.
 */
@Config(shadows = ShadowCanvasSurfaceView.class)
public abstract class HooGameTest extends AppTest {

	/** What the microphone hears: every sample of each read. */
	protected static volatile short mic;

	protected ActivityController<? extends Activity> controller;
	protected SurfaceView view;

	@Before
	public void microphone() {
		mic = 0;
		ShadowAudioRecord.setSourceProvider(recorder -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// as on the phone, a stopped recorder hears nothing
				boolean recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
				Arrays.fill(buffer, offset, offset + size, recording ? mic : 0);
				return size;
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected <V extends SurfaceView> V play(int button, Class<? extends Activity> game) {
		open(button, game);
		createSurface();
		return (V) view;
	}

	/** Opens the game and waits for its view, whose surface is not created yet. */
	protected void open(int button, Class<? extends Activity> game) {
		controller = openGame(button, game);
		FrameLayout frame = controller.get().findViewById(R.id.play_frame);
		waitFor("the game view", 10000, () -> frame.getChildCount() == 1);
		view = (SurfaceView) frame.getChildAt(0);
	}

	protected void createSurface() {
		FakeSurfaceHolder holder = (FakeSurfaceHolder) view.getHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}

	@After
	public void stopLoop() throws InterruptedException {
		if (view == null) return;
		Thread loop = field("thread");
		FakeSurfaceHolder holder = (FakeSurfaceHolder) view.getHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		if (loop != null) loop.join(2000);
	}

	protected <T> T field(String name) {
		return ReflectionHelpers.getField(view, name);
	}

	protected int state() {
		return field("state");
	}

	protected void waitState(int state, long timeoutMs) {
		waitFor("state " + state, timeoutMs, () -> state() == state);
	}
}
