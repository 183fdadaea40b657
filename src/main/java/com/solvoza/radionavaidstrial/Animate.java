package com.solvoza.radionavaidstrial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/*
* Animate
* A sprite of the instrument. Its place and pivot are in instrument units from the
* instrument's centre; its bitmap is a strip of frames side by side.
* */
public class Animate {

	private Bitmap bitmap;
	private Rect sourceRect;
	private RectF destRect = new RectF();
	private int x;
	private int y;
	private int width;
	private int height;
	private float angle;
	private float scale;
	private int pivotX;
	private int pivotY;

	/**
	 * fps is the rate the sprite is made for. MainThread paces every frame to it.
	 */
	public Animate(Bitmap bitmap, int x, int y, int width, int height, int fps, int frameCount,
			float angle, float scale, int pivotX, int pivotY) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.angle = angle;
		this.scale = scale;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		sourceRect = new Rect(0, 0, width, height);
	}

	// Picks the n-th frame of the strip
	public void frame(int n) {
		sourceRect.left = n * width;
		sourceRect.right = sourceRect.left + width;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getScale() {
		return scale;
	}

	// Draws the sprite centred on (xC + x * scale, yC + y * scale), turned by its angle about
	// its pivot
	public void draw(Canvas canvas, int xC, int yC, float scale) {
		float halfWidth = width * this.scale * scale / 2;
		float halfHeight = height * this.scale * scale / 2;
		float centreX = xC + x * scale;
		float centreY = yC + y * scale;
		canvas.save();
		canvas.rotate(angle, xC + pivotX * scale, yC + pivotY * scale);
		destRect.set(centreX - halfWidth, centreY - halfHeight, centreX + halfWidth,
				centreY + halfHeight);
		canvas.drawBitmap(bitmap, sourceRect, destRect, null);
		canvas.restore();
	}
}
