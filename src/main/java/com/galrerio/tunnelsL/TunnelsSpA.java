/*
 * Hosts the game screen: it builds a TunnelSurfaceView from the sensor service, stacks it with a
 * banner AdView in a RelativeLayout, and requests an ad. The window runs fullscreen and keeps the
 * screen on. The ad view is destroyed with the activity, and key presses end the current round
 * through the surface view.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TunnelsSpA extends Activity {
	/** Called when the activity is first created. */
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	AdView adView;
	TunnelSurfaceView tunnelSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		tunnelSurfaceView = new TunnelSurfaceView(this, this, sensorManager);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	LinearLayout.LayoutParams params = new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout layout = new RelativeLayout(this);
		
		
	    adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);				
	    
		// The surface view is added first and the ad second, so the RelativeLayout draws the ad
		// over the top of the game.
		layout.addView(tunnelSurfaceView, params);
		layout.addView(adView);

		adView.loadAd(new AdRequest());
 
		setContentView(layout);

	}
	
	  @Override
	  public void onDestroy() {
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }


	 @Override
	    public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {

		 // Every key press, including Back, calls endRound() before the default handling. The
		 // default handling of Back then finishes this activity.
		 tunnelSurfaceView.endRound();
		 return super.onKeyDown(iKeyCode, keyEvent);

	    }
}
