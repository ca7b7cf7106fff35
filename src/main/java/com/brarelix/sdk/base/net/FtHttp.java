/*
 * Blocking HTTP client. getPostString and getData both go through request, which POSTs a
 * form-encoded UTF-8 body when one is given and otherwise does a GET. request copies the whole
 * response body into a ByteArrayBuffer and returns the status code. The calling thread can wait up
 * to the 15 s connect and 30 s read timeouts.
 */
package com.brarelix.sdk.base.net;

import android.content.Context;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.util.ByteArrayBuffer;

/**
 * HttpURLConnection 上的 POST 与 GET; 网络错误返回 null 或 -1, 不抛出.
 */
public final class FtHttp {

	private static final String TAG = FtHttp.class.getSimpleName();
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * POST body, 返回 200 时的响应文本, 其他为 null
	 */
	public static final String getPostString(Context context, String url, String body) {
		// Starts with capacity 0; ByteArrayBuffer grows as request appends.
		ByteArrayBuffer out = new ByteArrayBuffer(0);
		// Any status other than 200, including -1 for a failed connection, gives null.
		if (postString(context, out, url, body) != 200) {
			return null;
		}
		return StringUtils.bytesToString(out.toByteArray());
	}

	/**
	 * GET url, 返回 200 时的数据, 其他为 null
	 */
	public static final byte[] getData(Context context, String url) {
		ByteArrayBuffer out = new ByteArrayBuffer(0);
		return request(url, null, out) == 200 ? out.toByteArray() : null;
	}

	/**
	 * POST body, 响应写入 out, 返回 HTTP 状态码; 连接失败为 -1
	 */
	public static final int postString(Context context, ByteArrayBuffer out, String url,
			String body) {
		// A null body becomes empty, so request still sends a POST rather than falling back to
		// GET.
		return request(url, body == null ? "" : body, out);
	}

	private static final int request(String url, String body, ByteArrayBuffer out) {
		if (StringUtils.isEmpty(url)) {
			return -1;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				byte[] data = body.getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				// Fixed-length mode sends a Content-Length and streams the body without buffering
				// it.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(data);
				} finally {
					FtStreamHelper.close(os);
				}
			}
			int code = conn.getResponseCode();
			// From 400 up the body comes from the error stream, so out also receives error pages.
			// A null stream is read as empty.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = null;
			try {
				data = is == null ? new byte[0] : FtStreamHelper.getContentsFromInputStream(is);
			} finally {
				FtStreamHelper.close(is);
			}
			// out may be null when only the status code is wanted.
			if (out != null) {
				out.append(data, 0, data.length);
			}
			return code;
		} catch (IOException e) {
			Logger.warn(TAG, e);
			// A malformed URL throws MalformedURLException, an IOException, so it too returns -1.
			return -1;
		} finally {
			if (conn != null) {
				// disconnect runs after every attempt that opened a connection, success or
				// failure.
				conn.disconnect();
			}
		}
	}
}
