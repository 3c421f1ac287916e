/*
 * Recovers a content key for a certificate id. It fetches a registration code and an encrypted
 * ticket, then derives an AES key as the MD5 of the registration code, a salt and the current user
 * id. The ticket's first 16 bytes are the IV, and the text between KeyValue tags in the plaintext
 * is the result. The user id sits in a static field set by init, which also makes the per-user
 * folder that RegCodeService writes into. When the code is blank or decryption yields nothing, the
 * stored files are deleted so the next call fetches fresh ones.
 */
package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.fetch.callback.FetchErrorListener;

import java.io.File;

public class CredentialStore {

	private static CredentialStore instance;

	/**
	 * Static and shared: getCredentialPath, signKey and the user-id header in DrmRequestSender all
	 * read it, so a call to init changes it for every user of the class.
	 */
	public static String credentialKey = null;
	final private static int PREAMBLE_LENGTH = 16;
	private Context context;

	private CredentialStore() {
		init();
	}

	/**
	 * One shared instance; the context is replaced on each call, so getCredential uses whichever
	 * context was passed last.
	 */
	public static CredentialStore getInstance(Context context) {
		if (instance == null)
			instance = new CredentialStore();
		instance.context = context;
		return instance;
	}

	// 依据用户凭证密钥和密文获取密钥明文
	private String decryptKeyValue(byte[] content, String RegCode) {
		if (content == null)
			return null;

		String result = null;
		byte[] key = signKey(RegCode);
		byte[] preamble = new byte[PREAMBLE_LENGTH];

		// Content must be at least 16 bytes long: the first 16 become the CBC IV and the rest is
		// ciphertext, and a shorter array makes the size on the next line negative, which throws
		// outside the try.
		System.arraycopy(content, 0, preamble, 0, preamble.length);

		byte[] data = new byte[content.length - preamble.length];
		System.arraycopy(content, PREAMBLE_LENGTH, data, 0, data.length);

		try {
			data = DrmCrypto.getInstance().aesDecrypt(preamble, key, data);
			String str = new String(data);
			int s = str.indexOf("<KeyValue>");
			// The close tag is searched from one past the end of the open tag; for plaintext
			// "<KeyValue>abc</KeyValue>", s is 0, the search starts at 11, e is 13 and the result
			// is "abc".
			int e = str.indexOf("</KeyValue>", s + "<KeyValue>".length() + 1);
			if (s != -1 && e > s) {
				result = str.substring(s + "<KeyValue>".length(), e);
			}
		} catch (Exception e) {
			// Any decryption or padding failure leaves result null, which getCredential treats as
			// a stale registration code and ticket.
			e.printStackTrace();
		}

		return result;
	}

	// 使用用户保存的用户密钥初始化
	public static void init() {
		// Must run before getCredentialPath or signKey, since both embed this value; a null user
		// id becomes the text "null" in the path.
		credentialKey = ReaderPreferences2.getUserId();
		try {
			// 创建相关文件夹
			File doc = new File("/data/data/com.renvilia.reader.txcf/meb/");
			// mkdir makes only one level, so the parent folder is created before the per-user one.
			if (!doc.exists())
				doc.mkdir();
			doc = new File(getCredentialPath());
			if (!doc.exists())
				doc.mkdir();
			Logger.logDebug("jsmith", "CredictPath: "+ getCredentialPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private byte[] signKey(String RegCode) {
		// The key is MD5 over code, salt and user id in that order, which yields the 16 bytes an
		// AES-128 key needs.
		StringBuffer sb = new StringBuffer(RegCode)
				.append(CM_Utility.getSignSalt()).append(credentialKey);
		return DrmCrypto.getInstance().md5(sb.toString().getBytes());
	}

	// 获取凭据的保存路径
	public static String getCredentialPath() {
		return "/data/data/com.renvilia.reader.txcf/meb/" + credentialKey + "/";
	}

	public String getCredential(int certID, FetchErrorListener observer) {
		Logger.logDebug("jsmith", "certID: " + certID);
		String result = null;
		TicketService instance = TicketService.getInstance(context);
		String RegCode = RegCodeService.getInstance(context)
				.getRegCode(observer);
		// A blank code means authentication has not succeeded, so any stored code file is removed
		// and no ticket is read.
		if (RegCode == null || RegCode.trim().length() == 0) {
			RegCodeService.getInstance(context).deleteRegCodeFile();
			return null;
		}

		byte[] content = instance.getTicket(String.valueOf(certID));
		if (content != null && content.length != 0) {
			result = decryptKeyValue(content, RegCode);
			
			if (result == null) {
				RegCodeService.getInstance(context).deleteRegCodeFile();
				TicketService.getInstance(context).deleteTicket(
						String.valueOf(certID));
			}
		} else {
			// A missing or empty ticket is deleted, and the ticket service's result code is passed
			// to the observer; null is returned.
			instance.deleteTicket(String.valueOf(certID));

			int errCode = instance.getResultCode();
			observer.onError(errCode);
		}

		return result;
	}
}
