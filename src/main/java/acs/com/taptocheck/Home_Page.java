/*
 * Home screen that waits for a contactless card. While resumed it holds NFC foreground dispatch,
 * and each tag intent, whether it launched the activity or arrived through onNewIntent, goes to
 * readCard. readCard opens an IsoDep connection to check the card answers, closes it, then
 * forwards the same intent to the transaction history activity. The image buttons open the about
 * page or external web pages, and Back must be pressed twice within two seconds to leave.
 */
package acs.com.taptocheck;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Home_Page extends Activity {
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	
	ImageButton imageButtonEPlus;
	ImageButton imageButtonTwitter;
	ImageButton imageButtonFacebook;
	ImageButton imageButtonInstagram;
	ImageButton imageButtonAbout;
	
	/**
	 * Set by a first Back press and cleared after two seconds or on resume.
	 */
	boolean doubleBackToExitPressedOnce = false;
	TextView textViewApplicationName;
	long lastPress;
	
	Tag tag = null;
	private static IntentFilter[] mFilters;
	/**
	 * Dispatch is limited to tags that expose IsoDep; onCreate assigns the same list again.
	 */
	String[][] mTechLists = new String[][] { new String[] {IsoDep.class.getName()}};
	private long mLastPress = 0;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_page_layout);	    
		
	    InitializeControl();
		
	    // NFC
	    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    // SINGLE_TOP lets a dispatched tag reach this running instance through onNewIntent rather
	    // than stacking a new copy.
	    pendingIntent = PendingIntent.getActivity(this, 0,
	            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	    
	    IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[] { ndef };
        mTechLists = new String[][] { new String[] { IsoDep.class.getName() } };
        
        // The launching intent takes the same path; an ordinary launch has another action and is
        // ignored.
        Intent intent = getIntent();
        readCard(intent);
	}
	
	private void InitializeControl() {
		imageButtonAbout = (ImageButton)findViewById(R.id.imageButtonAbout);
		imageButtonEPlus = (ImageButton)findViewById(R.id.imageButtonEPlus);
		imageButtonFacebook = (ImageButton)findViewById(R.id.imageButtonFacebook);
		imageButtonTwitter = (ImageButton)findViewById(R.id.imageButtonTwitter);
		imageButtonInstagram = (ImageButton)findViewById(R.id.imageButtonInstagram);
		
		imageButtonAbout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClassName("acs.com.taptocheck", "acs.com.taptocheck.About_Page");
		    	startActivity(intent);
			}			
		});
		
		// The link buttons open their addresses with ACTION_VIEW, leaving the choice of browser or
		// app to the system.
		imageButtonEPlus.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String url = "https://eplus.ph/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}			
		});
		
		imageButtonFacebook.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String url = "https://www.facebook.com/ePLUStaptopay";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}			
		});
		
		imageButtonTwitter.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String url = "https://twitter.com/eplus_sm";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}			
		});
		
		imageButtonInstagram.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String url = "http://instagram.com/eplus_sm";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}


	private void readCard(Intent intent){
		String action = intent.getAction();
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)){
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			IsoDep idTag = IsoDep.get(tag);
			try{
				// Connecting only checks that the card answers; no command is sent here.
				idTag.connect();
				boolean connect = idTag.isConnected();
				
				if(!connect){
					Toast.makeText(this, "Connection Failed", Toast.LENGTH_SHORT).show();
				}
				else{						
					// The connection is ended before the tag is handed on.
					idTag.close();
					// The incoming intent is reused, so the history screen gets the same action
					// and tag extra.
					intent.setClassName("acs.com.taptocheck", "acs.com.taptocheck.Transaction_History");
					startActivity(intent);  
				} 
				
				
			} catch (IOException e) {
				// A failure in connect or close shows the same message as a refused connection.
				Toast.makeText(this, "Connection Failed", Toast.LENGTH_SHORT).show();
			}	
		}
	
	}

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			// After the default Back handling the whole task is also moved behind other apps.
			moveTaskToBack(true);
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

		// After 2000 ms the flag resets, so a later single press only shows the hint again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;                       
			}
		}, 2000);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);	
		readCard(intent);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Dispatch is released on pause because the framework allows it only for the resumed
		// activity.
		nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		doubleBackToExitPressedOnce = false;
		// Re-enabled on each resume with the pending intent built in onCreate.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, mTechLists);
	}
}
