/*
 * A memory matching game screen with 20 cards, holding 10 images that each appear twice. init
 * shuffles the cards on a background thread behind a loading dialog. initHandler then shows every
 * card face up, start waits two seconds, and startHandler turns the cards face down, enables
 * clicks and starts a once-a-second timer. Each pair of clicks is judged after a half-second
 * delay. Once 10 pairs match, the timer stops, a result image shows, and restart waits three
 * seconds before calling init for a new round.
 */
package kr.co.velvador.google.cocomongjoyland.memory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.BgSoundUtil;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Util;
import kr.co.velvador.util.ViewUtil;

/**
 * memory_game
 */
public class MemoryGame extends Activity {
	
	/**
	 * Created anew by startHandler each round; cancelled when all pairs are matched and in
	 * onDestroy.
	 */
	private Timer	timer;
	private MyTask	myTask;
	/**
	 * Seconds shown by the clock; MyTask reads and increments it on the main thread, and it
	 * returns to 0 when a round starts or the minutes pass 99.
	 */
	private int		nowTime	= 0;
	/**
	 * Main-thread handler that MyTask posts to, because TimerTask runs on the Timer's own thread
	 * and views must be changed on the main thread.
	 */
	private Handler mHandler = new Handler();	

	private TextView	timeTxt;
	private ImageView 	img[];
	private ImageView	resultMsg;
	
	private SoundPool	sPool;
	private int 		corrSnd, wrongSnd, goSnd;	
	
	/**
	 * Thirty images in interleaved groups; init takes every third entry from offset 0, 1 or 2, so
	 * offset 1 uses indices 1, 4, ..., 28.
	 */
	private int resImg[] = 
	{R.drawable.g4_img00_01, R.drawable.g4_img00_02, R.drawable.g4_img00_03, 
	 R.drawable.g4_img00_04, R.drawable.g4_img00_05, R.drawable.g4_img00_06, 
	 R.drawable.g4_img00_07, R.drawable.g4_img00_08, R.drawable.g4_img00_09, 
	 R.drawable.g4_img00_10, R.drawable.g4_img00_11, R.drawable.g4_img00_12, 
	 R.drawable.g4_img00_13, R.drawable.g4_img00_14, R.drawable.g4_img00_15, 
	 R.drawable.g4_img00_16, R.drawable.g4_img00_17, R.drawable.g4_img00_18, 
	 R.drawable.g4_img00_19, R.drawable.g4_img00_20, R.drawable.g4_img00_21,
	 R.drawable.g4_img00_22, R.drawable.g4_img00_23, R.drawable.g4_img00_24, 
	 R.drawable.g4_img00_25, R.drawable.g4_img00_26, R.drawable.g4_img00_27,
	 R.drawable.g4_img00_28, R.drawable.g4_img00_29, R.drawable.g4_img00_30};
	
	/**
	 * The 10 images chosen for the current round.
	 */
	private int[]	tmpResImg	= new int[10]; 
	/**
	 * Image resource for each of the 20 card positions; 0 marks a slot not yet filled while
	 * shuffling.
	 */
	private int[]	resIdx		= new int[20];
	
	/**
	 * Cleared while a pair is being judged, so clicks during the 500 ms delay are ignored.
	 */
	private boolean	imgClickYn	= true;
	
	/**
	 * True while one card is face up and waiting for its partner, whose position is fCardIdx.
	 */
	private boolean fCardOpenYn	= false;
	private int		fCardIdx=  0;	
	
	/**
	 * Matched pairs in this round; reaching 10 ends it.
	 */
	private int		rightCnt	= 0;
	
	private Handler mHandler2;
	
