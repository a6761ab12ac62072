/*
 * Shows the splash layout while a background thread waits about a second, then starts Home_Page.
 * Meanwhile it holds NFC foreground dispatch for IsoDep tags, so a card tapped during the splash
 * is delivered to this activity. The thread reads the ms, splashTime, splashActive and paused
 * fields. onKeyDown sets the back flag so the thread's final step skips the launch. Dispatch is
 * turned on in onResume and off in onPause, because Android allows it only while the activity is
 * in the foreground.
 */
package acs.com.taptocheck;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public class Splash_Screen extends Activity {
    private static IntentFilter[] mFilters;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private long ms = 0;
    /**
     * ms grows by 100 per pass toward splashTime, but each pass also sleeps 150 ms, so reaching
     * 1000 takes ten passes and about 1.5 s of real time.
     */
    private long splashTime = 1000;
    private boolean splashActive = true;
    private boolean paused = false;
    /**
     * Volatile because onKeyDown writes it on the UI thread while the splash thread reads it.
     */
    private volatile boolean backIsPressed = false;
    Tag tag = null;
    /**
     * Technology list handed to enableForegroundDispatch in onResume; onCreate assigns the same
     * single IsoDep entry again.
     */
    String[][] mTechLists = {new String[]{IsoDep.class.getName()}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        Thread mythread = new Thread() {
            @Override
            public void run() {
                try {
                    while (Splash_Screen.this.splashActive && Splash_Screen.this.ms < Splash_Screen.this.splashTime) {
                        if (!Splash_Screen.this.paused) {
                            Splash_Screen.this.ms += 100;
                        }
                        sleep(150L);
                    }
                } catch (Exception e) {
                } finally {
                    // Open the home page once the splash ends, unless back was pressed
                    if (!Splash_Screen.this.backIsPressed) {
                        Intent i = new Intent(Splash_Screen.this, Home_Page.class);
                        Splash_Screen.this.startActivity(i);
                    }
                }
            }
        };
        mythread.start();
        // Null on devices without NFC, which is why onPause and onResume check it first.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes tag intents reach onNewIntent of this running instance
        // instead of starting a new one.
        this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[]{ndef};
        this.mTechLists = new String[][]{new String[]{IsoDep.class.getName()}};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before finish so the splash thread, on leaving its loop, sees it and does not
            // start Home_Page.
            this.backIsPressed = true;
            super.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the intent; the tag inside it is not read here.
        Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.nfcAdapter != null) {
            this.nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.nfcAdapter != null) {
            this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent, null, this.mTechLists);
        }
    }
}
