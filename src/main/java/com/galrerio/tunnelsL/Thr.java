package com.galrerio.tunnelsL;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class Thr extends Thread{

	private SurfaceHolder hold;
	private Sp panel;
	public volatile boolean isR;
	
	public Thr(SurfaceHolder holder, Sp panel){
	
		this.hold = holder;
		this.panel = panel;
		
	}
	
	public void run(){
		
		
		
		// Runs until isR is cleared or the thread is interrupted; each pass draws and then
		// advances the game, all under the holder lock.
		while (isR) {
			if (Thread.interrupted()) break;
			Canvas c = null;
			
			try {
				c = hold.lockCanvas();
				// Without a ready surface there is no canvas, and the frame is skipped.
				if (c == null) continue;
				synchronized (hold) {
					panel.onDraw(c);
					panel.Pro();
				}
			} finally {
				if (c != null) {
					hold.unlockCanvasAndPost(c);
				}
			}
		}
	}


}
