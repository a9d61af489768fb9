/*
 * Takes a URL, an app id, a secret and name=value pairs from the command line. It builds an
 * encrypted, signed request through SignUtils.initComParam and prints the server's reply, then
 * decrypts the request's paras with the same secret and prints each pair.
 */
package com._21cn.open.example;

import java.util.LinkedHashMap;
import java.util.Map;

import com._21cn.open.openapi.common.OauthRequestUtil;
import com._21cn.open.openapi.common.ReqeustParasParseHelper;
import com._21cn.open.sign.SignUtils;

/**
 * 
 * 示例：加密签名请求参数，POST到OpenAPI服务，再解密发出的paras
 *
 */
public class OpenApiExample {

	private static final String CLIENT_TYPE = "10010";
	private static final String VERSION = "v1.0";

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: OpenApiExample URL APP_ID APP_SECRET [name=value ...]");
			return;
		}
		String appSecret = args[2];
		Map<String, String> requestData = new LinkedHashMap<String, String>();
		for (int i = 3; i < args.length; i++) {
			// A limit of 2 keeps any '=' inside the value; an argument without '=' gets an empty
			// value.
			String[] pair = args[i].split("=", 2);
			requestData.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		// Client type, json format and version are fixed here; only the id, secret and data come
		// from the arguments.
		Map<String, String> request = SignUtils.initComParam(requestData, appSecret, args[1], CLIENT_TYPE, "json", VERSION);
		System.out.println("reply:");
		System.out.print(OauthRequestUtil.doPostOpenAPIServer(args[0], request));
		System.out.println("decrypted paras:");
		for (Map.Entry<String, String> entry : ReqeustParasParseHelper.parseXXTeaParasData(request.get("paras"), appSecret).entrySet()) {
			System.out.println(entry.getKey() + "=" + entry.getValue());
		}
	}
}