	/**
	 * OnCreate 
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_game);
        
        // 화면 dimming 방지
  	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  	  	
		// view resize util
		new ViewUtil(this);
		
		ViewUtil.resizeView(this, R.id.layout_parent);		
		ViewUtil.resizeView(this, R.id.layout_card_wrapper);		
		ViewUtil.resizeView(this, R.id.layout_img1to5_wrapper);
		ViewUtil.resizeView(this, R.id.layout_img6to10_wrapper);
		ViewUtil.resizeView(this, R.id.layout_img11to15_wrapper);
		ViewUtil.resizeView(this, R.id.layout_img16to20_wrapper);
		
		// img[i] is the view with id img(i+1); position i also becomes its tag in startHandler and
		// its index into resIdx.
		img = new ImageView[20];
		img[0] = (ImageView)ViewUtil.resizeView(this, R.id.img1);
		img[1] = (ImageView)ViewUtil.resizeView(this, R.id.img2);
		img[2] = (ImageView)ViewUtil.resizeView(this, R.id.img3);
		img[3] = (ImageView)ViewUtil.resizeView(this, R.id.img4);
		img[4] = (ImageView)ViewUtil.resizeView(this, R.id.img5);
		img[5] = (ImageView)ViewUtil.resizeView(this, R.id.img6);
		img[6] = (ImageView)ViewUtil.resizeView(this, R.id.img7);
		img[7] = (ImageView)ViewUtil.resizeView(this, R.id.img8);
		img[8] = (ImageView)ViewUtil.resizeView(this, R.id.img9);
		img[9] = (ImageView)ViewUtil.resizeView(this, R.id.img10);
		img[10] = (ImageView)ViewUtil.resizeView(this, R.id.img11);
		img[11] = (ImageView)ViewUtil.resizeView(this, R.id.img12);
		img[12] = (ImageView)ViewUtil.resizeView(this, R.id.img13);
		img[13] = (ImageView)ViewUtil.resizeView(this, R.id.img14);
		img[14] = (ImageView)ViewUtil.resizeView(this, R.id.img15);
		img[15] = (ImageView)ViewUtil.resizeView(this, R.id.img16);
		img[16] = (ImageView)ViewUtil.resizeView(this, R.id.img17);
		img[17] = (ImageView)ViewUtil.resizeView(this, R.id.img18);
		img[18] = (ImageView)ViewUtil.resizeView(this, R.id.img19);
		img[19] = (ImageView)ViewUtil.resizeView(this, R.id.img20);
		
		resultMsg = (ImageView)ViewUtil.resizeView(this, R.id.result_msg);
		
		timeTxt = (TextView)ViewUtil.resizeView(this, R.id.time_txt);
		
		// A SoundPool with at most one stream, so only one effect plays at a time.
		sPool		= new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		
		corrSnd		= sPool.load(this, R.raw.effect_findgood, 1);
		wrongSnd	= sPool.load(this, R.raw.effect_findfault, 1);
		goSnd		= sPool.load(this, R.raw.effect_go, 1);

		// 게임 정보 초기화
		init();
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// DIE CHK
		if (Util.isNull(Constants.DIE_CHK)) finish();
		
		// Sound
		else if (Constants.SOUND_YN) BgSoundUtil.getInstance().play(this, 1, true);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Sound
		if (Constants.SOUND_YN) BgSoundUtil.getInstance().stop();
	}
	
	protected void onDestroy(){
		super.onDestroy();

		// Cancelling stops MyTask from posting clock updates after the activity is gone.
		if (timer!=null) {
			timer.cancel();
		}
		
		sPool.release();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * img random generator
	 */
	private void init (){
		
		// Clears the result image left from the previous round.
		resultMsg.setBackgroundResource(R.drawable.space);

		final ProgressDialog progDialog = new ProgressDialog(this);

		// Cannot cancel dialog
		progDialog.setCancelable(false);
		progDialog.setMessage("Loading...");
		progDialog.show();

		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					
					// Both arrays must be zeroed because init runs again for every round;
					// otherwise every resIdx slot would stay nonzero and the slot-finding loops
					// below would never end.
					for (int i=0; i<10; i++) tmpResImg[i] = 0;				
					for (int i=0; i<20; i++) resIdx[i] = 0;				
					
					rightCnt = 0;
					
					// Type 0 and 1 select offsets 0 and 1; any other value falls to offset 2.
					int type = Util.rand(3);
					int idx;
					boolean loopYn;
					
					if ( type == 0 ) {
						for (int i=0; i<10; i++) {
							tmpResImg[i] = resImg[i*3];
						}
					} else if ( type == 1 ) {
						for (int i=0; i<10; i++) {
							tmpResImg[i] = resImg[i*3+1];
						}
					} else {
						for (int i=0; i<10; i++) {
							tmpResImg[i] = resImg[i*3+2];
						}
					}
					
					// Places each image twice. Each do-while keeps drawing random slots until it
					// finds a 0, so the last image may need many draws with only two free slots
					// left. Android resource ids are nonzero, so a filled slot never looks empty.
					for (int i=0; i<10; i++) {
						loopYn = false;						
						
						do {								
							idx = Util.rand(20);
							if(resIdx[idx] == 0) {
								loopYn = false;
								resIdx[idx] = tmpResImg[i];
							} else {
								loopYn = true;
							} 		
							
						} while (loopYn);
										
						do {								
							idx = Util.rand(20);
							if(resIdx[idx] == 0) {
								loopYn = false;
								resIdx[idx] = tmpResImg[i];
							} else {
								loopYn = true;
							} 		
							
						} while (loopYn);
					}
				} catch(Exception e){
					 e.printStackTrace();
				}
				
