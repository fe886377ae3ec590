/*
 * Converts bytes to and from Base64 text with '=' padding. encode packs each three bytes into four
 * 6-bit alphabet indices, optionally in 76-character lines joined by CRLF. decode strips
 * non-alphabet characters from both ends, allows for that line layout and for padding, and
 * reverses the packing using the static reverse table.
 */
package unnamed;

import java.util.Arrays;

public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private static final int[] DECODE_TABLE = new int[256];

	static {
		Arrays.fill(DECODE_TABLE, -1);
		for (int i = 0, n = ALPHABET.length; i < n; i++) {
			DECODE_TABLE[ALPHABET[i]] = i;
		}
		// '=' decodes as 0 so padding is not trimmed and adds only zero bits.
		DECODE_TABLE['='] = 0;
	}

	public static final byte[] encode(byte[] data, boolean wrap) {
		final int len = data != null ? data.length : 0;
		if (len == 0) {
			return new byte[0];
		}

		final int len43 = len / 3 * 3;
		// Four chars per started 3-byte group: 5 bytes give (4/3+1)*4 = 8. Wrapping adds 2 per
		// line break, so 80 chars gain (79/76)*2 = 2.
		final int outputLen = ((len - 1) / 3 + 1) << 2;
		byte[] buffer = new byte[outputLen + (wrap ? ((outputLen - 1) / 76 << 1) : 0)];
		int d = 0;
		int r = 0;
		int off = 0;

		while (off < len43) {
			int slice = ((data[off++] & 0xff) << 16) | ((data[off++] & 0xff) << 8) | (data[off++] & 0xff);
			buffer[d++] = (byte) ALPHABET[(slice >>> 18) & 0x3f];
			buffer[d++] = (byte) ALPHABET[(slice >>> 12) & 0x3f];
			buffer[d++] = (byte) ALPHABET[(slice >>> 6) & 0x3f];
			buffer[d++] = (byte) ALPHABET[slice & 0x3f];

			// 19 groups fill a 76-char line; no CRLF is written when that line ends the output.
			if (wrap && ++r == 19 && d < buffer.length - 2) {
				buffer[d++] = '\r';
				buffer[d++] = '\n';
				r = 0;
			}
		}

		final int rem = len - len43;
		if (rem > 0) {
			// One or two leftover bytes, e.g. "Ma": 77<<10 | 97<<2 = 79236 yields indices 19, 22
			// and 4, written into the last four slots as "TWE=".
			final int slice = ((data[len43] & 0xff) << 10) | (rem == 2 ? ((data[len-1] & 0xff) << 2) : 0);
			buffer[buffer.length - 4] = (byte) ALPHABET[slice >> 12];
			buffer[buffer.length - 3] = (byte) ALPHABET[(slice >>> 6) & 0x3f];
			buffer[buffer.length - 2] = (rem == 2) ? (byte) ALPHABET[slice & 0x3f] : (byte) '=';
			buffer[buffer.length - 1] = '=';
		}
		return buffer;
	}

	public static final byte[] decode(byte[] data) {
		int len = data.length;
		if (len == 0) {
			return new byte[0];
		}

		int tail = len - 1;
		int head = 0;

		while ((head < tail) && (DECODE_TABLE[data[head] & 0xff] < 0)) {
			head++;
		}
		while ((tail > 0) && (DECODE_TABLE[data[tail] & 0xff] < 0)) {
			tail--;
		}

		int lastData = 0;
		if (data[tail] == '=') {
			if (data[tail - 1] == '=') {
				lastData = 2;
			} else {
				lastData = 1;
			}
		}

		int slen = tail - head + 1;
		// Wrapped input is recognised by a '\r' at index 76; every 78 characters then hold 2
		// line-break bytes to exclude.
		int total = ((len > 76)
				? (data[76] == '\r' ? slen / 78 : 0) << 1 : 0);
		// E.g. "TWE=": 4 chars * 6 bits / 8 = 3 bytes, minus 1 for padding = 2.
		int dlen = ((slen - total) * 6 >> 3) - lastData;
		byte[] buffer = new byte[dlen];
		int len43 = (dlen / 3) * 3;

		int d = 0;
		int r = 0;

		while (d < len43) {
			int i = (DECODE_TABLE[data[head++]] << 18) |
					(DECODE_TABLE[data[head++]] << 12) |
					(DECODE_TABLE[data[head++]] << 6) |
					(DECODE_TABLE[data[head++]]);

			buffer[d++] = (byte) (i >> 16);
			buffer[d++] = (byte) (i >> 8);
			buffer[d++] = (byte) i;

			if ((total > 0) && (++r == 19)) {
				// Skips the CRLF after each 76-character line.
				head += 2;
				r = 0;
			}
		}

		if (d < dlen) {
			int i = 0;
			// Reads the remaining two or three characters before any padding into the top of a
			// 24-bit group.
			for (int j = 0; head <= tail - lastData; j++) {
				i |= DECODE_TABLE[data[head++]] << (18 - j * 6);
			}

			for (int r2 = 16; d < dlen; r2 -= 8) {
				buffer[d++] = (byte) (i >> r2);
			}
		}
		return buffer;
	}
}
