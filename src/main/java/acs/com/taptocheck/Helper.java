/*
 * Static conversions between byte arrays and hex text, decimal byte lists, ints, longs and
 * doubles, plus byte array comparison and concatenation, with no shared state. Card_Balance and
 * Card_Information read card fields through byteToInt(byte[]) and bytesToLong2.
 */
package acs.com.taptocheck;

import java.nio.ByteBuffer;

public class Helper {
	
	
	/**
	 * Writes each byte as two uppercase hex digits; with spacing, a space follows every byte
	 * including the last, and null gives an empty string.
	 */
	public static String byteAsString(byte[] tmpbytes, boolean spaceinbetween) {
		String tmpStr = "";
		if (tmpbytes == null) {
			tmpStr = "";
		} else {
			for (int i = 0; i < tmpbytes.length; i++) {
				tmpStr += String.format("%02X", tmpbytes[i]);
				if (spaceinbetween) {
					tmpStr += " ";
				}
			}
		}
		return tmpStr;
	}
	
	/**
	 * Parses consecutive hex digit pairs; an odd trailing character is ignored and a non-hex pair
	 * throws NumberFormatException.
	 */
	public static byte[] stringToByteArray(String hex){
		byte[] buffer = new byte[hex.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = Integer
					.valueOf(
							Integer.parseInt(hex.substring(i * 2, 2 * i + 2), 16))
					.byteValue();
		}
		return buffer;
	}
	
	 public static String byteArrayToString(byte[] data) {            
		 return new String(data); 
    }
	 
	/**
	 * The delimiter is a regular expression; each token is parsed as a signed decimal byte, and
	 * one bad or out-of-range token makes the whole result null.
	 */
	public static byte[] getBytes(String stringBytes, String delimeter){
		
		String[] arrayStr = stringBytes.split(delimeter);
		byte [] bytesResult = new byte[arrayStr.length];
		try{
			int counter = 0;
			while(counter < arrayStr.length){
				bytesResult[counter] = Byte.parseByte(arrayStr[counter]);
				counter++;
			}
		}catch (NumberFormatException e) {
			bytesResult = null;
		}
		
		return bytesResult;
	}
	
	/**
	 * Drops spaces and regroups the remaining characters in pairs, so "12 3 4" becomes "12 34" and
	 * then bytes 12 and 34.
	 */
	public static byte[] getBytes(String stringBytes){
		
		String fString = "";
		
		if(stringBytes.trim() != ""){
			int counter = 0;
			for (int i = 0;i< stringBytes.length(); i++){
				if(stringBytes.charAt(i) == ' '){
					continue;
				}
				else{
					if (counter > 0) {
						if ((counter % 2) == 0) {
							fString += " ";
						}
					}
					fString += stringBytes.charAt(i);
					counter++;
				}
			}
			return getBytes(fString, " ");	
		}
		else{
			return null;
		}
		
		
		
	}
	
	/**
	 * Arrays of other than four bytes are cut to four: little-endian keeps the first four,
	 * big-endian the last four through the reverse, copy, reverse sequence; fewer than four bytes
	 * throws.
	 */
	public static int byteToInt(byte[] data, boolean isLittleEndian) {
		
		byte[] tmpArray;
		byte[] tmpStorageArray;
		
		tmpArray = new byte[data.length];
		tmpStorageArray = new byte[tmpArray.length];
		
		int i,x=0,temp=0;
		
		for(i=0; i<tmpArray.length; i++){
			tmpArray[i]=data[i];
		}
		
		if(tmpArray.length != 4){
			if(isLittleEndian){
				for(i=0; i<4;i++){
					tmpStorageArray[i] = tmpArray[i];
				}
				
				tmpArray = new byte[4];
				
				for(i=0; i<4;i++){
					tmpArray[i] = tmpStorageArray[i];
				}
			}
			else{
				i=0;
				x = tmpArray.length - 1;
				while(i<tmpArray.length && x>0){
					temp=tmpArray[i];
					tmpArray[i]=tmpArray[x];
					tmpArray[x]=(byte) temp;
					i++;
					x--;
				}
				
				for(i=0; i<4;i++){
					tmpStorageArray[i] = tmpArray[i];
				}
				
				tmpArray = new byte[4];
				
				for(i=0; i<4;i++){
					tmpArray[i] = tmpStorageArray[i];
				}
				
				i=0;
				x = tmpArray.length - 1;
				while(i<tmpArray.length && x>0){
					temp=tmpArray[i];
					tmpArray[i]=tmpArray[x];
					tmpArray[x]=(byte) temp;
					i++;
					x--;
				}
			}
		}
		
		if(isLittleEndian){
			i = ((tmpArray[3] << 24) + (tmpArray[2] << 16) + (tmpArray[1] << 8) + tmpArray[0]);
		}
		else{
			i = ((tmpArray[0] << 24) + (tmpArray[1] << 16) + (tmpArray[2] << 8) + tmpArray[3]);
		}
		
		
		return i;
	}
	
