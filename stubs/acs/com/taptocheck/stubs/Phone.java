/*
 * The phone stand-in: the part of the app's host, a phone, that Robolectric leaves out. It
 * launches the app from its launcher activity, opens the activities that the app starts, keeps
 * them in one task, and carries out the user's steps from the system property "steps" (see the
 * README): "wait", a click on a view by its R.id name, "back", "tap:FILE" (a card file for the
 * card stand-in) and "language:CODE". After each step it prints the screen in front, its text,
 * its list rows, the toasts shown and the intents for outside the app.
 */
package acs.com.taptocheck.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private final Set<Activity> movedBack = new HashSet<>();
    private final List<String> outside = new ArrayList<>();
    private boolean background;
    private int toastsSeen;
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print("start");
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                perform(step);
                settle();
                print(step);
            }
        }
    }

    private void perform(String step) throws Exception {
        Activity top = front();
        if (step.equals("wait")) {
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else if (step.equals("back")) {
            if (top != null) {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("tap:")) {
            tap(Card.enter(new File(step.substring(4))), top);
        } else if (step.startsWith("language:")) {
            // Only the JVM default locale changes; on Android a language change also updates the
            // resources' configuration and recreates the open activities.
            Locale.setDefault(new Locale(step.substring(9)));
        } else {
            int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
            View view = top == null || id == 0 ? null : top.findViewById(id);
            if (view == null) {
                System.out.println("no view " + step + " on screen");
                return;
            }
            view.performClick();
        }
    }

    /**
     * A card in the field goes, as Android sends it, to the foreground dispatch of the resumed
     * activity that enabled it, else to the activity whose manifest filter takes an IsoDep tag.
     */
    private void tap(Tag tag, Activity top) throws Exception {
        Intent found = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        // The tag goes to the enabled activity without checking the filters and tech lists it
        // passed, which Android matches the tag against.
        if (top != null && nfc.getEnabledActivity() == top) {
            nfc.getIntent().send(app, 0, found);
            return;
        }
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(found).setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
            XmlResourceParser techs = app.getResources().getXml(info.activityInfo.metaData.getInt(NfcAdapter.ACTION_TECH_DISCOVERED));
            for (int e = techs.next(); e != XmlPullParser.END_DOCUMENT; e = techs.next()) {
                // Any tech-list naming IsoDep matches here; Android takes a tech-list only when
                // the tag has every technology in it.
                if (e == XmlPullParser.TEXT && techs.getText().trim().equals(IsoDep.class.getName())) {
                    app.startActivity(found.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
        }
    }

    /** Runs the main looper and opens, closes or hides activities until nothing is left to do. */
    private void settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                open(started);
                continue;
            }
            ActivityController<? extends Activity> top = last();
            for (ActivityController<? extends Activity> c : task) {
                if (shadowOf(c.get()).isTaskMovedToBack() && movedBack.add(c.get()) && !background) {
                    background = true;
                    // The task going back only pauses its top activity; Android also stops it.
                    top.pause();
                }
            }
            if (top != null && top.get().isFinishing()) {
                task.remove(top);
                if (!background) {
                    top.pause();
                }
                top.stop().destroy();
                // The activity below, which was only paused, is resumed without the restart and
                // start Android gives a stopped activity. It is also resumed after the finished
                // one is destroyed, whereas Android resumes it first.
                if (!background && last() != null) {
                    last().resume();
                }
                continue;
            }
            return;
        }
    }

    /** The activity at the top of the task, or null once the task is empty. */
    private ActivityController<? extends Activity> last() {
        return task.isEmpty() ? null : task.get(task.size() - 1);
    }

    /** The activity in front of the user, or null while the app is closed or in the background. */
    private Activity front() {
        return background || last() == null ? null : last().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent.getAction() + " " + intent.getDataString());
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> top = last();
        // Only the intent flag is checked; Android also delivers to onNewIntent for an activity
        // whose manifest launchMode is singleTop.
        if (!background && top != null && top.get().getClass() == type
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            top.newIntent(intent);
            return;
        }
        if (!background && top != null) {
            // The activity left behind is only paused; Android stops it once the new one covers
            // it.
            top.pause();
        }
        background = false;
        task.add(Robolectric.buildActivity(type, intent).setup());
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("step: " + step + "\n");
        Activity top = front();
        out.append("screen: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            describe(top.getWindow().getDecorView(), out);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
        }
        for (String intent : outside) {
            out.append("started: ").append(intent).append('\n');
        }
        outside.clear();
        System.out.print(out);
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            out.append("view ").append(name(view.getId())).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ListView) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, (ViewGroup) view);
                out.append("row ").append(i + 1).append(": ").append(text(row, "txtViewDate")).append(" | ")
                        .append(text(row, "txtViewAmount")).append(" | ").append(text(row, "textViewType"))
                        .append(" | ").append(text(row, "textViewTime")).append(" | ")
                        .append(name(shadowOf(row.getBackground()).getCreatedFromResId())).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private CharSequence text(View row, String idName) {
        return ((TextView) row.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()))).getText();
    }

    private String name(int id) {
        return app.getResources().getResourceEntryName(id);
    }
}
