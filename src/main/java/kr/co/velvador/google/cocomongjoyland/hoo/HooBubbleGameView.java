/*
 * Runs a microphone-driven bubble game on a SurfaceView with one background loop thread that draws
 * a frame about every 50 ms. The int init acts as a pending state request: run copies it into
 * state, runs that state's entry actions once, then calls the matching proc method each pass. The
 * round starts in state 1, where procStart polls the microphone until a loud sample moves it to
 * state 3. In state 3, procPlay moves the six bubbles until all show their final frame, which
 * starts a new round. The host activity ends the game by requesting state 5.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

import kr.co.velvador.entity.Bubble;
import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Graphics;
import kr.co.velvador.util.Util;
import kr.co.velvador.util.ViewUtil;

public class HooBubbleGameView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private SurfaceHolder holder;
	private Graphics g;
	/**
	 * The loop in run compares this field with its own thread, so it is volatile: writes from the
	 * UI thread, or a null set by cleanRes, are then seen by the loop.
	 */
	private volatile Thread thread;
	/**
	 * Pending state request; -1 means none. It starts at 0 so the first pass runs the state 0
	 * setup. procStart, procPlay, initObject and the host activity's setInit write it.
	 */
	private int init = 0;
	/**
	 * The state the loop is in; it changes only when run takes a new value from init.
	 */
	private int state = 0;
	private SoundPool sPool;
	private HooBubblePlayGame game;
	private int pungSnd;
	private float volume = 1f;
	private Bubble bub1;
	private Bubble bub2;
	private Bubble bub3;
	private Bubble bub4;
	private Bubble bub5;
	private Bubble bub6;
	/**
	 * Stays null if the constructor's try block fails before the recorder is built.
	 */
	private AudioRecord mAudioRecorder;
	private int bufferSize;
	/**
	 * Filled by AudioRecord.read in procStart, and only the first sample is checked there.
	 */
	private short[] buffer;
	
	/**
	 * The context must be a HooBubblePlayGame, because the cast keeps it for callFinish at
	 * shutdown.
	 */
	public HooBubbleGameView(Context context){
		super(context);
		this.game = (HooBubblePlayGame) context;
		// With maxStreams of 1, this pool plays one sound at a time, so a new pop sound can cut
		// off the one still playing.
		sPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		g = new Graphics(holder);
		try {
			// Asks for the smallest buffer that 8000 Hz, mono, 16-bit PCM capture accepts. That
			// same number sizes both the short array and the recorder.
			bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			buffer = new short[bufferSize];
			mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (Exception e) {
			// On failure only a log line is written, and the fields not yet assigned keep their
			// defaults.
			Log.e(getClass().getSimpleName(), "Unable to init audio recording!");
		}
	}

//-------------------------------------------------------------------------------------------------
// Description : 초기화
//-------------------------------------------------------------------------------------------------
	public void initialization(){
		// Called from surfaceCreated, so the sound is loaded again each time the surface is
		// created. The id it returns is what onTouchEvent plays.
		pungSnd = sPool.load(getContext(), R.raw.effect_itemclick, 1);
		// Fills a shared 3×2×4 table with base-layout values passed through ViewUtil.getResize, so
		// other code reads sizes that match this screen.
		Constants.bubble_size = new int[3][2][4];
		Constants.bubble_size[0][0][0] = ViewUtil.getResize(175); Constants.bubble_size[0][0][1] = ViewUtil.getResize(282); 
		Constants.bubble_size[0][0][2] = ViewUtil.getResize(351); Constants.bubble_size[0][0][3] = ViewUtil.getResize(480); 
		Constants.bubble_size[0][1][0] = ViewUtil.getResize(167); Constants.bubble_size[0][1][1] = ViewUtil.getResize(263); 
		Constants.bubble_size[0][1][2] = ViewUtil.getResize(335); Constants.bubble_size[0][1][3] = ViewUtil.getResize(468); 
		Constants.bubble_size[1][0][0] =  ViewUtil.getResize(63); Constants.bubble_size[1][0][1] =  ViewUtil.getResize(182); 
		Constants.bubble_size[1][0][2] = ViewUtil.getResize(196); Constants.bubble_size[1][0][3] = ViewUtil.getResize(207); 
		Constants.bubble_size[1][1][0] = ViewUtil.getResize(203); Constants.bubble_size[1][1][1] = ViewUtil.getResize(270); 
		Constants.bubble_size[1][1][2] = ViewUtil.getResize(419); Constants.bubble_size[1][1][3] = ViewUtil.getResize(700); 
		Constants.bubble_size[2][0][0] = ViewUtil.getResize(148); Constants.bubble_size[2][0][1] = ViewUtil.getResize(253); 
		Constants.bubble_size[2][0][2] = ViewUtil.getResize(340); Constants.bubble_size[2][0][3] = ViewUtil.getResize(450); 
		Constants.bubble_size[2][1][0] = ViewUtil.getResize(186); Constants.bubble_size[2][1][1] = ViewUtil.getResize(326); 
		Constants.bubble_size[2][1][2] = ViewUtil.getResize(426); Constants.bubble_size[2][1][3] = ViewUtil.getResize(578); 
	}
//-------------------------------------------------------------------------------------------------
// Description : 스레드 Method
//-------------------------------------------------------------------------------------------------
	@Override
	public void run() {
		// The loop keeps going while the thread field holds this thread. surfaceDestroyed and
		// cleanRes clear it, and surfaceCreated replaces it, so the loop ends after its current pass
		// and sleep.
		while(this.thread == Thread.currentThread()){
			// Any value of 0 or more is a new request. Resetting init to -1 means the entry
			// actions below run once per request, not on every frame.
			if(init >= 0){
				state = init;
				init = -1;
				if(state == 0){
					//초기 데이터 입력 처리
					initParam();
					//객체초기화
					initObject();
				}else if(state == 1){
					// nextInt(6) picks a row from 0 to 5, matching the six rows of
					// arr_multi_Bubble. Each bubble starts on that row's frame 0 at the same
					// scaled point (36, 645). Its fourth argument is 0 minus nextInt(50), so it
					// falls between -49 and 0.
					Random r = new Random();
					int type = r.nextInt(6);
					bub1 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);
					type = r.nextInt(6);
					bub2 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);
					type = r.nextInt(6);
					bub3 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);
					type = r.nextInt(6);
					bub4 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);
					type = r.nextInt(6);
					bub5 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);
					type = r.nextInt(6);
					bub6 = new Bubble(ViewUtil.getWidthResize(36), ViewUtil.getHeightResize(645), Constants.arr_multi_Bubble[type][0], 0-r.nextInt(50), type);

					// Recording starts on every entry into state 1, including each new round
					// started by procPlay, unless the recorder could not be opened.
					if(mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED){
						mAudioRecorder.startRecording();
					}
				}else if(state == 2){
				}else if(state == 3){
					// Entering play stops capture, so the microphone is only read while waiting in
					// state 1.
					if(mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED){
						mAudioRecorder.stop();
					}
				}else if(state == 4){
				}else if(state == 5){
					// Releases the recorder and the sound pool before callFinish, which recycles
					// the shared bitmaps and clears the thread field. Because of that, the loop
					// exits after this pass.
					mAudioRecorder.release();
					sPool.release();
					game.callFinish();
				}
			}
			// State 5 skips the lock and draw step, so nothing draws with the bitmaps that
			// callFinish just recycled.
			if(state != 5){
				g.lock();
				if(state == 1){
					procStart();
				}else if(state == 2){
					procRestart();
				}else if(state == 3){
					procPlay();
				}else if(state == 4){
					procGameover();
				}
				g.unlock();
			}
			try {
				// A fixed 50 ms pause caps the loop near 20 passes a second, plus the time spent
				// drawing. An interrupt only ends this sleep early.
				Thread.sleep(50);
			} catch (Exception e) {}
		}
	}

