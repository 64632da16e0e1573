/*
 * Two stateless helpers: an MD5 hex digest and a Base64 encoder.
 */
package com.selrilin.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers for the HTTP 401 challenge answer.
 */
public class CommonUtils {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5Digest32(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits: byte 0x0a gives "0a" and byte 0xf3 gives "f3", not "fffffff3".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Checked exceptions become unchecked, since every Java platform must provide MD5 and
			// UTF-8.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Base64 with Android's default flags, so long output carries line breaks.
	 */
	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
