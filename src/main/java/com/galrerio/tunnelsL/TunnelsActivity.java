/*
 * Builds the start screen. Two image views open other activities when touched, and a seek bar's
 * value is restored from the private file sa.txt and saved back to it. A background thread checks
 * connectivity, downloads a text feed and shows it in a dialog posted to the UI thread. The
 * sensitivity field holds the bar's latest value; it is set on each change and written to the file
 * when tracking stops.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class TunnelsActivity extends Activity{
  

	/**
	 * The listener is attached after the saved progress is restored, so restoring does not update
	 * this field. It stays 2 until the user moves the bar.
	 */
	int sensitivity = 2;
	/**
	 * Holds the raw text of the first line of sa.txt.
	 */
	String savedSensitivity = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ImageView playButton = findViewById(R.id.imageView1);
        ImageView helpButton = findViewById(R.id.imageView2);
        helpButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent i = new Intent(v.getContext(), help.class);
				startActivity(i);
				// onTouch runs for each motion event of a gesture (down, move and up alike), and
				// each call starts the activity. Returning false leaves the event unconsumed.
				return false;
			}
		});
        
        playButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent i = new Intent(v.getContext(), Cgt.class);
				startActivity(i);
				return false;
			}
		});  
  
        
        SeekBar sensitivityBar = findViewById(R.id.seekBar1);
        
        try{
			// On first run the file does not exist, so openFileInput throws, the catch below
			// swallows it, and the bar keeps its layout default.
			InputStream instream = openFileInput("sa.txt");
			if (instream != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			
				savedSensitivity = "";
				// For an empty file readLine returns null, and the concatenation yields the text
				// "null". Then parseInt throws after the toast has already shown, and the bar
				// stays unchanged.
				String buf = reader.readLine();
				savedSensitivity += buf;
				Toast.makeText(getBaseContext(),
						"Loaded Saved Data", 
						Toast.LENGTH_LONG).show();
				instream.close();	
				sensitivityBar.setProgress(Integer.parseInt(savedSensitivity));
			}	
		}catch (Exception e) { } // do nothing, we can ignore any read error!
        
        // sa.txt is written only when the finger lifts, not on every step. TunnelSurfaceView treats
        // a stored 1 as "keep the default".
        sensitivityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires on every step of a drag as well as on programmatic changes made after the
				// listener is attached.
				sensitivity = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					OutputStreamWriter out = new OutputStreamWriter(openFileOutput("sa.txt",MODE_PRIVATE));
					// Progress 5 is stored as the text "5", which is what the parseInt above reads
					// back.
					out.write(Integer.toString(sensitivity));
					out.close();
				} catch (IOException e) {}
				Toast.makeText(getBaseContext(),
                        "Set Sensitivity to: " + sensitivity,
                       Toast.LENGTH_LONG).show();
				
			}
		});
        
      //News feed, fetched off the main thread and shown on it
       new Thread(new Runnable() {
       public void run() {
       // The check performs network I/O, so it has to run on this worker thread rather than the
       // main thread, where Android rejects network calls.
       if ( hasActiveInternetConnection() ){

            HttpGet httpRequest = new HttpGet("http://feed.example/tunnels/ldn.txt");
               HttpParams httpParameters = new BasicHttpParams();
               httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
               HttpClient httpclient = new DefaultHttpClient(httpParameters);

               StringBuilder total = new StringBuilder();

               try {
                   /* send the request to the server */
                   HttpResponse httpResponse = httpclient.execute( httpRequest );
                   HttpEntity httpEntity = httpResponse.getEntity();
                    // BufferedHttpEntity reads the whole body into memory before the lines are
                    // read.
                    InputStream is = new BufferedHttpEntity(httpEntity).getContent();

                   BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                   String line = "";
                   while ((line = reader.readLine()) != null) {
                       // A newline is appended to every line, so a body "a\nb" becomes "a\nb\n".
                       total.append(line + "\n");
                   }

                   // Dialogs must be built on the UI thread, so the result is posted back there.
                   runOnUiThread(new Runnable() {
                   public void run() {
                   // If the activity is finishing, its window may be gone, so the dialog is
                   // skipped.
                   if (isFinishing()) return;
                   AlertDialog alertDialog = new AlertDialog.Builder(TunnelsActivity.this).create();
                   alertDialog.setTitle("News Feed...");
                   alertDialog.setMessage(total);
                   alertDialog.setIcon(R.string.ic_dialog);
                   alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {}});
                   alertDialog.show();
                   }});
               } catch (IOException e2) {
                   e2.printStackTrace();
               }
              } 
       }}).start();
    }// end of savedInstance
    
    @Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    
    // This method returns true for every key, so no key reaches the default handling. Back
    // therefore has to call finish itself.
    if (keyCode == KeyEvent.KEYCODE_MENU) { 
     
           Intent intent = new Intent(getBaseContext(), Ecc.class);
           startActivity(intent);
    }
    
    if (keyCode == KeyEvent.KEYCODE_BACK) { 
         
      finish();
}
    
    return true;
    
}

private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager 
          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // Only tests that some active network exists. Whether it can reach the internet is checked by
    // the request below.
    return activeNetworkInfo != null;
}

public boolean hasActiveInternetConnection() {
    if (isNetworkAvailable()) {
        try {
            // A plain request to a fixed external address serves as the reachability probe.
            HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
            urlc.setRequestProperty("User-Agent", "Test");
            urlc.setRequestProperty("Connection", "close");
            // Only the connect step is bounded, at 1500 ms.
            urlc.setConnectTimeout(1500);
            urlc.connect();
            // Any status other than 200, including a redirect, gives false. An IOException falls
            // through to the false at the end.
            return (urlc.getResponseCode() == 200);
        } catch (IOException e) {
        }
    }
    return false;
}
    
}
