/*
 * Hosts the cake-candle game. A worker thread loads and scales the background, ten candle bitmaps
 * and five smoke bitmaps into shared Constants fields while a loading dialog shows. It then has
 * the main thread add a HooCakeGameView to the play frame. Leaving goes through a single confirm
 * dialog, reached from the on-screen back button, the hardware back key, and every resume after a
 * pause. Confirming asks the view's loop to enter state 5, whose entry step calls callFinish to
 * recycle the shared bitmaps and close the activity.
 */
package kr.co.velvador.google.cocomongjoyland.hoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;
import kr.co.velvador.util.Util;
import kr.co.velvador.util.ViewUtil;

/**
 * 케이크 촛불 끄기 게임 화면.
 */
public class HooCakePlayGame extends Activity {

	/**
	 * Null until loading finishes; the confirm dialog checks this to decide how to quit.
	 */
	private HooCakeGameView mView = null;
	/**
	 * Set on the first pause and never cleared, so every later resume asks whether to quit.
	 */
	private boolean pauseYn = false;
	/**
	 * Non-null while the confirm dialog is showing, which stops a second one from opening.
	 */
	private AlertDialog box = null;//종료시 컨펌 메세지
	private Resources r = null;
	private Button backBtn = null;
 
	/**
	 * 이미지 로딩이 끝나면 게임 뷰를 생성한다.
	 */
	private Handler confirmHandler = new Handler() {
		// Runs on the thread that created this Handler, the main thread during Activity
		// construction, so the view is built there and not on the loader thread.
		public void handleMessage(Message msg) { 
			FrameLayout layout = (FrameLayout) ViewUtil.resizeView(HooCakePlayGame.this, R.id.play_frame);
			mView = new HooCakeGameView(HooCakePlayGame.this);
			layout.addView(mView);
		}
	};
	
	
	/**
	* 백버튼 클릭이벤트
	*/
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public  void onClick(View v) {
			alertMsg();
		}
	};
	
	/**
	 * 초기 화면 설정
	 * 백버튼 생성과 해상도별 이미지 resize 값을 가져온다.
	 * 이미지는 쓰레드를 태워서 불러온다.
	 * 이미지 로딩시 progressDialog 를 이용해서 loading 화면 구현한다.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoo_play_game);
		//화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		new ViewUtil(this);
		backBtn = (Button) ViewUtil.resizeView(this,R.id.btn_back);
		backBtn.setOnClickListener(mClickListener);
		// Declared final so the loader thread can dismiss it.
		final ProgressDialog progDialog = new ProgressDialog(this); 
		progDialog.setMessage("Loading..."); 
		progDialog.show();

		r = getResources();
		//이미지 %단위에 맞춰서 불러오도록.
		new Thread(new Runnable(){
			public void run() {
				// The view draws from these static fields, so all of them are assigned before the
				// message that creates the view is sent.
				Constants.playBg =  ViewUtil.getResizeBmp(r, R.drawable.g2_bg_cake);
				ViewUtil.getResize(72); 
				ViewUtil.getResize(89);
				Constants.arrCandle = new Bitmap[10];
				Constants.arrCandle[0] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_00);
				Constants.arrCandle[1] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_01);
				Constants.arrCandle[2] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_02);
				Constants.arrCandle[3] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_03);
				Constants.arrCandle[4] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_04);
				Constants.arrCandle[5] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_05);
				Constants.arrCandle[6] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_06);
				Constants.arrCandle[7] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_07);
				Constants.arrCandle[8] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_08);
				Constants.arrCandle[9] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_09);


				ViewUtil.getResize(110);
				ViewUtil.getResize(396); 
				
				Constants.arrSmoke = new Bitmap[5];
				Constants.arrSmoke[0] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_smoke01);
				Constants.arrSmoke[1] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_smoke02);
				Constants.arrSmoke[2] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_smoke03);
				Constants.arrSmoke[3] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_smoke04);
				Constants.arrSmoke[4] =ViewUtil.getResizeBmp(r, R.drawable.g2_candle_smoke05);
				// Sent only after every bitmap is assigned; the handler then builds the view.
				confirmHandler.sendEmptyMessage(0);
				progDialog.dismiss();
			}
		}).start();
	}
	
	protected void onResume(){
		super.onResume();
		// If Util.isNull reports the shared Constants.DIE_CHK value as null, the activity closes
		// at once instead of resuming.
		if(Util.isNull(Constants.DIE_CHK)){
			finish();
			return;
		}
		
		if(pauseYn){
			alertMsg();
		}
	}
	
	protected void onPause(){
		super.onPause();
		pauseYn = true;
	}
	/**
	* 뒤로가기 클릭 or 백버튼 클릭시
	*/
	public void alertMsg(){
		if(box == null){
			box = new AlertDialog.Builder(this)
			.setTitle(R.string.str_2001)
			.setIcon(R.drawable.ic_launcher)
			.setMessage(R.string.str_2003)
			.setCancelable(false)
			.setPositiveButton(R.string.str_1001, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Clearing box lets a later back press open the dialog again.
					box = null;
					// 종료 상태; while loading there is no view yet, so the game just closes
					if (mView != null) mView.setInit(5);
					else finish();
				}
			})

			.setNegativeButton(R.string.str_1002,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					box = null;
				}
			})
			.show();
		}
	}

	/**
	 * 클래스 종료..
	 */
	public void callFinish(){
		// Called from the game view's loop thread when it reaches state 5.
		cleanRes();
		finish();
	}
	
	/**
	 * 이미지 리소스 초기화
	 */
	public void cleanRes(){
		// Clearing the thread ends the view's loop after its current pass, so it no longer draws
		// the bitmaps recycled below.
		mView.setThread(null);
		Constants.playBg.recycle();
		// The loop counts match the ten candle and five smoke bitmaps loaded in onCreate.
		for(int i=0;i<10;i++){
			Constants.arrCandle[i].recycle();
		}
		for(int i=0;i<5;i++){
			Constants.arrSmoke[i].recycle();
		}
		

		// Nulls the shared fields so the recycled bitmaps are no longer reached through them.
		Constants.playBg = null;
		Constants.arrCandle = null;
		Constants.arrSmoke = null;
		
	}
	
	
	/** 키리스너 설정.. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean defaultReturn = false;
		switch (keyCode){
		// Returning true consumes the back key, so the Activity only closes through the dialog.
		case KeyEvent.KEYCODE_BACK:
			alertMsg();
			defaultReturn = true;
			break;
		default:
			defaultReturn = super.onKeyDown(keyCode, event);
			break;
	
		}
		return defaultReturn;
	}
}
