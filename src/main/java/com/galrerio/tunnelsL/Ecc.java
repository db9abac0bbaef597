package com.galrerio.tunnelsL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Cheat code screen. In this edition it only shows a dialog
 * that points to the store.
 */
public class Ecc extends Activity {
	
	String aon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm);
		fc();
	}
	
	public void fc() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		 // Setting Dialog Title
        alertDialog.setTitle("Something is not right here...");
 
        // Setting Dialog Message
        alertDialog.setMessage("You can't use the CheatCode menu in the Free Edition of Tunnels... Click Sure to view it in the Play Store!");
 
        // Setting Icon to Dialog
        alertDialog.setIcon(R.string.ic_dialog);
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Sure...", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
             	// A market: URI needs an installed app that handles it. With none, nothing opens
             	// and this screen still closes.
             	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.galrerio.tunnels"));
        		finish();
        		try {
        			startActivity(browserIntent);
        		} catch (ActivityNotFoundException e) {
        		}
            	}
        });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("Not Yet!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Both buttons call finish() so the cm screen is not left open once the dialog
               // closes.
               dialog.cancel();
               finish();
            }
        });
        
        alertDialog.show();
		
		
		
	}
	}