//-------------------------------------------------------------------------------------------------
// Description : 데이터셋팅
//-------------------------------------------------------------------------------------------------
	public void initParam(){
	}
	
//-------------------------------------------------------------------------------------------------
// Description : 오브젝트√
//-------------------------------------------------------------------------------------------------
	public void initObject(){
		// Requests state 1, so the next pass builds the bubbles and starts recording.
		init = 1;
	}
//-------------------------------------------------------------------------------------------------
// Description : 시작 루프문
//-------------------------------------------------------------------------------------------------
	public void procStart(){
		
		//화면을 지운다.
		g.fillRect(0, 0, (int)Constants.BASIC_PHONE_WIDTH, (int)Constants.BASIC_PHONE_HEIGHT, Color.BLACK);
		
		//Background draw
		g.drawBitmap(Constants.playBg, 0, 0);

		g.drawBitmap(Constants.barBg, ViewUtil.getWidthResize(83), ViewUtil.getHeightResize(699));
		
		// 마이크 감지 
		buffer[0] = 0;
		// Reads up to bufferSize samples, which blocks until audio arrives. buffer[0] is cleared
		// first so a read that fills nothing cannot repeat the last loud value.
		mAudioRecorder.read(buffer, 0, bufferSize);
		
		// 마이크 입력이 기준값보다 크면 
		if(buffer[0] > 10000){
			// A first sample above 10000 (for example 12000) requests state 3 on the next pass.
			// The bubbles were already built on entry to state 1.
			init = 3;
		}
	}
