/*
 * Reads a contactless card presented over NFC and shows its issue and expiry dates, its balance,
 * its card number and up to ten of its most recent transactions. onCreate and onNewIntent both
 * pass the tag intent to readCard. readCard talks to the card over IsoDep using one of two command
 * sets: a native set, where the status is the first response byte, or a wrapped set, where the
 * status is in the last bytes. The reply to the first native select decides which set is used.
 * Transaction records from two reads go through readTransaction into the shared dateTime list and
 * aTemp array. sortDateTime then keeps the newest ten, getTransaction matches them back to full
 * records, and InitializeListView shows them newest first.
 */
package acs.com.taptocheck;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Transaction_History extends Activity
{
    Tag tag;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private static IntentFilter[] mFilters;
    /**
     * A single tech list holding only IsoDep, so foreground dispatch delivers a tag only if it
     * supports IsoDep; onCreate assigns an equal list again.
     */
    String[][] mTechLists = new String[][] {new String[] {IsoDep.class.getName()}};

    /**
     * buff holds the response frames of both transaction reads in readCard and is replaced by each
     * transceive; buff2 is only allocated.
     */
    byte[] buff, buff2;

    Dialog instructionDialog;
    TextView textViewCardNumber, textViewCardNumberLabel, textViewDateIssued, textViewDateIssuedLabel,
            textViewExpiryDate, textViewExpiryDateLabel, textViewCardBalance, textViewCardBalanceLabel,
            textViewTransactionRecord, textViewRecordNumber;
    Vibrator vibe;

    /**
     * Stays false until a card's serial number has been read; after that, every read sets
     * rowCounter back to 10.
     */
    boolean flag = false;
    boolean isSelected = false;
    /**
     * bEmpty is set by sortDateTime when no record was kept. InitializeListView reads it, and
     * readCard clears it after showing "(0)" so the next card starts over.
     */
    boolean bEmpty = false, bCheck = false;

    /**
     * dateTime holds one "date;time" key per kept record, added together with the matching entry
     * in aTemp; finalDateTime is the view of its last ten keys after sorting.
     */
    List<String> dateTime, transaction, finalDateTime;
    /**
     * aTemp holds up to 20 full records as "type;image;date;time;balanceBefore;amount".
     * aTransaction holds the matched records in ascending date order for the list.
     */
    String[] aTemp, aTransaction;

    /**
     * iTransactionCounter is both the number of records in aTemp and the next free slot;
     * iTransactionIndex is the next slot in aTransaction; readCard resets both for each card.
     */
    int iChecking, iTransactionCounter = 0, iDateTimeSize, iTransactionIndex = 0, iBuffSize = 0,
            iNumberOfTransaction = 0;
    static int rowCounter;

    private ListView listViewAppMenu;
    private Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transaction_history);

        InitializeControl();

        // rowCounter is set to 10 on every creation.
        rowCounter = 10;

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // FLAG_ACTIVITY_SINGLE_TOP makes a tag found while this activity is on top arrive through
        // onNewIntent in the same instance, instead of starting a new activity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // These filters are built, but onResume passes null filters, so only mTechLists decides
        // which tags reach this activity.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[]{ndef};
        mTechLists = new String[][]{new String[]{IsoDep.class.getName()}};

        // When the activity was started by a tag discovery, the starting intent carries the tag,
        // so it is read at once; any other action is ignored by readCard.
        Intent intent = getIntent();
        readCard(intent);
    }

    /**
     * Looks up the views. The four value fields start invisible, and readCard shows each one only
     * after its value has been read, so a failed step leaves that field hidden.
     */
    private void InitializeControl()
    {
        textViewCardNumber = (TextView) findViewById(R.id.textViewCardNumber);
        textViewDateIssued = (TextView) findViewById(R.id.textViewDateIssued);
        textViewExpiryDate = (TextView) findViewById(R.id.textViewExpiryDate);
        textViewCardBalance = (TextView) findViewById(R.id.textViewCardBalance);
        textViewRecordNumber = (TextView)findViewById(R.id.TextViewRecordNumber);

        textViewCardNumberLabel = (TextView) findViewById(R.id.textViewCardNumberLabel);
        textViewDateIssuedLabel = (TextView) findViewById(R.id.textViewDateIssuedLabel);
        textViewExpiryDateLabel = (TextView) findViewById(R.id.textViewExpiryDateLabel);
        textViewCardBalanceLabel = (TextView) findViewById(R.id.textViewBalanceLabel);
        textViewTransactionRecord = (TextView) findViewById(R.id.textViewTransactionRecords);

        textViewDateIssued.setVisibility(View.INVISIBLE);
        textViewExpiryDate.setVisibility(View.INVISIBLE);
        textViewCardNumber.setVisibility(View.INVISIBLE);
        textViewCardBalance.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one row per entry of aTransaction, which sortDateTime must have filled first; when
     * bEmpty is set, no rows are built.
     */
    private void InitializeListView()
    {
        List<AppMenu_List_Transaction> transactionList = new ArrayList<AppMenu_List_Transaction>();
        transactionList.clear();

        if (!bEmpty) {

            for (int j = 0; j < aTransaction.length; j++)
            {
                // Walks aTransaction backwards so the newest record comes first: with three
                // records, j = 0 reads index 2 and j = 2 reads index 0.
                String[] item = aTransaction[aTransaction.length - 1 - j].split(";");
                // Fields follow the order written by readTransaction: 2 is the date, 0 the type, 5
                // the amount, 3 the time and 1 the image; the balance before, at 4, is not shown.
                transactionList.add(new AppMenu_List_Transaction(item[2].toString(), "Type : " + item[0].toString(),"Amount : " + item[5].toString(), item[3].toString(), item[1].toString()));
            }
        }

        listViewAppMenu = (ListView)findViewById(R.id.ListViewMenuListTransaction);

            // A null adapter clears any rows left from an earlier card when this card has no
            // records.
            if(!bEmpty)
            {
                listViewAppMenu.setAdapter(new AppMenu_ListAdapter_Transaction(ctx, R.layout.listview_transaction, transactionList));
            }
            else
            {
                listViewAppMenu.setAdapter(null);
            }
    }

    /**
     * Runs one full card session: select, dates, balance, two transaction reads, then the serial
     * number, updating the views after each step. Every failed status check shows a toast and
     * stops the remaining steps of that branch.
     */
    private void readCard(Intent intent)
    {
        byte[] aSelect = { (byte)0x90, (byte)0x5A, 0x00, 0x00, 0x03,
                (byte)0x01, 0x00, 0x00, 0x00 };
        byte[] aReadContinue = { (byte)0x90, (byte)0xAF, 0x00, 0x00, 0x00 };
        byte[] aReadDate = {(byte)0x90, (byte) 0xBD, 0x00, 0x00, 0x07, 0x00, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x00};
        byte[] aReadSerial = {(byte)0x90, 0x60, 0x00, 0x00, 0x00};
        byte[] aCheckBalance = { (byte)0x90, 0x6C, 0x00, 0x00, 0x01, 0x03, 0x00};
        byte[] aReadUvTransaction = { (byte)0x90, (byte)0xBB, 0x00, 0x00, 0x07, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] aReadRetailTransaction = { (byte)0x90, (byte)0xBB, 0x00, 0x00, 0x07, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        // The native forms use the same instruction byte and data bytes as the wrapped forms
        // above, without the surrounding header and trailer.
        byte[] aNativeSelect = {(byte) 0x5A, 0x01, 0x00, 0x00};
        byte[] aNativeReadContinue = {(byte) 0xAF};
        // new byte[8] starts all zero, so only the two bytes set below differ from zero; the two
        // transaction reads are built the same way.
        byte[] aNativeReadDate = new byte[8];
        aNativeReadDate[0] = (byte) 0xBD;
        aNativeReadDate[5] = 0x20;
        byte[] aNativeReadSerial = {0x60};
        byte[] aNativeCheckBalance = {(byte) 0x6C, 0x03};
        byte[] aNativeReadUvTransaction = new byte[8];
        aNativeReadUvTransaction[0] = (byte) 0xBB;
        aNativeReadUvTransaction[1] = 0x05;
        byte[] aNativeReadRetailTransaction = new byte[8];
        aNativeReadRetailTransaction[0] = (byte)0xBB;
        aNativeReadRetailTransaction[1] = 0x04;

        // Receives seven bytes from the third serial response, which Card_Information.getCardId
        // turns into the shown card number.
        byte[] readSerialNumber = new byte[7];
        buff = new byte[100];
        buff2 = new byte[100];
        // Each flag is set only when its transaction read answers with 0xBE at the status
        // position; both set leads to the "Card not yet sold" toast.
        boolean isRetail = false, isUv = false;

        String action = intent.getAction();
        // Only tech-discovered intents are read; for a plain launch this method does nothing.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
        {
            // Get an instance of the IsoDep technology for this tag
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep idTag = IsoDep.get(tag);

            try
            {
                String cc;
                
                // The card is read only when the default locale's display language name contains
                // "English"; otherwise a toast is shown, nothing is sent, and the finally block
                // still closes the tag.
                if (!Locale.getDefault().getDisplayLanguage().contains("English"))
                {
                    Toast.makeText(this, "This application only supports English Language", Toast.LENGTH_SHORT).show();
                }
                else 
                {
                    idTag.connect();
                    boolean connect;
                    connect = idTag.isConnected();

                    if (!connect)
                    {
                        Toast.makeText(this, "Connection Failed", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // A 200 ms vibration confirms the connection before any command is sent.
                        vibe.vibrate(200);
                        byte[] result = idTag.transceive(aNativeSelect);
                        // A zero first byte from the native select chooses the native path; any
                        // other value falls back to the wrapped command set in the else branch.
                        if(result[0] == 0x00)
                        {
                            result = idTag.transceive(aNativeReadDate);

                            // In native replies the status is byte 0, and zero means success.
                            if (result[0] != 0x00)
                            {
                                textViewRecordNumber.setText("(0)");
                                Toast.makeText(this, "Invalid card", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                String sDateIssued = Card_Information.getDateIssuedNative(result);
                                textViewDateIssued.setText(sDateIssued);

                                String sExpiryDate = Card_Information.getRealExpiryDateNative(result);
                                textViewExpiryDate.setText(sExpiryDate);
                                textViewDateIssued.setVisibility(View.VISIBLE);
                                textViewExpiryDate.setVisibility(View.VISIBLE);

                                result = idTag.transceive(aNativeCheckBalance);

                                if (result[0] != 0x00)
                                {
                                    Toast.makeText(this, "Balance Inquiry Failed", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    String sCardBalance = Card_Balance.getCardBalanceNative(result);
                                    textViewCardBalance.setText(sCardBalance);
                                    textViewCardBalance.setVisibility(View.VISIBLE);
                                }

                                // flag is true only when an earlier card reached its serial read.
                                if(flag)
                                {
                                    rowCounter = 10;
                                }

                                dateTime = new ArrayList<String>();
                                // this.aTemp is the String[20] record field; the local byte[]
                                // aTemp declared below shadows it for the rest of this block, and
                                // the local aTransaction shadows the String[] field the same way.
                                this.aTemp = new String[20];
                                iTransactionCounter = 0;
                                iTransactionIndex = 0;
                                int iCounter = 1;
                                byte[] aTransaction = new byte[65];
                                byte[] aTemp = new byte[650];

                                buff = idTag.transceive(aNativeReadUvTransaction);
                                if (buff[0] != (byte) 0xBE)
                                {
                                    // Byte 0 is the status, so the 59 data bytes start at index 1.
                                    System.arraycopy(buff, 1, aTemp, 0, 59);
                                    // Keeps requesting more frames while the status byte is 0xAF,
                                    // placing each frame's data 59 bytes after the previous one.
                                    while (buff[0] == (byte) 0xAF)
                                    {
                                        buff = idTag.transceive(aNativeReadContinue);
                                        // Stops before the 650-byte buffer would overflow: after
                                        // ten continue frames, iCounter is 11 and 11 * 59 = 649
                                        // bytes are filled, so any next frame with data is
                                        // dropped.
                                        if (buff.length < 1 || iCounter * 59 + buff.length - 1 > aTemp.length)
                                        {
                                            break;
                                        }
                                        System.arraycopy(buff, 1, aTemp, iCounter * 59, buff.length - 1);
                                        iCounter++;
                                    }

                                    // Cuts 64-byte records at offsets j * 64 for j below iCounter
                                    // - 1, at most ten by the 650-byte bound. For example,
                                    // iCounter = 3 gives records at 0 and 64.
                                    for (int j = 0; j < iCounter - 1 && (j + 1) * 64 <= aTemp.length; j++)
                                    {
                                        System.arraycopy(aTemp, j * 64, aTransaction, 0, 64);
                                        readTransaction(aTransaction);
                                    }
                                }
                                else
                                {
                                    isUv = true;
                                }

                                // The record buffer is zeroed between the two reads; the retail
                                // read then writes into the byte aTemp again from offset 0.
                                ClearBuff(aTransaction);
                                ClearBuff(buff);
                                iCounter = 1;

                                // Same steps as the read above, with the other file selector in
                                // the command.
                                buff = idTag.transceive(aNativeReadRetailTransaction);
                                if (buff[0] != (byte) 0xBE)
                                {
                                    System.arraycopy(buff, 1, aTemp, 0 , 59);
                                    while(buff[0] == (byte) 0xAF)
                                    {
                                        buff = idTag.transceive(aNativeReadContinue);
                                        if (buff.length < 1 || iCounter * 59 + buff.length - 1 > aTemp.length)
                                        {
                                            break;
                                        }
                                        System.arraycopy(buff, 1, aTemp, iCounter * 59, buff.length - 1);
                                        iCounter++;
                                    }

                                    for(int j = 0 ; j < iCounter -1 && (j + 1) * 64 <= aTemp.length ;j++)
                                    {
                                        System.arraycopy(aTemp, j * 64, aTransaction, 0, 64);
                                        readTransaction(aTransaction);
                                    }
                                }
                                else{
                                    isRetail = true;
                                }

                                // The native serial read needs three exchanges: a first reply
                                // whose status byte is 0xAF, then two continue requests.
                                result = idTag.transceive(aNativeReadSerial);

                                if (result[0] == (byte)0xAF)
                                {
                                    ClearBuff(result);
                                    result = idTag.transceive(aNativeReadContinue);

                                    ClearBuff(result);
                                    result = idTag.transceive(aNativeReadContinue);

                                    // The serial is taken from the third reply, skipping its
                                    // status byte at index 0.
                                    System.arraycopy(result, 1, readSerialNumber, 0, 7);
                                    cc = Card_Information.getCardId(readSerialNumber);
                                    textViewCardNumber.setText(cc);
                                    textViewCardNumber.setVisibility(View.VISIBLE);
                                    flag = true;

                                    if(isUv && isRetail)
                                    {
                                        Toast.makeText(this, "Card not yet sold", Toast.LENGTH_SHORT).show();
                                    }

                                    // sortDateTime must run first: it fills aTransaction and sets
                                    // bEmpty, and InitializeListView depends on both.
                                    sortDateTime();
                                    InitializeListView();

                                    if(bEmpty)
                                    {
                                        textViewRecordNumber.setText("(0)");
                                        bEmpty = false;
                                    }
                                    else
                                    {
                                        textViewRecordNumber.setText("(" + Integer.toString(iNumberOfTransaction) + ")");
                                    }
                                }
                                else
                                {
                                    // In this case the list is not rebuilt, so it keeps whatever
                                    // rows it held before this card.
                                    textViewCardNumber.setText("Invalid Card Number");
                                }
                            }
                        }
                        else
                        {
                            result = idTag.transceive(aSelect);
                            // The wrapped select reply must be exactly the two status bytes 0x91,
                            // 0x00 for the wrapped path to continue.
                            if (result[0] != (byte) 0x91 || result[1] != (byte) 0x00) {
                                textViewRecordNumber.setText("(0)");
                                Toast.makeText(this, "Card not supported", Toast.LENGTH_SHORT).show();
                            } else {
                                result = idTag.transceive(aReadDate);

                            /*
                             * Check if proper Date Issued and Expiry Date is returned
                             * from the PICC.
                             */
                                if (result[result.length - 2] != (byte) 0x91 || result[result.length - 1] != (byte) 0x00) {
                                    textViewRecordNumber.setText("(0)");
                                    Toast.makeText(this, "Invalid card", Toast.LENGTH_SHORT).show();
                                } else {
                                    String sDateIssued = Card_Information.getDateIssued(result);
                                    textViewDateIssued.setText(sDateIssued);

                                    String sExpiryDate = Card_Information.getRealExpiryDate(result);
                                    textViewExpiryDate.setText(sExpiryDate);
                                    textViewDateIssued.setVisibility(View.VISIBLE);
                                    textViewExpiryDate.setVisibility(View.VISIBLE);

                                /*
                                 * Check Balance
                                 */
                                    result = idTag.transceive(aCheckBalance);

                                /*
                                 * Check card balance
                                 */
                                    if (result[result.length - 2] != (byte) 0x91 || result[result.length - 1] != (byte) 0x00) {
                                        Toast.makeText(this, "Balance Inquiry Failed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String sCardBalance = Card_Balance.getCardBalance(result);
                                        textViewCardBalance.setText(sCardBalance);
                                        textViewCardBalance.setVisibility(View.VISIBLE);
                                    }

                                    if(flag)
                                    {
                                        rowCounter = 10;
                                    }

                                    dateTime = new ArrayList<String>();
                                    this.aTemp = new String[20];
                                    iTransactionCounter = 0;
                                    iTransactionIndex = 0;
                                    int iCounter = 1;
                                    byte[] aTransaction = new byte[65];
                                    byte[] aTemp = new byte[650];

                                    buff = idTag.transceive(aReadUvTransaction);
                                    // Wrapped replies carry the status at the end, so the last
                                    // byte is tested instead of byte 0.
                                    if (buff[buff.length - 1] != (byte) 0xBE) {
                                        // With the status at the end, data is copied from index 0.
                                        System.arraycopy(buff, 0, aTemp, 0, 59);
                                        // Continues only while the frame is the full 61 bytes and
                                        // its last byte is 0xAF; a shorter frame ends the read.
                                        while (buff.length == 61 && buff[buff.length - 1] == (byte) 0xAF) {
                                            buff = idTag.transceive(aReadContinue);
                                            // Same 650-byte bound as the native path, but counted
                                            // over the whole frame length: at iCounter = 10, a
                                            // 61-byte frame would need 651 bytes and is dropped.
                                            if (iCounter * 59 + buff.length > aTemp.length) {
                                                break;
                                            }
                                            System.arraycopy(buff, 0, aTemp, iCounter * 59, buff.length);
                                            iCounter++;
                                        }

                                        for (int j = 0; j < iCounter - 1 && (j + 1) * 64 <= aTemp.length; j++) {
                                            System.arraycopy(aTemp, j * 64, aTransaction, 0, 64);
                                            readTransaction(aTransaction);
                                        }
                                    } else {
                                        isUv = true;
                                    }

                                    ClearBuff(aTransaction);
                                    ClearBuff(buff);
                                    iCounter = 1;

                                    buff = idTag.transceive(aReadRetailTransaction);
                                    if (buff[buff.length - 1] != (byte) 0xBE) {
                                        System.arraycopy(buff, 0, aTemp, 0, 59);
                                        while (buff.length == 61 && buff[buff.length - 1] == (byte) 0xAF) {
                                            buff = idTag.transceive(aReadContinue);
                                            if (iCounter * 59 + buff.length > aTemp.length) {
                                                break;
                                            }
                                            System.arraycopy(buff, 0, aTemp, iCounter * 59, buff.length);
                                            iCounter++;
                                        }

                                        for (int j = 0; j < iCounter - 1 && (j + 1) * 64 <= aTemp.length; j++) {
                                            System.arraycopy(aTemp, j * 64, aTransaction, 0, 64);
                                            readTransaction(aTransaction);
                                        }
                                    } else {
                                        isRetail = true;
                                    }

                                    // The connection is closed and reopened before the serial
                                    // read; the native path skips this step.
                                    idTag.close();
                                    idTag.connect();

                                    result = idTag.transceive(aReadSerial);

                                    // The first serial response holds 7 data bytes and then
                                    // the two status bytes, so its last byte says more follow.
                                    if (result[result.length - 1] == (byte) 0xAF) {
                                        ClearBuff(result);

                                        result = idTag.transceive(aReadContinue);

                                        ClearBuff(result);

                                        result = idTag.transceive(aReadContinue);

                                        // The first seven bytes of the third reply become the
                                        // serial, since in the wrapped form the status follows the
                                        // data.
                                        System.arraycopy(result, 0, readSerialNumber, 0, 7);

                                        cc = Card_Information.getCardId(readSerialNumber);
                                        textViewCardNumber.setText(cc);
                                        textViewCardNumber.setVisibility(View.VISIBLE);

                                        flag = true;

                                        if(isUv && isRetail)
                                        {
                                            Toast.makeText(this, "Card not yet sold", Toast.LENGTH_SHORT).show();
                                        }

                                        sortDateTime();
                                        InitializeListView();

                                        if(bEmpty)
                                        {
                                            textViewRecordNumber.setText("(0)");
                                            bEmpty = false;
                                        }
                                        else
                                        {
                                            textViewRecordNumber.setText("(" + Integer.toString(iNumberOfTransaction) + ")");
                                        }
                                    }
                                    else {
                                        textViewCardNumber.setText("Invalid Card Number");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (IOException ex)
            {
            	// An IOException without a message gets a generic toast and resets the count; one
            	// with a message only shows that message, so the count on screen is left as it
            	// was.
            	if(ex.getMessage() == null)
            	{
            		Toast.makeText(this, "   Error", Toast.LENGTH_SHORT).show();
                    textViewRecordNumber.setText("(0)");
            	}
            	else
            	{
            		Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
            finally
            {
                // Every path, the early ones and a failed transceive included, ends the card
                // connection.
                try { idTag.close(); } catch (IOException e) { }
            }
        }

    }

    /**
     * Zeroes the given array in place, so the caller's array content changes while its reference
     * stays the same.
     */
    private void ClearBuff(byte[] b)
    {
        for(int i = 0 ; i < b.length ; i++)
        {
            b[i] = 0;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back starts Home_Page by its explicit class name; the key is still passed to super, so
        // the default back handling follows.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
             Intent intent = new Intent();
             intent.setClassName("acs.com.taptocheck", "acs.com.taptocheck.Home_Page");
             startActivity(intent);
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        /**
         * This method gets called, when a new Intent gets associated with the current activity instance.
         * Instead of creating a new activity, onNewIntent will be called.
         *
         * In our case this method gets called, when the user attaches a Tag to the device.
         */
        Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
        // iChecking is reset only after the whole read has finished.
        readCard(intent);
        iChecking = 0;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The adapter is null on devices without NFC, so dispatch is switched off only when it was
        // available.
        if(nfcAdapter != null) nfcAdapter.disableForegroundDispatch(this);
        Log.d("NFC", "onPause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Null filters together with the IsoDep tech list mean any IsoDep tag is sent to this
        // activity while it is in the foreground.
        if(nfcAdapter != null) nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, mTechLists);
        Log.d("NFC", "onResume");
    }

    /**
     * Decodes one 64-byte record into strings with Transaction_Helper and, if it passes the filter
     * below, adds it to dateTime and aTemp.
     */
    private void readTransaction(byte[] data)
    {
        byte[] aDate = new byte[4];// 23 - 26
        byte[] aTime = new byte[3];//27 - 29
        byte[] aBalanceBefore = new byte[4];//30 - 33
        byte[] aTransactionAmount = new byte[4];//34 - 37

        String sRecordType, sDate, sBalanceBefore, sImage, sTime, sTransactionAmount;

        // Byte 0 alone decides both the type text and the image for the row.
        byte recordType = data[0];

        sRecordType = Transaction_Helper.getRecordType(recordType);
        sImage = Transaction_Helper.getImage(recordType);

        for(int i = 0; i < 4 ; i++)
        {
            aDate[i] = data[i + 23];
        }

        sDate = Transaction_Helper.getStandardDate(aDate);

        for(int i = 0 ; i < 3 ; i++)
        {
            aTime[i] = data[i + 27];
        }

        sTime = Transaction_Helper.getMilitaryTimeString(aTime);

        // formatTime turns the time string into the form that sortDateTime later parses with
        // "hh:mm:ss a".
        sTime = formatTime(sTime);

        for(int i = 0; i < 4 ; i++)
        {
            aBalanceBefore[i] = data[i + 30];
        }

        sBalanceBefore = Transaction_Helper.getBalanceBefore(aBalanceBefore);

        for(int i = 0; i < 4 ; i++)
        {
            aTransactionAmount[i] = data[i + 34];
        }

        sTransactionAmount = Transaction_Helper.getTransactionAmount(aTransactionAmount);

        // Skips records whose type contains "Card Sale" or whose date contains "00/00/", and also
        // any record after aTemp's 20 slots are full.
        if(!sRecordType.contains("Card Sale") && !sDate.contains("00/00/") && iTransactionCounter < aTemp.length){
            // The key and the full record are added together, so every key in dateTime has a
            // record in aTemp that contains it.
            dateTime.add(sDate + ";" + sTime);
            aTemp[iTransactionCounter] = sRecordType + ";" + sImage + ";" + sDate + ";" + sTime + ";" + sBalanceBefore + ";" + sTransactionAmount;
            iTransactionCounter++;
        }
    }

    /**
     * Sorts all keys oldest first and keeps the last ten, or reports an empty card by setting
     * bEmpty and showing "(0)".
     */
    private void sortDateTime()
    {
        if(dateTime.isEmpty())
        {
            textViewRecordNumber.setText("(0)");
        	Toast.makeText(this, "No transaction available", Toast.LENGTH_SHORT).show();
            bEmpty = true;
        }
        else{
            // Keys are compared as parsed dates, not as strings. A key that fails to parse throws
            // IllegalArgumentException, which the IOException handler in readCard does not catch.
            Collections.sort(dateTime, new Comparator<String>()
            {
                // SimpleDateFormat built with only a pattern uses the default locale for the AM/PM
                // marker.
                DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy;hh:mm:ss a");

                @Override
                public int compare(String lhs, String rhs)
                {
                    try {
                        return dateTimeFormat.parse(lhs).compareTo(dateTimeFormat.parse(rhs));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });

            iDateTimeSize = dateTime.size();

            // Keeps the ten latest keys: with 14 keys, subList(4, 14) is used and the count shown
            // is 10; with 6 keys, all six are used.
            if(iDateTimeSize <= 10) {
                aTransaction = new String[iDateTimeSize];
                finalDateTime = dateTime.subList(0, iDateTimeSize);
                iNumberOfTransaction = iDateTimeSize;
            }else{
                aTransaction = new String[10];
                finalDateTime = dateTime. subList(iDateTimeSize - 10, iDateTimeSize);
                iNumberOfTransaction = 10;
            }

            getTransaction();
        }
    }

    /**
     * Fills aTransaction in the order of finalDateTime by finding, for each key, the record in
     * aTemp that contains it.
     */
    private void getTransaction()
    {
        int j = 0;

        if(!finalDateTime.isEmpty()){

            for (String s : finalDateTime)
            {
                // A linear search that stops at the first match, so two records with the same date
                // and time both resolve to the first of them.
                for(j = 0; j < iDateTimeSize; j++){
                    if (aTemp[j].contains(s))
                    {
                        aTransaction[iTransactionIndex] = aTemp[j].toString();
                        iTransactionIndex++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drops the characters at indexes 2 and 5 and keeps the three two-digit groups; for example,
     * "14:05:09" becomes "140509" before conversion. Input shorter than eight characters throws.
     */
    private String formatTime(String s){
        String hr, m, sec;
        String t = "";

        hr = s.substring(0, 2);
        m = s.substring(3, 5);
        sec = s.substring(6, 8);

        t = hr + m + sec;

        t = Transaction_Helper.militaryToOrdinaryTime(t);

        return t;
    }
}