	/**
	 * Each signed byte is offset by 0x80 before shifting, so all-zero input gives 0x80808080.
	 */
	public static int toInt(byte[] bytes) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result = (result << 8) + 0x80 + bytes[i];
		}
		return result;
	}
	
	/**
	 * Reads the last four bytes as a big-endian int of unsigned bytes; {1,2,3,4,5} reverses to
	 * 5,4,3,2,1, keeps 5,4,3,2, reverses back to 2,3,4,5 and gives 0x02030405. Needs at least four
	 * bytes.
	 */
	public static int byteToInt(byte[] data) {

		byte[] tmpData;
		byte[] tmpStorageArray;
		int temp, i, x=0, tempInt = 0;
		
		tmpData = new byte[data.length];
		tmpStorageArray = new byte[tmpData.length];
		
		for(i=0; i < data.length; i++){
			tmpData[i] = data[i];
		}
		
		if(tmpData.length != 4){
			i=0;
			x = tmpData.length - 1;
			while(i<tmpData.length && x>0){
				temp=tmpData[i];
				tmpData[i]=tmpData[x];
				tmpData[x]=(byte) temp;
				i++;
				x--;
			}
			
			for(i=0; i<4;i++){
				tmpStorageArray[i] = tmpData[i];
			}
			
			tmpData = new byte[4];
			
			for(i=0; i<4;i++){
				tmpData[i] = tmpStorageArray[i];
			}
			
			i=0;
			x = tmpData.length - 1;
			while(i<tmpData.length && x>0){
				temp=tmpData[i];
				tmpData[i]=tmpData[x];
				tmpData[x]=(byte) temp;
				i++;
				x--;
			}
		}
		
		tempInt =  ( (tmpData[0] & 0xFF) << 24) + ( (tmpData[1] & 0xFF) << 16) + ( (tmpData[2] &0xFF) << 8) + ((tmpData[3]&0xFF) << 0);
		
		return tempInt;
	}
	
	/**
	 * Big-endian split; byteToInt(byte[]) turns the result back into num.
	 */
	public static byte[] intToByte(int num) {
		byte[] tmpByte = new byte[4];
		
		tmpByte[0] = (byte)((num >> 24)&0xFF);
		tmpByte[1] = (byte)((num >> 16)&0xFF);
		tmpByte[2] = (byte)((num >> 8)&0xFF);
		tmpByte[3] = (byte)(num&0xFF);
		return tmpByte;
	}
	
	/**
	 * Copies len bytes from startIndx, which must lie within the array, then formats them.
	 */
	public static String byteAsString(byte[] bytes, int startIndx, int len, boolean spaceinbetween) {
		
		byte[] bs = new byte[len];
		
		for(int i = 0 ; i < bs.length; i++){
			bs[i] = bytes[startIndx + i];
		}
		
		return byteAsString(bs, spaceinbetween);
	}
	
	/**
	 * False when either array is shorter than length; a length of 0 compares as equal.
	 */
	public static boolean byteArrayIsEqual(byte[] array1, byte[] array2, int length) {
		boolean equal = false;
		
		if ((array1.length >= length) && (array2.length >= length)) {
			equal = true;
			for (int i = 0; i < length; i++) {
				if (array1[i] != array2[i]) {
					equal = false;
					break;
				}
			}
		} else {
			equal = false;
		}
		
		return equal;
	}
	
	/**
	 * Compares only array2's length, so array1 {1,2,3} equals array2 {1,2}.
	 */
	public static boolean byteArrayIsEqual(byte[] array1,byte[] array2) {
		return byteArrayIsEqual(array1, array2, array2.length);
	}
	
	public static byte[] appendArrays(byte[] arr1, byte[] arr2){
		byte[] c= new byte[arr1.length+arr2.length];
		for (int i=0;i<arr1.length;i++)
			c[i]=arr1[i];
		for (int i=0;i<arr2.length;i++)
			c[arr1.length + i]=arr2[i];
			return c;
		}
	
		public static byte[] appendArrays(byte[] arr1, byte  arr2){
			byte[] c= new byte[arr1.length + 1];
		for (int i=0;i<arr1.length;i++)
			c[i]=arr1[i];
			c[arr1.length]=arr2;
			return c;
		}
	
	
	/**
	 * Reads the first eight bytes big-endian; the mask stops sign extension.
	 */
	public static long byteArrayToLong(byte[] bytes) {
	      long l = 0;
	      for (int i = 0; i < 8; i++) {
	         l <<= 8;
	        l ^= bytes[i] & 0xFF;
	      }
	      return l;
	   }
	
	public static double toDouble(byte[] data) {
		return Double.longBitsToDouble(toLong(data));
	}
	
	/**
	 * Packs six bytes big-endian into the low 48 bits.
	 */
	public static long toLong(byte[] data) {
		return ((long) (data[0] & 0xff) << 40)
				| ((long) (data[1] & 0xff) << 32)
				| ((long) (data[2] & 0xff) << 24)
				| ((long) (data[3] & 0xff) << 16)
				| ((long) (data[4] & 0xff) << 8)
				| ((long) (data[5] & 0xff) << 0);
	}
	
	/**
	 * Reads eight bytes least significant first, the reverse of longFromBytes, before
	 * reinterpreting the bits.
	 */
	public static double toDouble1(byte[] data){
		   long accum = 0L;
		   int i = 0;
		   for ( int shiftBy = 0; shiftBy < 64; shiftBy += 8 ) {
		       accum |= ( (long)( data[ i ] & 0xff ) ) << shiftBy;
		       i++;
		   }
		   return Double.longBitsToDouble(accum);
		}
	
	public static double doubleFromBytes(byte[] bytes) {
	    long bits = longFromBytes(bytes);
	    return Double.longBitsToDouble(bits);
	}
	
	/**
	 * ByteBuffer defaults to big-endian and reads the first eight bytes.
	 */
	public static long longFromBytes(byte[] bytes) {
	    return ByteBuffer.wrap(bytes).getLong();
	}
	
	/**
	 * Accepts exactly six bytes and returns their unsigned big-endian value, between 0 and 2^48 -
	 * 1.
	 */
	static long bytesToLong2(byte[] b){
	     if (b.length != 6) throw new RuntimeException("Not 8 bytes!");

	     long result = 0;
	     for (int i = 0; i < 6; i++) {
	          result <<= 8;
	          result |= (b[i] & 0xFF);
	     }
	     return result;
	}
 }
