package com.syraren.kyzs.network;

import com.syraren.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads an image as multipart form data and hands back the server's reply.
 */
public class HttpFileUpTool {
	private static final String BOUNDARY = "----kyzsFormBoundary";

	/**
	 * Posts the image at filePath, scaled to the 130x130 JPEG of ImageUtil, as the form field
	 * "file" and returns the reply body. Any failure throws.
	 */
	public static String uploadFile(String actionUrl, String filePath) throws Exception {
		byte[] data = ImageUtil.scaleBitmap(filePath);
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ new File(filePath).getName() + "\"\r\n");
		out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
		out.write(data);
		out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		out.close();
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = is.read(buffer)) > 0) {
			reply.write(buffer, 0, count);
		}
		is.close();
		conn.disconnect();
		return reply.toString("UTF-8");
	}
}
