package acs.com.taptocheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that reading a card rests on: card number, dates, balances, records and times. */
public class RulesTest {

    @Test
    public void cardNumberIsTheReversedUidInDecimalWithALuhnCheckDigit() {
        // 80 4D 3C 1B 7A 52 is 141069209270866; doubling every other digit from the right sums to 56.
        assertEquals("1410692092708664", Card_Information.getCardId(new byte[] {0x04, 0x52, 0x7A, 0x1B, 0x3C, 0x4D, (byte) 0x80}));
        // UID byte 0 is left out, and a sum that is a multiple of 10 gives check digit 0.
        assertEquals("0000000000000190", Card_Information.getCardId(new byte[] {0x7F, 0x13, 0, 0, 0, 0, 0}));
        assertEquals("0000000000000018", Card_Information.getCardId(new byte[] {0, 0x01, 0, 0, 0, 0, 0}));
    }

    @Test
    public void bcdDatesAreCheckedForValidity() {
        assertEquals("February 29, 2024", Util.getRealDate((byte) 0x24, (byte) 0x02, (byte) 0x29));
        assertEquals("No valid date", Util.getRealDate((byte) 0x23, (byte) 0x02, (byte) 0x29));
        assertEquals("No valid date", Util.getDateIssuedNative((byte) 0x24, (byte) 0x13, (byte) 0x01));
        assertEquals("No valid date", Util.getDateIssued((byte) 0x24, (byte) 0x1A, (byte) 0x01));
        assertEquals("December 01, 2024", Util.getDateIssued((byte) 0x24, (byte) 0x12, (byte) 0x01));
        // Native answers carry a status byte first, so their dates sit one byte later.
        byte[] nativeAnswer = {0, 0, 0, 0x24, 0x03, 0x15, 0x29, 0x03, 0x15};
        assertEquals("March 15, 2024", Card_Information.getDateIssuedNative(nativeAnswer));
        assertEquals("March 15, 2029", Card_Information.getRealExpiryDateNative(nativeAnswer));
        // Transaction dates are not checked: no date at all still formats, and is left out by its text.
        assertEquals("00/00/2000", Transaction_Helper.getStandardDate(new byte[4]));
    }

    @Test
    public void balancesAreLittleEndianCentavos() {
        assertEquals("PHP 100.00", Card_Balance.getCardBalanceNative(new byte[] {0, 0x10, 0x27, 0, 0}));
        assertEquals("PHP 10,000.00", Card_Balance.getCardBalance(new byte[] {0x40, 0x42, 0x0F, 0, (byte) 0x91, 0}));
        assertEquals("PHP 1,677,721.60", Card_Balance.getCardBalance(new byte[] {0, 0, 0, 0x0A}));
        assertEquals("PHP 1.28", Card_Balance.getCardBalanceNative(new byte[] {0, (byte) 0x80, 0, 0, 0}));
    }

    @Test
    public void recordTypesDecideWhatIsShownAndHow() {
        assertEquals("Deduction", Transaction_Helper.getRecordType((byte) 0x51));
        assertEquals("Reload", Transaction_Helper.getRecordType((byte) 0xD2));
        assertEquals("Card Sale", Transaction_Helper.getRecordType((byte) 0xD6));
        assertEquals("Card Sale", Transaction_Helper.getRecordType((byte) 0xC4));
        assertEquals("Unknown", Transaction_Helper.getRecordType((byte) 0x05));
        assertEquals("1,234.56", Transaction_Helper.getTransactionAmount(new byte[] {0, 0x01, (byte) 0xE2, 0x40}));
    }

    @Test
    public void twentyFourHourTimesBecomeTwelveHourTimes() {
        assertEquals("13:05:09", Transaction_Helper.getMilitaryTimeString(new byte[] {0x13, 0x05, 0x09}));
        assertEquals("12:00:00 AM", Transaction_Helper.militaryToOrdinaryTime("000000"));
        assertEquals("12:30:00 PM", Transaction_Helper.militaryToOrdinaryTime("123000"));
        assertEquals("1:05:09 PM", Transaction_Helper.militaryToOrdinaryTime("130509"));
        assertEquals("9:00:59 AM", Transaction_Helper.militaryToOrdinaryTime("090059"));
        assertEquals("", Transaction_Helper.militaryToOrdinaryTime("106000"));
    }

    @Test
    public void helperByteConversionsAreUnsignedBigEndian() {
        assertEquals(0x0080FF01, Helper.byteToInt(new byte[] {0, (byte) 0x80, (byte) 0xFF, 1}));
        assertArrayEquals(new byte[] {(byte) 0xAF, 0x05}, Helper.stringToByteArray("AF05"));
        assertEquals("7A 1B ", Helper.byteAsString(new byte[] {0x04, 0x52, 0x7A, 0x1B, 0x3C}, 2, 2, true));
    }
}
