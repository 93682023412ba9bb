/*
 * Keeps the app's sound effects in one shared SoundPool: init makes the pool and empties the key
 * table, and addSound loads a raw resource and keeps the pool's sound id under the caller's key.
 */
package kr.co.velvador.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound effects, loaded once into a SoundPool and kept under their keys.
 */
public class EffectSoundUtil {

	private static final EffectSoundUtil instance = new EffectSoundUtil();

	private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private SoundPool sPool;
	private Context context;

	public static EffectSoundUtil getInstance() {
		return instance;
	}

	/**
	 * Must run before addSound, which uses the pool and context set here.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		sPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sounds.clear();
	}

	public void addSound(int key, int rawId) {
		sounds.put(key, sPool.load(context, rawId, 1));
	}
}
