/*
 * Obtains and keeps the registration code that CredentialStore needs. getRegCode reads it from a
 * per-user file, falling back to a file in the shared folder, which it then moves. If no code of
 * at least 12 characters exists, it sends an authenticate request signed over app version, user id
 * and salt. The reply comes back through onContent, which checks the returned RegCode against its
 * RspDigest and saves it, or reports a numeric error to the observer set by the last getRegCode
 * call. One instance holds this state, and its context and observer are replaced on each use.
 */
package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.request.model.DrmRequest;
import com.renvilia.reader.request.model.DrmResponse;
import com.renvilia.reader.fetch.callback.ContentCallback;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * RegCodeService for Account Authenticate(AA)
 *
 */
public class RegCodeService implements ContentCallback {

	private static RegCodeService instance;
	private String regCode;
	private FetchErrorListener observer;
	private Context context;

	private RegCodeService() {
		// hidden
		CredentialStore.init();
	}

	/**
	 * Context is replaced on each call; the constructor, and so CredentialStore.init, runs only
	 * when the instance is first made.
	 */
	public static RegCodeService getInstance(Context context) {
		if (instance == null)
			instance = new RegCodeService();
		instance.context = context;
		return instance;
	}

	private void saveRegCode(String RegCode) {
		String filePath = CredentialStore.getCredentialPath() + "regcode";
		CredentialStore.init();
		File regFile = new File(filePath);
		try {
			// Any existing file is replaced whole: delete, create, then write the code's bytes.
			if (regFile.exists())
				regFile.delete();

			regFile.createNewFile();
			FileOutputStream out = new FileOutputStream(regFile, true);
			out.write(RegCode.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleAuthResponse(DrmResponse respone) 
	{
		if (respone.extras == null || respone.extras.length < 2) {
			// Missing headers are reported as a network failure, code 90.
			observer.onError(90);
		} else {
			regCode = respone.extras[0];
			String regDigest = respone.extras[1];

			// The check repeats the server's rule: the Base64 MD5 of code plus salt must equal
			// RspDigest. On a mismatch, 92 is reported and nothing is saved.
			StringBuffer buf = new StringBuffer(regCode)
					.append(CM_Utility.getSignSalt());

			byte[] md5Digest = DrmCrypto.getInstance().md5Encoded(
					buf.toString().getBytes());

			if (new String(md5Digest).equals(regDigest)) {
				saveRegCode(regCode);
			} else {
				observer.onError(92);
			}
		}
	}

	private void requestAuthenticate() {
		// 给账号服务发送鉴权请求
		String SignData = new String(buildSignature());
		StringBuffer url = new StringBuffer(CM_Utility.getDownloadHost())
				.append("/drmc/authenticate");
		DrmRequest authRequest = new DrmRequest(url.toString(),
				new String[] { "ReqDigest", SignData }, this);
		// This type comes back in the response's errorCode; onContent maps a failed send of type 0
		// or 10 to 91.
		authRequest.requestType = 0;
		authRequest.headers = new String[] { "RegCode", "RspDigest" };
		// sendRequest calls onContent before returning, so regCode can already hold the server's
		// value when getRegCode returns.
		DrmRequestSender.getInstance().sendRequest(authRequest);
	}
	
	private String readRegCode() {
		String filePath = CredentialStore.getCredentialPath() + "regcode";
		byte[] buf = new byte[4096];
		File file = new File(filePath);
		int len = 0;
		FileInputStream fis;
		StringBuffer sb = new StringBuffer();
		try 
		{	
			// The per-user file is tried first; the shared-folder file is read and moved to the
			// per-user path.
			if(file.exists())
			{
				fis = new FileInputStream(file);
			}
			else
			{
				String oldPath = "/data/data/com.renvilia.reader.txcf/meb/"+"regcode";
				File oldFile = new File(oldPath);
				if(oldFile.exists())
				{
					fis = new FileInputStream(oldFile);
					oldFile.renameTo(file);	//move it to the per-user path
				}
				else
				{
					//no file
					return null;
				}
			}
			
			// Reads 4096 bytes at a time, decoded with the platform charset, until read returns
			// -1.
			do 
			{
				try 
				{
					len = fis.read(buf);
					
					if(len > 0)
					{
						sb.append(new String(buf, 0, len));
					}
				} 
				catch (Exception e) {}
			}
			while (len >= 0);
			
			fis.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Null comes back only when neither file exists; a read error returns whatever was
		// gathered, possibly empty.
		return sb.toString();
		
	}


	public String getRegCode(FetchErrorListener observer) {

		this.observer = observer;
		regCode = readRegCode();
		// Fewer than 12 characters counts as no code. Without a network, 92 is reported and the
		// short or null value is returned.
		if (regCode == null || regCode.length() < 12) {
			// 判断网络连接
			if (NetworkUtil.isNetworkAvailable(context)) {
				requestAuthenticate();
			} else {
				this.observer.onError(92);
			}
		}

		return regCode;
	}

	@Override
	public void onContent(DrmResponse resp) {
		switch (resp.type) {
		case 1:
			// An absent result-code is treated like 0, and the reply is checked and saved.
			if (resp.resultCode != null) {
				int errorCode = Integer.parseInt(resp.resultCode);
				if (errorCode == 0) { // 成功逻辑：保存
					// key
					handleAuthResponse(resp);
				} else {
					observer.onError(errorCode);
				}
			} else{
				handleAuthResponse(resp);
			}
			break;
		case 2: // 标准错误码：网络异常 或 应用发生异常
			// Request type 0, authentication, or 10 maps to 91; any other type maps to 90.
			if (resp.errorCode == 10
					|| resp.errorCode == 0) {
				observer.onError(91);
			} else {
				observer.onError(90);
			}
			break;
		// Type 11 is the socket timeout code set by DrmRequestSender.
		case 11:
			Logger.logDebug("RegCodeService", "HttpObserver.TIMEOUT");
			observer.onError(104);// 网络状况差
			break;
		default:
			observer.onError(1);
			break;
		}
	}

	/**
	 * Clears the stored observer; getRegCode sets a new one before it sends any request.
	 */
	public static void reset() {
		if (instance != null)
			instance.observer = null;
	}
	
	public byte[] buildSignature() {
		String version = CM_Utility.getAppVersion();
		if (version == null) {
			version = "";
		}
		StringBuffer buffer = new StringBuffer(version);
		String userId = ReaderPreferences2.getUserId();
		// A missing user id is replaced by a fixed placeholder so a signature can still be built.
		buffer.append(userId==null?"00000":userId).append(
				CM_Utility.getSignSalt());

		Logger.logDebug("RegCodeService",
				"version+userid+password: [hidden]");
		// The Base64 MD5 of version, user id and salt is sent as the ReqDigest param, which
		// DrmRequestSender turns into a header.
		byte[] digest = DrmCrypto.getInstance().md5Encoded(
				buffer.toString().getBytes());

		return digest;
	}
	
	public void deleteRegCodeFile()
	{
		String filePath = CredentialStore.getCredentialPath() + "regcode";
		File regFile = new File(filePath);
		try 
		{
			if (regFile.exists()) 
			{
				regFile.delete();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
