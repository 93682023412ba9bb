/*
 * Shows the game menu: on create it takes this screen's size, scales each of the six buttons from
 * base px to the screen and gives them one shared click listener. A tap maps the button's id to a
 * game activity class and starts it, without finishing this screen.
 */
package kr.co.velvador.google.cocomongjoyland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import kr.co.velvador.google.cocomongjoyland.hoo.HooBalloonPlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooBubblePlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooCakePlayGame;
import kr.co.velvador.google.cocomongjoyland.hoo.HooPinwheelPlayGame;
import kr.co.velvador.google.cocomongjoyland.memory.MemoryGame;
import kr.co.velvador.google.cocomongjoyland.puzzle.PuzzleGame;
import kr.co.velvador.util.ViewUtil;

/**
 * Opened by Loading: a button for each game. A game that finishes returns here.
 */
public class Menu extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must come before the resize calls: its constructor stores this screen's size and the
		// rates that resizeView divides by, e.g. a 720 px wide screen gives 480 / 720 ≈ 0.667, so
		// a 240 base-px button becomes 360 px.
		new ViewUtil(this);

		// Each call scales the button's size and margins in place and returns the view, so the
		// listener can be chained onto it.
		ViewUtil.resizeView(this, R.id.btn_balloon).setOnClickListener(mClickListener);
		ViewUtil.resizeView(this, R.id.btn_bubble).setOnClickListener(mClickListener);
		ViewUtil.resizeView(this, R.id.btn_cake).setOnClickListener(mClickListener);
		ViewUtil.resizeView(this, R.id.btn_pinwheel).setOnClickListener(mClickListener);
		ViewUtil.resizeView(this, R.id.btn_memory).setOnClickListener(mClickListener);
		ViewUtil.resizeView(this, R.id.btn_puzzle).setOnClickListener(mClickListener);
	}

	/**
	 * One listener serves all six buttons; the game is chosen by the tapped view's id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Class<?> game;
			switch (v.getId()) {
			case R.id.btn_balloon:
				game = HooBalloonPlayGame.class;
				break;
			case R.id.btn_bubble:
				game = HooBubblePlayGame.class;
				break;
			case R.id.btn_cake:
				game = HooCakePlayGame.class;
				break;
			case R.id.btn_pinwheel:
				game = HooPinwheelPlayGame.class;
				break;
			case R.id.btn_memory:
				game = MemoryGame.class;
				break;
			// Any id not matched above, btn_puzzle included, opens the puzzle.
			default:
				game = PuzzleGame.class;
				break;
			}
			// Menu.this is needed because a plain this here is the listener.
			startActivity(new Intent(Menu.this, game));
		}
	};
}
