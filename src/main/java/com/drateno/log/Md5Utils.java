/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and renders it as 32
 * lowercase hex characters, returning null for null input.
 */
package com.drateno.log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
	
	private static String bytesToHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			buffer.append(byteToHex(bytes[i]));
		}
		return buffer.toString();
	}
	
	private static String byteToHex(byte aByte) {
		// Example: byte -1 becomes 255, giving digits 15 and 15, that is "ff"; byte 10 gives "0a".
		int n = aByte;
		if (n < 0)
			n = 256 + n;

		int d1 = n / 16;
		int d2 = n % 16;

		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	public static String md5(String origin) {
		if (origin == null) {
			return null;
		}
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return bytesToHex(messageDigest.digest(origin.getBytes()));
	}
}
