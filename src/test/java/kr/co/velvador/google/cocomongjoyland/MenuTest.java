package kr.co.velvador.google.cocomongjoyland;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;

import kr.co.velvador.google.cocomongjoyland.memory.MemoryGame;
import kr.co.velvador.google.cocomongjoyland.puzzle.PuzzleGame;

public class MenuTest extends AppTest {

	/** Each button opens its game, and each game's screen loads all it shows. */
	@Test
	public void eachButtonOpensItsGame() {
		for (int i = 0; i < MICROPHONE_GAMES.length; i++) {
			Class<? extends Activity> hoo = MICROPHONE_GAMES[i];
			Activity game = openGame(MICROPHONE_BUTTONS[i], hoo).get();
			FrameLayout playFrame = game.findViewById(R.id.play_frame);
			// the game view is added once every bitmap has loaded
			waitFor(hoo.getSimpleName() + "'s view", 10000, () -> playFrame.getChildCount() == 1);
			assertNotNull(game.findViewById(R.id.btn_back));
		}

		MemoryGame memory = openGame(R.id.btn_memory, MemoryGame.class).get();
		assertNotNull(memory.findViewById(R.id.img20));

		PuzzleGame puzzle = openGame(R.id.btn_puzzle, PuzzleGame.class).get();
		assertNotNull(puzzle.findViewById(R.id.border16));
	}
}
