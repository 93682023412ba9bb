/*
 * Wraps a SurfaceHolder for frame drawing: lock takes the canvas, the draw calls paint on it, and
 * unlock posts it, so draws are valid only between the two.
 */
package kr.co.velvador.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

/**
 * Draws a game view's frame on its surface: lock, draw, unlock.
 */
public class Graphics {

	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint = new Paint();

	public Graphics(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void lock() {
		canvas = holder.lockCanvas();
	}

	public void unlock() {
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Width and height become right and bottom: x 10 and w 20 span 10 to 30.
	 */
	public void fillRect(int x, int y, int w, int h, int color) {
		paint.setColor(color);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawBitmap(Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
