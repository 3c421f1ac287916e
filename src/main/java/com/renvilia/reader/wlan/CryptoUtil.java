/*
 * Provides AES string encryption and decryption, with Base64 text on the outside. decrypt builds
 * its 128-bit key from the MD5 digest of the app version joined with the sign salt, while encrypt
 * takes raw key bytes from the caller. The seed-based pair instead seeds a SHA1PRNG SecureRandom
 * from the "Crypto" provider and lets a KeyGenerator draw a 128-bit key from it. Every method uses
 * AES/ECB/PKCS5Padding. Errors are printed and swallowed, so the decrypt methods return the empty
 * string and the encrypt methods return null.
 */
package com.renvilia.reader.wlan;

import com.renvilia.reader.midlayer.CM_Utility;
import unnamed.Base64Codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil{
	
	/**
	 * Computed once when the class loads and hashed with MD5 on every decrypt call, so a different
	 * app version or salt produces a different key.
	 */
	private static String secretKey = CM_Utility.getAppVersion()+CM_Utility.getSignSalt();

	public CryptoUtil() {
		
	}

	public static String decrypt(String srcdata) {// 解密
		String result = "";
		byte[] buf = null;
		try {
			try {
				// A Base64 failure is only logged here and buf stays null; any failure further
				// down is caught by the outer handler, so result stays the empty string.
				buf = Base64Codec.decode(srcdata);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// MD5 yields 16 bytes, which is exactly an AES-128 key.
			byte[] raw = md5Bytes(secretKey);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(buf);

			// Uses the platform default charset, matching the plain getBytes() used on the
			// encrypting side.
			result = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * raw must be a valid AES key length (16, 24 or 32 bytes), otherwise init fails and null is
	 * returned. PKCS5 padding always adds at least one byte; for example, a 5-byte plaintext
	 * becomes one 16-byte block and a 16-byte plaintext becomes two blocks.
	 */
	public static String encrypt(String srcdata, byte[] raw) {// 加密
		String result = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(srcdata.getBytes());
			result = Base64Codec.encode(encrypted, 0, encrypted.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	   /**
	    * param String srcdata
	    * param byte[] seedValue Seed
	    * encrypted with Seed
	    */
	    public static String encryptWithSeed(String srcdata, byte[] seedValue) {//加密
	        String result = null;
	        try {
	        	KeyGenerator kgen = KeyGenerator.getInstance("AES");
	   	        // The seed is set before any output is drawn, so the key depends on seedValue;
	   	        // decryptWithSeed can rebuild the same key from the same seed only if this
	   	        // provider's stream is deterministic for that seed.
	   	        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG","Crypto");
	   	        sr.setSeed(seedValue);
	   	        // 128 selects a 16-byte AES key.
	   	        kgen.init(128, sr);
	   	        SecretKey skey = kgen.generateKey();
	   	        byte[] raw = skey.getEncoded(); 
	            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES" );
	            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	            byte[] encrypted = cipher.doFinal(srcdata.getBytes());
	            result = Base64Codec.encode(encrypted, 0, encrypted.length);
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        return result;
	    }

	/**
	 * Returns the 16-byte MD5 digest of the string's default-charset bytes, or null when the input
	 * is null.
	 */
	private static byte[] md5Bytes(String ps_passwd) {
		MessageDigest md = null;

		if (ps_passwd == null) {
			return null;
		}

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		md.update(ps_passwd.getBytes());

		byte[] digest = md.digest();

		return digest;
	}
	
	
	 /**
     * param String srcdata
     * param byte[] seedValue Seed
     * decrypt with Seed
     */
	public static String decryptWithSeed(String srcdata, byte[] seedValue) {// 解密

		String result = "";
		byte[] buf = null;
		try {
			// Unlike decrypt, a Base64 failure here goes straight to the single outer handler, and
			// the method returns the empty string.
			buf = Base64Codec.decode(srcdata);
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
	        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG","Crypto");
	        sr.setSeed(seedValue);
	        kgen.init(128, sr);
	        SecretKey skey = kgen.generateKey();
	        byte[] raw = skey.getEncoded(); 
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(buf);

			result = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
}
