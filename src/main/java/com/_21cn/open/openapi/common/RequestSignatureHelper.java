/*
 * Computes the HMAC signature used by these requests, either for a given text or by rebuilding the
 * text from a servlet request's appId, clientType, format, version and paras parameters in that
 * order. Errors are logged and yield null or an empty string rather than an exception.
 */
package com._21cn.open.openapi.common;

import com._21cn.open.sign.SignUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestSignatureHelper {
	private static Log log = LogFactory.getLog(RequestSignatureHelper.class);

	public static String generateHmacSignature(String plainText,
			String appSecret) {
		String signature = null;
		try {
			signature = SignUtils.generateHmacSignature(plainText, appSecret);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
		}
		return signature;
	}

	public static String generateRequestSignature(HttpServletRequest request,
			String appSecret) {
		String signature = "";
		try {
			String appId = request.getParameter("appId");
			String clientType = request.getParameter("clientType");
			String format = request.getParameter("format");
			String version = request.getParameter("version");
			String paras = request.getParameter("paras");
			// A missing parameter joins as the text null; the order matches the one setParas
			// signs.
			String sigPlainText = appId + clientType + format + version + paras;
			signature = SignUtils.generateHmacSignature(sigPlainText, appSecret);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex);
		}

		return signature;
	}
	
	public static void main(String[] args) {
	}
}
