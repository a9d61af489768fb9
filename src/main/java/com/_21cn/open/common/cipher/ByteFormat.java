package com._21cn.open.common.cipher;

/**
 * 
 * 字节格式化
 *
 */
public class ByteFormat {

	/**
	 * 字节数组转为十六进制字符串，与StringUtil.toHex相同
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String toHex(byte[] bytes) {
		return StringUtil.toHex(bytes);
	}
}
