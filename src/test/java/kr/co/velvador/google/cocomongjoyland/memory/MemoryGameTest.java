/*
 * Drives the memory game activity through Robolectric: it opens the game from the menu button,
 * gathers its twenty card views into the shared cards array, and reads each card's face from the
 * resource id its background was created from. The main test plays one whole round in order: the
 * deal, the face-down turn, a mismatch, clearing every pair, the success image and the next deal.
 * Between clicks it advances the main looper in half-second steps so the game's delayed turns run.
 * A second test checks that resuming without the loading screen closes the game.
 */
package kr.co.velvador.google.cocomongjoyland.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import kr.co.velvador.google.cocomongjoyland.AppTest;
import kr.co.velvador.google.cocomongjoyland.R;

public class MemoryGameTest extends AppTest {

	/**
	 * Filled by the test before shown is called; index 0 to 19 matches img1 to img20.
	 */
	private ImageView[] cards;

	private int shown(int card) {
		// Returns the resource id the card's background drawable was created from, so faces
		// compare as ints against R.drawable ids.
		return shadowOf(cards[card].getBackground()).getCreatedFromResId();
	}

	private void afterHalfSecond() {
		// Runs the main-looper tasks due within the next 500 ms, which is enough for the game's
		// delayed flips in these steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void pairsAreClearedAndANewDealFollows() {
		ActivityController<MemoryGame> controller = openGame(R.id.btn_memory, MemoryGame.class);
		MemoryGame game = controller.get();
		cards = new ImageView[20];
		int[] ids = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9,
				R.id.img10, R.id.img11, R.id.img12, R.id.img13, R.id.img14, R.id.img15, R.id.img16, R.id.img17,
				R.id.img18, R.id.img19, R.id.img20 };
		for (int i = 0; i < 20; i++) cards[i] = game.findViewById(ids[i]);
		TextView clock = game.findViewById(R.id.time_txt);
		ImageView result = game.findViewById(R.id.result_msg);

		// ten pairs from one picture set, face up
		waitFor("the deal", 3000, () -> cards[19].getBackground() != null);
		int[] faces = new int[20];
		Map<Integer, Integer> count = new HashMap<Integer, Integer>();
		Set<Integer> sets = new HashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			faces[i] = shown(i);
			count.merge(faces[i], 1, Integer::sum);
			// The number after the prefix picks the set: (n - 1) % 3 puts pictures 1, 4 and 7 in
			// one set and 2, 5 and 8 in the next, so one residue across all cards means one set.
			int n = Integer.parseInt(game.getResources().getResourceEntryName(faces[i]).substring("g4_img00_".length()));
			sets.add((n - 1) % 3);
		}
		assertEquals(10, count.size());
		assertTrue(count.values().stream().allMatch(c -> c == 2));
		assertEquals(1, sets.size());

		// two seconds later they turn face down, the go sound plays and the clock runs
		waitFor("the cards to turn", 4000, () -> shown(0) == R.drawable.g4_lock);
		for (int i = 0; i < 20; i++) assertEquals(R.drawable.g4_lock, shown(i));
		assertTrue(played(game, R.raw.effect_go));
		waitFor("the clock", 3000, () -> clock.getText().toString().equals("00:01"));

		// a mismatch turns both back
		int a = 0, b = 1;
		while (faces[b] == faces[a]) b++;
		cards[a].performClick();
		cards[b].performClick();
		// The second card keeps showing its face until the half second passes.
		assertEquals(faces[b], shown(b));
		afterHalfSecond();
		assertEquals(R.drawable.g4_lock, shown(a));
		assertEquals(R.drawable.g4_lock, shown(b));
		assertTrue(played(game, R.raw.effect_findfault));

		// an open card can't be its own pair; every pair is then cleared
		Set<Integer> done = new HashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			if (done.contains(i)) continue;
			// Cards already matched as a later partner are skipped, so i is always the earlier
			// card of its pair and a matching j exists after it.
			int j = i + 1;
			while (faces[j] != faces[i]) j++;
			assertTrue(cards[i].performClick());
			// A click on the card that is already open is refused and returns false.
			assertFalse(cards[i].performClick());
			afterHalfSecond();
			assertEquals(faces[i], shown(i));
			cards[j].performClick();
			afterHalfSecond();
			assertEquals(R.drawable.space, shown(i));
			assertEquals(R.drawable.space, shown(j));
			done.add(j);
		}
		assertTrue(played(game, R.raw.effect_findgood));
		assertEquals(R.drawable.g3_good, shadowOf(result.getBackground()).getCreatedFromResId());
		assertEquals("00:00", clock.getText().toString());

		// the clock has stopped; three seconds later a new deal begins
		waitFor("a new deal", 6000, () -> shown(0) != R.drawable.space);
		assertEquals("00:00", clock.getText().toString());
		assertEquals(R.drawable.space, shadowOf(result.getBackground()).getCreatedFromResId());
		waitFor("the cards to turn", 4000, () -> shown(0) == R.drawable.g4_lock);
		waitFor("the new clock", 3000, () -> clock.getText().toString().equals("00:01"));

		assertMusicFollows(controller);

		// a closed game's clock stops
		assertQuitDialog(game);
		controller.pause().stop().destroy();
		assertStandsStill(clock);
	}

	@Test
	public void resumeWithoutLoadingClosesTheGame() {
		assertClosesWithoutLoading(MemoryGame.class);
	}
}