//-------------------------------------------------------------------------------------------------
// Description : 재시작 루프문
//-------------------------------------------------------------------------------------------------
	public void procRestart(){
		
	}
//-------------------------------------------------------------------------------------------------
// Description : 진행 루프문
//-------------------------------------------------------------------------------------------------
	public void procPlay(){
		g.fillRect(0, 0, (int)Constants.BASIC_PHONE_HEIGHT, (int)Constants.BASIC_PHONE_HEIGHT, Color.BLACK);
		
		//Background draw
		g.drawBitmap(Constants.playBg, 0, 0);

		g.drawBitmap(Constants.barBg, ViewUtil.getWidthResize(83), ViewUtil.getHeightResize(699));
		
		// A bubble whose current bitmap is its row's column-4 frame is no longer moved or drawn.
		// The check compares references with the bitmap objects stored in arr_multi_Bubble.
		if(bub1.getBubbleBmp() != Constants.arr_multi_Bubble[bub1.getType()][4]){
			// The tick offset is Util.rand(5) times a per-bubble step, minus 30, then scaled. For
			// example, a rand result of 2 gives 2*10-30 = -10 before getResize.
			bub1.tick(ViewUtil.getResize((Util.rand(5)*10)-30));
			bub1.draw(g);
		}
		if(bub2.getBubbleBmp() != Constants.arr_multi_Bubble[bub2.getType()][4]){
			bub2.tick(ViewUtil.getResize((Util.rand(5)*30)-30));
			bub2.draw(g);
		}
		if(bub3.getBubbleBmp() != Constants.arr_multi_Bubble[bub3.getType()][4]){
			bub3.tick(ViewUtil.getResize((Util.rand(5)*20)-30));
			bub3.draw(g);
		}
		if(bub4.getBubbleBmp() != Constants.arr_multi_Bubble[bub4.getType()][4]){
			bub4.tick(ViewUtil.getResize((Util.rand(5)*30)-30));
			bub4.draw(g);
		}
		if(bub5.getBubbleBmp() != Constants.arr_multi_Bubble[bub5.getType()][4]){
			bub5.tick(ViewUtil.getResize((Util.rand(5)*30)-30));
			bub5.draw(g);
		}
		if(bub6.getBubbleBmp() != Constants.arr_multi_Bubble[bub6.getType()][4]){
			bub6.tick(ViewUtil.getResize((Util.rand(5)*10)-30));
			bub6.draw(g);
		}
		
		// Once all six bubbles show their column-4 frame, init becomes 1. The next pass then
		// builds six new bubbles and restarts recording.
		if( bub1.getBubbleBmp() == Constants.arr_multi_Bubble[bub1.getType()][4]
		   &&bub2.getBubbleBmp() == Constants.arr_multi_Bubble[bub2.getType()][4]
		   &&bub3.getBubbleBmp() == Constants.arr_multi_Bubble[bub3.getType()][4]
		   &&bub4.getBubbleBmp() == Constants.arr_multi_Bubble[bub4.getType()][4]
		   &&bub5.getBubbleBmp() == Constants.arr_multi_Bubble[bub5.getType()][4]
		   &&bub6.getBubbleBmp() == Constants.arr_multi_Bubble[bub6.getType()][4]
		  ){ init = 1;}
	}

