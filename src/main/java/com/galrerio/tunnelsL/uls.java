/*
 * Shows the uls layout, then finishes itself after five seconds through a delayed Handler post on
 * the main thread.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class uls extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uls);
    new Handler().postDelayed(new Runnable(){
      public void run() {
        uls.this.finish();
      }
    }, 5000);
  }
}
