package com._21cn.open.common.cipher;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 消息认证码工具类
 *
 */
public class MACTool {

	/**
	 * 计算HMAC-SHA1，结果为带填充的标准Base64
	 * 
	 * @param data
	 *            数据
	 * @param key
	 *            密钥，不能为空
	 * @return String
	 * @throws Exception
	 */
	public static String encodeHmacSHA1(byte[] data, byte[] key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(data));
	}
}
