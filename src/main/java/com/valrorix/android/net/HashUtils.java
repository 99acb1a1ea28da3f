package com.valrorix.android.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Class to handle hash calculations.
 */
public class HashUtils
{

	static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2',
			(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
			(byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c',
			(byte) 'd', (byte) 'e', (byte) 'f' };

	static final String HEXES = "0123456789ABCDEF";
	private static final String SHARED_SECRED = "YOUR_SHARED_SECRET";

	/**
	 * Generates a key for the hash result from the current time in milliseconds.
	 */
	public static String generateKey()
	{

		String key = String.format(Long.toString(System.currentTimeMillis()));
		return key; // Key for hash.
	}

	/**
	 * Generates a unique identifier 
	 */
	public static String getRandomUUID() {
		UUID uuid = UUID.randomUUID();
		String key = uuid.toString();
		return key;
	}
	
	/**
	 * Calculates a hash based on the key, {@link #SHARED_SECRED} and the
	 * file size.
	 * 
	 * @param key
	 *            - For this method the key that {@link #generateKey()} returns.
	 * @param fileSizeInBytes
	 *            - file size in bytes, as a String.
	 * 
	 * @return String value of the calculated hash in lower case letters
	 */
	public static String getHash(String key, String fileSizeInBytes)
	{
		byte[] value;
		String hashString = null;
		try
		{
			// Gives back a byte array of the hash based on the key and the
			// shared secret.
			value = DigestUtils.sha256(key + SHARED_SECRED);

			String hostSecretHashString = getHex(value);

			byte[] fileSizeHash = DigestUtils.sha256(fileSizeInBytes);
			String fileSizeHashString = getHex(fileSizeHash);

			byte[] finalHash = DigestUtils.sha256(fileSizeHashString
					.toLowerCase() + hostSecretHashString.toLowerCase());

			hashString = getHex(finalHash);
		}
		catch (final Exception e)
		{
			Log.i("Hash error", e.getLocalizedMessage());
		}

		return hashString.toLowerCase();
	}

	/**
	 * Converts the UTF-8 bytes of the String to a hex string.
	 * 
	 * @param arg
	 *            - the text to convert
	 * @return String - the hex string, or null if the conversion fails
	 */
	public static String toHex(String arg)
	{
		String s = null;
		try
		{
			s = String.format("%x", new BigInteger(1, arg.getBytes("UTF-8")));
		}
		catch (Exception e)
		{}

		return s;
	}

	/**
	 * Returns a string based on a byte Array and using the predefined
	 * HEX_CHAR_TABLE set of bytes.
	 * 
	 * @param raw
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getHexString(byte[] raw)
			throws UnsupportedEncodingException
	{
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw)
		{
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		return new String(hex, "UTF-8");
	}
	
	public static String getHex(byte[] raw)
	{
		if (raw == null)
		{
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw)
		{
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}
}
