package kr.co.velvador.util;

import java.util.Random;

public class Util {

	private static final Random random = new Random();

	/** A random number from 0 to n - 1. */
	public static int rand(int n) {
		return random.nextInt(n);
	}

	/** True for null or "". */
	public static boolean isNull(String s) {
		return s == null || s.equals("");
	}

	/** s, or def when s is null. */
	public static String nullTo(String s, String def) {
		return s == null ? def : s;
	}

	/** Two digits at least: 1 gives "01". */
	public static String formatString(int n) {
		return String.format("%02d", n);
	}
}
