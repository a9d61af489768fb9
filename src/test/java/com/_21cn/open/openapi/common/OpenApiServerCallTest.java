/*
 * Starts OpenApiServer once on a free port and checks that the HTTP helpers send UTF-8 forms and
 * query strings, and that a failed connection surfaces as an IOException. The server replies with
 * the method, then one decoded name=value line per parameter, so each expected string is the
 * request as the server received it.
 */
package com._21cn.open.openapi.common;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com._21cn.open.common.cipher.HttpClientTool;
import com._21cn.open.sign.SignUtils;
import com.sun.net.httpserver.HttpServer;

import openapi.OpenApiServer;

public class OpenApiServerCallTest {

	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the bound address.
		server = OpenApiServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static Map<String, String> params() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("name", "张三");
		params.put("returnURL", "http://example.org/back?a=1&b=2");
		return params;
	}

	@Test
	public void postSendsAUtf8Form() throws Exception {
		// The ampersands in returnURL survive because form encoding escapes them and the server
		// decodes each pair.
		String expected = "POST\nname=张三\nreturnURL=http://example.org/back?a=1&b=2\n";
		assertEquals(expected, HttpClientTool.postPage(url, params()));
		assertEquals(expected, OauthRequestUtil.doPostOpenAPIServer(url, params()));
		assertEquals(expected, RequestParasUtil.getDataFromOpenAPIServer(url, params()));
		String sign = SignUtils.sign(params(), "secret");
		assertEquals(expected + "sign=" + sign + "\n", OauthRequestUtil.signPostOpenAPIServer(url, params(), "secret"));
	}

	@Test
	public void getAddsTheParametersToTheUrlsQuery() throws Exception {
		assertEquals("GET\nid=7\nname=张三\nreturnURL=http://example.org/back?a=1&b=2\n", HttpClientTool.doGetPage(url + "?id=7", params()));
		assertEquals("GET\n", OauthRequestUtil.doGetOpenAPIServer(url, null));
	}

	@Test(expected = IOException.class)
	public void postToAPortWhereNothingListensThrows() throws Exception {
		int port;
		// The socket is closed before the request, so nothing listens on that port and the connect
		// fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ReqeustParasParseHelper.getDataFromOpenAPIServer("http://127.0.0.1:" + port + "/api", params());
	}
}
