package com.syvorix.tool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class Util {

	/**
	 * 把图片压缩成 PNG 字节
	 * @param bmp 图片
	 * @param needRecycle 压缩后是否回收图片
	 * @return PNG 字节
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
