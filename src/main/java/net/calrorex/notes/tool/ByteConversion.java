/*
 * Converts int and long values to and from big-endian byte arrays, with byte 0 most significant.
 */
package net.calrorex.notes.tool;

public class ByteConversion {
	/**
	 * Convert a big-endian 4-byte array to int
	 */
	public static int bytesToInt(byte[] bytes) {
		// Each mask removes sign extension from the byte; e.g. {0x00, 0x00, 0x01, 0xFF} gives
		// 0x1FF = 511. Arrays shorter than 4 throw, and extra bytes are ignored.
		int addr = bytes[3] & 0xFF;
		addr |= ((bytes[2] << 8) & 0xFF00);
		addr |= ((bytes[1] << 16) & 0xFF0000);
		addr |= ((bytes[0] << 24) & 0xFF000000);

		return addr;
	}

	/**
	 * long to big-endian byte[8]
	 */
	public static byte[] longToBytes(long l) {
		byte[] long_bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Shifts run 56, 48, …, 0, so the highest byte goes first.
			long_bytes[i] = (byte) (((l >> (64 - (i + 1) * 8))) & 0xFF);
		}
		return long_bytes;
	}

	/**
	 * Big-endian byte[8] to long
	 */
	public static long bytesToLong(byte[] bt) {
		long result = 0;
		for (int i = 0; i < 8; i++) {
			// Shifts in one masked byte per step; fewer than 8 bytes throw.
			result = (result << (8)) | (bt[i] & 0xFF);
		}
		return result;
	}

	/**
	 * Inverse of bytesToInt; e.g. 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	 */
	public static byte[] intToBytes(int i) {
		byte[] addr = new byte[4];
		addr[3] = (byte) (i & 0xFF);
		addr[2] = (byte) ((i >> 8) & 0xFF);
		addr[1] = (byte) ((i >> 16) & 0xFF);
		addr[0] = (byte) ((i >> 24) & 0xFF);
		return addr;
	}
}
