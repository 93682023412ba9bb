/*
 * Runs a microphone-driven balloon game on a SurfaceView whose own thread steps a small state
 * machine about every 100 ms. Callers request a state by writing init; the loop copies it into
 * state, does that state's one-time setup once, then draws that state's frame between g.lock and
 * g.unlock. State 0 leads straight to 1, which places a random balloon and listens to the
 * microphone. A loud enough sample moves to 3, which animates the balloon until its last picture
 * and then returns to 1. State 5, requested from outside, frees audio and asks the activity to
 * finish.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

import kr.co.velvador.entity.Bubble;
import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Graphics;
import kr.co.velvador.util.ViewUtil;

public class HooBalloonGameView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * Pending state request; -1 means none. The game thread consumes it at the start of its next
	 * pass, so a request made from another thread takes effect within one tick.
	 */
	private int init;

	private HooBalloonPlayGame game;
	private SurfaceHolder holder;
	private volatile Thread thread;

	/**
	 * Current state, fixed between requests: 0 setup, 1 waiting for sound, 3 balloon animating, 5
	 * shutting down. States 2 and 4 draw nothing.
	 */
	private int state;

	private SoundPool sPool;
	private int sndMakeBalloon;
	private int sndClear;
	private Resources r = getResources();

	private Graphics g;

	private float volume = 1f;

	private Bubble bubble;

	/**
	 * Start position of the current balloon. procPlay passes y back to Bubble.tick2 on every
	 * frame.
	 */
	private int x = 0;
	private int y = 0;

	/**
	 * Microphone samples for one read, with as many entries as getMinBufferSize returned.
	 */
	private short[] buffer;

	private int bufferSize;

	private AudioRecord mAudioRecorder;

	/**
	 * The context must be a HooBalloonPlayGame, because the cast below fails for any other
	 * context. If recorder setup throws, the error is only logged.
	 */
	public HooBalloonGameView(Context context) {
		super(context);

		init = 0;
		state = 0;

		game = (HooBalloonPlayGame) context;
		sPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		holder = getHolder();
		holder.addCallback(this);
		g = new Graphics(holder);

		try {

			// The recorder is set to 8000 Hz, mono, 16-bit PCM, with the smallest buffer the
			// platform allows for that format.
			bufferSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			buffer = new short[bufferSize];

			mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(),
					"Unable to init audio recording!");
		}
	}

	/**
	 * Called from surfaceCreated, so sounds are loaded again each time the surface comes back. The
	 * size table is rebuilt with scaled values, indexed by balloon type 0 to 2, then two rows of
	 * four.
	 */
	public void initialization() {

		sndMakeBalloon = sPool.load(this.getContext(),
				R.raw.effect_itemclick, 1);
		sndClear = sPool.load(this.getContext(), R.raw.effect_gameclear, 1);

		Constants.bubble_size = new int[3][2][4];

		Constants.bubble_size[0][0][0] = ViewUtil.getResize(175);
		Constants.bubble_size[0][0][1] = ViewUtil.getResize(282);
		Constants.bubble_size[0][0][2] = ViewUtil.getResize(351);
		Constants.bubble_size[0][0][3] = ViewUtil.getResize(480);
		Constants.bubble_size[0][1][0] = ViewUtil.getResize(167);
		Constants.bubble_size[0][1][1] = ViewUtil.getResize(263);
		Constants.bubble_size[0][1][2] = ViewUtil.getResize(335);
		Constants.bubble_size[0][1][3] = ViewUtil.getResize(468);

		Constants.bubble_size[1][0][0] = ViewUtil.getResize(63);
		Constants.bubble_size[1][0][1] = ViewUtil.getResize(182);
		Constants.bubble_size[1][0][2] = ViewUtil.getResize(196);
		Constants.bubble_size[1][0][3] = ViewUtil.getResize(207);
		Constants.bubble_size[1][1][0] = ViewUtil.getResize(203);
		Constants.bubble_size[1][1][1] = ViewUtil.getResize(270);
		Constants.bubble_size[1][1][2] = ViewUtil.getResize(419);
		Constants.bubble_size[1][1][3] = ViewUtil.getResize(700);

		Constants.bubble_size[2][0][0] = ViewUtil.getResize(148);
		Constants.bubble_size[2][0][1] = ViewUtil.getResize(253);
		Constants.bubble_size[2][0][2] = ViewUtil.getResize(340);
		Constants.bubble_size[2][0][3] = ViewUtil.getResize(450);
		Constants.bubble_size[2][1][0] = ViewUtil.getResize(186);
		Constants.bubble_size[2][1][1] = ViewUtil.getResize(326);
		Constants.bubble_size[2][1][2] = ViewUtil.getResize(426);
		Constants.bubble_size[2][1][3] = ViewUtil.getResize(578);

	}

	public void run() {

		// The loop ends once surfaceDestroyed or cleanRes sets thread to null, or surfaceCreated
		// starts another.
		while (thread == Thread.currentThread()) {

			// Setup runs only on the pass that takes a new request. Clearing init to -1 keeps it
			// from repeating on the next tick.
			if (init >= 0) {

				state = init;
				init = -1;

				if (state == 0) {

					initParam();
					initObject();

				} else if (state == 1) {

					// type chooses both the start position and the balloon's picture row in
					// Constants.arr_multi_Balloon, which has rows 0 to 2.
					Random rannum = new Random();
					int type = rannum.nextInt(3);

					switch (type) {
					case 0:
						// Centres the balloon's scaled width inside a scaled width of 480 and puts
						// its scaled height against the bottom. With unscaled values, type 0 gives
						// x = (480 - 175) / 2 = 152 and y = 800 - 167 = 633.
						x = (ViewUtil.getWidthResize(480) - ViewUtil
								.getWidthResize(175)) / 2;
						y = ViewUtil.getHeightResize(800)
								- ViewUtil.getHeightResize(167);
						break;

					case 1:
						x = (ViewUtil.getWidthResize(480) - ViewUtil
								.getWidthResize(63)) / 2;
						y = ViewUtil.getHeightResize(800)
								- ViewUtil.getHeightResize(204);
						break;

					case 2:
						x = (ViewUtil.getWidthResize(480) - ViewUtil
								.getWidthResize(148)) / 2;
						y = ViewUtil.getHeightResize(800)
								- ViewUtil.getHeightResize(186);
						break;
					}

					// The bubble starts on the first picture of its row. The last argument is the
					// type; the one before it is a random value from -49 to 0.
					bubble = new Bubble(x, y,
							Constants.arr_multi_Balloon[type][0],
							0 - rannum.nextInt(50), type);

					// 여기서 시작. A recorder that could not be opened stays silent.
					if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
						mAudioRecorder.startRecording();

				} else if (state == 2) {

					/* 작업이 필요 없는 상태. 바로 아래 메인부분에서 처리. */

				} else if (state == 3) {

					// Listening stops once the balloon starts rising, so procPlay never reads the
					// microphone.
					if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
						mAudioRecorder.stop();

				} else if (state == 4) {

					/* 작업이 필요 없는 상태. 바로 아래 메인부분에서 처리. */

				} else if (state == 5) {
					// Runs once, because the loop takes no drawing step in state 5. callFinish
					// sets thread to null, which ends this loop after its sleep.
					mAudioRecorder.release();
					sPool.release();
					game.callFinish();
				}

			}// if

			if (state != 5) {
				g.lock();
				{
					if (state == 1) {
						procStart();
					} else if (state == 2) {
						procRestart();
					} else if (state == 3) {
						procPlay();
					} else if (state == 4) {
						procGameover();
					}
				}
				g.unlock();
			}

			try {
				// About ten passes per second; each pass is one frame and one microphone check.
				Thread.sleep(100);
			} catch (Exception e) {
			}

		}

	}

	public void initParam() {
	}

	/**
	 * Requests state 1 so the next pass places the first balloon.
	 */
	public void initObject() {
		init = 1;
	}

	public void procStart() {

		g.fillRect(0, 0, (int) Constants.BASIC_PHONE_WIDTH,
				(int) Constants.BASIC_PHONE_HEIGHT, Color.BLACK);

		g.drawBitmap(Constants.playBg, 0, 0);

		// buffer[0] is zeroed first so that a read which fills nothing cannot leave an old loud
		// sample that would trigger again.
		buffer[0] = 0;

		mAudioRecorder.read(buffer, 0, bufferSize);

		// Only the first sample of each read is checked. A value above 10000 plays the effect and
		// requests state 3.
		if (buffer[0] > 10000) {

			sPool.play(sndMakeBalloon, volume, volume, 0, 0, 1);

			init = 3;
		}
	}

	public void procRestart() {
	}

	public void procPlay() {

		g.fillRect(0, 0, (int) Constants.BASIC_PHONE_HEIGHT,
				(int) Constants.BASIC_PHONE_HEIGHT, Color.BLACK);

		g.drawBitmap(Constants.playBg, 0, 0);

		// Drawing and movement stop once the bubble shows picture 4, the last one in its row.
		if (bubble.getBubbleBmp() != Constants.arr_multi_Balloon[bubble
				.getType()][4]) {
			bubble.tick2(y);
			bubble.draw(g);
		}

		if (bubble.getBubbleBmp() == Constants.arr_multi_Balloon[bubble
				.getType()][4]) {

			sPool.play(sndClear, volume, volume, 0, 0, 1);

			// Requests state 1, which places a new random balloon and starts listening again.
			init = 1;
		}
	}

	public void procGameover() {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Recording resumes only in state 1, because surfaceDestroyed stopped it. A new thread
	 * replaces any old one, so the old loop sees it is no longer current and ends.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		initialization();

		if (state == 1 && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
			mAudioRecorder.startRecording();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Nulling thread ends run's loop after its current pass; the recorder is stopped but not
	 * released.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {

		thread = null;

		if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
			mAudioRecorder.stop();
	}

	public int getInit() {
		return init;
	}

	/**
	 * Used by the activity to request state 5 from the UI thread.
	 */
	public void setInit(int init) {
		this.init = init;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}
}