//-------------------------------------------------------------------------------------------------
// Description : 게임오버 루프문
//-------------------------------------------------------------------------------------------------
	public void procGameover(){
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch coordinates are truncated to ints so they can be compared with the bubble
		// positions.
		int x = (int)event.getX();
		int y = (int)event.getY();
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			// A press counts only while the bubble shows its row's column-3 frame and lies
			// strictly inside a scaled 216×220 box from its position. For example, with x at 100
			// and a width that scales to 216, taps from 101 to 315 hit it.
			if( bub1.getBubbleBmp() == Constants.arr_multi_Bubble[bub1.getType()][3]
			&& bub1.getX() < x && bub1.getY() < y 
			&& bub1.getX()+ViewUtil.getWidthResize(216) > x && bub1.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub1.setHit();
			}
			if( bub2.getBubbleBmp() == Constants.arr_multi_Bubble[bub2.getType()][3]
			&& bub2.getX() < x && bub2.getY() < y 
			&& bub2.getX()+ViewUtil.getWidthResize(216) > x && bub2.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub2.setHit();
			}
			if( bub3.getBubbleBmp() == Constants.arr_multi_Bubble[bub3.getType()][3]
			&& bub3.getX() < x && bub3.getY() < y 
			&& bub3.getX()+ViewUtil.getWidthResize(216) > x && bub3.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub3.setHit();
			}
			if( bub4.getBubbleBmp() == Constants.arr_multi_Bubble[bub4.getType()][3]
			&& bub4.getX() < x && bub4.getY() < y 
			&& bub4.getX()+ViewUtil.getWidthResize(216) > x && bub4.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub4.setHit();
			}
			if( bub5.getBubbleBmp() == Constants.arr_multi_Bubble[bub5.getType()][3]
			&& bub5.getX() < x && bub5.getY() < y 
			&& bub5.getX()+ViewUtil.getWidthResize(216) > x && bub5.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub5.setHit();
			}
			if( bub6.getBubbleBmp() == Constants.arr_multi_Bubble[bub6.getType()][3]
			&& bub6.getX() < x && bub6.getY() < y 
			&& bub6.getX()+ViewUtil.getWidthResize(216) > x && bub6.getY()+ViewUtil.getHeightResize(220) > y){
				//터지는 효과음
				sPool.play(pungSnd, volume, volume, 0, 0, 1.0f);
				bub6.setHit();
			}
		}
		// Returning true keeps the view receiving the rest of each touch gesture.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initialization();
		// surfaceDestroyed stopped capture, and the state 1 entry action does not run again when
		// the surface returns. This line restarts recording if the round was still waiting for
		// sound.
		if(state == 1 && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) mAudioRecorder.startRecording();
		// Starting a fresh thread changes the field, so any earlier loop still running sees a
		// mismatch and exits.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the field ends the loop after its current pass, and stopping the recorder frees
		// the microphone while the view is hidden.
		thread = null;
		if(mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED){
			mAudioRecorder.stop();
		}
	}
	
	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		// The host activity calls this with 5 to shut the game down; the loop acts on it at its
		// next pass.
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
		// cleanRes passes null here to end the loop.
		this.thread = thread;
	}
	
}
