/*
 * Crypto helpers shared by the DRM classes: MD5 digests, optionally Base64-encoded; AES-CBC
 * decryption with a caller-supplied IV; Base64-or-raw decoding of strings; and in-memory gzip
 * decompression. The only state is the lazily created single instance.
 */
package com.renvilia.reader.drm;

import unnamed.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DrmCrypto Util
 * 
 */
public class DrmCrypto {
	private static DrmCrypto instance;

	private DrmCrypto() {
		// hidden
	}

	public static DrmCrypto getInstance() {
		if (instance == null)
			instance = new DrmCrypto();
		return instance;
	}

	public byte[] toBytes(String content) {
		byte[] ret = null;
		// When Base64 decoding yields null, the string's own bytes are used instead, so every
		// non-null input produces bytes.
		ret = Base64Codec.decode(content);
		if (ret == null) {
			ret = content.getBytes();
		}

		return ret;
	}

	public byte[] md5(byte[] content) {
		byte[] ret = null;
		try {
			MessageDigest oMD5Digest = MessageDigest.getInstance("MD5");
			oMD5Digest.reset();
			ret = oMD5Digest.digest(content);
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
		return ret;
	}
	
	/**
	 * 使用 AES 算法对数据进行解密
	 * 
	 * @param iv
	 * @param key
	 * @param content
	 * @return decrypted data
	 */
	public byte[] aesDecrypt(byte[] iv, byte[] key, byte[] content) 
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// The key length picks the AES variant, and CredentialStore passes 16-byte MD5 output. The
		// IV must be 16 bytes for CBC.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		IvParameterSpec spec = new IvParameterSpec(iv);

		// 以AES方式解密
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		// A wrong key or IV usually shows up at doFinal as BadPaddingException, which
		// CredentialStore catches.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, spec);
		return cipher.doFinal(content);
	}

	public byte[] md5Encoded(byte[] content) {
		byte[] result = md5(content);
		// Returns the bytes of the Base64 text rather than the raw digest; RegCodeService compares
		// its string form with a server header.
		return Base64Codec.encode(result, 0, result.length)
				.getBytes();
	}

	// 使用 GZIP 对数据进行解压
	public byte[] gunzip(byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		byte[] buf = new byte[512];
		try {
			GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(content));
			// Reads 512 bytes at a time until the stream reports end of data.
			while ((n = gunzip.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// On a corrupt stream or null input, the exception is printed and whatever was
			// decompressed so far is returned, possibly an empty array.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
