/*
 * Draws the window's decor view into a bitmap of its size and encodes it as PNG through
 * Util.bmpToByteArray, which also recycles the bitmap. The bytes are written to jietu.png at the
 * external storage root.
 */
package com.syvorix.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 截屏：把当前界面保存为 SD 卡根目录下的 jietu.png，保存失败时不留下该文件
 */
public class ScreenShot {

	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static void shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(SDCARD_ROOT + "/jietu.png");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(Util.bmpToByteArray(bitmap, true));
		} catch (IOException e) {
			// A failed open or write ends here, and the IOException is not passed on to the
			// caller.
			file.delete();
		}
	}
}
