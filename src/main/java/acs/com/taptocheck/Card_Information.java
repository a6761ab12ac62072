/*
 * Pulls dates and a card number out of raw card records. Each date reader takes year, month and
 * day bytes at fixed offsets and hands them to a Util formatter; the Native readers for issue and
 * real expiry sit one byte later than the plain ones. getCardId turns six serial bytes into
 * sixteen digits ending in a computed check digit.
 */
package acs.com.taptocheck;

public class Card_Information {
	
	public static String getDateIssuedNative(byte[] cardInformation){
		byte yearIssued = cardInformation[3];
		byte monthIssued = cardInformation[4];
		byte dayIssued = cardInformation[5];
		
		return Util.getDateIssuedNative(yearIssued, monthIssued, dayIssued);
	}

	public static String getRealExpiryDateNative(byte[] cardInformation){		
		byte yearExpiry = cardInformation[6];
		byte monthExpiry = cardInformation[7];
		byte dayExpiry = cardInformation[8];
		
		return Util.getRealDate(yearExpiry, monthExpiry, dayExpiry);
	}
	
	public static String getDateIssued(byte[] cardInformation){
		byte yearIssued = cardInformation[2];
		byte monthIssued = cardInformation[3];
		byte dayIssued = cardInformation[4];
		
		return Util.getDateIssued(yearIssued, monthIssued, dayIssued);
	}

	public static String getRealExpiryDate(byte[] cardInformation){		
		byte yearExpiry = cardInformation[5];
		byte monthExpiry = cardInformation[6];
		byte dayExpiry = cardInformation[7];
		
		return Util.getRealDate(yearExpiry, monthExpiry, dayExpiry);
	}
	
	public static String getExpiryDate(byte[] cardInformation){		
		byte yearExpiry = cardInformation[9];
		byte monthExpiry = cardInformation[10];
		byte dayExpiry = cardInformation[11];
		
		return Util.getDate(yearExpiry, monthExpiry, dayExpiry);
	}
	
	public static String getCardId(byte[] serialNumber){
		int i,j;
		double nVal;
		byte temp1;
		int temp2;
		byte[] pBuff = new byte[6];
		
		char[] nIccId = new char[16];
		char[] Digits = {'0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0'};
		char[] bufferTemp = new char[20];
		
		i=0;
		j=0;
	
		
		// Bytes 1 to 6 are reversed so serial byte 1 becomes the least significant byte of the
		// 48-bit value.
		pBuff[0] = serialNumber[6];
		pBuff[1] = serialNumber[5];
		pBuff[2] = serialNumber[4];
		pBuff[3] = serialNumber[3];
		pBuff[4] = serialNumber[2];
		pBuff[5] = serialNumber[1];
		
		nVal = Helper.bytesToLong2(pBuff);
		// Decimal digits are collected least significant first; sixteen of them are then written
		// most significant first.
		while(nVal>0 && i < 20){
			temp1 = (byte)(nVal%10);
			
			Digits[i++] = (char) temp1;	
			nVal/=10.0;
		}
		
		for(i=15;i>=0;j++, i--){
			bufferTemp[j] = (char) (Digits[i] + '0');
		}
		bufferTemp[j] = '\0';
				
		nVal =0;
		// Digits at odd indices are doubled and their digit sums added, others added as they are;
		// the total's shortfall to a multiple of ten becomes the check digit.
		for (i=0;i<j;i++){
			temp1 = (byte)(bufferTemp[i] - '0');

			// mutiply by 2 even digit
			if ((i&1)==1)
			{
				temp2 = 2 * temp1;
				nVal  += ((temp2/10)+(temp2%10));
			}
			// add odd digit
			else
			{
				nVal  += temp1;
			}
		}
		nVal = nVal%10;
		
		if(nVal==0){
			nVal = 0;
		}			
		else{
			nVal = 10 - nVal;
		}	
	    
	    bufferTemp[i++] = (char)(nVal + '0');
	    bufferTemp[i++] = '\0';
	    
	    // The first of the sixteen digits is dropped: value 5 gives 0000000000000005, check digit
	    // 9, and the result 0000000000000059.
	    System.arraycopy(bufferTemp, 1, nIccId, 0, 16);
		
		return new String(nIccId);
	}
}
