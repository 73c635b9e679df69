/*
 * Downloads a URL with GET into a file and reports progress to an Android Handler as messages
 * whose what is START, PROCESS, SUCC or EXCEPTION. The return value tells the caller whether the
 * whole body was written and flushed. It uses its own HttpURLConnection, not the inherited
 * connection methods.
 */
package cn.fendedex.yyg.http.base.net;

import android.os.Handler;
import android.os.Message;

import cn.fendedex.yyg.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class HttpDownload extends HttpConnection {
	private static final String CLASS_NAME = "HttpDownload";
	/**
	 * START carries the content length in arg1, PROCESS carries the bytes written so far, SUCC
	 * carries 0, and EXCEPTION carries -1.
	 */
	public static final int START = 0x00;
	public static final int EXCEPTION = 0x01;
	public static final int PROCESS = 0x02;
	public static final int SUCC = 0x03;

	/**
	 * 下载文件
	 */
	public boolean downloadByGet(String urlStr, String filePath,
								 Handler downloadHandler) {
		URL url;
		boolean succeeded = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			// A status other than 200 sends EXCEPTION and returns false without creating the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						EXCEPTION, -1, 0));
			} else {
				is = conn.getInputStream();
				File file = new File(filePath);
				// An existing file is not an error here; the FileOutputStream then overwrites it
				// from the start.
				file.createNewFile();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				int fileDownloadSize = 0;
				// getContentLength gives -1 when the server sends no length, so START's arg1 can
				// be -1.
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						START, conn.getContentLength(), 0));
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fileDownloadSize += len;
					// One PROCESS message per read of up to 1024 bytes. For example, a 3000-byte
					// body read in full chunks reports 1024, 2048 and 3000.
					downloadHandler.sendMessage(Message.obtain(downloadHandler,
							PROCESS, fileDownloadSize, 0));
				}
				fos.flush();
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						SUCC, 0, 0));
				succeeded = true;
			}

		} catch (Exception e) {
			Logger.error(CLASS_NAME, "downloadByGet", "下载文件：" + urlStr + "出错！", e);
			downloadHandler.sendMessage(Message.obtain(downloadHandler,
					EXCEPTION, -1, 0));
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						EXCEPTION, -1, 0));
			}
		}
		return succeeded;
	}

}
