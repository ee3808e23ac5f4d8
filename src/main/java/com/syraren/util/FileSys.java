package com.syraren.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSys {
	/**
	 * 读取assets中的文件. Returns the asset's bytes, or null when it is missing or unreadable.
	 */
	public static byte[] openAssets(Context con, String path) {
		try {
			InputStream is = con.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
