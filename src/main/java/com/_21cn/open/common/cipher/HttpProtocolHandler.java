/*
 * Sends UTF-8 form POSTs and query-string GETs through commons-httpclient 3.1 and returns the
 * response body as a string. doPost and doGet each build a method object, turn the parameter map
 * into name/value pairs with toPairs, and hand it to execute. execute creates a fresh HttpClient
 * with its own connection manager on every call, applies the timeouts, runs the request and
 * releases the connection. Calls share no state apart from the logger and the singleton, which has
 * no instance fields.
 */
package com._21cn.open.common.cipher;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * HTTP协议处理类，基于commons-httpclient 3.1
 *
 */
public class HttpProtocolHandler {

	private static Log log = LogFactory.getLog(HttpProtocolHandler.class);

	private static final String CHARSET = "UTF-8";

	private static final HttpProtocolHandler INSTANCE = new HttpProtocolHandler();

	public static HttpProtocolHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 以UTF-8表单提交post请求
	 * 
	 * @param url
	 * @param params
	 * @param connectionTimeout
	 *            连接超时毫秒数，0为不限
	 * @param soTimeout
	 *            读取超时毫秒数，0为不限
	 * @return 响应内容
	 * @throws HttpException
	 * @throws IOException
	 */
	public String doPost(String url, Map<String, String> params, int connectionTimeout, int soTimeout)
			throws HttpException, IOException {
		PostMethod post = new PostMethod(url);
		// Makes the form body encode in UTF-8 rather than in httpclient's default content charset.
		post.getParams().setContentCharset(CHARSET);
		post.setRequestBody(toPairs(params));
		return execute(post, connectionTimeout, soTimeout);
	}

	/**
	 * 以UTF-8查询串发送get请求，参数接在url已有的查询串后
	 * 
	 * @param url
	 * @param params
	 * @return 响应内容
	 * @throws HttpException
	 * @throws IOException
	 */
	public String doGet(String url, Map<String, String> params) throws HttpException, IOException {
		GetMethod get = new GetMethod(url);
		if (params != null && !params.isEmpty()) {
			// The pairs are appended after any query the URL already has, so url?id=7 plus name
			// gives id=7&name=..., with id first.
			String query = EncodingUtil.formUrlEncode(toPairs(params), CHARSET);
			String urlQuery = get.getQueryString();
			get.setQueryString(urlQuery == null || urlQuery.isEmpty() ? query : urlQuery + "&" + query);
		}
		// GET passes 0 for both timeouts, which means no limit.
		return execute(get, 0, 0);
	}

	/**
	 * Map iteration order decides parameter order; a null map gives an empty array, so the POST
	 * body is empty.
	 */
	private static NameValuePair[] toPairs(Map<String, String> params) {
		if (params == null) {
			return new NameValuePair[0];
		}
		NameValuePair[] pairs = new NameValuePair[params.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs[i++] = new NameValuePair(entry.getKey(), entry.getValue());
		}
		return pairs;
	}

	private static String execute(HttpMethod method, int connectionTimeout, int soTimeout)
			throws HttpException, IOException {
		// The true argument makes the manager close the connection on release instead of keeping
		// it for reuse.
		HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
		HttpConnectionManagerParams params = client.getHttpConnectionManager().getParams();
		params.setConnectionTimeout(connectionTimeout);
		params.setSoTimeout(soTimeout);
		try {
			// The status is only logged; a non-2xx response still returns its body instead of
			// throwing.
			int status = client.executeMethod(method);
			log.debug("HttpProtocolHandler " + method.getName() + " " + method.getURI() + " status:" + status);
			return method.getResponseBodyAsString();
		} finally {
			// Runs even when executeMethod throws, so every request releases its connection.
			method.releaseConnection();
		}
	}
}
