/*
 * Runs the pinwheel mini-game on a SurfaceView. Four pinwheels rest until the microphone picks up
 * a loud blow; each then spins for its own random length, and once all have stopped the game waits
 * again. Callers request a state through init, and the run loop applies each request once with its
 * entry step: start or stop recording, or release the recorder and finish the hosting
 * HooPinwheelPlayGame. The loop then draws one frame every 50 ms for the current state. procStart
 * moves the game to play, and procPlay moves it back to waiting once all four end flags are set.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Graphics;
import kr.co.velvador.util.Util;
import kr.co.velvador.util.ViewUtil;

public class HooPinwheelGameView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	/**
	 * Pending state request, where -1 means none. It starts at 0 so the first pass runs the setup
	 * that requests state 1.
	 */
	private int init=0;
	private int state=0;
	/**
	 * The run loop keeps going only while this equals its own thread, and it is volatile so
	 * UI-thread writes are seen.
	 */
	private volatile Thread thread;

	private HooPinwheelPlayGame game;
	private SurfaceHolder holder;
    private Graphics g;
	/**
	 * i_Count is the spinning frame, from 1 to 11, while frame 0 is the rest pose. i_loopCount
	 * counts play frames to compare against each wheel's spin length.
	 */
	int i_Count = 1,i_loopCount = 1;
	/**
	 * Spin lengths for the four wheels, each in units of 12 frames.
	 */
	int i_dri, i_aromi,i_cocomong,i_kro;
	
	/**
	 * Per-wheel stopped flags: true while waiting, and all cleared when a blow starts play.
	 */
	boolean endAromi = true;
	boolean endKri = true;
	boolean endDri =true;
	boolean endCocomong = true;
    
    private int bufferSize;
    private short[] buffer;
    private AudioRecord mAudioRecorder;

    public HooPinwheelGameView(Context context) {
        super(context);
        this.game = (HooPinwheelPlayGame) context;
        this.holder = getHolder();
        holder.addCallback(this);
        this.g = new Graphics(holder);
        
    
        try { 
        	bufferSize = AudioRecord.getMinBufferSize(8000, 
        			AudioFormat.CHANNEL_CONFIGURATION_MONO,  
        			AudioFormat.ENCODING_PCM_16BIT); 
        	buffer = new short[bufferSize]; 
        	mAudioRecorder = new AudioRecord (MediaRecorder.AudioSource.MIC, 
        			8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
        			AudioFormat.ENCODING_PCM_16BIT, bufferSize); 
        } catch (Exception e) { 
        	Log.e(getClass().getSimpleName(), "Unable to init audio recording!"); 
        } 
	}
    
    /**
    * 바람개비별 회전 횟수를 무작위로 정한다.
    */
	public void initialization(){
		// Draws lengths from Util.rand(6)+1 on each surface creation; procStart replaces them with
		// new values whenever a blow starts play.
		i_dri = Util.rand(6)+1;
		i_aromi = Util.rand(6)+1; 
		i_cocomong = Util.rand(6)+1;
		i_kro = Util.rand(6)+1;
	}
	
	/**
	 * 상태값: 0 초기화, 1 시작(마이크 대기), 2 재시작, 3 플레이, 4 게임오버, 5 종료
	 */
	@Override
	public void run() {
		// Ends once thread is cleared, or replaced by the next surfaceCreated.
		while(thread == Thread.currentThread()){
			// A non-negative init is copied to state and reset to -1, so each entry step runs once
			// per request.
			if(init>=0){
				state = init;
				init = -1;
				if(state == 0){
					initParam();
					initObject();
				}else if (state == 1 ){
					// Recording runs only while waiting. Entering play stops it, and returning to
					// state 1 restarts it.
					if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
						mAudioRecorder.startRecording();  
				}else if(state == 2){
					
				}else if(state == 3){
					if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)  
		    		mAudioRecorder.stop();  
				}else if(state == 4){
				}else if(state == 5){
					 // Releases the recorder and hands cleanup to the activity; from here on no
					 // frames are drawn.
					 mAudioRecorder.release();
					 game.callFinish();
				}
			}
			if (state != 5) {
				g.lock();		
				if(state == 1 ){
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
			try{
				// 50 ms a frame, so one 12-frame spin unit lasts about 0.6 s.
				Thread.sleep(50);
			}
			catch(Exception err){}				
		}
	}
	
	public void initParam(){

	}

	/**
	 * 시작 상태로 전환한다.
	 */
	public void initObject(){		
		// Requests the waiting state, which the loop applies on its next pass.
		init = 1;	
	}
	
	/**
	 * 멈춘 바람개비를 그리고 마이크 입력이 크면 플레이 상태로 전환한다.
	 */
	public void procStart(){
		g.fillRect(0, 0, (int)Constants.BASIC_PHONE_WIDTH, (int)Constants.BASIC_PHONE_HEIGHT, Color.BLACK);
		g.drawBitmap(Constants.playBg, 0, 0);
		g.drawBitmap(Constants.barBg, ViewUtil.getWidthResize(127), ViewUtil.getHeightResize(187));
		g.drawBitmap(Constants.arrWheel_dr[0], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(99));
		g.drawBitmap(Constants.arrWheel_aromi[0], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(303));
		g.drawBitmap(Constants.arrWheel_cocomong[0], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(99));
		g.drawBitmap(Constants.arrWheel_kr[0], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(303));
		
		// Zeroing the first sample makes a read that fills nothing count as silence; only that
		// sample is tested.
		buffer[0]=0;
		mAudioRecorder.read(buffer, 0, bufferSize); 
		
		// A blow above 10000 picks new spin lengths from Util.rand(4)+1, marks all four wheels as
		// spinning and requests play.
		if(buffer[0] > 10000){
			i_dri = Util.rand(4)+1;
			i_aromi = Util.rand(4)+1; 
			i_cocomong = Util.rand(4)+1;
			i_kro = Util.rand(4)+1;
			endAromi = false;
			endKri = false;
			endDri =false;
			endCocomong = false;
			init = 3;	
		}
	}
	
	public void procRestart(){

	}
	
	/**
	 * 실제 게임을 플레이 한다..
	 * 애니메이션 등 작업 수행
	 */
	public void procPlay(){
		g.fillRect(0, 0, (int)Constants.BASIC_PHONE_HEIGHT, (int)Constants.BASIC_PHONE_HEIGHT, Color.BLACK);
		g.drawBitmap(Constants.playBg, 0, 0);
		
		g.drawBitmap(Constants.barBg, ViewUtil.getWidthResize(127), ViewUtil.getHeightResize(187));
		// Each wheel spins for count×12 frames. For example, i_dri = 3 spins while i_loopCount ≤
		// 36, about 1.8 s at 50 ms a frame, then shows rest frame 0.
		if(i_loopCount <= i_dri*12){
			g.drawBitmap(Constants.arrWheel_dr[i_Count], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(99));
		}else{
			g.drawBitmap(Constants.arrWheel_dr[0], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(99));
			endDri = true;
		}
		
		if(i_loopCount <= i_aromi*12){
			g.drawBitmap(Constants.arrWheel_aromi[i_Count], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(303));
		}else{
			g.drawBitmap(Constants.arrWheel_aromi[0], ViewUtil.getWidthResize(37), ViewUtil.getHeightResize(303));
			endAromi = true;
		}
		
		if(i_loopCount <= i_cocomong*12){
			g.drawBitmap(Constants.arrWheel_cocomong[i_Count], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(99));
		}else{
			g.drawBitmap(Constants.arrWheel_cocomong[0], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(99));
			endCocomong = true;
		}
		
		if(i_loopCount <= i_kro*12){
			g.drawBitmap(Constants.arrWheel_kr[i_Count], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(303));
		}else{
			g.drawBitmap(Constants.arrWheel_kr[0], ViewUtil.getWidthResize(243), ViewUtil.getHeightResize(303));
			endKri = true;
		}

		// i_Count runs from 1 to 11 and wraps to 1, skipping rest frame 0. It is not reset between
		// rounds, so a new round can start mid-cycle.
		i_Count++;
		i_loopCount++;
		if(i_Count == 12) i_Count = 1;
		
		// All four flags are set only once the longest spin has passed its limit. i_loopCount then
		// restarts and the game returns to waiting.
		if(endKri && endCocomong && endAromi && endDri){
			i_loopCount = 0;
			init = 1;
		}
	}
	
	/**
	 * 게임 오버일 경우 실행..
	 */
	public void procGameover(){
		
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	/**
	 * 서피스 생성시
	 * 게임 쓰레드를 생성한다.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		//param 초기화 및 기초작업함수 실행..
		initialization();
		// If the surface is recreated while waiting, recording must restart because
		// surfaceDestroyed stopped it.
		if(state == 1 && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) mAudioRecorder.startRecording();
		// Replacing the field makes any older loop see the mismatch and exit.
		thread =new Thread(this);
		thread.start();
	}

	/**
	 * 화면이 사라질경우 쓰레드를 종료한다.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Lets the loop end after its current pass without waiting for it.
		thread = null;
		
		if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED)  
		 mAudioRecorder.stop();  
	}
	
	

	public int getInit() {
		return init;
	}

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
