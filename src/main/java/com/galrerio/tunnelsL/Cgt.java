/*
 * Each of the two touch handlers overwrites the private file spd.txt with a single digit, 6 for
 * classic or 8 for hardcore, then closes this screen and opens TunnelsSpA.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Lets the player pick a game speed, stores it in spd.txt
 * and starts the game.
 */
public class Cgt extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgame);
		ImageView classicButton=findViewById(R.id.btn_c);
		ImageView hardcoreButton=findViewById(R.id.btn_h);
		classicButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	 try {	            
		           	// MODE_PRIVATE replaces any earlier contents, so the file holds only the
		           	// latest choice; an IOException is ignored and the game still opens.
		           	OutputStreamWriter out = new OutputStreamWriter(openFileOutput("spd.txt", MODE_PRIVATE));
		   	        out.write("6");
		   	        out.close();
		   	     } catch (IOException e) {		
		   	     }
		    	 Intent myIntent = new Intent(v.getContext(), TunnelsSpA.class);
		         // Finishing first drops this screen from the back stack, so pressing Back in the
		         // game does not return here.
		         finish();
		         startActivity(myIntent);
		        // Returning false leaves the touch unconsumed, so the view's own handling still
		        // runs.
		        return false;
		    }
		});	
		hardcoreButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	 // Same as classicButton but stores 8 instead of 6.
		    	 try {	            
		           	OutputStreamWriter out = new OutputStreamWriter(openFileOutput("spd.txt", MODE_PRIVATE));
		   	        out.write("8");
		   	        out.close();
		   	     } catch (IOException e) {		
		   	     }
		    	 Intent myIntent = new Intent(v.getContext(), TunnelsSpA.class);
		         finish();
		         startActivity(myIntent);
		        return false;
		    }
		});	
	}
	
}
