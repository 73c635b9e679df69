package cn.fendedex.yyg.util;

import cn.fendedex.yyg.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip压缩、解压缩工具类
 * 
 */
public class GzipUtil {
	
	private static final String CLASS_NAME = GzipUtil.class.getSimpleName();

	/**
	 * gzip compress
	 * 
	 * @param orgBuf
	 *            original buffer
	 * @return result buffer, or the original buffer if compression fails
	 */
	public static byte[] compress(byte[] orgBuf) {
		// Null or empty input yields null, not an empty array.
		if ((orgBuf == null) || (orgBuf.length <= 0)) {
			return null;
		}

		// On any exception the input comes back unchanged, so the result is not always gzip data.
		byte[] res = orgBuf;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			GZIPOutputStream deflaterOut = new GZIPOutputStream(baos);
			deflaterOut.write(orgBuf);
			// close() finishes the stream and writes the gzip trailer, so it must run before
			// toByteArray.
			deflaterOut.close();

			res = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "compress", e.getMessage());
			res = orgBuf;
		}

		return res;
	}

	/**
	 * gzip decompress
	 * @param oriBuf
	 * @return result buffer, or the original buffer if decompression fails
	 */
	public static byte[] uncompress(byte[] oriBuf) {
		
		if ((oriBuf == null) || (oriBuf.length == 0)) {
			return null;
		}

		byte[] res = oriBuf;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPInputStream gzipIn = null;
		try {
			ByteArrayInputStream bytein = new ByteArrayInputStream(oriBuf);
			gzipIn = new GZIPInputStream(bytein);
			
			byte[] buffer = new byte[256];
			int len = 0;
			// read returns -1 at end of stream; a read of 0 bytes writes nothing.
			while ((len = gzipIn.read(buffer)) >= 0) {
				bos.write(buffer, 0, len);
			}
			
			res = bos.toByteArray();
			gzipIn.close();
			bytein.close();
			bos.close();

		} catch (Exception e) {
			Logger.error(CLASS_NAME, "uncompress", e.getMessage());
			// Input that is not gzip comes back unchanged, because the header check throws.
			res = oriBuf;
		} finally {
			// Closing again is harmless; after a failed read it frees the inflater.
			StreamUtil.close(gzipIn);
		}
		return res;
	}
}
