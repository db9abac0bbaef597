/*
 * Runs the game loop on its own thread. Each pass locks the holder's canvas, lets the panel draw
 * and then run its frame logic, and posts the canvas back.
 */
package com.galrerio.tunnelsL;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread{

	private SurfaceHolder holder;
	private TunnelSurfaceView panel;
	/**
	 * Other threads clear this to stop the loop. Being volatile, the change is seen at the loop's
	 * next check.
	 */
	public volatile boolean isRunning;
	
	public GameThread(SurfaceHolder holder, TunnelSurfaceView panel){
	
		this.holder = holder;
		this.panel = panel;
		
	}
	
	public void run(){
		
		
		
		// Runs until isRunning is cleared or the thread is interrupted; each pass draws and then
		// advances the game, all under the holder lock.
		while (isRunning) {
			if (Thread.interrupted()) break;
			Canvas c = null;
			
			try {
				c = holder.lockCanvas();
				// Without a ready surface there is no canvas, and the frame is skipped.
				if (c == null) continue;
				synchronized (holder) {
					panel.onDraw(c);
					panel.process();
				}
			} finally {
				// The finally block posts the canvas even if drawing throws, so the lock taken by
				// lockCanvas is always released.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}


}
