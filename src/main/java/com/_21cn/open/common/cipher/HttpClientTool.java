/*
 * Static wrappers send a POST or GET with a map of parameters through the shared
 * HttpProtocolHandler instance and return the response body as a string. Each failure is logged
 * with its kind and rethrown unchanged, so callers see the same exception the handler raised.
 */
package com._21cn.open.common.cipher;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * HTTP客户端公共请求类
 *
 */
public class HttpClientTool{

	/**
	 * Shared logger; each catch block writes the exception's toString after a prefix naming the
	 * caught type.
	 */
	private static Log log =LogFactory.getLog(HttpClientTool.class);
	/**
	 * 主函数
	 * 
	 * @param args
	 *            命令行参数
	 */
	public static void main(String[] args) {
	}

	/**
	 * 发送post请求页面内容
	 * 
	 * @param pageUrl
	 *            页面访问地址
	 * @param pdata
	 *            post内容
	 * @return String
	 * @throws Exception 
	 */
	public static String postPage(String pageUrl, Map<String,String> pdata) throws Exception {
		HttpProtocolHandler handler = HttpProtocolHandler.getInstance();
		try {
			// The two trailing zeros are passed to doPost as given; their meaning lies in the
			// handler.
			return handler.doPost(pageUrl, pdata, 0, 0);
		} catch (HttpException e) {
			log.error("HttpClientTool.HttpException"+e);
			throw e;
		} catch (IOException e) {
			log.error("HttpClientTool.IOException"+e);
			throw e;
		} catch(Exception e){
			log.error("HttpClientTool.Exception"+e);
			throw e;
		}

	}

	/**
	 * 发送get请求页面内容
	 * 
	 * @param pageUrl
	 *            页面访问地址
	 * @param pdata
	 *            请求参数
	 * @return String
	 * @throws Exception 
	 */
	public static String doGetPage(String pageUrl, Map<String,String> pdata) throws Exception {
		HttpProtocolHandler handler = HttpProtocolHandler.getInstance();
		try {
			return handler.doGet(pageUrl, pdata);
		} catch (HttpException e) {
			log.error("HttpClientTool.HttpException"+e);
			throw e;
		} catch (IOException e) {
			log.error("HttpClientTool.IOException"+e);
			throw e;
		} catch(Exception e){
			log.error("HttpClientTool.Exception"+e);
			throw e;
		}
	}
}
