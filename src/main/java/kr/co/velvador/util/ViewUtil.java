package kr.co.velvador.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fits sizes and positions given in the 480x800 base layout to this screen.
 */
public class ViewUtil {

	/**
	 * Takes this screen's size and its scale rates, which every resize call below uses.
	 */
	public ViewUtil(Activity activity) {
		Constants.PHONE_WIDTH = activity.getWindowManager().getDefaultDisplay().getWidth();
		Constants.PHONE_HEIGHT = activity.getWindowManager().getDefaultDisplay().getHeight();
		Constants.WIDTH_RATE = Constants.BASIC_PHONE_WIDTH / Constants.PHONE_WIDTH;
		Constants.HEIGHT_RATE = Constants.BASIC_PHONE_HEIGHT / Constants.PHONE_HEIGHT;
	}

	/**
	 * Finds the view and scales its size and margins, given in base px, to this screen.
	 */
	public static View resizeView(Activity activity, int id) {
		View view = activity.findViewById(id);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.width > 0) lp.width = getWidthResize(lp.width);
		if (lp.height > 0) lp.height = getHeightResize(lp.height);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.setMargins(getWidthResize(mlp.leftMargin), getHeightResize(mlp.topMargin),
					getWidthResize(mlp.rightMargin), getHeightResize(mlp.bottomMargin));
		}
		view.setLayoutParams(lp);
		return view;
	}

	/** A base x to screen px. */
	public static int getWidthResize(int x) {
		return (int) (x / Constants.WIDTH_RATE);
	}

	/** A base y to screen px. */
	public static int getHeightResize(int y) {
		return (int) (y / Constants.HEIGHT_RATE);
	}

	/** A base size to screen px, one scale for both sides, so that shapes keep their form. */
	public static int getResize(int size) {
		return getWidthResize(size);
	}

	/** Decodes a drawable at its own size in base px and scales it as getResize does. */
	public static Bitmap getResizeBmp(Resources r, int id) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(r, id, option);
		return Bitmap.createScaledBitmap(bmp, getResize(bmp.getWidth()), getResize(bmp.getHeight()), true);
	}
}
