package com.galrerio.tunnelsL;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.OutputStreamWriter;

/**
 * Shows the uw layout for 5.5 seconds and then closes.
 * Touching the image stores level 1 in ld.txt.
 */
public class PoFg extends Activity {
	private  boolean levelSaved = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uw);
		
		// Close this activity after 5.5 seconds
		new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run() {
		         finish();
		     }
		}, 5500);    
				
		
		ImageView resetButton=findViewById(R.id.imageView1);
		resetButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	try {
		    		// Prevent this thing from overwriting the File each time!
		    		if(!levelSaved){
		           	OutputStreamWriter out = new OutputStreamWriter(openFileOutput("ld.txt", MODE_PRIVATE));
		   	        out.write("1");
		   	        out.close();
		   	        levelSaved = true;
		    		}
		        // After the first successful write, every later touch shows the toast again
		        // without rewriting the file.
		        if (levelSaved) {
		        	Toast.makeText(getBaseContext(), "Your level is now set to: 1!", Toast.LENGTH_LONG).show();
		        }
		        
		    	}catch(Exception e){
		    	}
		        
		        return false;
		    }
		});
	}

}
