/*
 * Shows the help layout and does nothing else.
 */
package com.galrerio.tunnelsL;

import android.app.Activity;
import android.os.Bundle;

public class help extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help);
  }
}
