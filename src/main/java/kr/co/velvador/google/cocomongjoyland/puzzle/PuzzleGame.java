/*
 * Runs a picture-swap puzzle. One of fifteen pictures is picked, and its sixteen piece images are
 * dealt in random order into sixteen image slots; the player swaps two slots at a time until every
 * slot shows its own piece. onCreate binds the views and the sound, then calls initialize to deal
 * a round. Each tap goes through mTouchListener: the first tap highlights a slot with chageOrder,
 * and a second tap on a different slot swaps the two through changeImg, which ends in
 * rightConfirm. Once the board is solved, a success image shows and initialize deals the next
 * picture three seconds later. A Timer task, started in onResume and cancelled in onPause, posts
 * an update of the elapsed-time text to the main thread once a second.
 */
package kr.co.velvador.google.cocomongjoyland.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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
 * Slot state lives in parallel fields. imgN shows the piece, borderN draws the highlight, and
 * resImgN records the drawable id shown. Every method that takes an idx names slot N by its
 * two-digit label, "01" to "16".
 */
public class PuzzleGame extends Activity {

    public static final int GONE			= 8;

	/**
	 * Sixteen slots that show piece bitmaps and receive taps. Slot N is addressed by the two-digit
	 * label of N in setResImg, getResImg and the touch listener.
	 */
	private ImageView				img1;
	private ImageView				img2;
	private ImageView				img3;
	private ImageView				img4;
	private ImageView				img5;
	private ImageView				img6;
	private ImageView				img7;
	private ImageView				img8;
	private ImageView				img9;
	private ImageView				img10;
	private ImageView				img11;
	private ImageView				img12;
	private ImageView				img13;
	private ImageView				img14;
	private ImageView				img15;
	private ImageView				img16;

	/**
	 * Overlays drawn on each slot. chageOrder sets at most one of them to the select drawable and
	 * the rest to space.
	 */
	private ImageView				border1;
	private ImageView				border2;
	private ImageView				border3;
	private ImageView				border4;
	private ImageView				border5;
	private ImageView				border6;
	private ImageView				border7;
	private ImageView				border8;
	private ImageView				border9;
	private ImageView				border10;
	private ImageView				border11;
	private ImageView				border12;
	private ImageView				border13;
	private ImageView				border14;
	private ImageView				border15;
	private ImageView				border16;

	/**
	 * Shows the full drawable named "pic" plus the current picture label, next to the shuffled
	 * pieces.
	 */
	private ImageView				sampleImg;
	private TextView				timeTxt;

	/**
	 * Plays the tap click. It is loaded once in onCreate and released in onDestroy.
	 */
	private SoundPool				sPool;
	private int						tickSnd;

	/**
	 * Created again on every onResume, because a cancelled Timer cannot schedule further tasks. It
	 * is cancelled in onPause.
	 */
	private Timer					timer;
	private MyTask					myTask;

	/**
	 * Shows the success drawable after a solve. The runnable that deals the next round sets it
	 * back to space.
	 */
	private ImageView				resultMsg;

	/**
	 * Labels of the fifteen pictures. initialize reorders this array so that labels not yet drawn
	 * sit in positions 0 to countIdx-1 and labels already drawn gather at the end.
	 */
	private String[]				arrMainIdx	= { "01", "02", "03",
			"04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
			"14", "15" };
	/**
	 * Labels of the sixteen pieces, reordered by resetSubIdx. Undrawn labels occupy positions 0 to
	 * countSubIdx-1 and drawn ones collect at the tail.
	 */
	private String[]				arrSubIdx	= { "01", "02", "03", "04",
			"05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
			"15", "16" };
	/**
	 * Drawable ids of the sixteen pieces in solved order: entry k is the piece for slot k+1.
	 * rightConfirm compares each resImgN against entry N-1.
	 */
	private int[]					arrResImg;

	/**
	 * Label of the current round's picture. Every piece's drawable name is built from it.
	 */
	private String					prevIdx;
	/**
	 * Label of the piece just drawn. resetSubIdx reads it to move that label out of the draw
	 * range.
	 */
	private String					prevSubIdx;
	/**
	 * Size of the draw range in arrMainIdx. It drops by one each round, and starts again at 15 once
	 * the range is used up.
	 */
	private int						countIdx	= 15;
	/**
	 * Number of piece labels still drawable this round. initialize sets it to 16 at the start of a
	 * deal, and each resetSubIdx call lowers it by one.
	 */
	private int						countSubIdx;

