/*
 * Loads an image file and returns it as JPEG bytes at a fixed 130x130 size.
 */
package com.syraren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	/**
	 * 图片缩放为130x130并压缩为JPEG数据.
	 */
	public static byte[] scaleBitmap(String filePath){
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// Stretches to a square without keeping aspect ratio; false picks no filtering.
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 130, 130, false);
		ByteArrayOutputStream bsArrayOutputStream = new ByteArrayOutputStream();  
	    scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bsArrayOutputStream);  
		byte[] imageData = bsArrayOutputStream.toByteArray(); 
		return imageData;
	}
}
