/*
 * Encrypts and decrypts request parameters with XXTea, keyed by the hex form of the app secret's
 * bytes, and builds the signed appId/version/clientType/format/paras/sign set. setParas turns a
 * plain map into name=value& text, encrypts it into paras, and signs appId, clientType, format,
 * version and paras joined in that order with a SignUtils HMAC. The parse methods reverse the
 * encryption and split the text back into a map. returnURL is URL-encoded before encryption and
 * decoded after parsing, so its own & and = do not break the split.
 */
package com._21cn.open.openapi.common;

import com._21cn.open.common.cipher.HttpClientTool;
import com._21cn.open.common.cipher.StringUtil;
import com._21cn.open.common.cipher.WebUtil;
import com._21cn.open.common.cipher.XXTea;
import com._21cn.open.sign.SignUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReqeustParasParseHelper {
	private static Log log = LogFactory.getLog(ReqeustParasParseHelper.class);

	/**
	 * Any decrypt or split failure is logged and replaced by a generic exception, which drops the
	 * original cause.
	 */
	public static Map<String, String> parseXXTeaParasData(String xxTeaText,
			String appSecret) throws Exception {
		try {
			log.info("xxteaPlainText-parseXXTeaParasData:" + xxTeaText);
			String plainParasText = XXTea.decrypt(xxTeaText, "UTF-8",
					StringUtil.toHex(appSecret.getBytes()));
			return WebUtil.splitParameters(plainParasText);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
			throw new Exception("XXTea-decypt-error");
		}
	}

	public static void parseXXTeaParasData(String xxTeaText, String appSecret,
			Map<String, String> requestDataMap) throws Exception {
		// Copies the decrypted pairs into the caller's map, overwriting any existing keys with the
		// same name.
		Map<String, String> dataMap = parseXXTeaParasData(xxTeaText, appSecret);
		Set<String> paraSet = dataMap.keySet();
		for (String key : paraSet) {
			if (("returnURL").equals(key)) {
				requestDataMap.put(key, URLDecoder.decode(dataMap.get(key),
						"utf-8"));
			} else {
				requestDataMap.put(key, dataMap.get(key));
			}
		}
	}

	public static String generateXXTeaParasData(String xxTeaText,
			String appSecret) {
		try {
			return XXTea.encrypt(xxTeaText, "UTF-8",
					StringUtil.toHex(appSecret.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
			// A failure yields null instead of an exception, so callers must check the result.
			return null;
		}
	}

	public static String getDataFromOpenAPIServer(String apiUrl,
			Map<String, String> prameters) throws Exception {
		try {
			return HttpClientTool.postPage(apiUrl,
					prameters);
		} catch (Exception ex) {
			log.error("getDataFromInnerServer-exception:" + ex);
			throw ex;
		}
	}
	
	public static String setParas(Map<String, String> requestData,String appId,String appSecret,
			String version,String format,String clientType) throws IOException{
		StringBuffer sb=new StringBuffer();
		for (Map.Entry<String, String> entry : requestData.entrySet()) {
			String name = entry.getKey();
			String value="";
			if(("returnURL").equals(name)){
				value =URLEncoder.encode(entry.getValue(),"utf-8");
			}else{
				value =entry.getValue();
			}
			sb.append(name+"="+value+"&");
			}
		// The plain text is already in sb, so the map can be cleared and refilled with only the
		// outer fields.
		requestData.clear();
		String cipherParas=generateXXTeaParasData(sb.toString(),appSecret);
		requestData.put("appId", appId);
		requestData.put("version", version);
		requestData.put("clientType", clientType);
		requestData.put("format",  format);  
		requestData.put("paras", cipherParas);  
		String plainSig=appId+clientType+format+version+cipherParas;
		String hmacSig= SignUtils.generateHmacSignature(plainSig, appSecret);
		requestData.put("sign", hmacSig);
		// The query string mirrors the map entries, and its values are not URL-encoded here.
		String parameters="?appId="+appId+"&version="+version+"&clientType="+clientType+"&format="+format+"&paras="+cipherParas+"&sign="+hmacSig;
		
		return parameters;
		
	}
	public static void main(String[] args) {
		String plainText="channelId=2&money=1&spBillno=1&userName=testuser&productName=productName&notifyUrl=http://www.baidu.com";
		String appSecret="YOUR_APP_SECRET";
		String cipherTest=generateXXTeaParasData(plainText,appSecret);
		System.out.println(cipherTest);
	}
}