	/**
	 * Drawable id currently shown in each slot. setResImg keeps these in step with the slot
	 * images, and they are the only state rightConfirm checks. A slot image changed without going
	 * through setResImg would therefore not count toward a solve.
	 */
	private int						resImg1;
	private int						resImg2;
	private int						resImg3;
	private int						resImg4;
	private int						resImg5;
	private int						resImg6;
	private int						resImg7;
	private int						resImg8;
	private int						resImg9;
	private int						resImg10;
	private int						resImg11;
	private int						resImg12;
	private int						resImg13;
	private int						resImg14;
	private int						resImg15;
	private int						resImg16;

	/**
	 * Border drawables: select marks the chosen slot and space clears it. space is also used to
	 * blank resultMsg.
	 */
	private int						space		= R.drawable.space;
	private int						select		= R.drawable.select;

	/**
	 * Elapsed seconds shown in timeTxt. MyTask displays it and then increments it, initialize
	 * resets it to 0 for each round, and it rolls back to 0 past 99 minutes.
	 */
	private int						nowTime		= 0;
	/**
	 * Built during construction on the main thread. Runnables that MyTask posts from the Timer
	 * thread therefore update timeTxt on the main thread.
	 */
	Handler							mHandler	= new Handler();

	/**
	 * True between the first and second tap of a swap: the first tap sets it and the second tap
	 * clears it.
	 */
	private boolean					fClickYn	= false;
	/**
	 * Label of the first tapped slot. "00" matches no slot until a tap sets it.
	 */
	private String					fClickIdx	= "00";
	/**
	 * Label of the second tapped slot. It is compared with fClickIdx to tell a swap from a
	 * deselect.
	 */
	private String					sClickIdx	= "00";

	/**
	 * Created anew on each solve, to post the delayed start of the next round.
	 */
	private Handler					handler;

