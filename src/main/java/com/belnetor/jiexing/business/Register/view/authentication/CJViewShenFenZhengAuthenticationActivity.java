/*
 * Collects a real name, an ID card number and three photos (card front, card back, and a hand-held
 * front), then uploads the photos and saves the form. A tap on a photo slot records the slot in
 * chooseImage and opens the camera. onActivityResult sends each shot to a crop screen.
 * compressBitmap then shrinks the cropped file on a worker thread, and the handler shows it on the
 * main thread as that slot's upload file. publicfile and photoId carry the image being worked on
 * between these steps. Submitting uploads the three files one after another, and only the last
 * success saves the text data.
 */
package com.belnetor.jiexing.business.Register.view.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.view.CarbonButton;
import com.belnetor.jiexing.global.view.mMaterialEditText;
import com.belnetor.jiexing.util.AlertDialog;
import com.belnetor.jiexing.util.BitmapUtils;
import com.belnetor.jiexing.util.DirectoryHelp;
import com.belnetor.jiexing.util.FileUtils;
import com.belnetor.jiexing.util.Utils;
import com.belnetor.jiexing.util.Validator;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证身份证信息
 */
public class CJViewShenFenZhengAuthenticationActivity extends BaseActivity {

    /**
     * Request code for the camera; its result goes straight to cropping.
     */
    private static final int ACTIVITY_FLAG_PHOTO = 15;
    /**
     * Request code for a gallery pick; its result is resolved to a file path before cropping.
     */
    private static final int ACTIVITY_FLAG_ALBUM = 16;

    /**
     * Request code for the crop screen; its result starts compression.
     */
    private static final int CROP_BIG_PICTURE = 3;
    private CarbonButton btn_anthentication;
    /**
     * Slot code of the photo being taken: 1001 front, 1002 back, 1003 hand-held. It is -1 before
     * any tap. Being static, it is shared by all instances and is not put in the saved state.
     */
    private static int chooseImage = -1;
    private ImageView im_idcard_zhenmian;
    private ImageView im_idcard_sc_zhenmian;
    private ImageView im_idcard_fanmian;
    mMaterialEditText et_uaname;
    mMaterialEditText et_idCard;
    /**
     * Set to the current time in milliseconds when a capture or crop starts. The result and
     * compression steps check that it is above zero before they use publicfile.
     */
    private long photoId = -1;
    /**
     * Compressed images for the front, back and hand-held slots. Submitting needs all three to be
     * non-null.
     */
    private File uploadfile = null;
    private File uploadfile2 = null;
    private File uploadfile3 = null;

    /**
     * The file the current step reads or writes: first the camera output, then the crop output,
     * then the compressed copy.
     */
    private File publicfile = null;
    /**
     * Cleared when compression throws, so no message is sent and the slot keeps its old image.
     */
    private boolean ok = true;
    /**
     * Raised on each compression, so each compressed copy gets its own temp file name.
     */
    private int fileIndex = 0;