				// The shuffle runs off the main thread, so the views are updated through
				// initHandler instead.
				initHandler.sendEmptyMessage(0); 
				progDialog.dismiss(); //Dismiss
			}
		});
		thread.start();
	}
	
	/**
	 * Runs on the main thread: shows every card's face, then starts the memorizing pause.
	 */
	Handler initHandler = new Handler () {
		public void handleMessage(Message msg) {
			for ( int i=0; i<20; i++) {
				img[i].setBackgroundResource(resIdx[i]);
			}
			
			start();
		}
	};	
	
	/**
	 * hide cards and start game
	 */
	private void start (){
		
		// Sleeps on a worker thread so the two-second look at the faces does not block the UI.
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					Thread.sleep(2*1000);					// 2초
				} catch(Exception e){
					 e.printStackTrace();
				}
				
				startHandler.sendEmptyMessage(0);      
			}
		});
		thread.start();
	}	
	
	/**
	 * Turns all cards face down, gives each its click listener and position tag, plays the go
	 * sound, and schedules the clock for 1 s after start and every 1 s after that.
	 */
	Handler startHandler = new Handler () {
		public void handleMessage(Message msg) {
			for ( int i=0; i<20; i++) {
				img[i].setBackgroundResource(R.drawable.g4_lock);
				img[i].setOnClickListener(mClickListener);
				
				img[i].setTag(i); 
			}
			
			sPool.play(goSnd, 1, 1, 0, 0, 1.0f);
			
			// start timer
			nowTime = 0;			
			timer = new Timer();
			myTask = new MyTask();
			timer.schedule(myTask, 1000, 1000);
		}
	};	

	/**
	 * click cards
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {			
			if(imgClickYn){	

				// The tag set in startHandler gives the card's position.
				final int idx = Integer.parseInt(String.valueOf(v.getTag())); 
				img[idx].setBackgroundResource(resIdx[idx]);
				// Removing the listener stops an open card from being clicked again as its own
				// partner.
				img[idx].setOnClickListener(null);
					
				// first card
				if( !fCardOpenYn){
					fCardOpenYn = true;
					fCardIdx = idx;
				
				// second card
				} else {					
					// Second card: clicks are blocked until the delayed check below has run.
					imgClickYn 	= false;
					
					mHandler2 = new Handler();
					Runnable r = new Runnable() {						
						@Override
						public void run() {
							// right
							if (resIdx[fCardIdx] == resIdx[idx]) { 
								sPool.play(corrSnd, 1, 1, 0, 0, 1.0f);
								
								img[fCardIdx].setBackgroundResource(R.drawable.space);
								img[idx].setBackgroundResource(R.drawable.space);
								rightCnt = rightCnt + 1;
							
							// wrong
							} else {	
								sPool.play(wrongSnd, 1, 1, 0, 0, 1.0f);
								
								// Wrong pair: both cards turn face down again and get back the
								// listeners removed when they were opened.
								img[fCardIdx].setBackgroundResource(R.drawable.g4_lock);
								img[idx].setBackgroundResource(R.drawable.g4_lock);

								img[fCardIdx].setOnClickListener(mClickListener);
								img[idx].setOnClickListener(mClickListener);
							}

							imgClickYn = true;
							fCardOpenYn = false;
							
							// all pairs matched
							if (rightCnt==10) {
								resultMsg.setBackgroundResource(R.drawable.g3_good);

								// timer cancel
								if(timer!=null) {
									timer.cancel();
								}
								
								// time text
								timeTxt.setText("00:00");
								
								// restart
								restart();
							}
						}
					};
					mHandler2.postDelayed(r,500); // 0.5초 정도 딜레이를 준 후 시작
				}
			}			
		}
	};
	
	/**
	 * Keeps the result image on screen for three seconds, then restartHandler calls init on the
	 * main thread for a new round.
	 */
	private void restart(){
		
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					Thread.sleep(3*1000);
				} catch(Exception e){
					 e.printStackTrace();
				}
				restartHandler.sendEmptyMessage(0);      
			}
		});
		thread.start();
	}	
	
	Handler restartHandler = new Handler () {
		public void handleMessage(Message msg) {
			init();
		}
	};
	
	
	/**
	 *  timer
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					int time = nowTime;
					int minTime = time/60;
					int divTime;

					if(minTime >= 1) {										// 1분 이상
						divTime = time-(minTime*60);

						if(minTime < 10) {								
							if(divTime < 10) {
								timeTxt.setText("0"+minTime+":"+"0"+divTime);
							} else {
								timeTxt.setText("0"+minTime+":"+divTime);
							}

						}else if(minTime>=10 && minTime<=99) {	// 10~99분 까지
							if(divTime <10) {
								timeTxt.setText(minTime+":"+"0"+divTime);
							} else {
								timeTxt.setText(minTime+":"+divTime);
							}
						}else if(minTime>99) {							// 99분 초과
							nowTime=0;
							timeTxt.setText("00:00");
						}

					}else if(minTime < 1) {									// 0~1분 미만
						if(time < 10) {
							timeTxt.setText("00:0"+time);
						} else {
							timeTxt.setText("00:"+time);
						}
					}

					nowTime = nowTime + 1;            // now time + 1
				}
			});
		}
	}

	/**
	 * 종료 확인 alert message
	 */
	public void alertMsg(){
		// The positive button closes the activity; the negative button has no listener and only
		// dismisses the dialog.
		new AlertDialog.Builder(this).
		setTitle(R.string.str_2001).
		setMessage(R.string.str_2003).
		setCancelable(false).
		setIcon(R.drawable.ic_launcher).
		setPositiveButton(R.string.str_1001, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).
		setNegativeButton(R.string.str_1002, null).
		show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so the activity closes only through the confirmation
		// dialog.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK : 					

			alertMsg(); return true;

		default: return super.onKeyDown(keyCode, event);
		}
	}
}
