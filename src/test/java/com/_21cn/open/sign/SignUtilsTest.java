/*
 * Checks HMAC-SHA1 signatures from three helper classes against one known vector and that an empty
 * secret yields null. It also checks that OauthRequestUtil.sign signs the values in key order and
 * replaces any existing sign entry.
 */
package com._21cn.open.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com._21cn.open.openapi.common.OauthRequestUtil;
import com._21cn.open.openapi.common.RequestParasUtil;
import com._21cn.open.openapi.common.RequestSignatureHelper;

public class SignUtilsTest {

	@Test
	public void hmacSignatureIsBase64HmacSha1AndNullForEmptySecret() {
		// RFC 2202, HMAC-SHA1 test case 2
		String expected = "7/zfauXrL6LSdBbV8YTfnCWafHk=";
		String text = "what do ya want for nothing?";
		assertEquals(expected, SignUtils.generateHmacSignature(text, "Jefe"));
		assertEquals(expected, RequestSignatureHelper.generateHmacSignature(text, "Jefe"));
		assertEquals(expected, RequestParasUtil.generateHmacSignature(text, "Jefe"));
		assertNull(SignUtils.generateHmacSignature(text, ""));
	}

	@Test
	public void signJoinsValuesInKeyOrderAndReplacesOldSign() throws Exception {
		// alpha sorts before zeta, so the signed text is their values joined, which is the
		// vector's message; the old sign value is left out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("zeta", "do ya want for nothing?");
		params.put("alpha", "what ");
		params.put("sign", "old");
		OauthRequestUtil.sign(params, "Jefe");
		assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", params.get("sign"));
		try {
			OauthRequestUtil.sign(new HashMap<String, String>(), "Jefe");
			fail("an empty map is signed");
		} catch (Exception expected) {
			// An empty map must be rejected with this exact message.
			assertEquals("signVerComParam param requestData is null !", expected.getMessage());
		}
	}
}