    ModelRenZheng modelRenZheng;
    String operatorSn;
    String userNmae;
    String idCard;
    /**
     * Last crop intent, kept so that handler message 400 can start the same crop again.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_authentication);
        createNavigationView(R.id.navigation_view);
        initView();
        // A screen rebuilt while the camera or crop app was open gets back the file it waits for.
        if (savedInstanceState != null) {
            photoId = savedInstanceState.getLong("photoId");
            publicfile = (File) savedInstanceState.getSerializable("publicfile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoId and publicfile are saved; chooseImage and the three upload files are not.
        outState.putLong("photoId", photoId);
        outState.putSerializable("publicfile", publicfile);
    }

    private void initView() {
        btn_anthentication = (CarbonButton) findViewById(R.id.btn_anthentication);
        im_idcard_zhenmian = (ImageView) findViewById(R.id.im_idcard_zhenmian);
        im_idcard_sc_zhenmian = (ImageView) findViewById(R.id.im_idcard_sc_zhenmian);
        im_idcard_fanmian = (ImageView) findViewById(R.id.im_idcard_fanmian);
        et_uaname = (mMaterialEditText) findViewById(R.id.et_uaname);
        et_idCard = (mMaterialEditText) findViewById(R.id.et_idCard);
        btn_anthentication.setOnClickListener(this);
        im_idcard_zhenmian.setOnClickListener(this);
        im_idcard_sc_zhenmian.setOnClickListener(this);
        im_idcard_fanmian.setOnClickListener(this);
        // May be null. save_approvedata only moves to the next screen when this model is present.
        modelRenZheng = (ModelRenZheng) getIntent().getSerializableExtra("modelRenZheng");
        operatorSn = getIntent().getStringExtra("operatorSn");
        // The button is given both text fields. Its three flags start true here, and the handler
        // clears each flag once its slot gets a compressed image.
        btn_anthentication.setButtonEditTextType(new mMaterialEditText[]{et_uaname, et_idCard});
        btn_anthentication.setButtonType1(true);
        btn_anthentication.setButtonType2(true);
        btn_anthentication.setButtonType3(true);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_idcard_zhenmian: //身份证正面
                hideKeyboard();
                // The slot code must be set before the camera starts, because the handler reads it
                // only after camera, crop and compression have all finished.
                chooseImage = 1001;
                makePhotoAndSave();
                break;
            case R.id.im_idcard_fanmian: //身份证反面
                hideKeyboard();
                chooseImage = 1002;
                makePhotoAndSave();
                break;
            case R.id.im_idcard_sc_zhenmian: //手持身份证正面
                hideKeyboard();
                chooseImage = 1003;
                makePhotoAndSave();
                break;
            case R.id.btn_anthentication: //提交认证资料
                // Starts the upload chain with the front image; each success starts the next slot.
                updataAuthenticationMsg(1001);
                break;
        }
    }

    @Override
    public void finish() {
        //清空缓存图片
        FileUtils.deleteFilesInImagePath(FileUtils.getImgPath());
        // Any call to finish, including the ones made after a successful save, clears the image
        // folder first.
        super.finish();
    }

    private void pickAlbumPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, ACTIVITY_FLAG_ALBUM);
    }

    /**
     * 拍照后保存照片
     */
    private void makePhotoAndSave() {
        // The timestamp names the camera file, giving a path such as image folder +
        // "<millis>.jpg".
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file, so the result
        // branch reads publicfile instead of the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(publicfile));
        startActivityForResult(intent, ACTIVITY_FLAG_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult");
        Log.e("onActivityResult", requestCode + "---" + resultCode + "---" + data);
        // Cancelled or failed results are ignored, and the slot keeps its previous image.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_FLAG_PHOTO) {
                Log.e("data:", data + "");
                // A photoId of zero or below means no capture was started, so nothing is cropped.
                if (photoId > 0) {
                    Log.e("photoId > 0publicfile", publicfile + "");
                    // The Uri is built from the camera file before cropImageUri replaces
                    // publicfile. The crop therefore reads the shot and writes to a new file.
                    cropImageUri(Uri.fromFile(publicfile), 780, 600, CROP_BIG_PICTURE);
                }
            } else if (requestCode == ACTIVITY_FLAG_ALBUM) {
                Log.e("pickAlbumPhoto", data + "");
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Turns the picked content Uri into a file path; the type check runs on
                        // that path.
                        String path = Utils.getImageAbsolutePath(this, selectedImage);
                        if (!Utils.decideImageType(path)) {
                            Utils.showToast("图片格式不正确,请重新选择");
                            return;
                        }
                        if (Validator.isStrNotEmpty(path)) {
                            photoId = System.currentTimeMillis();
                            String fileName = Uri.parse(path).getLastPathSegment();
                            // publicfile is pointed into the image folder under the picked file's
                            // name, and cropImageUri then replaces it with its own output file.
                            publicfile = new File(FileUtils.getImgPath() + fileName);
                            cropImageUri(Uri.fromFile(new File(path)), 780, 600, CROP_BIG_PICTURE);
                        } else {
                            Utils.showToast("选择的照片不存在，请重新选择");
                        }
                    }
                }
            } else if (requestCode == CROP_BIG_PICTURE) {
                // publicfile is now the crop output file. It exists only if the crop screen wrote
                // it, so a crop with no output is ignored.
                if (publicfile.exists()) {
                    compressBitmap();
                }
            }
        }
    }

    /**
     * Returns null when the Uri cannot be opened, and whatever decodeStream returns otherwise.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private void compressBitmap() {
        // Compression runs on a new thread to keep file work off the main thread. Results come
        // back only as handler messages, because views must be changed on the main thread.
        new Thread(
                new Runnable() {
                    public void run() {
                        if (photoId > 0) {
                            // A missing crop output sends message 4, which shows a "photo does not
                            // exist" dialog.
                            if (publicfile == null || !publicfile.exists()) {
                                handler.sendEmptyMessage(4);
                            } else {
                                ok = true;
                                try {
                                    // The crop path is kept because publicfile is replaced on the
                                    // next line by the compressed target.
                                    String path = publicfile.getAbsolutePath();
                                    Log.e("path", path + "");
                                    // The counter and the literal 1 are joined as text, not added.
                                    // With fileIndex = 0 the name is "/+01.jpg", and with
                                    // fileIndex = 1 it is "/+11.jpg".
                                    publicfile = new File(DirectoryHelp.getTmpPath(getApplicationContext()) + "/+" + fileIndex++ + 1 + ".jpg");
                                    Log.e("publicfile", publicfile + "");
                                    // Reads the crop output and writes a compressed copy to the
                                    // new temp file, passing 150 to compressImage.
                                    BitmapUtils.compressImage(path, publicfile.getAbsolutePath(), 150);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ok = false;
                                    Utils.showToast("选择图片为空，请重新选择图片");
                                }
                                // Message 3 tells the main thread that the new publicfile is ready
                                // to show and store.
                                if (ok) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }
        ).start();
    }


    /**
     * 截图
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode) {
        // A new timestamp and output file are made for each crop. The source is the uri argument,
        // which was built before this reassignment.
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        // The intent is kept in a field so that message 400 can start it again.
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.fromFile(publicfile));
        // With return-data false, the cropped image comes back only as the output file, which the
        // CROP_BIG_PICTURE branch checks for.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        //当软键盘不为隐藏状态时 点击才收起软键盘 否则不做处理
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 身份证信息上传
     */
    private void updataAuthenticationMsg(int imgType) {
        //验证真实姓名
        userNmae = et_uaname.getText().toString().trim();
        //验证身份证号码
        idCard = et_idCard.getText().toString().trim();
        // Each call in the upload chain reads the fields again and repeats these checks. The
        // values read by the last call are the ones save_approvedata sends.
        if (!Validator.isStrNotEmpty(userNmae)) {
            AlertDialog.AlertDialog(context, "姓名不能为空");
            return;
        }
        if (!Validator.isStrNotEmpty(idCard)) {
            AlertDialog.AlertDialog(context, "身份证不能为空");
            return;
        }
        if (!Validator.isIdCard(idCard)) {
            et_idCard.setError(getResources().getString(R.string.ERROR_MESSAGE_IDCARD_INVALID));
            return;
        }
        // All three images are needed before any upload, even when this call sends only one of
        // them.
        if (uploadfile == null || uploadfile2 == null || uploadfile3 == null) {
            AlertDialog.AlertDialog(context, "身份证未上传完整");
            return;
        }
        final String imgTypeValue;
        final File imageValye;
        if (imgType == 1001) {  //身份证正面
            imgTypeValue = "1001";
            imageValye = uploadfile;
        } else if (imgType == 1002) {//身份证反面
            imgTypeValue = "1002";
            imageValye = uploadfile2;
        } else if (imgType == 1003) {//手持身份证正面
            imgTypeValue = "1003";
            imageValye = uploadfile3;
        } else {
            // Any code other than 1001, 1002 or 1003 ends the method without a request.
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("imgType", imgTypeValue);
        // operatorSn is sent only when the intent supplied a non-empty value.
        if (Validator.isStrNotEmpty(operatorSn)) {
            map.put("operatorSn", operatorSn);
        }
        // Multipart upload of one image, sent under the part name "image" with the slot code as
        // imgType.
        new HttpUtil.Builder("approve!uploadApprovePicture.action")
                .Params(map)
                .File("image", imageValye)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("Success---", model);
                        // Success moves the chain on from 1001 to 1002 and from 1002 to 1003.
                        // After 1003 it saves the text data.
                        if (imgType == 1001) {
                            updataAuthenticationMsg(1002);
                        } else if (imgType == 1002) {
                            updataAuthenticationMsg(1003);
                        } else {
                            save_approvedata();
                        }
                    }
                }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                Log.e("Error---", Arrays.toString(values));
                // A failure shows a network toast and ends the chain. The next submit starts again
                // from the front image and re-uploads every slot.
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }).upload();

    }

    private void save_approvedata() {
        Map<String, String> map = new HashMap<>();
        // Sends identity data with approveType 1000, leaving the driving licence fields empty.
        map.put("approveType", "1000");
        map.put("userName", userNmae);
        map.put("idNb", idCard);
        map.put("driverNb", "");
        map.put("validityDriverDate", "");
        if (Validator.isStrNotEmpty(operatorSn)) {
            map.put("operatorSn", operatorSn);
        }
        new HttpUtil.Builder("approve!saveApproveData.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // If no model came in the intent, a successful save leaves the screen
                        // open.
                        if (modelRenZheng != null) {
                            // Driver card status "2", "3" or "2000" opens the licence screen with
                            // the same model and operatorSn. Any other status just closes this
                            // screen.
                            if (modelRenZheng.getReturnData().getDriverCardStatus().equals("2")) {
                                Intent intent = new Intent();
                                intent.setClass(CJViewShenFenZhengAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("modelRenZheng", modelRenZheng);
                                intent.putExtras(bundle);
                                if (Validator.isStrNotEmpty(operatorSn)) {
                                    intent.putExtra("operatorSn", operatorSn);
                                }
                                startActivity(intent);
                                // finish runs after startActivity, so the image folder is cleared
                                // as the next screen opens.
                                finish();
                            } else if (modelRenZheng.getReturnData().getDriverCardStatus().equals("3")) {
                                Intent intent = new Intent();
                                intent.setClass(CJViewShenFenZhengAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("modelRenZheng", modelRenZheng);
                                intent.putExtras(bundle);
                                if (Validator.isStrNotEmpty(operatorSn)) {
                                    intent.putExtra("operatorSn", operatorSn);
                                }
                                startActivity(intent);
                                finish();
                            } else if (modelRenZheng.getReturnData().getDriverCardStatus().equals("2000")) {
                                Intent intent = new Intent();
                                intent.setClass(CJViewShenFenZhengAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("modelRenZheng", modelRenZheng);
                                intent.putExtras(bundle);
                                if (Validator.isStrNotEmpty(operatorSn)) {
                                    intent.putExtra("operatorSn", operatorSn);
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }
                }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }).get();
    }

    /**
     * Built while the activity is constructed on the main thread, so it handles messages on the
     * main looper. The worker thread in compressBitmap relies on this.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Messages 0 and 200 start and stop the "processing image" progress dialog.
            if (msg.what == 0) {  //发送开始刷新状态
                LoadProgress.getInstance().startProgressDialog(LoadProgress.DialogStatus.lOAD, "图片处理中", CJViewShenFenZhengAuthenticationActivity.this);
            } else if (msg.what == 200) {
                LoadProgress.getInstance().stopProgressDialog(0);
            } else if (msg.what == 400) {
                startActivityForResult(intent, CROP_BIG_PICTURE);
            } else if (msg.what == 3) {
                // Runs after compression succeeds, when publicfile points at the compressed copy.
                if (photoId > 0) {
                    if (publicfile == null || !publicfile.exists()) {
                        im_idcard_zhenmian.setVisibility(View.GONE);
                    } else {
                        // The slot is chosen by chooseImage. Any value other than 1001 or 1002,
                        // including -1, fills the hand-held slot.
                        if (chooseImage == 1001) {
                            im_idcard_zhenmian.setBackgroundResource(0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // The compressed file is decoded in full and set as the slot's
                                // background. setBackground needs API 16, and
                                // setBackgroundDrawable is used below that level.
                                im_idcard_zhenmian.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_idcard_zhenmian.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            uploadfile = publicfile;
                            // Only the front branch clears publicfile after storing it; the back
                            // and hand-held branches leave it set.
                            publicfile = null;
                            if (uploadfile != null) {
                                // Clears the button's first flag once the front image is stored;
                                // the other branches clear the second and third flags.
                                btn_anthentication.setButtonType1(false);
                            }
                        } else if (chooseImage == 1002) {
                            im_idcard_fanmian.setBackgroundResource(0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                im_idcard_fanmian.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_idcard_fanmian.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            uploadfile2 = publicfile;
                            if (uploadfile2 != null) {
                                btn_anthentication.setButtonType2(false);
                            }
                        } else {
                            im_idcard_sc_zhenmian.setBackgroundResource(0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                im_idcard_sc_zhenmian.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_idcard_sc_zhenmian.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            uploadfile3 = publicfile;
                            if (uploadfile3 != null) {
                                btn_anthentication.setButtonType3(false);
                            }
                        }
                        Log.e("uploadfile", uploadfile + "");
                        Log.e("uploadfile2", uploadfile2 + "");
                        Log.e("uploadfile3", uploadfile3 + "");
                    }
                }
            } else if (msg.what == 4) {
                // Sent when photoId is not above zero or the crop output is missing.
                Log.e("msg.what == 4", "照片不存在");
                AlertDialog.AlertDialog(context, "照片不存在");
            }
        }
    };
}
