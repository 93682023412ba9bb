/*
 * Runs a pinwheel game screen. On create it shows a loading dialog and starts a worker thread that
 * decodes a background, a bar and four 12-frame wheel animations into static Constants fields.
 * When loading is done, the worker messages a main-thread Handler, which builds the game view and
 * adds it to the frame. The back key, the back button and a return after a pause all open one
 * shared confirmation dialog. callFinish recycles the shared bitmaps and leaves those static
 * fields null.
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

public class HooPinwheelPlayGame extends Activity
{
	/**
	 * Stays null until the loader's message reaches confirmHandler, which is why the dialog's
	 * positive button checks it.
	 */
	private HooPinwheelGameView mView = null;
	/**
	 * Set on every onPause and never cleared, so every later resume shows the dialog.
	 */
	private boolean pauseYn 		  = false;
	/**
	 * Holds the open dialog so alertMsg builds at most one at a time; each button sets it back to
	 * null.
	 */
	private AlertDialog box 		  = null;
	private Resources r = null;
	/* class variable */
	private Button backBtn = null;
	private FrameLayout play_frame;
	
	
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there, where
	 * views may be built and attached. The message contents are ignored: each message received
	 * adds one more game view.
	 */
	private Handler confirmHandler = new Handler() { 
        public void handleMessage(Message msg) { 
        	mView                  = new HooPinwheelGameView(HooPinwheelPlayGame.this);
        	
        	play_frame.addView(mView);
        }
    };
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoo_play_game);
	
		/* Wake Lock - ScreenOn */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The instance is discarded; only the constructor call is kept, and it runs before the
		// resizeView calls below.
		new ViewUtil(this);
        
        /* LAYOUT */
        play_frame = (FrameLayout)ViewUtil.resizeView(this, R.id.play_frame);
        backBtn  = (Button)ViewUtil.resizeView(this, R.id.btn_back);
        backBtn.setOnClickListener(mClickListener);
        
        // Shown before the worker starts; the worker dismisses it only after sending the message
        // that creates the view.
        final ProgressDialog progDialog = new ProgressDialog(HooPinwheelPlayGame.this);
        progDialog.setMessage("Loading...");
        progDialog.show();
        
        r = this.getResources();
        // Decodes 2 + 4 × 12 = 50 bitmaps off the UI thread so that onCreate returns while loading
        // goes on.
        new Thread(new Runnable()
        {
			@Override
			public void run()
			{
				Constants.playBg = ViewUtil.getResizeBmp(r, R.drawable.g2_bg_pinwheel);
				Constants.barBg  = ViewUtil.getResizeBmp(r, R.drawable.g2_pinwheel_bar);	
				
				ViewUtil.getResize(206);
				ViewUtil.getResize(204);

				// Each set fills slots 0 to 11 with frames 0001 to 0012. cleanRes loops i < 12
				// over these same four arrays, so the sizes must stay in step.
				Constants.arrWheel_aromi = new Bitmap[12];
				Constants.arrWheel_aromi[0] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0001);
				Constants.arrWheel_aromi[1] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0002);
				Constants.arrWheel_aromi[2] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0003);
				Constants.arrWheel_aromi[3] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0004);
				Constants.arrWheel_aromi[4] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0005);
				Constants.arrWheel_aromi[5] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0006);
				Constants.arrWheel_aromi[6] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0007);
				Constants.arrWheel_aromi[7] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0008);
				Constants.arrWheel_aromi[8] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0009);
				Constants.arrWheel_aromi[9] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0010);
				Constants.arrWheel_aromi[10] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0011);
				Constants.arrWheel_aromi[11] = ViewUtil.getResizeBmp(r, R.drawable.g2_ar_wheel0012);
				
				Constants.arrWheel_cocomong = new Bitmap[12];
				Constants.arrWheel_cocomong[0] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0001);
				Constants.arrWheel_cocomong[1] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0002);
				Constants.arrWheel_cocomong[2] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0003);
				Constants.arrWheel_cocomong[3] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0004);
				Constants.arrWheel_cocomong[4] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0005);
				Constants.arrWheel_cocomong[5] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0006);
				Constants.arrWheel_cocomong[6] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0007);
				Constants.arrWheel_cocomong[7] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0008);
				Constants.arrWheel_cocomong[8] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0009);
				Constants.arrWheel_cocomong[9] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0010);
				Constants.arrWheel_cocomong[10] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0011);
				Constants.arrWheel_cocomong[11] = ViewUtil.getResizeBmp(r, R.drawable.g2_co_wheel0012);
				
				Constants.arrWheel_kr = new Bitmap[12];
				Constants.arrWheel_kr[0] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0001);
				Constants.arrWheel_kr[1] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0002);
				Constants.arrWheel_kr[2] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0003);
				Constants.arrWheel_kr[3] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0004);
				Constants.arrWheel_kr[4] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0005);
				Constants.arrWheel_kr[5] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0006);
				Constants.arrWheel_kr[6] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0007);
				Constants.arrWheel_kr[7] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0008);
				Constants.arrWheel_kr[8] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0009);
				Constants.arrWheel_kr[9] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0010);
				Constants.arrWheel_kr[10] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0011);
				Constants.arrWheel_kr[11] = ViewUtil.getResizeBmp(r, R.drawable.g2_kr_wheel0012);
				
				Constants.arrWheel_dr = new Bitmap[12];
				Constants.arrWheel_dr[0] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0001);
				Constants.arrWheel_dr[1] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0002);
				Constants.arrWheel_dr[2] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0003);
				Constants.arrWheel_dr[3] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0004);
				Constants.arrWheel_dr[4] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0005);
				Constants.arrWheel_dr[5] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0006);
				Constants.arrWheel_dr[6] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0007);
				Constants.arrWheel_dr[7] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0008);
				Constants.arrWheel_dr[8] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0009);
				Constants.arrWheel_dr[9] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0010);
				Constants.arrWheel_dr[10] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0011);
				Constants.arrWheel_dr[11] = ViewUtil.getResizeBmp(r, R.drawable.g2_dr_wheel0012);
				
				// Sent only after all four arrays are filled, so the view is built once every
				// bitmap exists.
				confirmHandler.sendEmptyMessage(0);
				progDialog.dismiss();
			}
        	
        }).start();
	}
	
	protected void onResume()
	{
		super.onResume();
		
		if(Util.isNull(Constants.DIE_CHK))		//혹시합선되었을경우 오류방지
		{
			finish();
		}
		else
		{
			// False on the first resume after creation, so the dialog appears only when coming
			// back from a pause.
			if(pauseYn)
			{
				alertMsg();
			}
		}
	
	}
	
	protected void onPause()
	{
		super.onPause();
		// Sets the flag the next onResume reads to decide whether to show the dialog.
		pauseYn = true;
	}
	/* public */
	public void alertMsg()
	{
		// A second call while a dialog is open does nothing, so repeated back presses cannot stack
		// dialogs.
		if(box == null)
		{
			box = new AlertDialog.Builder(this)
					  .setTitle(R.string.str_2001)
					  .setIcon(R.drawable.ic_launcher)
					  .setMessage(R.string.str_2003)
					  .setCancelable(false)
					  .setPositiveButton(R.string.str_1001, new DialogInterface.OnClickListener() {
						  // Clears box first so that a later alertMsg can build a fresh dialog.
						  public void onClick(DialogInterface dialog, int whichButton) {
							  box = null;
							  // Without a view, still loading, the game just closes.
							  if (mView != null) mView.setInit(5);
							  else finish();
						  }		  		
					  })
					  .setNegativeButton(R.string.str_1002, new DialogInterface.OnClickListener() {
						  // Closes the dialog and leaves the game as it was.
						  public void onClick(DialogInterface dialog, int whichButton) {
							  box = null;
						  }
					  })
					  .show();
		} 
	}
	
	
	/** ----------------------------------------------------------------
	
   evt method

   ------------------------------------------------------------------ **/
	View.OnClickListener mClickListener = new View.OnClickListener() {
        // The on-screen back button takes the same path as the hardware back key.
        public void onClick(View v)
        {
        	alertMsg();
        }
   };		
	
	/**
	 * Releases the static bitmaps before finishing; after this, the Constants fields hold null.
	 */
	public void callFinish()
	{
		cleanRes();
		finish();
	}
	
	public void cleanRes()
	{
		// Runs before any bitmap is recycled below.
		mView.setThread(null);
		
		Constants.playBg.recycle();
		Constants.barBg.recycle();
		
		// The bound 12 matches the length given to each array in onCreate; a shorter array would
		// throw here.
		for(int i=0; i<12; i++)
		{
			Constants.arrWheel_aromi[i].recycle();
			Constants.arrWheel_cocomong[i].recycle();
			Constants.arrWheel_kr[i].recycle();
			Constants.arrWheel_dr[i].recycle();
		}
		
		// Nulled after recycling, so later code finds null rather than a recycled bitmap.
		Constants.playBg = null;
		Constants.barBg = null;
		
		Constants.arrWheel_aromi = null;
		Constants.arrWheel_cocomong = null;
		Constants.arrWheel_kr = null;
		Constants.arrWheel_dr = null;

	}
	
	/**
	 * The back key opens the confirmation dialog and returns true to consume the event, so the
	 * activity is not finished by default; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	    
	    switch (keyCode) 
	    {	        
	        case KeyEvent.KEYCODE_BACK:
			alertMsg();

				return true;

	        default:
	            return super.onKeyDown(keyCode,event);
	    }
	}
}
