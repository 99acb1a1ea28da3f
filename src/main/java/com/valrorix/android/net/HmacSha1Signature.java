/*
 * Builds the remote_auth string for DisqusAPI. An HMAC-SHA1, keyed with the secret's bytes, is
 * computed over the Base64.encode form of the message, a space and a Unix timestamp in seconds,
 * and the result is hex-encoded in lower case. Any failure is printed and yields an empty string.
 */
package com.valrorix.android.net;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Signature {
	private final String secretKey;
		
	/** Creates a new HmacSha1Signature object */
	public HmacSha1Signature(String secretKey) {
		this.secretKey = secretKey;		
	}

	/** Returns "base64(message) hmac timestamp", signed with HMAC-SHA1, or an empty string on failure */
	public String getSHA1Digest(String line) {
		String authorization = "";

		try {
			byte[] secretKeyBytes = secretKey.getBytes();
			SecretKey key = new SecretKeySpec(secretKeyBytes, "HmacSHA1");
			Mac hmacSha1 = Mac.getInstance("HmacSHA1");
			hmacSha1.init(key);
			
			String message = Base64.encode(line);
			String timeStamp = generateTimeStamp();
			String data = message + " " + timeStamp;
			
			hmacSha1.update(data.getBytes());
			byte[] signature = hmacSha1.doFinal();
			
			String asciiEncodedHmac;
			
			asciiEncodedHmac = new String(HexBin.encode(signature));
			asciiEncodedHmac = asciiEncodedHmac.toLowerCase();
			
			authorization = message + " " + asciiEncodedHmac + " " + timeStamp;	
			
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
		return authorization;
	}

	private String generateTimeStamp() {
		// Whole seconds since the epoch; integer division drops the milliseconds, so 1999 ms gives
		// 1.
		Long timetamp = System.currentTimeMillis()/1000;

		return Long.toString(timetamp);
	}

	


}//end class
