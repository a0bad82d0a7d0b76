/*
 * Runs the avatar flow across several activity results. setshowPopupWindow stores the activity and
 * offers camera or gallery, and that activity must pass its onActivityResult on to this object. A
 * camera or gallery result starts the system crop on that image. The crop result hands the cropped
 * file's path to the listener. The single process-wide instance keeps the activity and listener
 * between these calls, so setshowPopupWindow must run before any result arrives, and a later call
 * replaces the activity used by the next steps. Both images use fixed file names, so each run
 * overwrites the files of the last one.
 */
package com.belnetor.jiexing.util.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.belnetor.jiexing.util.FileUtils;
import com.belnetor.jiexing.util.PopupWindowView;

import java.io.File;

/**
 * 头像: 拍照或从相册选图, 再用系统裁剪成正方形, 裁剪结果的路径交给监听.
 * 拍照存到 FileUtils.getImgPath() + CAMERA_FILE_NAME, 裁剪结果存到 FileUtils.getImgPath() + CROP_FILE_NAME.
 */
public class CircularImagesCutUtils {

    /**
     * Request codes that onActivityResult uses to tell the steps apart. The activity passes its
     * results on here, so its own request codes must not reuse these values.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;
    private static final int REQUEST_CROP = 103;
    private static final String CAMERA_FILE_NAME = "head_camera.jpg";
    private static final String CROP_FILE_NAME = "head_crop.jpg";

    private static CircularImagesCutUtils singleton;

    private Activity activity;
    private CularImageInterface cularImageInterface;

    private CircularImagesCutUtils() {
    }

    public static synchronized CircularImagesCutUtils getSingleton() {
        if (singleton == null) {
            singleton = new CircularImagesCutUtils();
        }
        return singleton;
    }

    /**
     * 弹出 拍照/相册/取消, 结果回到 activity 的 onActivityResult
     */
    public void setshowPopupWindow(Activity act, View parent) {
        activity = act;
        PopupWindowView pop = new PopupWindowView(parent, act);
        pop.showPopupWindow("拍照", "相册");
        pop.popwindowsListerer(new PopupWindowView.PopupWindowIntetface() {
            @Override
            public void tv_firstButton() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full picture to the fixed file instead of returning it in
                // the result Intent, which is why the camera case below reads that same file
                // again.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(CAMERA_FILE_NAME)));
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }

            @Override
            public void tv_secondButton() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    /**
     * 拍照/相册返回后去裁剪; 裁剪返回后把裁剪图的路径交给监听(没有监听时不处理)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step ends the flow quietly, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                cropImage(Uri.fromFile(getFile(CAMERA_FILE_NAME)));
                break;
            case REQUEST_ALBUM:
                // The gallery returns its choice as the Intent data; a result without it is
                // dropped.
                if (data != null && data.getData() != null) {
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CROP:
                // The path given to the listener is always that of the fixed crop file that
                // cropImage set as the output, not anything read from data.
                if (cularImageInterface != null) {
                    cularImageInterface.CularImageInterface(getFile(CROP_FILE_NAME).getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

    public void OnCularImageListener(CularImageInterface cularImageInterface) {
        this.cularImageInterface = cularImageInterface;
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Extras for the crop activity: a square 1:1 frame scaled to 300 by 300 pixels, saved as
        // JPEG to the crop file rather than returned as data, with face detection off.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(CROP_FILE_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The name is added straight after FileUtils.getImgPath() with no separator in between.
     */
    private File getFile(String name) {
        return new File(FileUtils.getImgPath() + name);
    }

    public interface CularImageInterface {
        void CularImageInterface(String path);
    }
}
