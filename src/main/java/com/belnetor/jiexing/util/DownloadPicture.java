/*
 * Reads and writes operator logo images. It loads an operator's saved PNG or falls back to the
 * bundled default logo, converts a Bitmap to PNG bytes, and writes bytes to a file.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnetor.jiexing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 运营商 logo 的本地读写
 */
public class DownloadPicture {

    /**
     * 已下载的运营商 logo(FileUtils.getImgPath() + operatorSn + ".png"), 没有或读不出时用默认 logo.
     * 每次返回新解码的 Bitmap.
     */
    public static Bitmap initPackage(Context context, String operatorSn) {
        // An empty operatorSn goes straight to the default logo.
        if (Validator.isStrNotEmpty(operatorSn)) {
            File file = new File(FileUtils.getImgPath() + operatorSn + ".png");
            if (file.exists()) {
                // decodeFile returns null for a corrupt or unreadable file, and that case also
                // falls through to the default logo.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.xiaoyunyingshanglogo);
    }

    /**
     * Bitmap 转 PNG 字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 把字节写成 dir 下的 fileName 文件, 目录不存在时创建
     */
    public static void writeImageToDisk(byte[] data, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An existing file with that name is overwritten; the finally block closes the stream even
        // if the write throws.
        FileOutputStream fos = new FileOutputStream(new File(folder, fileName));
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }
}
