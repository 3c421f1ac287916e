/*
 * AES helpers in ECB mode with PKCS5 padding, reading and writing Base64 text. decrypt keys with
 * the MD5 digest of the client version plus HttpUtils' key suffix. encrypt takes raw key bytes.
 * decryptWithSeed derives a 128-bit key from a SHA1PRNG seeded with the given bytes. Errors are
 * printed: the decrypt methods then return an empty string and encrypt returns null.
 */
package com.renvilia.reader.service.util;

import unnamed.Base64Codec;
import com.renvilia.reader.service.http.HttpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptReader {

	/**
	 * Evaluated once when the class is loaded, so HttpUtils must be able to supply both parts by
	 * then.
	 */
	private static String key = HttpUtils.getClientVersion()+HttpUtils.getKeySuffix();
	
	public static String decrypt(String originalString) {
		String result = "";

		try {
            byte[] cipherBytes = null;
            try {
                cipherBytes = Base64Codec.decode(originalString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An MD5 digest is 16 bytes, so this is an AES-128 key.
            byte[] keyBytes = md5(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] contentBytes = cipher.doFinal(cipherBytes);

            // Plaintext bytes are decoded with the platform default charset, matching getBytes()
            // in encrypt.
            String plainString = new String(contentBytes);

            result = plainString;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	
	public static String encrypt(final String plainString, byte[] keyBytes) {

		String encryptString = null;

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(plainString.getBytes());
            encryptString = Base64Codec.encode(encrypted, 0, encrypted.length);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return encryptString;
        
    }	


	public static String decryptWithSeed(final String encryptString,
			byte[] seedBytes) {
		
		String originalString = "";

		try {
			byte[] cipherBytes = Base64Codec.decode(encryptString);
			
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// The "Crypto" provider is requested by name. If it is unavailable, getInstance throws
			// and the method returns an empty string.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
    		random.setSeed(seedBytes);
    		kgen.init(128, random);
			SecretKey secretKey = kgen.generateKey();
			
			byte[] keyBytes = secretKey.getEncoded();    		
    		

			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] contentBytes = cipher.doFinal(cipherBytes);

			originalString = new String(contentBytes);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return originalString;

	}	

	
	
	private static byte[] md5(String inStr) {
        MessageDigest md5 = null;
        byte[] byteArray = null;
        // A null input returns null.
        if(inStr != null){
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            md5.update(inStr.getBytes());
            byteArray = md5.digest();
        }
        return byteArray;

    }	
	
}
