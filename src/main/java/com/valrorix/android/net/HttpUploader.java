package com.valrorix.android.net;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a photo or a video with the form fields as multipart/form-data in one POST. The file goes
 * in the part "file" (photo.jpg, image/jpeg, for media type 1; video.3gp, video/3gpp, for 0).
 */
public class HttpUploader {

	private static final String BOUNDARY = "----ENDUploadBoundary7d93b2";

	private String url;
	private byte[] data;
	private int mediaType;
	private Map<String, String> params;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/** Returns whether the server answered 200. */
	public boolean connect() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			String file = mediaType == 1 ? "photo.jpg" : "video.3gp";
			String type = mediaType == 1 ? "image/jpeg" : "video/3gpp";
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file
					+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
