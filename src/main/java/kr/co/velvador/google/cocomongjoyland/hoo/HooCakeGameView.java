/*
 * Runs the cake-candle mini-game on a SurfaceView, using a background loop that switches state
 * when the microphone picks up a blow. Callers request a state by writing init. The run loop
 * applies each request once and runs that state's entry step: start or stop recording, or release
 * the recorder and ask the hosting HooCakePlayGame to finish. After that it draws one frame per
 * tick for the current state. procStart and procPlay hand control back and forth through init, so
 * the game keeps cycling between waiting for a blow and playing an animation.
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

public class HooCakeGameView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	/**
	 * Pending state request, where -1 means none. It starts at 0 so the first loop pass runs the
	 * setup that requests state 1.
	 */
	private int init=0;
	private int state=0;
	/**
	 * Owner of the draw loop: run keeps going only while this equals its own thread, so clearing
	 * or replacing it stops the old loop. It is volatile so the loop sees writes made on the UI
	 * thread.
	 */
	private volatile Thread thread;

	private HooCakePlayGame game;
    private SurfaceHolder holder;
    private Graphics g;
    
    private int bufferSize;
    private short[] buffer;
    private AudioRecord mAudioRecorder;
    
    /**
     * Result chosen by the last blow: 1 plays the candle flicker, and any other value plays the
     * smoke.
     */
    int procType= 1;
    
    /**
     * Frames shown so far in the current play animation; reset to 0 when that animation ends.
     */
    int delay =0;
    /**
     * Current bitmap index for each of the five candles, in their left-to-right draw order.
     */
    int i1=0,i2=0,i3=0,i4=0,i5=0;
    int smokeIdx=0;

    public HooCakeGameView(Context context) {
        super(context);
        this.game = (HooCakePlayGame) context;
        this.holder = getHolder();
        holder.addCallback(this);
        this.g = new Graphics(holder);
        
         
        try { 
        	// Minimum buffer size for 8 kHz mono 16-bit capture. The same size sets the recorder's
        	// buffer and the number of samples read each frame.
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
    
	public void initialization(){
	
	}
	
	/**
	 * 상태값: 0 초기화, 1 시작(마이크 대기), 2 재시작, 3 플레이, 4 게임오버, 5 종료
	 */
	@Override
	public void run() {
		// Ends once thread is cleared, or replaced by the next surfaceCreated.
		while(thread == Thread.currentThread()){
			// A non-negative init is a request. It is copied to state and reset to -1, so the
			// entry step below runs once per request.
			if(init>=0){
				state = init;
				init = -1;
				if(state == 0){
					initParam();
					initObject();
				}else if (state == 1 ){
					// Recording runs only while waiting for a blow. Entering play stops it, and
					// the return to state 1 after each animation starts it again.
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
				// One frame every 100 ms, so the 16-frame flicker animation lasts about 1.6 s.
				Thread.sleep(100);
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
	 * 촛불을 그리고 마이크 입력 세기에 따라 플레이 상태로 전환한다.
	 */
	public void procStart(){
		g.fillRect(0, 0, (int)Constants.BASIC_PHONE_WIDTH, (int)Constants.BASIC_PHONE_HEIGHT, Color.BLACK);
		g.drawBitmap(Constants.playBg, 0, 0);
		g.drawBitmap(Constants.arrCandle[i1], ViewUtil.getWidthResize(113), ViewUtil.getHeightResize(220));
		g.drawBitmap(Constants.arrCandle[i2], ViewUtil.getWidthResize(155), ViewUtil.getHeightResize(232));
		g.drawBitmap(Constants.arrCandle[i3], ViewUtil.getWidthResize(198), ViewUtil.getHeightResize(242));
		g.drawBitmap(Constants.arrCandle[i4], ViewUtil.getWidthResize(238), ViewUtil.getHeightResize(232));
		g.drawBitmap(Constants.arrCandle[i5], ViewUtil.getWidthResize(280), ViewUtil.getHeightResize(221));
		
		// While waiting, each candle cycles through frames 0 to 2 only; for example, index 2
		// becomes 3 and wraps to 0.
		i1++;i2++;i3++;i4++;i5++;
		if(i1>=3)i1=0;
		if(i2>=3)i2=0;
		if(i3>=3)i3=0;
		if(i4>=3)i4=0;
		if(i5>=3)i5=0;
		 
		// Zeroing the first sample makes a read that fills nothing count as silence. Only that
		// first sample's value is tested below.
		buffer[0]=0;
		mAudioRecorder.read(buffer, 0, bufferSize);
		
		// A mid-range sample starts each candle at a random frame from Util.rand(10) and plays the
		// flicker; a louder sample picks the smoke instead.
		if(buffer[0] > 5000 && buffer[0] < 10000){
			i1 = Util.rand(10);
			i2 = Util.rand(10);
			i3 = Util.rand(10);
			i4 = Util.rand(10);
			i5 = Util.rand(10);
			procType = 1;
			init = 3;	
		}else if(buffer[0] > 10001){
			procType = 2;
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
		if(procType == 1){
			g.drawBitmap(Constants.arrCandle[i1], ViewUtil.getWidthResize(113), ViewUtil.getHeightResize(220));
			g.drawBitmap(Constants.arrCandle[i2], ViewUtil.getWidthResize(155), ViewUtil.getHeightResize(232));
			g.drawBitmap(Constants.arrCandle[i3], ViewUtil.getWidthResize(198), ViewUtil.getHeightResize(242));
			g.drawBitmap(Constants.arrCandle[i4], ViewUtil.getWidthResize(238), ViewUtil.getHeightResize(232));
			g.drawBitmap(Constants.arrCandle[i5], ViewUtil.getWidthResize(280), ViewUtil.getHeightResize(221));
			
			// During play the candles cycle through all ten frames, 0 to 9.
			i1++;i2++;i3++;i4++;i5++;
			if(i1>=10)i1=0;
			if(i2>=10)i2=0;
			if(i3>=10)i3=0;
			if(i4>=10)i4=0;
			if(i5>=10)i5=0;
			delay ++;
			// After 16 frames the game returns to waiting. i1 to i5 keep their values, so the
			// first waiting frame can show a higher candle frame before they wrap to 0.
			if(delay>15){
				delay =0;
				init = 1;	
			}
		}else{
			g.drawBitmap(Constants.arrSmoke[smokeIdx],ViewUtil.getResize(185),0);
			smokeIdx++;
			// Smoke cycles through frames 0 to 4.
			if(smokeIdx>=5)smokeIdx=0;
			delay ++;
			// After 10 smoke frames the smoke index resets so the next smoke starts at frame 0,
			// and the game goes back to waiting.
			if(delay>9){
				delay =0;
				smokeIdx=0;
				init = 1;	
			}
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
		// surfaceDestroyed stopped it; state and init carry over.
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
