/*
 * Static helpers that send GET, DELETE, form POST, JSON POST, PUT and SOAP requests with Apache
 * HttpClient. Each call builds a fresh default client and closes it before returning.
 * String-returning wrappers prepare the parameters and delegate to lower-level overloads, which
 * run the request and buffer the response body. The wrappers then decode that body with
 * getContentCharSet, using the charset from the response Content-Type or a fallback. Most string
 * inputs are first HTML-unescaped and have every literal "space" replaced by "/". Map-returning
 * overloads also hand back the request, so the caller can release its connection after reading the
 * buffered body.
 */
package framework.unity.esb.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.web.util.HtmlUtils;

public class HttpClientUtils {

	/**
	 * Applied by the send methods as the connection-request, connect and socket timeout.
	 * HttpClient reads these values in milliseconds, so 1500000 is 1500 seconds, or 25 minutes.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 1500000;


	/**
	 * Returns the decoded body on 200 and "error:" plus the "error" header value on 403. Any other
	 * status returns "". A 403 without an "error" header throws IOException carrying the status
	 * line. Exceptions are printed and rethrown.
	 */
	public static String sendMessage4Get(String url, String param,
			Map<String, String> headerMap) throws IOException {
				if (param != null) {
					// Example: "a=1&amp;b=xspacey" becomes "a=1&b=x/y". The result is appended
					// after "?" as is, with no URL-encoding, so it must already be a valid query
					// string.
					param = HtmlUtils.htmlUnescape(param).replaceAll("space", "/");
					url = url + "?" + param;
				}
				String result = "";
				// A new client per call, so no connections are reused between calls; the finally
				// block closes it.
				HttpClient httpClient = HttpClients.createDefault();
				HttpGet get = new HttpGet(url);

				try {
					String charset = "UTF-8";
					HttpEntity e = null;
					
					if (headerMap != null) {
						for (String key : headerMap.keySet()) {
							get.addHeader(key, headerMap.get(key));
						}
					}
					
					 //设置请求和传输超时时间
					RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
							.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();
					get.setConfig(requestConfig);
					HttpResponse response = httpClient.execute(get);
					// Only a 200 response has its body read. The entity is decoded with the
					// charset from its Content-Type, falling back to UTF-8.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						e = response.getEntity();
						charset = getContentCharSet(e, charset);
						result = EntityUtils.toString(e, charset);
					}
					// Checked separately from the 200 branch. Because both compare the same status
					// code, at most one of them applies.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){
						if (response.getFirstHeader("error") == null) {
							throw new IOException(response.getStatusLine().toString());
						}
						result = "error:"+response.getFirstHeader("error").getValue();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					throw e1;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					throw e;
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				} finally {
					// The connection is released first, then the client is closed; closeQuietly
					// discards any exception thrown while closing.
					get.releaseConnection();
					org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpClient);
				}
				return result;
			}
	
	/**
	 * Takes the "charset" parameter of the first element of the entity's Content-Type header. If
	 * that is missing or empty, it falls back to defaultCharset, and if that is also empty, to
	 * "UTF-8". Example: "text/html; charset=GBK" gives "GBK", while "application/json" with a null
	 * default gives "UTF-8". A null entity throws IllegalArgumentException.
	 */
	public static String getContentCharSet(final HttpEntity entity, String defaultCharset) throws ParseException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		String charset = null;
		if (entity.getContentType() != null) {
			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}
		if(StringUtils.isEmpty(charset)){
			charset = defaultCharset;
		}
		if(StringUtils.isEmpty(charset)){
			charset = "UTF-8";
		}
		return charset;
	}

	
	/**
	 * Works like sendMessage4Get: the same parameter rewrite, the same 200 and 403 handling, and
	 * the same rethrow of printed exceptions.
	 */
	public static String sendMessage4Delete(String url, String param,
			Map<String, String> headerMap) throws IOException {
		if (param != null) {
			param = HtmlUtils.htmlUnescape(param).replaceAll("space", "/");
		}
		String result = "";
		HttpClient httpClient = HttpClients.createDefault();
		// The query is appended only when param is non-null. An empty param still leaves a
		// trailing "?" on the URL.
		HttpDelete httpDelete = new HttpDelete(param == null ? url : url + "?" + param);

		try {
			String charset = "UTF-8";
			HttpEntity e = null;
			if (headerMap != null) {
				for (String key : headerMap.keySet()) {
					httpDelete.addHeader(key, headerMap.get(key));
				}
			}

			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
					.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();
		    httpDelete.setConfig(requestConfig);
			HttpResponse response = httpClient.execute(httpDelete);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				e = response.getEntity();
				charset = getContentCharSet(e, charset);

				result = EntityUtils.toString(e, charset);
			}
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){
				if (response.getFirstHeader("error") == null) {
					throw new IOException(response.getStatusLine().toString());
				}
				result = "error:"+response.getFirstHeader("error").getValue();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			httpDelete.releaseConnection();
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpClient);
		}
		return result;
	}

	/**
	 * The JSON is encoded as UTF-8 and sent through the entity overload. That overload buffers the
	 * body for any status, so error responses are decoded and returned here too. Decoding failures
	 * are printed and leave the result as "". The connection of the returned HttpPost is released
	 * afterwards.
	 */
	public static String sendMessage4PostJson(String url, String jsonParam,
			Map<String, String> headerMap) throws IOException {
		StringEntity jsonEntity = new StringEntity(jsonParam, "UTF-8");// 解决中文乱码问题
		jsonEntity.setContentType("application/json");
		String result = "";
		Map<String, Object> resultMap = sendMessage4PostJson(url, jsonEntity,
				headerMap);
		HttpEntity entity = (HttpEntity) resultMap.get("entity");
		String charset = "UTF-8";
		if (entity != null) {
			try {
				charset = getContentCharSet(entity, charset);
				result = EntityUtils.toString(entity, charset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpPost httpPost = (HttpPost) resultMap.get("httpPost");
		httpPost.releaseConnection();
		return result;
	}
	

	/**
	 * Returns a map holding "httpPost" and "entity" for every status code. "entity" is a buffered
	 * copy of the response body, or null if there is none. Buffering reads the body into memory,
	 * so it stays readable after the client is closed in the finally block. The caller must
	 * release the HttpPost connection.
	 */
	public static Map<String, Object> sendMessage4PostJson(String url,
			StringEntity jsonEntity, Map<String, String> headerMap) throws IOException {
		HttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(jsonEntity);
		if (headerMap != null) {
			for (String key : headerMap.keySet()) {
				httpPost.addHeader(key, headerMap.get(key));
			}
		}

		// setHeader runs after the caller's headers are added, so it replaces any Content-Type
		// taken from headerMap.
		httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
		RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
				.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();
		httpPost.setConfig(requestConfig);
		try {
			Map<String, Object> result = new HashMap<String, Object>();
			HttpResponse response = httpClient.execute(httpPost);
			result.put("httpPost", httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				result.put("entity", entity == null ? null : new BufferedHttpEntity(entity));
				return result;
			} else {
				result.put("entity", response.getEntity() == null ? null : new BufferedHttpEntity(response.getEntity()));
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpClient);
		}
	}
	
	/**
	 * Each map entry becomes one form field, sent with the default form content type and UTF-8. A
	 * null map sends no body. A null result from the list overload means an I/O failure and
	 * becomes an IOException. The body is decoded whatever the status code.
	 */
	public static String sendMessage4Post(String url,Map<String, String> param,Map<String, String> headerMap) throws IOException{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if(param != null){
			for(String key : param.keySet()){
				paramList.add(new BasicNameValuePair(key, param.get(key)));
			}
		}

		String charset = "UTF-8";
		String result = "";
		Map<String, Object> resultMap = sendMessage4Post(url, paramList,headerMap);
		if (resultMap == null) {
			throw new IOException("POST " + url + " 失败");
		}
		HttpResponse httpResponse = (HttpResponse) resultMap.get("response");
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			charset = getContentCharSet(entity, charset);
			result = EntityUtils.toString(entity, charset);
		}
		HttpPost httpPost = (HttpPost) resultMap.get("httpPost");
		httpPost.releaseConnection();
		return result;
	}
	
	/**
	 * charset serves twice: it encodes the request fields and is the fallback for decoding the
	 * response. Fields are not URL-decoded, only HTML-unescaped and rewritten for "space".
	 */
	public static String sendMessage4Post(String url,String param,Map<String, String> headerMap,String contentType,String charset) throws IOException{
		if(param != null){
			param = HtmlUtils.htmlUnescape(param).replaceAll("space", "/");
		}
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Splits on "&", then on the first "=". Example: "a=1&b=&c&t=x=y" yields (a,"1"), (b,""),
		// (t,"x=y"); "c" is skipped because it has no "=". A single "k=v" without "&" takes the
		// else branch.
		if(StringUtils.isNotEmpty(param) && param.indexOf("&") != -1){
			String[] ps = param.split("&");
			for(int i = 0 ; i < ps.length; i++){
				if(StringUtils.isNotEmpty(ps[i]) && ps[i].indexOf("=") != -1){
					String[] sr = ps[i].split("=", 2);
					if(sr != null){
						if(sr.length > 1)
							paramList.add(new BasicNameValuePair(sr[0], sr[1]));
						else
							paramList.add(new BasicNameValuePair(sr[0], ""));
					}
				}
			}
		}else if(StringUtils.isNotEmpty(param) && param.indexOf("=") != -1){
			String[] sr = param.split("=", 2);
			if(sr != null){
				if(sr.length > 1)
					paramList.add(new BasicNameValuePair(sr[0], sr[1]));
				else
					paramList.add(new BasicNameValuePair(sr[0], ""));
			}
		}
		String result = "";
		// Passes the caller's contentType and charset on, so the content type gets ";charset="
		// appended there if it has none.
		Map<String, Object> resultMap = sendMessage4Post(url, paramList,headerMap,contentType,charset);
		if (resultMap == null) {
			throw new IOException("POST " + url + " 失败");
		}
		HttpResponse httpResponse = (HttpResponse) resultMap.get("response");
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			charset = getContentCharSet(entity, charset);
			result = EntityUtils.toString(entity, charset);
		}
		HttpPost httpPost = (HttpPost) resultMap.get("httpPost");
		httpPost.releaseConnection();
		return result;
	}

	/**
	 * Uses the default form content type and UTF-8.
	 */
	public static String sendMessage4Post(String url,String param,Map<String, String> headerMap) throws IOException{
		return sendMessage4Post(url,param,headerMap,"application/x-www-form-urlencoded;charset=utf-8","UTF-8");
	}
	
	/**
	 * Passes a null header map to the header-taking overload.
	 */
	public static Map<String, Object> sendMessage4Post(String url, List<NameValuePair> paramList) {
		return sendMessage4Post(url, paramList, null);
	}

	/**
	 * Applies the same form content type and UTF-8 defaults as the string overload.
	 */
	public static Map<String, Object> sendMessage4Post(String url,
			List<NameValuePair> paramList, Map<String, String> headerMap) {
		return sendMessage4Post(url, paramList, headerMap,"application/x-www-form-urlencoded;charset=utf-8","UTF-8");
	}

	/**
	 * Returns a map of "response" (its entity replaced by a buffered copy) and "httpPost". On
	 * ClientProtocolException or IOException it prints the error and returns null, which the
	 * string callers turn into IOException. A null or empty list sends no body.
	 */
	public static Map<String, Object> sendMessage4Post(String url,
			List<NameValuePair> paramList, Map<String, String> headerMap,String contentType,String charset) {
		HttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(url);
		
		Map<String, Object> result = new HashMap<String, Object>();
		if(paramList != null && paramList.size() > 0){
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					paramList, Charset.forName(charset));
			// The check ignores case, and contentType must be non-null here. Example:
			// "application/x-www-form-urlencoded" with "GBK" becomes
			// "application/x-www-form-urlencoded;charset=GBK". Charset.forName throws for unknown
			// names.
			if (contentType.toLowerCase().indexOf("charset=") == -1) {
				contentType = contentType + ";charset=" + charset;
			}
			urlEncodedFormEntity.setContentType(contentType);
			httpPost.setEntity(urlEncodedFormEntity);
		}
		
		if (headerMap != null) {
			for (String key : headerMap.keySet()) {
				httpPost.addHeader(key, headerMap.get(key));
			}
		}
		RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
                .setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();

		httpPost.setConfig(requestConfig);
		// Runs after the header loop, so it replaces any Content-Type from headerMap. When no body
		// was built, the contentType is sent without the appended charset.
		httpPost.setHeader("Content-Type", contentType);
		
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
			if (response.getEntity() != null) {
				// Buffered because the response stream is no longer readable once the client is
				// closed in the finally block.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			result.put("response", response);
			result.put("httpPost", httpPost);
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpClient);
		}
	}

	/**
	 * Parses param into fields the same way as the string form POST. Returns the decoded body for
	 * any status code, or "" when the response has none, falling back to UTF-8.
	 */
	public static String sendMessage4Put(String url, String param,
			Map<String, String> headerMap) throws IOException {
		if (param != null) {
			param = HtmlUtils.htmlUnescape(param).replaceAll("space", "/");
		}
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if (StringUtils.isNotEmpty(param) && param.indexOf("&") != -1) {
			String[] ps = param.split("&");
			for (int i = 0; i < ps.length; i++) {
				if (StringUtils.isNotEmpty(ps[i]) && ps[i].indexOf("=") != -1) {
					String[] sr = ps[i].split("=", 2);
					if (sr != null) {
						if (sr.length > 1)
							paramList.add(new BasicNameValuePair(sr[0], sr[1]));
						else
							paramList.add(new BasicNameValuePair(sr[0], ""));
					}
				}
			}
		} else if (StringUtils.isNotEmpty(param) && param.indexOf("=") != -1) {
			String[] sr = param.split("=", 2);
			if (sr != null) {
				if (sr.length > 1)
					paramList.add(new BasicNameValuePair(sr[0], sr[1]));
				else
					paramList.add(new BasicNameValuePair(sr[0], ""));
			}
		}
		String result = "";
		HttpEntity entity = sendMessage4Put(url, paramList, headerMap);
		String charset = "UTF-8";
		if (entity != null) {
			charset = getContentCharSet(entity, charset);
			result = EntityUtils.toString(entity, charset);

		}
		return result;
	}
	
	public static HttpEntity sendMessage4Put(String url, List<NameValuePair> paramList) throws IOException {
		return sendMessage4Put(url, paramList,null);
	}

	/**
	 * The body is always form-encoded as UTF-8. Returns a buffered copy of the response body for
	 * any status code, or null if there is none. Exceptions are printed and rethrown, and the
	 * connection and client are released in finally.
	 */
	public static HttpEntity sendMessage4Put(String url,
			List<NameValuePair> paramList, Map<String,String> headerMap) throws IOException {
		HttpClient httpClient = HttpClients.createDefault();
		HttpPut httpPut = new HttpPut(url);
		httpPut.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		if (headerMap != null) {
			for (String key : headerMap.keySet()) {
				httpPut.addHeader(key, headerMap.get(key));
			}
		}
		httpPut.setEntity(new UrlEncodedFormEntity(paramList, Consts.UTF_8));
		
		RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
                .setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();
		
		httpPut.setConfig(requestConfig);
		HttpResponse response;
		try {
			response = httpClient.execute(httpPut);
			HttpEntity entity = response.getEntity();
			return entity == null ? null : new BufferedHttpEntity(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally{
			httpPut.releaseConnection();
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpClient);
		}
		
	}

	/**
	 * Supplies the default SOAP headers: an XML content type and an empty SOAPAction.
	 */
	public static String sendMessage4Soap(String url, String message) {
		Map<String,String> headerMap = new HashMap<String,String>();
		headerMap.put("Content-Type", "text/xml;charset=UTF-8");
		headerMap.put("SOAPAction","");
		return sendMessage4Soap(url,message,headerMap);
	}
	
	/**
	 * Starts from the default SOAP headers. For each headerMap key, headers with the same name,
	 * compared ignoring case, are removed before the new one is added. For example, a key
	 * "content-type" replaces the default "Content-Type".
	 */
	public static String sendMessage4Soap(String url, String message,Map<String,String> headerMap) {
		List<Header> soapHeads = new ArrayList<Header>();
		soapHeads.add(new BasicHeader("Content-Type",
				"text/xml; charset=UTF-8"));
		soapHeads.add(new BasicHeader("SOAPAction", ""));
		if(headerMap != null){
			for(String key : headerMap.keySet()){
				soapHeads.removeIf(h -> h.getName().equalsIgnoreCase(key));
				soapHeads.add(new BasicHeader(key, headerMap.get(key)));
			}
		}
		return sendMessage4Soap(url, message, soapHeads);
	}

	/**
	 * 自定义 soapHeads
	 */
	public static String sendMessage4Soap(String url, String message,
			List<Header> soapHeads) {
		// The rewrite applies to the whole envelope, so any "space" inside the XML also becomes
		// "/".
		message = HtmlUtils.htmlUnescape(message).replaceAll("space", "/");
		String result = "";
		HttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost(url);
		try {
			HttpEntity re = new StringEntity(message, Consts.UTF_8);
			if (soapHeads != null) {
				for (int i = 0; i < soapHeads.size(); i++) {
					httppost.addHeader(soapHeads.get(i));
				}
			}
			httppost.setEntity(re);
			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT)
	                .setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_TIMEOUT).build();
			httppost.setConfig(requestConfig);
			HttpResponse response = httpclient.execute(httppost);
			// Unlike GET, errors are not thrown. Exceptions are printed and "" is returned. A
			// non-200 status yields "" unless it is a 403 carrying an "error" header.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					charset = getContentCharSet(entity, charset);
					result = EntityUtils.toString(entity, charset);
				}
			}else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN && response.getFirstHeader("error") != null){
				result = "error:"+response.getFirstHeader("error").getValue();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			httppost.releaseConnection();
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(httpclient);
		}
		return result;
	}
	
	/**
	 * Posts a sample SOAP envelope with a SOAP 1.2 content type to a local endpoint and ignores
	 * the response.
	 */
	public static void main(String[] args) {
		HttpClient httpclient = HttpClients.createDefault();
		String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.cxf.com/\"><soapenv:Header/><soapenv:Body><int:getl><s>ass</s></int:getl></soapenv:Body></soapenv:Envelope>";
		HttpPost httppost = new HttpPost("http://localhost:8080/framework-unity-esb-web/services/fileDataService");
		try {
	        HttpEntity re = new StringEntity(soapRequestData,"UTF-8");
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        httppost.setEntity(re);
			httpclient.execute(httppost);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			httppost.releaseConnection();
		}
	}

}
