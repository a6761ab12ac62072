/*
 * Robolectric tests of Home_Page's own controls, each on a fresh Home_Page set up with NFC on: the
 * link buttons, the about page, and pressing back twice to exit.
 */
package acs.com.taptocheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private Home_Page home;

    @Before
    public void openHomePage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // setup() runs create, start and resume, so clicks and back presses act on a visible
        // activity.
        home = Robolectric.buildActivity(Home_Page.class).setup().get();
    }

    @Test
    public void linkButtonsOpenTheirWebAddresses() {
        int[] buttons = {R.id.imageButtonEPlus, R.id.imageButtonFacebook, R.id.imageButtonTwitter, R.id.imageButtonInstagram};
        String[] urls = {"https://eplus.ph/", "https://www.facebook.com/ePLUStaptopay", "https://twitter.com/eplus_sm",
                "http://instagram.com/eplus_sm"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each click must record exactly one started intent, which getNextStartedActivity
            // takes off the queue before the next button.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(urls[i], started.getDataString());
        }
    }

    @Test
    public void aboutOpensAboutPageAndBackReturnsHome() {
        home.findViewById(R.id.imageButtonAbout).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        About_Page about = Robolectric.buildActivity(About_Page.class, started).setup().get();
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(about.isFinishing());
        // Back on About_Page finishes it and also starts Home_Page again, rather than only
        // returning.
        assertEquals(Home_Page.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        // Advancing the main looper's clock by 1.9 s stays inside the two-second window, so the
        // second press moves the task back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() {
        home.onBackPressed();
        // Exactly two seconds already closes the window, so the second press only warns again: two
        // toasts and no exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertFalse(shadowOf(home).isTaskMovedToBack());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
