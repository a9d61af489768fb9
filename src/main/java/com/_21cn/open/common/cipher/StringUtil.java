/*
 * Converts between byte arrays and hexadecimal text: toHex writes two lowercase digits per byte,
 * and hex2Bytes reads digit pairs of either case back.
 */
package com._21cn.open.common.cipher;

/**
 * 
 * 十六进制字符串与字节数组的转换
 *
 */
public class StringUtil {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 字节数组转为十六进制字符串，每个字节两位
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask after the shift removes sign extension, e.g. byte -1 (0xff) gives indices
			// 15 and 15, which is "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串（大小写均可）转为字节数组
	 * 
	 * @param hex
	 * @return byte[]
	 * @throws IllegalArgumentException 长度为奇数或含非十六进制字符
	 */
	public static byte[] hex2Bytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit returns -1 for a non-hex character, which the check below rejects.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not a hex digit at " + 2 * i + ": " + hex);
			}
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}
}
