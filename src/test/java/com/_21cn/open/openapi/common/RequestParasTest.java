/*
 * Tests the request-parameter helpers spread over OauthRequestUtil, RequestParasUtil,
 * ReqeustParasParseHelper, SignUtils and RequestSignatureHelper. It covers filling of common
 * parameters, the XXTEA paras round trip, HMAC signing over app id, client type, format, version
 * and paras, and the error for broken cipher text. The classes must agree with one another, so a
 * change to the shared encoding or signature layout fails here.
 */
package com._21cn.open.openapi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com._21cn.open.sign.SignUtils;

public class RequestParasTest {

	private static final String SECRET = "secret";

	private static Map<String, String> pairs(String... namesAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void initComParamKeepsWhatTheCallerGave() throws Exception {
		Map<String, String> filled = OauthRequestUtil.initComParam(null, "client", "v1.0");
		assertEquals("client", filled.get("clientId"));
		assertEquals("v1.0", filled.get("version"));
		assertTrue(filled.get("timeStamp").matches("\\d+") && filled.get("clientIp") != null);
		// A caller's clientId and timeStamp must win over the generated ones, while the missing
		// clientIp and version are added.
		Map<String, String> given = OauthRequestUtil.initComParam(pairs("clientId", "mine", "timeStamp", "1"), "client", "v1.0");
		assertEquals(pairs("clientId", "mine", "timeStamp", "1", "clientIp", filled.get("clientIp"), "version", "v1.0"), given);
	}

	@Test
	public void encryptedSignedRequestDecryptsBackToTheCallersPairs() throws Exception {
		Map<String, String> caller = pairs("name", "张三", "returnURL", "http://example.org/back?a=1&b=2", "timeStamp", "7");
		Map<String, String> plain = pairs("name", "张三");
		Map<String, String> request = SignUtils.initComParam(plain, SECRET, "app", "10010", "xml", "v1.0");
		String paras = request.get("paras");
		// The signed text is the app id, client type, format and version joined with the cipher
		// text, here app10010xmlv1.0 followed by paras.
		assertEquals(SignUtils.generateHmacSignature("app10010xmlv1.0" + paras, SECRET), request.get("sign"));
		Map<String, String> decrypted = RequestParasUtil.parseXXTeaParasData(paras, SECRET);
		// timeStamp is added during encryption with an unknown numeric value, so it is removed
		// before comparing; plain must also be left empty by initComParam.
		assertTrue(decrypted.remove("timeStamp").matches("\\d+") && plain.isEmpty());
		assertEquals(pairs("name", "张三"), decrypted);

		request = new LinkedHashMap<String, String>(caller);
		// A null format is expected to default to json.
		RequestParasUtil.setParas(request, "app", SECRET, "v1.0", null, "10010");
		assertEquals("json", request.get("format"));
		Map<String, String> decoded = new HashMap<String, String>();
		// This three-argument overload fills the given map instead of returning one.
		ReqeustParasParseHelper.parseXXTeaParasData(request.get("paras"), SECRET, decoded);
		assertEquals(caller, decoded);

		request = new LinkedHashMap<String, String>(caller);
		String query = ReqeustParasParseHelper.setParas(request, "app", SECRET, "v1.0", "json", "10010");
		assertEquals(request.get("sign"), RequestSignatureHelper.generateHmacSignature("app10010jsonv1.0" + request.get("paras"), SECRET));
		assertTrue(query.endsWith("&paras=" + request.get("paras") + "&sign=" + request.get("sign")));
	}

	@Test
	public void requestSignatureOnTheServiceSideMatchesTheClients() {
		final Map<String, String> request = pairs("a", "1");
		RequestParasUtil.setParas(request, "app", SECRET, "v1.0", "json", "10010");
		HttpServletRequest servletRequest = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> request.get(args[0]));
		assertEquals(request.get("sign"), RequestSignatureHelper.generateRequestSignature(servletRequest, SECRET));
	}

	@Test
	public void xxteaCipherIsKnownAndSplitAtFirstEquals() throws Exception {
		// reference XXTEA over little-endian words, key "secret" zero-padded to 16 bytes
		assertEquals("792acbe25482e632", ReqeustParasParseHelper.generateXXTeaParasData("a=1&b=2&", SECRET));
		// Empty segments are skipped and only the first '=' splits, so f=x=y yields f -> x=y.
		assertEquals(pairs("name", "café", "f", "x=y"),
				ReqeustParasParseHelper.parseXXTeaParasData(ReqeustParasParseHelper.generateXXTeaParasData("name=café&&f=x=y&", SECRET), SECRET));
		assertEquals(pairs("name", "café"), ReqeustParasParseHelper.parseXXTeaParasData("9CC6C405138DA88105300945", SECRET));
	}

	@Test
	public void brokenCipherGivesDecryptError() {
		// The inputs are an odd length, a non-hex character, six bytes (not whole words) and four
		// bytes (one word); each must fail with the same message.
		for (String broken : new String[] { "79018d515634ca6", "79018d515634ca6x", "79018d515634", "79018d51" }) {
			try {
				ReqeustParasParseHelper.parseXXTeaParasData(broken, SECRET);
				fail(broken + " was decrypted");
			} catch (Exception expected) {
				assertEquals("XXTea-decypt-error", expected.getMessage());
			}
		}
	}

	@Test
	public void mainPrintsACipherText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main's output is captured as UTF-8, and the original stream is restored even if main
		// throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ReqeustParasParseHelper.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String cipher = printed.toString("UTF-8").trim();
		// The printed cipher must decrypt with the placeholder secret that main uses.
		assertEquals("2", ReqeustParasParseHelper.parseXXTeaParasData(cipher, "YOUR_APP_SECRET").get("channelId"));
	}
}
