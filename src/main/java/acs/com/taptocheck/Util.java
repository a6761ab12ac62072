/*
 * Turns BCD-encoded year, month and day bytes into display strings, and splits bytes into nibbles.
 * getRealDate, getDateIssuedNative and getDateIssued run the same steps: hex-format each byte,
 * prefix "20" to the year, check the result with a SimpleDateFormat round trip, then name the
 * month through determineMonth. getDate skips the check and returns the digits as MM/dd/20yy.
 * There is no shared state.
 */
package acs.com.taptocheck;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Util {
	
	public Util(){
		
	}
	// Accepts the month both as a plain number and as BCD (0x10-0x12 for October-December)
	public static String determineMonth(byte monthNumber){
		// Any byte not matched below, such as 0x00 or 0x13, returns this empty string.
		String month = "";
		if (monthNumber == 0x01){
			month = "January";
		} else if (monthNumber == 0x02) {
			month = "February"; 
		} else if (monthNumber == 0x03) {
			month = "March";
		} else if (monthNumber == 0x04) {
			month = "April";
		} else if (monthNumber == 0x05) {
			month = "May"; 
		} else if (monthNumber == 0x06) {
			month = "June";
		} else if (monthNumber == 0x07) {
			month = "July";
		} else if (monthNumber == 0x08) {
			month = "August";
		} else if (monthNumber == 0x09) {
			month = "September";
		} else if (monthNumber == 0x10 || monthNumber == 0x0A) {
			month = "October";
		} else if (monthNumber == 0x11 || monthNumber == 0x0B) {
			month = "November"; 
		} else if (monthNumber == 0x12 || monthNumber == 0x0C) {
			month = "December";
		}
		return month;	
	}

	/**
	 * Masking with 0xFF before the shift stops sign extension: 0x95 gives {0x09, 0x05}, while an
	 * unmasked shift would leave a high nibble of 0xF9.
	 */
	public static byte[] getNibbles(byte val) {
		return new byte[] {
			    (byte)((val & 0xFF) >>> 4),
			    (byte) (val & 0x0F)
			};
	}
	
	// Date bytes are BCD, so their hex digits are the decimal digits of the date
	public static String getRealDate(byte year, byte month, byte day){
		String sYear = "";
		String sMonth = "";
		String sDay = "";
		
		// For a negative byte, %02X prints the unsigned value, so each part is exactly two hex
		// digits. A non-decimal digit such as 0x1A makes the parse below throw.
		sYear = sYear + String.format("%02X", year);
		sMonth = sMonth + String.format("%02X", month);
		sDay = sDay + String.format("%02X", day);

	    
	    String date = "20" + sYear + "/" + sMonth + "/" + sDay;
	    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    Calendar c = Calendar.getInstance();
	    // This is also the result when parsing throws, because the catch block leaves it
	    // unchanged.
	    String sDate = "No valid date";
	    try {
	        // a date that does not survive a parse/format round trip is not valid
	        c.setTime(sdf.parse(date));
	        String s = sdf.format(c.getTime());
	        // SimpleDateFormat is lenient by default, so month 02 with day 30 parses into March
	        // and formats differently, which fails this check.
	        if (!date.equals(s)){
	        	sDate = "No valid date";
	        } else {
	        	String month1 = Util.determineMonth(month);
	        	// The day keeps its leading zero, so day 0x05 shows as "05".
	        	sDate = month1 + " " + sDay + ", " + "20" + sYear;
	        }
	    } catch(Exception e){
	            		
	    }
		return sDate;
	}
	
	/**
	 * Gives the same result as getRealDate for the same bytes.
	 */
	public static String getDateIssuedNative(byte year, byte month, byte day){
		String sYear = "";
		String sMonth = "";
		String sDay = "";
		
		sYear = sYear + String.format("%02X", year);
		sMonth = sMonth + String.format("%02X", month);
		sDay = sDay + String.format("%02X", day);

	    
	    String date = "20" + sYear + "/" + sMonth + "/" + sDay;
	    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    Calendar c = Calendar.getInstance();
	    String sDate = "No valid date";
	    try {
	        c.setTime(sdf.parse(date));
	        String s = sdf.format(c.getTime());
	        if (!date.equals(s)){
	        	sDate = "No valid date";
	        } else {
	        	String month1 = Util.determineMonth(month);
	        	sDate = month1 + " " + sDay + ", " + "20" + sYear;
	        }
	    } catch(Exception e){
	            		
	    }
		return sDate;
		
	}
	
	/**
	 * Gives the same result as getRealDate for the same bytes.
	 */
	public static String getDateIssued(byte year, byte month, byte day){
		String sYear = "";
		String sMonth = "";
		String sDay = "";
		
		sYear = sYear + String.format("%02X", year);
		sMonth = sMonth + String.format("%02X", month);
		sDay = sDay + String.format("%02X", day);

	    
	    String date = "20" + sYear + "/" + sMonth + "/" + sDay;
	    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    Calendar c = Calendar.getInstance();
	    String sDate = "No valid date";
	    try {
	        c.setTime(sdf.parse(date));
	        String s = sdf.format(c.getTime());
	        if (!date.equals(s)){
	        	sDate = "No valid date";
	        } else {
	        	String month1 = Util.determineMonth(month);
	        	sDate = month1 + " " + sDay + ", " + "20" + sYear;
	        }
	    } catch(Exception e){
	            		
	    }
		return sDate;
		
	}
	
	public static String getDate(byte year, byte month, byte day){
		String sYear = "";
		String sMonth = "";
		String sDay = "";
		
		sYear = sYear + String.format("%02X", year);
		sMonth = sMonth + String.format("%02X", month);
		sDay = sDay + String.format("%02X", day);

	    
	    // Nothing is validated here: month 0x0A gives "0A" and day 0x30 in February passes through
	    // unchanged.
	    String sDate = sMonth + "/" + sDay + "/" + "20" + sYear;
	    
		return sDate;
		
	}
}
