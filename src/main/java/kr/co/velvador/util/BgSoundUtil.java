package kr.co.velvador.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Background music: one track at a time, each kept under a key.
 */
public class BgSoundUtil {

	private static final BgSoundUtil instance = new BgSoundUtil();

	private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private MediaPlayer player;

	public static BgSoundUtil getInstance() {
		return instance;
	}

	/** Starts a fresh table of tracks. */
	public void init(Context context) {
		stop();
		sounds.clear();
	}

	public void addSound(int key, int rawId) {
		sounds.put(key, rawId);
	}

	/** Stops what plays and plays the track kept under key. */
	public void play(Context context, int key, boolean loop) {
		stop();
		player = MediaPlayer.create(context, sounds.get(key));
		player.setLooping(loop);
		player.start();
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
