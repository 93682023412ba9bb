package kr.co.velvador.google.cocomongjoyland.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import kr.co.velvador.google.cocomongjoyland.AppTest;
import kr.co.velvador.google.cocomongjoyland.R;
import kr.co.velvador.util.Constants;

public class PuzzleGameTest extends AppTest {

	private PuzzleGame game;

	private ImageView view(String name, int cell) {
		return game.findViewById(game.getResources().getIdentifier(name + cell, "id", Constants.PACKAGE_NAME));
	}

	private void tap(int cell) {
		long now = SystemClock.uptimeMillis();
		view("img", cell).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** The drawable that a cell shows, as the host decoded it before scaling. */
	private int piece(int cell) {
		Bitmap shown = ((BitmapDrawable) view("img", cell).getDrawable()).getBitmap();
		return shadowOf(shadowOf(shown).getCreatedFromBitmap()).getCreatedFromResId();
	}

	private int[] pieces() {
		int[] all = new int[16];
		for (int k = 1; k <= 16; k++) all[k - 1] = piece(k);
		return all;
	}

	private int border(int cell) {
		return resource(view("border", cell));
	}

	private static int resource(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Checks that the cells hold the 16 pieces of the sample's picture NN once each; returns them in solved order. */
	private int[] dealt() {
		String picture = game.getResources().getResourceEntryName(resource(game.findViewById(R.id.sample_img)));
		int[] solved = new int[16];
		for (int k = 1; k <= 16; k++) {
			solved[k - 1] = game.getResources().getIdentifier(picture + "_" + (k < 10 ? "0" : "") + k, "drawable", Constants.PACKAGE_NAME);
		}
		int[] sorted = pieces();
		Arrays.sort(sorted);
		int[] expected = solved.clone();
		Arrays.sort(expected);
		assertTrue(expected[0] != 0);
		assertTrue(Arrays.equals(expected, sorted));
		return solved;
	}

	/** A tap on a cell, then on another, swaps the two: every piece is put in its place. */
	private void solve(int[] solved) {
		for (int k = 1; k <= 16; k++) {
			if (piece(k) == solved[k - 1]) continue;
			int j = k + 1;
			while (piece(j) != solved[k - 1]) j++;
			int other = piece(k);
			tap(k);
			tap(j);
			assertEquals(R.drawable.space, border(k));
			assertEquals(solved[k - 1], piece(k));
			assertEquals(other, piece(j));
		}
	}

	@Test
	public void swapsSolveThePictureAndANewOneIsDealt() {
		ActivityController<PuzzleGame> controller = openGame(R.id.btn_puzzle, PuzzleGame.class);
		game = controller.get();
		ImageView result = game.findViewById(R.id.result_msg);
		TextView clock = game.findViewById(R.id.time_txt);

		// the sample shows picture NN, and its 16 pieces are dealt once each
		int[] solved = dealt();
		int[] dealt = pieces();

		// a tap highlights its cell alone; a second tap on it only clears the highlight
		for (int k = 1; k <= 16; k++) {
			tap(k);
			for (int c = 1; c <= 16; c++) assertEquals("cell " + k, c == k ? R.drawable.select : R.drawable.space, border(c));
			tap(k);
			assertEquals(R.drawable.space, border(k));
		}
		assertTrue(Arrays.equals(dealt, pieces()));
		assertTrue(played(game, R.raw.effect_menuclick));

		solve(solved);
		assertEquals(R.drawable.g3_good, resource(result));

		// three seconds later a new picture is dealt
		int[] before = ReflectionHelpers.getField(game, "arrResImg");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(R.drawable.space, resource(result));
		assertNotSame(before, ReflectionHelpers.getField(game, "arrResImg"));
		dealt();

		// the clock counts while the game is in front; the music plays while it is
		waitFor("the clock", 4000, () -> clock.getText().toString().equals("00:01"));
		controller.pause();
		assertStandsStill(clock);
		controller.resume();
		assertMusicFollows(controller);

		assertQuitDialog(game);
		controller.pause();
	}

	@Test
	public void dealsOnAfterItsFifteenthPicture() {
		game = openGame(R.id.btn_puzzle, PuzzleGame.class).get();
		ImageView result = game.findViewById(R.id.result_msg);
		Set<Integer> samples = new HashSet<>();
		// pictures 1 to 16 are solved; the deal after each clears the success image
		for (int picture = 1; picture <= 16; picture++) {
			if (picture <= 15) samples.add(resource(game.findViewById(R.id.sample_img)));
			solve(dealt());
			assertEquals(R.drawable.g3_good, resource(result));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertEquals(R.drawable.space, resource(result));
		}
		// the first 15 deals show each of the 15 pictures once
		assertEquals(15, samples.size());
		dealt();
	}

	@Test
	public void resumeWithoutLoadingClosesTheGame() {
		assertClosesWithoutLoading(PuzzleGame.class);
	}
}
