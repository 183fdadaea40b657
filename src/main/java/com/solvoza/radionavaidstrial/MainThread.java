package com.solvoza.radionavaidstrial;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
* MainThread
* The instrument's render loop: updates and draws the panel while the surface exists
* */
public class MainThread extends Thread {

	// The sprites are made with 50 frames a second
	private static final int MAX_FPS = 50;
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;

	private final SurfaceHolder surfaceHolder;
	private final MainGamePanel gamePanel;
	private volatile boolean running;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			long beginTime = System.currentTimeMillis();
			Canvas canvas = surfaceHolder.lockCanvas();
			// A frame with no canvas to draw on is skipped
			if (canvas != null) {
				try {
					synchronized (surfaceHolder) {
						gamePanel.update();
						gamePanel.render(canvas);
					}
				} finally {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			long sleepTime = FRAME_PERIOD - (System.currentTimeMillis() - beginTime);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// the loop checks running again
				}
			}
		}
	}
}
