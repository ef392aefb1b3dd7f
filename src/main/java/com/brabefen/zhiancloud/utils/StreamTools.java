/*
 * Reads an input stream fully into a string and closes streams, printing rather than throwing
 * close errors.
 */
package com.brabefen.zhiancloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {
	/**
	 * 把一个inputStream转换成一个字符串
	 */
	public static String streamToStr(InputStream is) {
		//定义一个缓存输出流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			//定义一个缓存数组
			byte[] b = new byte[1024];
			int len = -1;
			// Copies in 1024-byte chunks until read returns -1, holding the whole content in
			// memory.
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			// Decodes with the platform default charset.
			return new String(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//流只要打开就必须要关闭
			closeStream(bos);
			// Both streams are closed whether reading succeeded or not; on IOException the method
			// returns null.
			closeStream(is);
		}
		return null;

	}


	/***
	 * 关闭流
	 */
	public static void closeStream(Closeable stream) {
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
