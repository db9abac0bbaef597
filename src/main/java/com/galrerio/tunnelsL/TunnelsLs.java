/*
 * Shows the cmain layout; touching its image view finishes this screen and starts TunnelsSpA, so
 * this screen is not left behind the game.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TunnelsLs extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmain);

		ImageView playButton = findViewById(R.id.imageView1);
		playButton.setOnTouchListener(new View.OnTouchListener() {

		@Override
			public boolean onTouch(View view, MotionEvent event) {
				Intent myIntent = new Intent(view.getContext(), TunnelsSpA.class);
				finish();
				startActivity(myIntent);
				// Returns false, so the touch is not marked as consumed.
				return false; 
			}
		});
		
	}
		
	



}
