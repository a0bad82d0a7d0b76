/*
 * Gives the app's picture directory on external storage, and deletes the plain files inside a
 * given directory.
 */
package com.belnetor.jiexing.util;

import android.os.Environment;

import com.belnetor.jiexing.global.base.GlobalApplication;

import java.io.File;

/**
 * 图片缓存目录
 */
public class FileUtils {

    /**
     * 应用的图片目录(以 "/" 结尾), 不存在时创建. 拍照、裁剪和运营商 logo 都放在这里.
     */
    public static String getImgPath() {
        File dir = GlobalApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, as DownloadPicture
        // does.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 删除目录下的所有文件(不删目录本身)
     */
    public static void deleteFilesInImagePath(String dir) {
        if (dir == null) {
            return;
        }
        // listFiles returns null when dir is not a directory or cannot be read. Subdirectories
        // found below are skipped, not emptied.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
