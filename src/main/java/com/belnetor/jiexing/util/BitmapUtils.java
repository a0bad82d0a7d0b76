/*
 * Shrinks an image file to a JPEG under a size limit in three steps. It first reads only the image
 * size, then decodes at a power-of-two sample so the long side is at most 1280, and finally lowers
 * the JPEG quality until the bytes fit.
 */
package com.belnetor.jiexing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtils {

    /** 压缩前先把长边缩到这个像素以内 */
    private static final int MAX_SIDE = 1280;

    /**
     * 读入 srcPath 的图片, 缩小并以 JPEG 写到 destPath, 文件不超过 maxKb(质量降到最低仍超出时取最低质量).
     * 图片读不出来或写入失败时抛出 IOException.
     */
    public static void compressImage(String srcPath, String destPath, int maxKb) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Example: a 4000×3000 image gives 4000 > 1280 at a sample of 1, 2000 > 1280 at 2, and
        // 1000 at 4, so the sample is 4. An unreadable file reports its size as -1, so the sample
        // stays at 1 and the decode below fails.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + srcPath);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80 … 10; at 10 the loop stops even if the output is still larger
        // than maxKb.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        FileOutputStream fos = new FileOutputStream(destPath);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
    }
}
