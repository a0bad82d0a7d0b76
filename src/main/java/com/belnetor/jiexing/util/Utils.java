/*
 * Static helpers shared across the app: a toast posted to the main thread, turning null into an
 * empty string, mapping a picked image Uri to a file path through MediaStore queries, an extension
 * check for images, and formatting a distance in metres. destanceUtils and mOrKmunit share
 * parseMetres and the same 1000 threshold, so calling both on one string always gives a matching
 * number and unit.
 */
package com.belnetor.jiexing.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.belnetor.jiexing.global.base.GlobalApplication;

import java.util.Locale;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * 用 Application 的 Context 弹出 Toast. 工作线程也会调用, 所以总是转到主线程显示.
     */
    public static void showToast(final String msg) {
        // A new Handler is made on each call, and the toast is posted even when the caller is
        // already on the main thread, so it shows only after the caller's current message returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * null 转为 ""
     */
    public static String transformNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 把相册返回的 Uri 转成文件路径, 取不到时返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file: Uri already holds the path itself.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A document Uri from the media provider carries a type and a row id in its document id;
        // that id is then looked up in the external images table.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 形如 "image:123"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // An id with no colon has no row id to look up, so no path can be found.
            if (split.length < 2) {
                return null;
            }
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        // Any other content: Uri is queried directly for its DATA column.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows,
     * or throws (including a missing column from getColumnIndexOrThrow). The cursor is closed in
     * finally on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 是否为图片文件(按扩展名), null 返回 false
     */
    public static boolean decideImageType(String path) {
        if (path == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing the same whatever the device language, so "PHOTO.JPG"
        // matches ".jpg".
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".bmp") || lower.endsWith(".gif") || lower.endsWith(".webp");
    }

    /**
     * 距离数值: 不足1000米显示米(整数), 否则显示公里(一位小数)
     */
    public static String destanceUtils(String metres) {
        float value = parseMetres(metres);
        // Metres are cut, not rounded, below 1000: "850.7" gives "850" with unit "m". From 1000 up
        // the value is shown in km with one decimal: "1234" gives "1.2" with "km".
        if (value < 1000) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.ROOT, "%.1f", value / 1000f);
    }

    /**
     * 距离单位: "m" 或 "km", 与 destanceUtils 对应
     */
    public static String mOrKmunit(String metres) {
        return parseMetres(metres) < 1000 ? "m" : "km";
    }

    /**
     * "null"、空串或非数字按 0 处理
     */
    private static float parseMetres(String metres) {
        // A null string throws on trim and is caught here as well, so null, like "null" or "",
        // counts as 0 metres.
        try {
            return Float.parseFloat(metres.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
