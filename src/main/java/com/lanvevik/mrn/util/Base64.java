/*
 * encode packs every three bytes into a 24-bit int and writes its four 6-bit parts as alphabet
 * characters, with '=' for parts past the input's end: "Ma" is 0x4D6100, parts 19, 22, 4, giving
 * "TWE=". decode undoes this through VALUES, the inverse table the static block fills once.
 */
package com.lanvevik.mrn.util;

import java.io.ByteArrayOutputStream;

/**
 * Standard Base64 (RFC 4648, with padding) in plain Java, so it runs on every API level and on a
 * plain JVM. decode skips characters outside the alphabet, such as line breaks.
 */
public final class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
	}

	private Base64() {}

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) b |= data[i + 2] & 0xff;
			sb.append(ALPHABET[(b >> 18) & 0x3f]);
			sb.append(ALPHABET[(b >> 12) & 0x3f]);
			sb.append(i + 1 < data.length ? ALPHABET[(b >> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[b & 0x3f] : '=');
		}
		return sb.toString();
	}

	public static byte[] decode(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '=') {
				break;
			}
			// Characters of 128 and up would index past VALUES, so they count as outside the
			// alphabet.
			int v = c < 128 ? VALUES[c] : -1;
			if (v < 0) {
				continue;
			}
			buffer = (buffer << 6) | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				// Writes the top 8 held bits: for "TWE" the second character leaves 1238 in 12
				// bits, and 1238 >> 4 gives 0x4D.
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
