/*
 * Builds signed request parameters. sign sorts a map's entries by key, joins only their values,
 * and passes the result to generateHmacSignature, which computes an HMAC-SHA1 over it using the
 * given key via MACTool. initComParam joins the request parameters into one string, transforms it
 * with the app secret through ReqeustParasParseHelper, and signs the header fields plus that
 * result with the same HMAC routine. It also empties the caller's request map.
 */
package com._21cn.open.sign;

import com._21cn.open.common.cipher.ByteFormat;
import com._21cn.open.common.cipher.MACTool;
import com._21cn.open.common.cipher.StringUtil;
import com._21cn.open.openapi.common.ReqeustParasParseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignUtils {
	 private static Log log = LogFactory.getLog(SignUtils.class);
	/**
	 * 
	 * @param returnData 签名参数信息
	 * @param encryptKey 加密key
	 */
	public static String sign(Map<String,String> returnData,String encryptKey)throws Exception{
		List<Map.Entry<String, String>> mappingList = new ArrayList<Map.Entry<String, String>>(returnData.entrySet());
		// 通过比较器实现比较排序
		Collections.sort(mappingList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
				// Keys compare by String.compareTo, so the order is case-sensitive ("B" sorts
				// before "a"), and a null key would throw.
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String paramStrs = "";
		for (Map.Entry<String, String> mapping : mappingList) {
			// Keys are left out of the signed text: {b="2", a="1"} yields "12", and an empty map
			// yields "".
			paramStrs = paramStrs + mapping.getValue();
		}

		return generateHmacSignature(paramStrs, encryptKey);
	}

	public static String generateHmacSignature(String plainText,String appSecret) {
		String hmacSigature = null;
		try {
			log.debug("plainText-generateBase64HmacSignature:"
					+ plainText);
			// Converting to hex and back gives the same bytes that getBytes produced with the
			// platform default charset.
			byte[] sourceBuf = StringUtil.hex2Bytes(ByteFormat.toHex(plainText.getBytes()));
			byte[] userKeyBuf = StringUtil.hex2Bytes(ByteFormat.toHex(appSecret.getBytes()));
			hmacSigature = MACTool.encodeHmacSHA1(sourceBuf, userKeyBuf);
			log.debug("hmacSigature-generateBase64HmacSignature:"
					+ hmacSigature);
		} catch (Exception e) {
			// On any failure the error is logged and null is returned instead of being thrown.
			e.printStackTrace();
			log.error(e);
		}
		return hmacSigature;
	}
	
	public static Map<String, String> initComParam(Map<String, String> requestData, String appSecret, String appId, String clientType, String format, String version) {
    	Map<String, String> paramsHeader = new HashMap<String, String>();
    	paramsHeader.put("appId",appId);
        paramsHeader.put("clientType",clientType);
        paramsHeader.put("format", format);
        paramsHeader.put("version", version);
      
        StringBuffer sb1 = new StringBuffer();
        for (Map.Entry<String, String> entry : requestData.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            // Pairs follow the map's iteration order, values are not URL-encoded, and each pair
            // ends with "&".
            sb1.append(name + "=" + value + "&");
        }
        // A timeStamp is added only when the caller gave none; if the caller gave one, the string
        // keeps its trailing "&".
        if(!requestData.containsKey("timeStamp")) {
        	sb1.append("timeStamp=" + System.currentTimeMillis());
        }
        
        log.info("paras=" + sb1.toString());
        
        //清空已经添加到加密串的明文参数
        requestData.clear();

        String cipherParas = ReqeustParasParseHelper.generateXXTeaParasData(sb1.toString(), appSecret);
        paramsHeader.put("paras", cipherParas);
        
        // The four header values and the cipher text are joined with no separators, in this fixed
        // order.
        String plainSig = appId + clientType + format + version + cipherParas;
        String base64HmacSig = SignUtils.generateHmacSignature(plainSig, appSecret);
        paramsHeader.put("sign", base64HmacSig);
        
        return paramsHeader;
    }
	
	public static void main(String[] args) {
	}
    
}