	/**
	 * Every view must be bound before initialize runs, because initialize writes the sample image
	 * and all sixteen slot images. mTouchListener is a field initializer, so it already exists
	 * when the listeners are attached below.
	 */
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.puzzle_game );

		// Keeps the display on while this activity's window is showing.
		getWindow().addFlags( LayoutParams.FLAG_KEEP_SCREEN_ON );

		// A ViewUtil is built with this activity before the static resizeView and getResizeBmp
		// calls that follow.
		new ViewUtil( this );

		ViewUtil.resizeView( this , R.id.tv_frame );

		// resizeView returns a view that is cast to the widget type of each id before being
		// stored.
		sampleImg = ( ImageView )ViewUtil.resizeView( this , R.id.sample_img );

		img1 = ( ImageView )ViewUtil.resizeView( this , R.id.img1 );
		img2 = ( ImageView )ViewUtil.resizeView( this , R.id.img2 );
		img3 = ( ImageView )ViewUtil.resizeView( this , R.id.img3 );
		img4 = ( ImageView )ViewUtil.resizeView( this , R.id.img4 );

		img5 = ( ImageView )ViewUtil.resizeView( this , R.id.img5 );
		img6 = ( ImageView )ViewUtil.resizeView( this , R.id.img6 );
		img7 = ( ImageView )ViewUtil.resizeView( this , R.id.img7 );
		img8 = ( ImageView )ViewUtil.resizeView( this , R.id.img8 );

		img9 = ( ImageView )ViewUtil.resizeView( this , R.id.img9 );
		img10 = ( ImageView )ViewUtil.resizeView( this , R.id.img10 );
		img11 = ( ImageView )ViewUtil.resizeView( this , R.id.img11 );
		img12 = ( ImageView )ViewUtil.resizeView( this , R.id.img12 );

		img13 = ( ImageView )ViewUtil.resizeView( this , R.id.img13 );
		img14 = ( ImageView )ViewUtil.resizeView( this , R.id.img14 );
		img15 = ( ImageView )ViewUtil.resizeView( this , R.id.img15 );
		img16 = ( ImageView )ViewUtil.resizeView( this , R.id.img16 );

		border1 = ( ImageView )ViewUtil.resizeView( this , R.id.border1 );
		border2 = ( ImageView )ViewUtil.resizeView( this , R.id.border2 );
		border3 = ( ImageView )ViewUtil.resizeView( this , R.id.border3 );
		border4 = ( ImageView )ViewUtil.resizeView( this , R.id.border4 );

		border5 = ( ImageView )ViewUtil.resizeView( this , R.id.border5 );
		border6 = ( ImageView )ViewUtil.resizeView( this , R.id.border6 );
		border7 = ( ImageView )ViewUtil.resizeView( this , R.id.border7 );
		border8 = ( ImageView )ViewUtil.resizeView( this , R.id.border8 );

		border9 = ( ImageView )ViewUtil.resizeView( this , R.id.border9 );
		border10 = ( ImageView )ViewUtil.resizeView( this , R.id.border10 );
		border11 = ( ImageView )ViewUtil.resizeView( this , R.id.border11 );
		border12 = ( ImageView )ViewUtil.resizeView( this , R.id.border12 );

		border13 = ( ImageView )ViewUtil.resizeView( this , R.id.border13 );
		border14 = ( ImageView )ViewUtil.resizeView( this , R.id.border14 );
		border15 = ( ImageView )ViewUtil.resizeView( this , R.id.border15 );
		border16 = ( ImageView )ViewUtil.resizeView( this , R.id.border16 );

		// Shows g3_good after a solve and space otherwise.
		resultMsg = ( ImageView )ViewUtil.resizeView( this , R.id.result_msg );

		// All sixteen slots share one listener, which tells them apart by view id.
		img1.setOnTouchListener( mTouchListener );
		img2.setOnTouchListener( mTouchListener );
		img3.setOnTouchListener( mTouchListener );
		img4.setOnTouchListener( mTouchListener );

		img5.setOnTouchListener( mTouchListener );
		img6.setOnTouchListener( mTouchListener );
		img7.setOnTouchListener( mTouchListener );
		img8.setOnTouchListener( mTouchListener );

		img9.setOnTouchListener( mTouchListener );
		img10.setOnTouchListener( mTouchListener );
		img11.setOnTouchListener( mTouchListener );
		img12.setOnTouchListener( mTouchListener );

		img13.setOnTouchListener( mTouchListener );
		img14.setOnTouchListener( mTouchListener );
		img15.setOnTouchListener( mTouchListener );
		img16.setOnTouchListener( mTouchListener );

		// Receives the mm:ss text that MyTask writes each second.
		timeTxt = ( TextView )ViewUtil.resizeView( this , R.id.time_txt );

		// Holds at most one playing stream, on the music stream. load works asynchronously and
		// returns the sound id that is later passed to play.
		sPool = new SoundPool( 1 , AudioManager.STREAM_MUSIC , 0 );
		tickSnd = sPool.load( this , R.raw.effect_menuclick , 1 );

		// Deals the first round. countIdx starts at 15, so the first draw covers all fifteen
		// pictures.
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When Util.isNull reports Constants.DIE_CHK as null, the activity finishes without
		// starting the music or the timer.
		if ( Util.isNull( Constants.DIE_CHK ) ) finish();
		else {
			// Background music plays only when Constants.SOUND_YN is set. onPause stops it under
			// the same check.
			if ( Constants.SOUND_YN ) BgSoundUtil.getInstance().play( this , 
				                        1 , true );

			// A fresh Timer and task are needed here because the previous Timer was cancelled in
			// onPause. nowTime is not reset here, so the clock carries on from where it stopped.
			timer = new Timer();
			myTask = new MyTask();

			// The first tick comes after one second and the following ones every second, all on
			// the Timer's own thread.
			timer.schedule( myTask , 1000 , 1000 );
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the music only when it was started under the same SOUND_YN condition.
		if ( Constants.SOUND_YN ) BgSoundUtil.getInstance().stop();

		// timer is still null when onResume took the finish path before any Timer had been made.
		if ( timer != null ) timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the loaded click sound. sPool cannot play after this call.
		sPool.release();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}

	public void initialize() {
		// Restarts the clock for the new round.
		nowTime = 0;

		// Util.rand(countIdx) must stay below countIdx, or the draw reaches slots outside the
		// current range. Once the range is used up, the draw starts again over all 15 slots.
		if ( countIdx == 0 ) countIdx = arrMainIdx.length;
		// With countIdx 15 the index runs from 0 to 14. After three rounds it runs from 0 to 11,
		// which covers only the twelve labels not yet drawn.
		int mainIdx = Util.rand( countIdx );
		prevIdx = arrMainIdx[mainIdx];

		// getIdentifier looks the drawable up by name at run time and returns 0 when no such
		// resource exists.
		sampleImg.setImageResource( getResources().getIdentifier( "pic"
		                                                              + prevIdx
		                                        , "drawable"
		                                        , Constants.PACKAGE_NAME ) );

		// As resetSubIdx() does for the pieces, the chosen entry leaves the range: the entries
		// after it move one slot left, it goes to the last slot, and the range shrinks by one. The
		// next round therefore draws only pictures not yet shown.
		System.arraycopy( arrMainIdx , mainIdx + 1 , arrMainIdx , mainIdx , 14 - mainIdx );
		arrMainIdx[14] = prevIdx;
		countIdx--;

		// Builds the solved layout. For k = 0 the name ends in Util.formatString(1), which is the
		// piece that belongs in slot 1.
		arrResImg = new int[16];
		for ( int k = 0; k < 16; k++ ) {
			String txt = Util.formatString( k + 1 );
			arrResImg[k] = getResources().getIdentifier( "pic" + prevIdx
			                                                     + "_" + txt
			                                 , "drawable"
			                                 , Constants.PACKAGE_NAME );
		}
		// Every round deals all sixteen pieces, so the whole array is back in range. The order
		// left in arrSubIdx by the last round therefore has no effect on which labels can be
		// drawn.
		countSubIdx = 16;

		// Each of the sixteen deals repeats three steps: pick a label from the undrawn range, show
		// that piece in the next slot, then call resetSubIdx to take the label out of the range.
		// For example, if the first draw gives "07", slot 1 shows piece 07 and "07" moves to
		// arrSubIdx[15], leaving fifteen labels to draw from.
		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg1 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		// getResizeBmp turns the drawable id into the bitmap set on the slot. The matching id is
		// stored in resImg1 so that rightConfirm can compare it.
		img1.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg1 ) );
		// Must run after each draw and before the next one, or the same piece could be dealt to
		// two slots.
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg2 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img2.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg2 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg3 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img3.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg3 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg4 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img4.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg4 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg5 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img5.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg5 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg6 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img6.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg6 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg7 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img7.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg7 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg8 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img8.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg8 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg9 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                              + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img9.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg9 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg10 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img10.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg10 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg11 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img11.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg11 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg12 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img12.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg12 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg13 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img13.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg13 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg14 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img14.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg14 ) );
		resetSubIdx();

		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg15 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                      , "drawable"
		                                      , Constants.PACKAGE_NAME );
		img15.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
			resImg15 ) );
		resetSubIdx();

		// Only one label is left in range here, so the draw takes index 0. No resetSubIdx follows
		// because no further draw is made this round.
		prevSubIdx = arrSubIdx[Util.rand( countSubIdx )];
		resImg16 = getResources().getIdentifier( "pic" + prevIdx + "_"
		                                               + prevSubIdx
		                                         , "drawable"
		                                         , Constants.PACKAGE_NAME );
		img16.setImageBitmap( ViewUtil.getResizeBmp( getResources() , resImg16 ) );
	}

	public void resetSubIdx() {
		// Copies every label except prevSubIdx toward the front, keeping their order, then puts
		// prevSubIdx last. Example: "03" drawn at index 2 makes entries 3 to 15 move down one
		// place and "03" land at 15. A later draw of "05" then shifts "03" to 14 and puts "05" at
		// 15. Drawn labels thus pile up at the tail, while the first countSubIdx entries stay
		// undrawn.
		int j = 0;
		int cnt = arrSubIdx.length;
		for ( int i = 0; i < cnt; i++ ) {
			// The test compares references. prevSubIdx is always read from this array just before
			// the call, so it matches the drawn entry itself.
			if ( prevSubIdx != arrSubIdx[i] ) {
				arrSubIdx[j] = arrSubIdx[i];
				j++;
			}
		}
		arrSubIdx[15] = prevSubIdx;
		countSubIdx--;
	}

	public void changeImg() {
		// Both ids are read before either slot is written, because setResImg overwrites the field
		// that the second read needs. Example: with slot 03 holding A and slot 11 holding B,
		// afterwards 03 shows B and 11 shows A.
		int fResImg = getResImg( fClickIdx );
		int sResImg = getResImg( sClickIdx );

		setResImg( fClickIdx , sResImg );
		setResImg( sClickIdx , fResImg );

		// Every swap is followed by a solve check.
		rightConfirm();
	}

	/**
	 * Updates the slot's bitmap and its resImgN together so that they never disagree. A label
	 * outside "01" to "16" changes nothing.
	 */
	public void setResImg( String idx , int rImg ) {
		if ( idx.equals( "01" ) ) {
			img1.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg1 = rImg;
		} else if ( idx.equals( "02" ) ) {
			img2.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg2 = rImg;
		} else if ( idx.equals( "03" ) ) {
			img3.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg3 = rImg;
		} else if ( idx.equals( "04" ) ) {
			img4.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg4 = rImg;
		} else if ( idx.equals( "05" ) ) {
			img5.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg5 = rImg;
		} else if ( idx.equals( "06" ) ) {
			img6.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg6 = rImg;
		} else if ( idx.equals( "07" ) ) {
			img7.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg7 = rImg;
		} else if ( idx.equals( "08" ) ) {
			img8.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg8 = rImg;
		} else if ( idx.equals( "09" ) ) {
			img9.setImageBitmap( ViewUtil.getResizeBmp( getResources() , rImg ) );
			resImg9 = rImg;
		} else if ( idx.equals( "10" ) ) {
			img10.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg10 = rImg;
		} else if ( idx.equals( "11" ) ) {
			img11.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg11 = rImg;
		} else if ( idx.equals( "12" ) ) {
			img12.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg12 = rImg;
		} else if ( idx.equals( "13" ) ) {
			img13.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg13 = rImg;
		} else if ( idx.equals( "14" ) ) {
			img14.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg14 = rImg;
		} else if ( idx.equals( "15" ) ) {
			img15.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg15 = rImg;
		} else if ( idx.equals( "16" ) ) {
			img16.setImageBitmap( ViewUtil.getResizeBmp( getResources() ,
				rImg ) );
			resImg16 = rImg;
		}
	}

	/**
	 * Maps a slot label to the drawable id that slot currently shows. Any other label yields 0.
	 */
	public int getResImg( String idx ) {
		int rImg = 0;

		if ( idx.equals( "01" ) ) rImg = resImg1;
		else if ( idx.equals( "02" ) ) rImg = resImg2;
		else if ( idx.equals( "03" ) ) rImg = resImg3;
		else if ( idx.equals( "04" ) ) rImg = resImg4;
		else if ( idx.equals( "05" ) ) rImg = resImg5;
		else if ( idx.equals( "06" ) ) rImg = resImg6;
		else if ( idx.equals( "07" ) ) rImg = resImg7;
		else if ( idx.equals( "08" ) ) rImg = resImg8;
		else if ( idx.equals( "09" ) ) rImg = resImg9;
		else if ( idx.equals( "10" ) ) rImg = resImg10;
		else if ( idx.equals( "11" ) ) rImg = resImg11;
		else if ( idx.equals( "12" ) ) rImg = resImg12;
		else if ( idx.equals( "13" ) ) rImg = resImg13;
		else if ( idx.equals( "14" ) ) rImg = resImg14;
		else if ( idx.equals( "15" ) ) rImg = resImg15;
		else if ( idx.equals( "16" ) ) rImg = resImg16;

		return rImg;
	}

	/**
	 * Highlights the slot with the given label and clears the other fifteen borders. Labels "01"
	 * to "15" each have their own branch. Any other label, "00" and "16" included, falls to the
	 * last branch, which clears all sixteen, so chageOrder("00") removes every highlight.
	 */
	public void chageOrder( String idx ) {
		if ( idx.equals( "01" ) ) {
			border1.setImageResource( select );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "02" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( select );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "03" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( select );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "04" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( select );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "05" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( select );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "06" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( select );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "07" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( select );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "08" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( select );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "09" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( select );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "10" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( select );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "11" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( select );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "12" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( select );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "13" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( select );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "14" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( select );
			border15.setImageResource( space );
			border16.setImageResource( space );
		} else if ( idx.equals( "15" ) ) {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( select );
			border16.setImageResource( space );
		} else {
			border1.setImageResource( space );
			border2.setImageResource( space );
			border3.setImageResource( space );
			border4.setImageResource( space );

			border5.setImageResource( space );
			border6.setImageResource( space );
			border7.setImageResource( space );
			border8.setImageResource( space );

			border9.setImageResource( space );
			border10.setImageResource( space );
			border11.setImageResource( space );
			border12.setImageResource( space );

			border13.setImageResource( space );
			border14.setImageResource( space );
			border15.setImageResource( space );
			border16.setImageResource( space );
		}
		// Needed because "16" has no branch of its own in the chain above. It relights border16
		// after the last branch cleared it.
		if ( idx.equals( "16" ) ) border16.setImageResource( select );
	}

	public void rightConfirm() {
		boolean rightYn = false;
		// The board counts as solved only when every slot's current id equals the solved-order id
		// for that slot. Any mismatch leaves rightYn false, and nothing else happens.
		if ( resImg1 == arrResImg[0] && resImg2 == arrResImg[1]
		     && resImg3 == arrResImg[2] && resImg3 == arrResImg[2]
		     && resImg4 == arrResImg[3] && resImg5 == arrResImg[4]
		     && resImg6 == arrResImg[5] && resImg7 == arrResImg[6]
		     && resImg8 == arrResImg[7] && resImg9 == arrResImg[8]
		     && resImg10 == arrResImg[9] && resImg11 == arrResImg[10]
		     && resImg12 == arrResImg[11] && resImg13 == arrResImg[12]
		     && resImg14 == arrResImg[13] && resImg15 == arrResImg[14]
		     && resImg16 == arrResImg[15] ) rightYn = true;

		if ( rightYn ) {
			// The success image stays up until the delayed runnable blanks it.
			resultMsg.setImageResource( R.drawable.g3_good );
			handler = new Handler();
			// After three seconds this deals a new picture and clears the success image. It runs
			// on the main thread, because the Handler is created in rightConfirm, which is reached
			// from the touch listener.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					initialize();
					resultMsg.setImageResource( space );
				}
			};
			// The delay is in milliseconds, so 3000 gives the three-second pause before the next
			// round.
			handler.postDelayed( r , 3000 );
		}
	}

	/**
	 * The dialog cannot be dismissed with back or an outside tap. The positive button finishes the
	 * activity; the negative button has no listener and only closes the dialog.
	 */
	public void alertMsg() {
		new AlertDialog.Builder( this )
				.setTitle( R.string.str_2001 )
				.setMessage( R.string.str_2003 )
				.setCancelable( false )
				.setIcon( R.drawable.ic_launcher )
				.setPositiveButton( R.string.str_1001 ,
					                                             new DialogInterface.OnClickListener() {
						                                             @Override
						                                             public void onClick(
						                                                 DialogInterface dialog ,
						                                                 int whichButton ) {
							                                             finish();
						                                             }
					                                             } )
				.setNegativeButton( R.string.str_1002 , null ).show();
	}

	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event ) {
		// Back opens the confirm dialog and returns true so the default back action does not run.
		// Every other key goes to the superclass.
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
				alertMsg();
				return true;
		}
		return super.onKeyDown( keyCode , event );
	}

	/**
	 * Two-tap swap. The first down on a slot records its label and highlights it. The second down
	 * clears every highlight and, if it hit a different slot, swaps the two pieces; tapping the
	 * same slot twice just deselects it. Example: tapping 04 then 09 swaps their pieces, while
	 * tapping 04 then 04 leaves the board unchanged.
	 */
	View.OnTouchListener	mTouchListener	= new View.OnTouchListener() {
												@Override
												public boolean onTouch(
												    View v , MotionEvent event ) {
													switch ( event.getAction() ) {
														case MotionEvent.ACTION_DOWN:
															switch ( v.getId() ) {
																// Each case repeats the same two-tap logic with its
																// own label.
																case R.id.img1:
																	if ( fClickYn ) {
																		sClickIdx = "01";
																		// Clearing with "00" comes before the swap, so no
																		// border stays lit whether or not pieces move.
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		// Clearing the flag lets the next tap start a new
																		// selection.
																		fClickYn = false;
																	} else {
																		fClickIdx = "01";
																		// Only one slot is highlighted at a time, since
																		// chageOrder clears the others.
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img2:
																	if ( fClickYn ) {
																		sClickIdx = "02";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "02";
																		chageOrder( fClickIdx );
																		fClickYn = true;
																	}
																	break;
																case R.id.img3:
																	if ( fClickYn ) {
																		sClickIdx = "03";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "03";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img4:
																	if ( fClickYn ) {
																		sClickIdx = "04";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "04";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img5:
																	if ( fClickYn ) {
																		sClickIdx = "05";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "05";
																		chageOrder( fClickIdx );
																		fClickYn = true;
																	}
																	break;
																case R.id.img6:
																	if ( fClickYn ) {
																		sClickIdx = "06";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "06";
																		chageOrder( fClickIdx );
																		fClickYn = true;
																	}
																	break;
																case R.id.img7:
																	if ( fClickYn ) {
																		sClickIdx = "07";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "07";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img8:
																	if ( fClickYn ) {
																		sClickIdx = "08";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "08";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img9:
																	if ( fClickYn ) {
																		sClickIdx = "09";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "09";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img10:
																	if ( fClickYn ) {
																		sClickIdx = "10";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "10";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img11:
																	if ( fClickYn ) {
																		sClickIdx = "11";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "11";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img12:
																	if ( fClickYn ) {
																		sClickIdx = "12";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "12";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img13:
																	if ( fClickYn ) {
																		sClickIdx = "13";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "13";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img14:
																	if ( fClickYn ) {
																		sClickIdx = "14";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "14";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img15:
																	if ( fClickYn ) {
																		sClickIdx = "15";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "15";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
																case R.id.img16:
																	if ( fClickYn ) {
																		sClickIdx = "16";
																		chageOrder( "00" );
																		if ( fClickIdx.equals( sClickIdx ) ) {

																		} else changeImg();

																		fClickYn = false;
																	} else {
																		fClickIdx = "16";
																		chageOrder( fClickIdx );

																		fClickYn = true;
																	}
																	break;
															}
															// The click plays on every down event that reaches
															// this listener, whether it selected, deselected or
															// swapped.
															sPool.play( tickSnd , 1 , 1 , 0 , 0 , 1 );
															break;
														// Up events are accepted but change nothing.
														case MotionEvent.ACTION_UP:
															switch ( v.getId() ) {

															}
															break;
													}
													// Returning true consumes the event, so later events
													// of the same gesture, such as the up, keep coming
													// to this listener.
													return true;
												}
											};

	/**
	 * Runs on the Timer thread and only posts to mHandler, so every read and write of nowTime and
	 * timeTxt happens on the main thread.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post( new Runnable() {
				public void run() {
					// Formats nowTime seconds as mm:ss with two-digit fields, adding a leading
					// zero below 10. Examples: 7 gives "00:07", 75 gives "01:15" and 605 gives
					// "10:05".
					int time = nowTime;

					int minTime = time / 60;
					if ( minTime >= 1 ) {
						int divTime = time - ( minTime * 60 );

						if ( minTime < 10 ) {
							if ( divTime < 10 ) timeTxt.setText( "0" + minTime
							                                                 + ":0"
							                                                 + divTime );
							else timeTxt.setText( "0" + minTime + ":"
							                                      + divTime );
						} else if ( minTime >= 10 && minTime <= 99 ) {
							if ( divTime < 10 ) timeTxt.setText( minTime + ":"
							                                                + "0"
							                                                + divTime );
							else timeTxt.setText( minTime + ":" + divTime );
						} else if ( minTime > 99 ) {
							// From 100 minutes, that is 6000 seconds, the count restarts. The text
							// shows "00:00", and the increment below makes the next tick show
							// "00:01".
							nowTime = 0;
							timeTxt.setText( "00:00" );
						}
					} else if ( minTime < 1 ) {
						if ( time < 10 ) timeTxt.setText( "00:0" + time );
						else timeTxt.setText( "00:" + time );
					}

					// The increment comes after the display, so the first tick after a round
					// starts shows "00:00".
					nowTime++;
				}
			} );
		}
	}
}
