package cn.fendedex.yyg.util;

import android.content.Context;

import cn.fendedex.yyg.util.codec.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 缓存: strings kept with an expiry time in files under the app's cache dir, one file per key.
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * Keeps value for the given number of seconds.
	 */
	public void put(String key, String value, int seconds) {
		long expiry = System.currentTimeMillis() + seconds * 1000L;
		FileOutputStream out = null;
		try {
			cacheDir.mkdirs();
			out = new FileOutputStream(fileOf(key));
			out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(out);
		}
	}

	/**
	 * The stored value, or null when there is none or it has expired (an expired entry is removed).
	 */
	public String getAsString(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0)
					break;
				read += n;
			}
			String content = new String(bytes, 0, read, StandardCharsets.UTF_8);
			int split = content.indexOf('\n');
			if (split > 0 && Long.parseLong(content.substring(0, split)) > System.currentTimeMillis()) {
				return content.substring(split + 1);
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(in);
		}
		file.delete();
		return null;
	}

	private File fileOf(String key) {
		return new File(cacheDir, MD5.encode(key));
	}
}
