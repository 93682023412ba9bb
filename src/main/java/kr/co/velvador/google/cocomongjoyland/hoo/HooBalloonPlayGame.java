/*
 * Hosts the balloon game: it shows a loading dialog while a worker thread loads scaled bitmaps and
 * offset tables into static Constants fields. Only after that does it create HooBalloonGameView,
 * through a Handler on the main thread, because the view's drawing uses those bitmaps. The back
 * key, the back button and returning from pause all open one shared quit-confirm dialog.
 * Confirming asks the view for state 5; its thread then calls callFinish, which frees the bitmaps
 * and closes the activity.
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

public class HooBalloonPlayGame extends Activity {

	/**
	 * Stays null until loading finishes, which alertMsg checks before asking it to shut down.
	 */
	private HooBalloonGameView mView = null;
	/**
	 * Set once the activity is paused, so later resumes open the quit dialog.
	 */
	private boolean pauseYn = false;
	private AlertDialog box = null;

	private Resources r = null;
	private Button backBtn = null;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may add views. It is reached
	 * only from the loader thread after every bitmap is set.
	 */
	private Handler confirmHandler = new Handler() {
		// 오버라이딩을 통해 handleMessage 작성
		@Override
		public void handleMessage(Message msg) {

			FrameLayout fl = (FrameLayout) ViewUtil.resizeView(HooBalloonPlayGame.this, R.id.play_frame);

			mView = new HooBalloonGameView(HooBalloonPlayGame.this);
			
			fl.addView(mView);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoo_play_game);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ViewUtil is set up with this activity before any resize calls below or in the loader
		// thread.
		new ViewUtil(HooBalloonPlayGame.this);

		backBtn = (Button) ViewUtil.resizeView(this, R.id.btn_back);
		backBtn.setOnClickListener(mClickListener);

		final ProgressDialog progDialog = new ProgressDialog(HooBalloonPlayGame.this);
		progDialog.setMessage("Loading...");	
		progDialog.show();
		
		r = getResources();
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Three balloon rows of five pictures each. Column 0 is the starting picture and
				// column 4 is the one that ends a round in procPlay.
				Constants.playBg = ViewUtil.getResizeBmp(r, R.drawable.g2_bg_balloon);
				
				Constants.arr_multi_Balloon = new Bitmap[3][5];
				
				Constants.arr_multi_Balloon[0][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_g_01);
				Constants.arr_multi_Balloon[0][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_g_02);
				Constants.arr_multi_Balloon[0][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_g_03);
				Constants.arr_multi_Balloon[0][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_g_05);
				Constants.arr_multi_Balloon[0][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_g_06);
				Constants.arr_multi_Balloon[1][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_r_01);
				Constants.arr_multi_Balloon[1][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_r_02);
				Constants.arr_multi_Balloon[1][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_r_03);
				Constants.arr_multi_Balloon[1][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_r_04);
				Constants.arr_multi_Balloon[1][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_r_05);
				Constants.arr_multi_Balloon[2][0] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_y_01);
				Constants.arr_multi_Balloon[2][1] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_y_02);
				Constants.arr_multi_Balloon[2][2] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_y_03);
				Constants.arr_multi_Balloon[2][3] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_y_04);
				Constants.arr_multi_Balloon[2][4] = ViewUtil.getResizeBmp(r, R.drawable.g2_balloon_y_05);
				
				Constants.arrBubbleX[0] = ViewUtil.getResize(-20);
				Constants.arrBubbleX[1] = ViewUtil.getResize(-15);
				Constants.arrBubbleX[2] = ViewUtil.getResize(-10);
				Constants.arrBubbleX[3] = ViewUtil.getResize(-5);
				Constants.arrBubbleX[4] = 0;
				Constants.arrBubbleX[5] = ViewUtil.getResize(5);
				Constants.arrBubbleX[6] = ViewUtil.getResize(10);
				Constants.arrBubbleX[7] = ViewUtil.getResize(15);
				Constants.arrBubbleX[8] = ViewUtil.getResize(20);
				
				Constants.arrBubbleX2[0] = ViewUtil.getResize(-20);
				Constants.arrBubbleX2[1] = ViewUtil.getResize(-10);
				Constants.arrBubbleX2[2] = 0;
				Constants.arrBubbleX2[3] = ViewUtil.getResize(10);
				Constants.arrBubbleX2[4] = ViewUtil.getResize(20);
				
				// The message is sent only after every Constants field above is filled, so the
				// view never starts with missing bitmaps.
				confirmHandler.sendEmptyMessage(0);
				
				progDialog.dismiss();
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();

		// When Util.isNull reports Constants.DIE_CHK as null, the activity closes at once instead
		// of resuming.
		if (Util.isNull(Constants.DIE_CHK)) {
			finish();
		} else if (pauseYn) {
			alertMsg();
		}
	}

	protected void onPause() {
		super.onPause();

		pauseYn = true;

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			alertMsg();
		}
	};

	public void alertMsg() {

		// Reusing box while it is non-null stops repeated back presses from stacking dialogs. Both
		// buttons clear it, so the next call builds a fresh one.
		if (box == null)
			box = new AlertDialog.Builder(this)
					.setTitle(R.string.str_2001)
					.setIcon(R.drawable.ic_launcher)
					.setMessage(R.string.str_2003)
					.setCancelable(false)
					.setPositiveButton(R.string.str_1001,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									box = null;
									// State 5 makes the game thread call callFinish; while the
									// pictures still load there is no view, and the game just closes.
									if (mView != null) mView.setInit(5);
									else finish();
								}
							})
					.setNegativeButton(R.string.str_1002,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									box = null;
								}
							}).show();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			alertMsg();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called on the game view's thread after it has released its audio.
	 */
	public void callFinish() {
		cleanRes();
		
		finish();
	}

	/**
	 * Stops the game loop first, then recycles the background and all 15 balloon pictures and
	 * drops the static references, so they must be loaded again before the next game.
	 */
	public void cleanRes(){
		
		mView.setThread(null);
			
		Constants.playBg.recycle();
		
		for (int m = 0; m < 3; m++) {
			for (int n = 0; n < 5; n++) {
				Constants.arr_multi_Balloon[m][n].recycle();
			}
		}
		
		Constants.playBg = null;
		Constants.arr_multi_Balloon = null;
	}
	
}
