package kr.co.velvador.google.cocomongjoyland.hoo;

import static org.junit.Assert.assertEquals;

import android.media.AudioRecord;

import org.junit.Test;

public class HooReturnTest extends HooGameTest {

	@Test
	public void eachMicrophoneGameHearsABlowAfterComingBack() throws InterruptedException {
		for (int k = 0; k < MICROPHONE_GAMES.length; k++) {
			String game = MICROPHONE_GAMES[k].getSimpleName();
			play(MICROPHONE_BUTTONS[k], MICROPHONE_GAMES[k]);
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
