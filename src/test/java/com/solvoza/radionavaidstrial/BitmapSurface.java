package com.solvoza.radionavaidstrial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device surface's part for tests: a SurfaceView whose holder gives a canvas on a bitmap and
 * keeps a copy of each frame posted.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
		private Bitmap frame;
		private int posted;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			posted++;
			notifyAll();
		}

		synchronized int posted() {
			return posted;
		}

		/** Waits for two more frames, so that the last began after the caller's changes. */
		synchronized Bitmap frame() throws InterruptedException {
			int until = posted + 2;
			for (int i = 0; i < 100 && posted < until; i++)
				wait(100);
			if (posted < until)
				throw new AssertionError("no frame drawn");
			return frame;
		}

		void create() {
			for (Callback callback : getCallbacks())
				callback.surfaceCreated(this);
		}

		void destroy() {
			for (Callback callback : getCallbacks())
				callback.surfaceDestroyed(this);
		}
	}
}
