package org.welvonor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil
{
	/**
	 * Decompresses gzip data in 512-byte reads. After an IOException it returns whatever was
	 * decoded so far, possibly empty.
	 */
	public static byte[] inflate(byte[] data) {
		
		// 创建一个新的 byte 数组输出流
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream() ;
		
		// 创建一个 byte 数组
		byte[] buf = new byte[ 512 ];
		
		try {
			// 创建一个新的 GZIPInputStream
			GZIPInputStream inputStream = new GZIPInputStream( new ByteArrayInputStream( data ) );
			while ( true )
			{
				// 从这个输入流读取一些字节
				int len = inputStream.read( buf );
				// -1 marks end of the decompressed stream.
				if ( len == -1 )
				{
					break;
				}
				// 将 buf 中的 len 个字节写入此 byte 数组输出流
				byteArrayOutputStream.write( buf , 0 , len );
				
			}
		} catch ( IOException e )
		{
			e.printStackTrace();
		}
		// 返回当前内容的新分配的字节数组
		return byteArrayOutputStream.toByteArray();
	}
}
