/*
 * Encrypts and decrypts text with XXTEA, carrying the ciphertext as hexadecimal. Both directions
 * turn bytes into little-endian 32-bit words with toInts and expand the hex key to four words with
 * key. They then run 6 + 52/n rounds of the mx mixing function over the words and turn them back
 * with toBytes and StringUtil. Encryption zero-pads plaintext to whole words, and decryption
 * strips every trailing zero byte, so plaintext that ends in zero bytes does not come back intact.
 */
package com._21cn.open.common.cipher;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 
 * XXTEA（修正的块TEA）加解密，密文为十六进制字符串
 *
 */
public class XXTea {

	private static final int DELTA = 0x9E3779B9;

	/**
	 * 加密
	 * 
	 * @param plainText
	 *            明文
	 * @param charset
	 *            明文字符集
	 * @param hexKey
	 *            十六进制密钥，截取或补零到16字节
	 * @return 十六进制密文
	 * @throws UnsupportedEncodingException
	 */
	public static String encrypt(String plainText, String charset, String hexKey) throws UnsupportedEncodingException {
		int[] v = toInts(plainText.getBytes(charset));
		int[] k = key(hexKey);
		// The round count falls as the words grow: 2 words give 6 + 26 = 32 rounds, and 13 words
		// give 6 + 4 = 10.
		int n = v.length, rounds = 6 + 52 / n, sum = 0, z = v[n - 1], y;
		while (rounds-- > 0) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p < n; p++) {
				y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		return StringUtil.toHex(toBytes(v));
	}

	/**
	 * 解密，去掉末尾补的零字节
	 * 
	 * @param hexCipher
	 *            十六进制密文，至少两个32位字
	 * @param charset
	 *            明文字符集
	 * @param hexKey
	 *            十六进制密钥，截取或补零到16字节
	 * @return 明文
	 * @throws UnsupportedEncodingException
	 * @throws IllegalArgumentException
	 *             密文不是十六进制或不是至少两个完整的32位字
	 */
	public static String decrypt(String hexCipher, String charset, String hexKey) throws UnsupportedEncodingException {
		byte[] data = StringUtil.hex2Bytes(hexCipher);
		// Checked here because toInts would pad a short or ragged cipher, which would then decrypt
		// to garbage instead of failing.
		if (data.length % 4 != 0 || data.length < 8) {
			throw new IllegalArgumentException("cipher is not two or more 32-bit words: " + data.length + " bytes");
		}
		int[] v = toInts(data);
		int[] k = key(hexKey);
		// sum starts at the value that encryption reached after its last round and steps back by
		// DELTA each round.
		int n = v.length, rounds = 6 + 52 / n, sum = rounds * DELTA, y = v[0], z;
		while (rounds-- > 0) {
			int e = (sum >>> 2) & 3;
			for (int p = n - 1; p >= 0; p--) {
				z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		byte[] plain = toBytes(v);
		int length = plain.length;
		// Undoes the zero padding.
		while (length > 0 && plain[length - 1] == 0) {
			length--;
		}
		return new String(plain, 0, length, charset);
	}

	/** 十六进制密钥截取或补零到16字节，转为4个字 */
	private static int[] key(String hexKey) {
		return toInts(Arrays.copyOf(StringUtil.hex2Bytes(hexKey), 16));
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	/** 小端序转为32位字，补零到整字，至少两个字 */
	private static int[] toInts(byte[] bytes) {
		int[] ints = new int[Math.max(2, (bytes.length + 3) / 4)];
		for (int i = 0; i < bytes.length; i++) {
			ints[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
		}
		return ints;
	}

	private static byte[] toBytes(int[] ints) {
		byte[] bytes = new byte[ints.length * 4];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (ints[i >>> 2] >>> ((i & 3) << 3));
		}
		return bytes;
	}
}
