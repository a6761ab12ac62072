/*
 * Robolectric tests of Splash_Screen: it shows one content view and opens Home_Page after a delay,
 * unless back ends it first.
 */
package acs.com.taptocheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsThenOpensHomePage() throws Exception {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // Waits 2.5 s in real time before checking, without running the main looper.
        Thread.sleep(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home_Page.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnSplashNeverOpensHomePage() throws Exception {
        // The splash is only created, not resumed, before back is pressed, and no Home_Page may
        // start afterwards.
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Thread.sleep(2500);
        assertEquals(true, splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
