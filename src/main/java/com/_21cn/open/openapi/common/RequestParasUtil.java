/*
 * Packs a parameter map into the encrypted, signed form used by the API, unpacks such data, and
 * forwards posts to ReqeustParasParseHelper. setParas encrypts the current map into paras with
 * XXTea, keyed by the hex form of the app secret. It then replaces the map's contents with appId,
 * version, clientType, format, paras and an HMAC-SHA1 sign over
 * appId+clientType+format+version+paras.
 */
package com._21cn.open.openapi.common;

import com._21cn.open.common.cipher.ByteFormat;
import com._21cn.open.common.cipher.MACTool;
import com._21cn.open.common.cipher.StringUtil;
import com._21cn.open.common.cipher.WebUtil;
import com._21cn.open.common.cipher.XXTea;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestParasUtil {
	private static Log log = LogFactory.getLog(RequestParasUtil.class);

	/**
	 * Returns null for a null or empty map, or on any failure. Each entry becomes name=value&,
	 * with returnURL URL-encoded. A timeStamp of the current milliseconds is appended when the map
	 * has none; for example, {a=1} gives a=1&timeStamp=<millis>.
	 */
	private static String generateXXTeaParasData(Map<String,String> requestData,String appSecret) {
		try {
			StringBuffer xxTeaText=new StringBuffer();
			if(requestData == null || requestData.size() < 1){
				return null;
			}
			
			for (Map.Entry<String, String> entry : requestData.entrySet()) {
				String name=entry.getKey();
				String value="";
				if(("returnURL").equals(name)){
					value =URLEncoder.encode(entry.getValue(),"utf-8");
				}else{
					value =entry.getValue();
				}
				xxTeaText.append(name).append("=").append(value).append("&");				
			}
			
			if(!requestData.containsKey("timeStamp")){
				xxTeaText.append("timeStamp=").append(getTimeStamp());
			}
			
			return XXTea.encrypt(xxTeaText.toString(), "UTF-8", StringUtil.toHex(appSecret.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
			return null;
		}
	}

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
	
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}
	
	public static String generateHmacSignature(String plainText, String appSecret) {
		String signature = null;
		try {
			log.info("plainText-generateBase64HmacSignature:" + plainText);
			// Bytes are turned into hex and back before MACTool.encodeHmacSHA1 runs; a failure is
			// logged and the method returns null.
			byte[] data = StringUtil.hex2Bytes(ByteFormat.toHex(plainText
					.getBytes()));
			byte[] key = StringUtil.hex2Bytes(ByteFormat.toHex(appSecret
					.getBytes()));
			signature = MACTool.encodeHmacSHA1(data, key);
			log.info("hmacSigature-generateBase64HmacSignature:" + signature);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
		}
		return signature;
	}
	
	public static void setParas(Map<String, String> requestData,String appId,String appSecret,
			String version,String format,String clientType){
		// A null map, or a missing appId, version or clientType, is logged and the map is left
		// untouched.
		if(requestData == null){
			log.error("参数错误");
			return ;
		}
		
		if (appId == null || version==null || clientType==null) {
			log.error("appId or version or clientType can not null");
			return;
		}
		
		// A null format defaults to json, and that value is also the one that gets signed.
		format = (format ==null)?"json":format;
		
		// This call must run before clear, because the cipher text is built from the map's current
		// entries.
		String cipherParas=generateXXTeaParasData(requestData,appSecret);
		
		requestData.clear();
		requestData.put("appId", appId);
		requestData.put("version", version);
		requestData.put("clientType", clientType);
		requestData.put("format",  format);  
		requestData.put("paras", cipherParas);  
		
		String plainSig=appId+clientType+format+version+cipherParas;
		
		requestData.put("sign", generateHmacSignature(plainSig, appSecret));
		
	}
	
	/**
	 * 发送OpenAPI请求
	 * @param apiUrl 请求的地址
	 * @param prameters 请求的参数
	 * @return
	 * @throws Exception
	 */
	public static String getDataFromOpenAPIServer(String apiUrl,
			Map<String, String> prameters) throws Exception {
		return ReqeustParasParseHelper.getDataFromOpenAPIServer(apiUrl, prameters);
	}
	
}
