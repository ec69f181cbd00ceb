package vn.briveren.media.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
	private static final String TAG = "Util";

	/**
	 * Returns the body of the answer, or an empty string when the request fails.
	 */
	public static String httpGet(String url) {
		return httpPost(url, null);
	}

	/**
	 * Sends body as the request's content when it is not null, else a plain GET.
	 */
	public static String httpPost(String url, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constant.SOCKET_TIMEOUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
