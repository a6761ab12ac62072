package acs.com.taptocheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import acs.com.taptocheck.stubs.Card;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * A card with a seven-byte UID, issue and expiry dates as YYMMDD, a balance of 123456
     * centavos, and five records, each written TYPE DATE TIME BALANCE-BEFORE AMOUNT. assertSample
     * expects the balance as PHP 1,234.56 and only three rows, newest first. The 0xD6 card sale of
     * 240315 and the uv record whose date and time are all zero do not appear, so the count reads
     * (3).
     */
    private static final String[] SAMPLE = {
            "uid 04 52 7A 1B 3C 4D 80", "issued 240315", "expires 290315", "balance 123456",
            "retail D6 240315 090000 0 0",
            "retail D2 240316 081530 0 100000",
            "uv 51 240401 073005 100000 2500",
            "uv 51 000000 000000 97500 2500",
            "retail 05 240406 104500 95000 6394"};
    /**
     * Each row reads date, then the text of txtViewAmount, then the text of textViewType, then
     * time, then the background drawable id. By these strings, the view named txtViewAmount holds
     * the type and textViewType holds the amount. Amounts are centavos over 100, so 6394 gives
     * 63.94 and 100000 gives 1,000.00; type 05 maps to Unknown with the default background.
     */
    private static final String[] SAMPLE_ROWS = {
            "04/06/2024 | Type : Unknown | Amount : 63.94 | 10:45:00 AM | " + R.drawable.transaction_default,
            "04/01/2024 | Type : Deduction | Amount : 25.00 | 7:30:05 AM | " + R.drawable.transaction_deduction,
            "03/16/2024 | Type : Reload | Amount : 1,000.00 | 8:15:30 AM | " + R.drawable.transaction_reload};

    /**
     * Gives each test fresh card files and deletes them after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void phoneHasNfc() {
        // Turns the NFC system feature on in Robolectric's package manager before every test, so
        // the activities run as on a phone with NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    private Tag card(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return Card.enter(file);
    }

    /**
     * Builds the intent Android sends when a tag is discovered: the tech-discovered action with
     * the tag under EXTRA_TAG.
     */
    private static Intent tapped(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Taps the card on Home_Page and opens the Transaction_History that Home_Page starts. */
    private static ActivityController<Transaction_History> tapOnHomePage(Tag tag) {
        ActivityController<Home_Page> home = Robolectric.buildActivity(Home_Page.class).setup();
        // Delivers the tap to the already resumed Home_Page through onNewIntent, the path a card
        // takes while the app is open.
        home.newIntent(tapped(tag));
        // Robolectric only records activities that are started, so the recorded intent is built
        // into a Transaction_History below, and the test sees exactly what Home_Page passed on.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(Transaction_History.class, started).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.ListViewMenuListTransaction);
        List<String> rows = new ArrayList<>();
        // A list with no adapter yields an empty list, so cards without rows can still be
        // compared.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Calling getView with no view to reuse builds each row fresh. The background's
            // resource id tells which drawable, and so which kind of transaction, a row got.
            rows.add(text(row.findViewById(R.id.txtViewDate)) + " | " + text(row.findViewById(R.id.txtViewAmount)) + " | "
                    + text(row.findViewById(R.id.textViewType)) + " | " + text(row.findViewById(R.id.textViewTime)) + " | "
                    + shadowOf(row.getBackground()).getCreatedFromResId());
        }
        return rows;
    }

    private static void assertSample(Activity history) {
        assertEquals("1410692092708664", text(history.findViewById(R.id.textViewCardNumber)));
        assertEquals("March 15, 2024", text(history.findViewById(R.id.textViewDateIssued)));
        assertEquals("March 15, 2029", text(history.findViewById(R.id.textViewExpiryDate)));
        assertEquals("PHP 1,234.56", text(history.findViewById(R.id.textViewCardBalance)));
        // The record count counts only the shown rows: three of the five records in SAMPLE.
        assertEquals("(3)", text(history.findViewById(R.id.TextViewRecordNumber)));
        assertEquals(Arrays.asList(SAMPLE_ROWS), rows(history));
    }

    @Test
    public void nativeCardTappedOnHomePageShowsItsDetailsAndNewestTransactions() throws Exception {
        assertSample(tapOnHomePage(card(SAMPLE)).get());
    }

    @Test
    public void cardThatRefusesNativeFramesIsReadWrapped() throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList(SAMPLE));
        lines.add("native refused");
        // The status is in the answer's last two bytes; data byte 0 is not a status.
        lines.add("data 0 1F");
        assertSample(tapOnHomePage(card(lines.toArray(new String[0]))).get());
    }

    @Test
    public void balanceThatCannotBeReadIsReportedAndTheRestIsStillRead() throws Exception {
        // The missing balance must be handled the same way in both framings.
        for (String framing : new String[] {"native accepted", "native refused"}) {
            List<String> lines = new ArrayList<>(Arrays.asList(SAMPLE));
            lines.remove("balance 123456");
            lines.add(framing);
            // Without this reset, toasts shown in the previous pass would satisfy this pass's
            // showedToast.
            ShadowToast.reset();
            Activity history = tapOnHomePage(card(lines.toArray(new String[0]))).get();
            assertTrue(ShadowToast.showedToast("Balance Inquiry Failed"));
            assertEquals(View.INVISIBLE, history.findViewById(R.id.textViewCardBalance).getVisibility());
            assertEquals("1410692092708664", text(history.findViewById(R.id.textViewCardNumber)));
            assertEquals(Arrays.asList(SAMPLE_ROWS), rows(history));
        }
    }

    @Test
    public void onlyTheTenNewestOfBothLogsAreShown() throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList("uid 04 01 02 03 04 05 06", "issued 240101", "expires 290101"));
        // Thirteen records in all: eight deductions in February and five reloads in January. The
        // ten newest are the eight deductions, 02/08 first, then the reloads of 01/05 and 01/04,
        // so the last row is 01/04 and the three older reloads are dropped. An amount of 100
        // centavos shows as 1.00, and 140000 shows as 2:00:00 PM.
        for (int day = 1; day <= 8; day++) {
            lines.add("uv 51 2402" + String.format("%02d", day) + " 140000 1000 100");
        }
        for (int day = 1; day <= 5; day++) {
            lines.add("retail D2 2401" + String.format("%02d", day) + " 090000 0 100");
        }
        Activity history = tapOnHomePage(card(lines.toArray(new String[0]))).get();
        assertEquals("(10)", text(history.findViewById(R.id.TextViewRecordNumber)));
        List<String> rows = rows(history);
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).startsWith("02/08/2024 | Type : Deduction | Amount : 1.00 | 2:00:00 PM"));
        assertTrue(rows.get(9).startsWith("01/04/2024 | Type : Reload"));
    }

    @Test
    public void secondTapReplacesTheFirstCard() throws Exception {
        ActivityController<Transaction_History> history = tapOnHomePage(card(SAMPLE));
        // The second card goes through onNewIntent to the Transaction_History already on screen,
        // and every field must then show the new card. Its balance of 5 centavos reads PHP 0.05,
        // and its one deduction of 500 centavos reads 5.00.
        history.newIntent(tapped(card("uid 04 11 22 33 44 55 66", "issued 250101", "expires 300101", "balance 5",
                "uv 51 250102 133000 505 500")));
        assertEquals("1125164024550578", text(history.get().findViewById(R.id.textViewCardNumber)));
        assertEquals("January 01, 2025", text(history.get().findViewById(R.id.textViewDateIssued)));
        assertEquals("PHP 0.05", text(history.get().findViewById(R.id.textViewCardBalance)));
        assertEquals("(1)", text(history.get().findViewById(R.id.TextViewRecordNumber)));
        assertEquals(Arrays.asList("01/02/2025 | Type : Deduction | Amount : 5.00 | 1:30:00 PM | "
                + R.drawable.transaction_deduction), rows(history.get()));
    }

    @Test
    public void tagDiscoveryLaunchReachesTransactionHistoryThroughTheManifest() throws Exception {
        // setPackage limits the manifest lookup to this app's activities.
        Intent discovered = tapped(card(SAMPLE)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> takers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(discovered, PackageManager.GET_META_DATA);
        assertEquals(Home_Page.class.getName(), takers.get(0).activityInfo.name);
        // Home_Page must name R.xml.tech_filter as its tech-discovered meta-data, the resource
        // Android reads to match the tag's technologies.
        assertEquals(R.xml.tech_filter, takers.get(0).activityInfo.metaData.getInt(NfcAdapter.ACTION_TECH_DISCOVERED));

        // Here the tap launches Home_Page, so the tag arrives in its launch intent through
        // onCreate rather than onNewIntent.
        Home_Page home = Robolectric.buildActivity(Home_Page.class, discovered).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Transaction_History.class.getName(), started.getComponent().getClassName());
        assertSample(Robolectric.buildActivity(Transaction_History.class, started).setup().get());
    }

    @Test
    public void backOnTransactionHistoryReturnsHome() throws Exception {
        Transaction_History history = tapOnHomePage(card(SAMPLE)).get();
        // A full back press is sent, down then up, as the system delivers it.
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(history.isFinishing());
        assertEquals(Home_Page.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardWithoutDataFileIsInvalid() throws Exception {
        // Without issued, expires or data lines the card has no data file, so reading it gets a
        // no-file status.
        Activity history = tapOnHomePage(card("uid 04 01 02 03 04 05 06", "balance 100")).get();
        assertEquals("Invalid card", ShadowToast.getTextOfLatestToast());
        assertEquals("(0)", text(history.findViewById(R.id.TextViewRecordNumber)));
    }

    @Test
    public void cardWithBothLogsEmptyIsNotYetSold() throws Exception {
        Activity history = tapOnHomePage(card("uid 04 01 02 03 04 05 06", "issued 240101", "expires 290101")).get();
        assertTrue(ShadowToast.showedToast("Card not yet sold"));
        assertTrue(ShadowToast.showedToast("No transaction available"));
        assertEquals("(0)", text(history.findViewById(R.id.TextViewRecordNumber)));
        assertNull(((ListView) history.findViewById(R.id.ListViewMenuListTransaction)).getAdapter());
    }

    @Test
    public void cardPulledAwayMidReadShowsTheErrorMessage() throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList(SAMPLE));
        lines.add("leaves after 4");
        tapOnHomePage(card(lines.toArray(new String[0])));
        assertEquals("Tag was lost.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNotInEnglishReadsNothing() throws Exception {
        Locale english = Locale.getDefault();
        // The default Locale is JVM-wide, so the English one is restored in finally; otherwise
        // later tests would run in French.
        Locale.setDefault(Locale.FRENCH);
        try {
            Activity history = tapOnHomePage(card(SAMPLE)).get();
            assertEquals("This application only supports English Language", ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, history.findViewById(R.id.textViewCardNumber).getVisibility());
            assertEquals("", text(history.findViewById(R.id.textViewDateIssued)));
        } finally {
            Locale.setDefault(english);
        }
    }
}
