package cn.fendedex.yyg.util.codec;

import java.nio.charset.StandardCharsets;

/**
 * M1, the wire encoding of request and reply bodies: the magic bytes "M1", the payload length as
 * four big-endian bytes, then the payload with each byte XORed with a key stream.
 */
public class M1 {
	private static final byte[] MAGIC = { 'M', '1' };
	private static final int HEADER_LENGTH = MAGIC.length + 4;
	private static final byte[] KEY = "fendedex.yyg".getBytes(StandardCharsets.US_ASCII);

	public static byte[] encode(byte[] src) {
		byte[] out = new byte[HEADER_LENGTH + src.length];
		out[0] = MAGIC[0];
		out[1] = MAGIC[1];
		for (int i = 0; i < 4; i++) {
			out[2 + i] = (byte) (src.length >>> (24 - 8 * i));
		}
		for (int i = 0; i < src.length; i++) {
			out[HEADER_LENGTH + i] = (byte) (src[i] ^ keyAt(i));
		}
		return out;
	}

	/**
	 * Appends the decoded UTF-8 text to dest; bytes that are not M1-encoded leave dest unchanged.
	 */
	public static void decode(byte[] src, StringBuffer dest) {
		if (!isEncoded(src)) {
			return;
		}
		byte[] payload = new byte[src.length - HEADER_LENGTH];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) (src[HEADER_LENGTH + i] ^ keyAt(i));
		}
		dest.append(new String(payload, StandardCharsets.UTF_8));
	}

	/**
	 * True when src starts with the magic bytes and the length it states matches the payload.
	 */
	public static boolean isEncoded(byte[] src) {
		if (src == null || src.length < HEADER_LENGTH || src[0] != MAGIC[0] || src[1] != MAGIC[1]) {
			return false;
		}
		int length = 0;
		for (int i = 0; i < 4; i++) {
			length = (length << 8) | (src[2 + i] & 0xff);
		}
		return length == src.length - HEADER_LENGTH;
	}

	private static int keyAt(int i) {
		return KEY[i % KEY.length] ^ (i * 31);
	}
}
