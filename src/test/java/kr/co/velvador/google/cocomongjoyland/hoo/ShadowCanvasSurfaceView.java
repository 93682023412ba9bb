package kr.co.velvador.google.cocomongjoyland.hoo;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** A surface whose holder gives a canvas, as the phone's does once the surface exists. */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		// no bitmap behind it: the host's canvas copies pixels and throws for a bitmap drawn
		// partly off the screen, where the phone's clips it
		@Override
		public Canvas lockCanvas() {
			return new Canvas();
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
