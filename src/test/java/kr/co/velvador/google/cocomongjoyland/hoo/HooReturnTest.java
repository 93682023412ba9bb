package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.AudioRecord;

import org.junit.Test;

import kr.co.velvador.google.cocomongjoyland.R;

public class HooReturnTest extends HooGameTest {

	@Test
	public void eachMicrophoneGameHearsABlowAfterComingBack() throws InterruptedException {
		int[] buttons = { R.id.btn_balloon, R.id.btn_bubble, R.id.btn_cake, R.id.btn_pinwheel };
		Class<?>[] games = { HooBalloonPlayGame.class, HooBubblePlayGame.class, HooCakePlayGame.class, HooPinwheelPlayGame.class };
		for (int k = 0; k < games.length; k++) {
			String game = games[k].getSimpleName();
			play(buttons[k], games[k].asSubclass(Activity.class));
			waitState(1, 3000);
			AudioRecord recorder = field("mAudioRecorder");

			// home while it waits for a blow: the surface goes; back again: it comes again, and No to the quit question
			controller.pause();
			stopLoop();
			controller.stop().restart().start().resume();
			answerQuitDialog(NO);
			createSurface();
			sleep(300);
			assertEquals(game, 1, state());
			assertEquals(game, AudioRecord.RECORDSTATE_RECORDING, recorder.getRecordingState());

			mic = 12000;
			waitState(3, 3000);
			mic = 0;
			stopLoop();
		}
	}
}
