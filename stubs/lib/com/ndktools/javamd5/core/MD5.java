// Stand-in for the javamd5 library's MD5: hands on to java.security.MessageDigest.
package com.ndktools.javamd5.core;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** 32 lower-case hex digits of the MD5 of the UTF-8 bytes. */
	public String getMD5ofStr(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
