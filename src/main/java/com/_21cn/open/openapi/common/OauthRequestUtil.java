/*
 * Builds and signs parameter maps for outgoing API calls, and posts or gets them over HTTP through
 * HttpClientTool. initComParam fills the common fields, sign adds a signature, and
 * doPostOpenAPIServer or doGetOpenAPIServer sends the map; signPostOpenAPIServer chains signing
 * and posting. The methods change and return the map the caller passed in, so the signature covers
 * whatever keys are present when sign runs.
 */
package com._21cn.open.openapi.common;

import com._21cn.open.common.cipher.HttpClientTool;
import com._21cn.open.sign.SignUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OauthRequestUtil {

	private static Log log = LogFactory.getLog(OauthRequestUtil.class);

	/**
	 * Fills clientId, timeStamp, clientIp and version. A null map is replaced by a new HashMap,
	 * while an existing map only gains the keys it lacks, so values the caller already set are
	 * kept. The host address comes from InetAddress.getLocalHost, and a lookup failure is logged
	 * and rethrown.
	 */
	public static Map<String, String> initComParam(Map<String, String> requestData, String clientId, String version)
			throws Exception {
		try {
			if (requestData == null) {
				requestData = new HashMap<String, String>();
				requestData.put("clientId", clientId);
				requestData.put("timeStamp", getTimeStamp());
				requestData.put("clientIp", InetAddress.getLocalHost().getHostAddress());
				requestData.put("version", version);
			} else {

				if (!requestData.containsKey("clientId")) {
					requestData.put("clientId", clientId);
				}
				if (!requestData.containsKey("timeStamp")) {
					requestData.put("timeStamp", getTimeStamp());
				}
				if (!requestData.containsKey("clientIp")) {
					requestData.put("clientIp", InetAddress.getLocalHost().getHostAddress());
				}
				if (!requestData.containsKey("version")) {
					requestData.put("version", version);
				}

			}
			return requestData;
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		}
	}

	/**
	 * 对请求参数签名，替换已有的sign参数
	 * 
	 * @param requestData
	 * @param appSecret
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> sign(Map<String, String> requestData, String appSecret) throws Exception {
		// A null or empty map is rejected rather than signed. Any old sign entry is removed first
		// so that it is not fed into the new signature.
		if (requestData != null && !requestData.isEmpty()) {
			if (requestData.containsKey("sign")) {
				requestData.remove("sign");
			}
			String sign = SignUtils.sign(requestData, appSecret);
			requestData.put("sign", sign);
		} else {
			log.error("signVerComParam param is null ! ");
			throw new Exception("signVerComParam param requestData is null !");
		}

		return requestData;

	}

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 
	 * @param apiUrl
	 * @param parameter
	 * @param appSecret
	 * @return
	 * @throws Exception
	 */
	public static String signPostOpenAPIServer(String apiUrl,
			Map<String, String> parameter,String appSecret) throws Exception {
		try {
			// Signing changes parameter in place, so the posted map carries the new sign entry.
			sign(parameter,appSecret);
			return doPostOpenAPIServer(apiUrl, parameter);
		} catch (Exception ex) {
			log.error("getDataFromInnerServer-exception:" + ex);
			throw ex;
		}
	}
	/**
	 * 
	 * @param apiUrl
	 * @param parameter
	 * @return
	 * @throws Exception
	 */
	public static String doPostOpenAPIServer(String apiUrl,
			Map<String, String> parameter) throws Exception {
		try {
			return HttpClientTool.postPage(apiUrl, parameter);
		} catch (Exception ex) {
			log.error("getDataFromInnerServer-exception:" + ex);
			throw ex;
		}
	}

	/**
	 * 
	 * @param apiUrl
	 * @param parameter
	 * @return
	 * @throws Exception
	 */
	public static String doGetOpenAPIServer(String apiUrl, Map<String, String> parameter) throws Exception {
		try {
			return HttpClientTool.doGetPage(apiUrl, parameter);
		} catch (Exception ex) {
			log.error("getDataFromInnerServer-exception:" + ex);
			throw ex;
		}
	}
}
