/*
 * Hosts the bubble game: it loads and scales every bitmap into the shared Constants fields on a
 * background thread while a loading dialog shows. A main-thread Handler then adds the
 * HooBubbleGameView, so the view's loop only starts after the images exist. Back presses, the back
 * button and each resume after a pause all open one confirm dialog. Confirming asks the view for
 * state 5. The view thread then calls callFinish, which stops the loop, recycles the shared
 * bitmaps and closes the activity.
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

public class HooBubblePlayGame extends Activity {
	/**
	 * Stays null until the loading thread finishes and the handler adds the view.
	 */
	private HooBubbleGameView mView = null;
	/**
	 * Set by the first pause and never cleared, so every later resume shows the quit dialog.
	 */
	private boolean pauseYn = false;
	private AlertDialog box = null;
	private Resources r = null;
	private Button backBtn = null;
	/**
	 * Created on the main thread, so handleMessage runs there and can safely add the view to the
	 * layout.
	 */
	private Handler confirmHandler = new Handler(){
		public void handleMessage(Message msg){
			FrameLayout base = (FrameLayout)ViewUtil.resizeView(HooBubblePlayGame.this, R.id.play_frame);
			mView = new HooBubbleGameView(HooBubblePlayGame.this);
			base.addView(mView);
		}
	};
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			alertMsg();
		}
	 };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoo_play_game);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //잠금 방지
		
		// Constructed before the resizeView and getResize calls that follow in this method and in
		// the loading thread.
		new ViewUtil(this);
	   	backBtn = (Button)ViewUtil.resizeView(this, R.id.btn_back);
	   	backBtn.setOnClickListener(mClickListener);
		
		final ProgressDialog progDialog = new ProgressDialog(HooBubblePlayGame.this);
		progDialog.setMessage("Loading...");
		progDialog.show();
		
		r = getResources();
		// Loading runs off the main thread. The view is created only through the message sent at
		// the end, after every bitmap it draws has been assigned.
		new Thread(new Runnable() {
			public void run() {
				Constants.playBg = ViewUtil.getResizeBmp(r, R.drawable.g2_bg_bubble);
				Constants.barBg  = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_bar);
				ViewUtil.getResize(216);
				ViewUtil.getResize(220);
				// Six bubble kinds with five frames each. Every row's column 4 is loaded from the
				// same drawable, and the view treats that frame as finished.
				Constants.arr_multi_Bubble = new Bitmap[6][5];//x,y
				Constants.arr_multi_Bubble[0][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_co_01);
				Constants.arr_multi_Bubble[0][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_co_02);
				Constants.arr_multi_Bubble[0][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_co_03);
				Constants.arr_multi_Bubble[0][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_co_04);
				Constants.arr_multi_Bubble[0][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				Constants.arr_multi_Bubble[1][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_3c_01);
				Constants.arr_multi_Bubble[1][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_3c_02);
				Constants.arr_multi_Bubble[1][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_3c_03);
				Constants.arr_multi_Bubble[1][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_3c_04);
				Constants.arr_multi_Bubble[1][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				Constants.arr_multi_Bubble[2][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_ar_01);
				Constants.arr_multi_Bubble[2][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_ar_02);
				Constants.arr_multi_Bubble[2][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_ar_03);
				Constants.arr_multi_Bubble[2][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_ar_04);
				Constants.arr_multi_Bubble[2][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				Constants.arr_multi_Bubble[3][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_cp_01);
				Constants.arr_multi_Bubble[3][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_cp_02);
				Constants.arr_multi_Bubble[3][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_cp_03);
				Constants.arr_multi_Bubble[3][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_cp_04);
				Constants.arr_multi_Bubble[3][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				Constants.arr_multi_Bubble[4][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_kr_01);
				Constants.arr_multi_Bubble[4][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_kr_02);
				Constants.arr_multi_Bubble[4][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_kr_03);
				Constants.arr_multi_Bubble[4][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_kr_04);
				Constants.arr_multi_Bubble[4][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				Constants.arr_multi_Bubble[5][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_pp_01);
				Constants.arr_multi_Bubble[5][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_pp_02);
				Constants.arr_multi_Bubble[5][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_pp_03);
				Constants.arr_multi_Bubble[5][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_pp_04);
				Constants.arr_multi_Bubble[5][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_bubble_end);
				// Nine scaled offsets from -20 to 20 in steps of 5. Zero is stored directly
				// because scaling it would not change it.
				Constants.arrBubbleX[0] = ViewUtil.getResize(-20);
				Constants.arrBubbleX[1] = ViewUtil.getResize(-15);
				Constants.arrBubbleX[2] = ViewUtil.getResize(-10);
				Constants.arrBubbleX[3] = ViewUtil.getResize(-5);
				Constants.arrBubbleX[4] = 0;
				Constants.arrBubbleX[5] = ViewUtil.getResize(5);
				Constants.arrBubbleX[6] = ViewUtil.getResize(10);
				Constants.arrBubbleX[7] = ViewUtil.getResize(15);
				Constants.arrBubbleX[8] = ViewUtil.getResize(20);
				// Five scaled offsets from -20 to 20 in steps of 10.
				Constants.arrBubbleX2[0] = ViewUtil.getResize(-20);
				Constants.arrBubbleX2[1] = ViewUtil.getResize(-10);
				Constants.arrBubbleX2[2] = 0;
				Constants.arrBubbleX2[3] = ViewUtil.getResize(10);
				Constants.arrBubbleX2[4] = ViewUtil.getResize(20);
				// Sending the message last makes sure the handler creates the view only after
				// every Constants field above is set.
				confirmHandler.sendEmptyMessage(0);
				progDialog.dismiss();				
			}
		}).start();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If Util.isNull reports DIE_CHK as empty, the activity closes at once and shows no
		// dialog.
		if(Util.isNull(Constants.DIE_CHK)){
			finish();
		}else{
			if(pauseYn){
				alertMsg();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		pauseYn = true;
	}
	public void alertMsg(){
		// A non-null box means the dialog is showing, which stops dialogs from stacking. Both
		// buttons clear box. Confirming sets init to 5, so the view thread calls callFinish, or
		// closes the game at once while it still loads and has no view.
		if(box == null){
			box = new AlertDialog.Builder(this)
				.setTitle(R.string.str_2001)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.str_2003)
				.setCancelable(false)
				.setPositiveButton(R.string.str_1001, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface di, int whichButton){
						box = null;
						if(mView != null) mView.setInit(5);
						else finish();
					}
				}).setNegativeButton(R.string.str_1002, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface di, int whichButton){
						box = null;
					}
				}).show();
		}
	}
	/**
	 * Runs on the view's loop thread when it enters state 5; cleanRes must come first so the loop
	 * stops before the bitmaps are recycled.
	 */
	public void callFinish(){
		cleanRes();
		finish();
	}
	public void cleanRes(){
		// Clearing the thread makes run exit after its current pass.
		mView.setThread(null);
		Constants.playBg.recycle();
		Constants.barBg.recycle();
		// Only non-null cells are recycled, so a bitmap that failed to load does not throw here.
		for(int a=0; a<6; a++){
			for(int b=0; b<5; b++){
				if(	Constants.arr_multi_Bubble[a][b] != null){
					Constants.arr_multi_Bubble[a][b].recycle();
				}
			}
		}
		// The shared fields are set to null after recycling, so a later load creates new bitmaps.
		Constants.playBg = null;
		Constants.barBg = null;
		Constants.arr_multi_Bubble = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			alertMsg();
			// Returning true consumes the back key, so the activity does not close until the
			// dialog is confirmed.
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
