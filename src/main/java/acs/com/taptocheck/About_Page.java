/*
 * Shows the app information screen with no title bar; pressing Back starts the home page activity
 * by class name and finishes this one.
 */
package acs.com.taptocheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class About_Page extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_info);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	Intent intent = new Intent();
	    	intent.setClassName("acs.com.taptocheck", "acs.com.taptocheck.Home_Page");
	    	startActivity(intent);
	    	finish();
	    }
	    // The Back key is still passed to the default handling after the home page starts.
	    return super.onKeyDown(keyCode, event);
	}
}
