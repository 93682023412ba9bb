package kr.co.velvador.util;

import android.graphics.Bitmap;

/**
 * Values shared by every screen: the screen size and scale rates set by Loading, the user's
 * settings, and the bitmaps that a play activity loads for its game view.
 */
public class Constants {

	/** The app's package, where drawables are looked up by name. */
	public static final String PACKAGE_NAME = "kr.co.velvador.google.cocomongjoyland";

	/** The base layout that all coordinates are given in. Not int, so that base / screen keeps its fraction. */
	public static final float BASIC_PHONE_WIDTH = 480f;
	public static final float BASIC_PHONE_HEIGHT = 800f;

	/** Screen size in px. */
	public static int PHONE_WIDTH;
	public static int PHONE_HEIGHT;

	/** Base px per screen px. */
	public static float WIDTH_RATE;
	public static float HEIGHT_RATE;
	public static float TMP_WIDTH_RATE;
	public static float TMP_HEIGHT_RATE;

	/** null until Loading has run; a game closes on resume while it is null. */
	public static String DIE_CHK;

	public static String GCM_REG_ID;
	public static String DEVICE_NO;
	public static String USER_NO;
	public static String EMAIL;
	public static String TEL;
	public static String SEX;
	public static String BIRTHDAY;
	public static boolean SOUND_YN;

	// game bitmaps, filled and emptied by the play activities
	public static Bitmap playBg;
	public static Bitmap barBg;
	public static Bitmap[][] arr_multi_Bubble;
	public static Bitmap[][] arr_multi_Balloon;
	public static Bitmap[] arrCandle;
	public static Bitmap[] arrSmoke;
	public static Bitmap[] arrWheel_aromi;
	public static Bitmap[] arrWheel_cocomong;
	public static Bitmap[] arrWheel_kr;
	public static Bitmap[] arrWheel_dr;

	/** [type][0 width, 1 height][frame] in screen px. */
	public static int[][][] bubble_size;

	/** Sideways steps of a rising bubble, in screen px. */
	public static int[] arrBubbleX = new int[9];
	public static int[] arrBubbleX2 = new int[5];
}
