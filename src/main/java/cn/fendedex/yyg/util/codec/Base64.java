package cn.fendedex.yyg.util.codec;

public class Base64 {

	/**
	 * URL-safe Base64 without padding or line breaks, so the result can name a file.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
	}
}
