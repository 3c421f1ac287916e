package com.huawei.ireader.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 网络加载引擎类
 */
public class HttpEngine {
	/**
	 * 从已经制定路径的文件中读取 指定范围内的数据
	 * 出现异常时重新请求
	 * @param path String 制定路径
	 * @param start int 制定开始的起点
	 * @param datalen int 要读取的数据长度
	 * @return byte[] 读取出来的数据内容
	 */
	public static byte[] getData(String path,int start,int datalen)
	{
		URL url;
		InputStream inStream = null;
		byte[] data = null;
		// This retries forever on any failure, including a bad URL or a server that does not honor
		// Range, and there is no delay or limit.
		while (true) {
			try {
				url = new URL(path);
				URLConnection conn = null;
				conn = url.openConnection();
				// The HTTP Range end is inclusive. For example, start 100 with datalen 50 requests
				// bytes 100 to 149.
				conn.setRequestProperty("Range", "bytes="+ start + "-"+ (start+datalen-1));
				conn.connect();
				inStream = conn.getInputStream();
				// -1 when the reply names no length (chunked): then up to datalen bytes are read.
				int contentLength = conn.getContentLength();

				if (inStream == null) {
					throw new RuntimeException("stream is null");
				}

				// This caps the size at datalen in case the server ignores Range and sends the
				// whole body.
				data = new byte[contentLength < 0 ? datalen : Math.min(contentLength, datalen)];

				int offset = 0;
				do {
					int read = inStream.read(data, offset, data.length - offset);
					if (read == -1) {
						break;
					}
					offset += read;
				} while (offset < data.length);
				if (contentLength < 0 && offset < data.length) {
					data = Arrays.copyOf(data, offset);
				}

				if (data != null) {
					// data is always non-null at this point, so one successful pass ends the loop,
					// even when the stream ended early.
					break;
				} 
				else
				{
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				try {
					// If openConnection or connect failed, inStream is null here. The resulting
					// NullPointerException escapes the loop and the method.
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
