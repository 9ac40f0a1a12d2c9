/*
 * Sends a URL-encoded form as a POST and reports the outcome on the calling thread. send blocks
 * until the response body is read or an IOException occurs. A non-2xx status is turned into an
 * IOException, so status errors and network errors both reach requestError.
 */
package com.fenrenix.push.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 表单POST请求，send()同步执行，结果交给回调
 */
public class HttpRequest {

	private final String url;
	private final List<BasicNameValuePair> params;
	private final HttpCallback callback;

	public HttpRequest(String url, List<BasicNameValuePair> params, HttpCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	public void send() {
		// Stays -1 unless a status line was read, so a connect or write failure reports -1 and a
		// bad status reports that status.
		int code = -1;
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode().getBytes("UTF-8"));
			out.close();
			code = conn.getResponseCode();
			// For example, a 404 sets code to 404; the IOException thrown below is caught, and
			// requestError receives 404.
			if (code < 200 || code >= 300) {
				conn.disconnect();
				throw new IOException("http status " + code + ": " + url);
			}
			body = read(conn.getInputStream());
			conn.disconnect();
		} catch (IOException e) {
			callback.requestError(code, e);
			return;
		}
		// Called after the try, so requestSuccess itself is never wrapped by the IOException
		// handler.
		callback.requestSuccess(body);
	}

	private String encode() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Names and values are UTF-8 percent-encoded and a null value is sent as empty, e.g.
			// a=1 and b=null give a=1&b=.
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4 KB chunks until end of stream, then decodes the whole body as UTF-8 at once, so
		// a multi-byte character split across chunks stays intact.
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
