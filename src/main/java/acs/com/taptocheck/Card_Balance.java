/*
 * Formats a card balance as "PHP" plus an amount with thousands separators and two decimals,
 * reading four little-endian bytes as cents; the Native variant starts one byte later, at offset
 * 1.
 */
package acs.com.taptocheck;

public class Card_Balance {
public static String getCardBalanceNative(byte[] cardBalance){
		
		byte tempBuff[] = new byte[4];
		int iTempBalance;
		double dTempBalance;
		
		for(int i = 0; i < 4; i++){
			tempBuff[i] = cardBalance[4-i];
		}
		
		iTempBalance = Helper.byteToInt(tempBuff);
		dTempBalance = (double)iTempBalance / 100;
		
		return  "PHP " + String.format("%1$,.2f", dTempBalance);
	}
	
	public static String getCardBalance(byte[] cardBalance){
		
		byte tempBuff[] = new byte[4];
		int iTempBalance;
		double dTempBalance;
		
		for(int i = 0; i <= 3; i++){
			tempBuff[i] = cardBalance[3-i];
		}
		
		// Example: bytes 10 27 00 00 give 10000 cents, shown as PHP 100.00.
		iTempBalance = Helper.byteToInt(tempBuff);
		dTempBalance = (double)iTempBalance / 100;
		
		return  "PHP " + String.format("%1$,.2f", dTempBalance);
	}
}
