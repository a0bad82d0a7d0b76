/*
 * Collects a name, an ID number and three photos, then submits them in sequence. Each photo is
 * taken with the camera, cropped through a crop intent, compressed on a worker thread, and shown
 * in one of three image views through the Handler. The publicfile field carries the working file
 * through capture, crop and compression, and chooseImage records which of the three slots the
 * result belongs to. On submit, the text fields are validated and all three files are required.
 * The photos are uploaded one at a time, each success callback starting the next, and then
 * save_approvedata posts the text data and chooses the next screen from the driver card status in
 * the incoming model.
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
 * Implements the click handling of BaseActivity, since initView registers this activity as the
 * listener for the button and the three image views.
 */
public class CJViewAuthenticationActivity extends BaseActivity {

    private CarbonButton btn_anthentication;
    private ImageView im_idcard_zhenmian;
    private ImageView im_idcard_sc_zhenmian;
    private ImageView im_idcard_fanmian;
    mMaterialEditText et_uaname;
    mMaterialEditText et_idCard;

    /**
     * Request code for the crop step; onActivityResult treats a RESULT_OK with this code as a
     * finished crop, and handler message 400 relaunches the stored crop intent with it.
     */
    private static final int CROP_BIG_PICTURE = 3;


    /**
     * Request code for the camera capture started by makePhotoAndSave.
     */
    private static final int ACTIVITY_FLAG_PHOTO = 15;

    /**
     * Request code for the ACTION_GET_CONTENT picker in pickAlbumPhoto.
     */
    private static final int ACTIVITY_FLAG_ALBUM = 16;


    /**
     * Timestamp from System.currentTimeMillis, set when a capture or crop starts; it stays -1
     * until then, and onActivityResult, compressBitmap and the handler all require it to be above
     * zero before going on.
     */
    private long photoId = -1;
    /**
     * Compressed files for slots 1001, 1002 and 1003 respectively; updataAuthenticationMsg refuses
     * to submit until all three are non-null.
     */
    private File uploadfile = null;

    private File uploadfile2 = null;
    private File uploadfile3 = null;
    /**
     * Working file that is replaced at each stage: camera output, then crop output, then
     * compressed output.
     */
    private File publicfile = null;
    /**
     * Written by the worker thread in compressBitmap; false after a compression exception, which
     * stops message 3 from being sent.
     */
    private boolean ok = true;
    /**
     * Counter in compressed file names, so each compression writes a new file: with fileIndex 0
     * the name ends in "/+01.jpg", and the next one ends in "/+11.jpg".
     */
    private int fileIndex = 0;
    /**
     * Slot selector set in onClick to 1001, 1002 or 1003 and read by the handler; any value other
     * than 1001 or 1002 falls into the im_idcard_sc_zhenmian branch.
     */
    private static int chooseImage = -1;
    /**
     * Last crop intent built by cropImageUri, kept so handler message 400 can start it again.
     */
    Intent intent;

    /**
     * Both come from the starting intent; modelRenZheng may be null, and operatorSn is only sent
     * to the server when it is non-empty.
     */
    ModelRenZheng modelRenZheng;
    String operatorSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views in it.
        setContentView(R.layout.activity_cjview_authentication_v2);
        createNavigationView(R.id.navigation_view);
        initView();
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

        // With no "modelRenZheng" extra this is null, and save_approvedata's success callback then
        // leaves the activity open.
        modelRenZheng = (ModelRenZheng) getIntent().getSerializableExtra("modelRenZheng");
        operatorSn = getIntent().getStringExtra("operatorSn");

        // All three type flags start true; the handler sets each one to false once the matching
        // slot has a compressed file.
        btn_anthentication.setButtonEditTextType(new mMaterialEditText[]{et_uaname, et_idCard});
        btn_anthentication.setButtonType1(true);
        btn_anthentication.setButtonType2(true);
        btn_anthentication.setButtonType3(true);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch handles this screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_idcard_zhenmian:
                hideKeyboard();
                // The slot is stored before the camera starts, because the result arrives later
                // and the handler reads chooseImage to pick the view and the upload field.
                chooseImage = 1001;
                makePhotoAndSave();
                break;
            case R.id.im_idcard_fanmian:
                hideKeyboard();
                chooseImage = 1002;
                makePhotoAndSave();
                break;
            case R.id.im_idcard_sc_zhenmian:
                hideKeyboard();
                chooseImage = 1003;
                makePhotoAndSave();
                break;
            case R.id.btn_anthentication:
                // Submission always starts with slot 1001; the upload callbacks move on to 1002
                // and 1003.
                updataAuthenticationMsg(1001);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Deletes the files under the image path, which holds the camera and crop outputs, before
        // the activity closes.
        FileUtils.deleteFilesInImagePath(FileUtils.getImgPath());
        super.finish();
    }

    private void pickAlbumPhoto() {
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream; the
        // result comes back as ACTIVITY_FLAG_ALBUM.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, ACTIVITY_FLAG_ALBUM);
    }

    private void makePhotoAndSave() {
        // The timestamp names the capture file, for example photoId 12345 gives getImgPath() +
        // "12345.jpg".
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to publicfile, so the result handling
        // reads publicfile and not the returned data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CJViewAuthenticationActivity.this.publicfile));
        startActivityForResult(cameraIntent, ACTIVITY_FLAG_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult");
        Log.e("onActivityResult", requestCode + "---" + resultCode + "---" + data);
        // A cancelled or failed result is ignored, and all fields keep their values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_FLAG_PHOTO:
                    Log.e("data:", "" + data);
                    if (photoId > 0) {
                        Log.e("photoId > 0publicfile", "" + publicfile);
                        // cropImageUri replaces publicfile with a new crop target, so the source
                        // URI is built here before that call.
                        cropImageUri(Uri.fromFile(publicfile), 780, 600, CROP_BIG_PICTURE);
                    }
                    break;
                case ACTIVITY_FLAG_ALBUM:

                    Log.e("pickAlbumPhoto", "" + data);
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            //获取图片的绝对路径
                            String path = Utils.getImageAbsolutePath(CJViewAuthenticationActivity.this, uri);
                            // The type check runs before the empty check, so Utils.decideImageType
                            // receives the path even when it is empty or null.
                            if (!Utils.decideImageType(path)) {
                                Utils.showToast("\u56fe\u7247\u683c\u5f0f\u4e0d\u6b63\u786e,\u8bf7\u91cd\u65b0\u9009\u62e9");
                                return;
                            }
                            if (Validator.isStrNotEmpty(path)) {
                                photoId = System.currentTimeMillis();
                                String lastPath = Uri.parse(path).getLastPathSegment();
                                publicfile = new File(FileUtils.getImgPath() + lastPath);
                                // The crop reads from the picked file's absolute path and writes
                                // to a new file in the image path.
                                cropImageUri(Uri.fromFile(new File(path)), 780, 600, CROP_BIG_PICTURE);
                            } else {
                                Utils.showToast("\u9009\u62e9\u7684\u7167\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                            }
                        }
                    }
                    break;
                case CROP_BIG_PICTURE:
                    // publicfile is now the crop target set in cropImageUri, and it exists only if
                    // the crop activity wrote to it.
                    if (publicfile.exists()) {
                        compressBitmap();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when the URI cannot be opened; BitmapFactory.decodeStream also returns null for
     * data it cannot decode.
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
        // Compression runs off the main thread, and the results go back through the handler so
        // views are only changed on the main thread.
        new Thread(new Runnable() {
            public void run() {
                if (photoId > 0) {
                    if (publicfile != null && publicfile.exists()) {
                        ok = true;
                        try {
                            // The source path is saved before publicfile is pointed at the
                            // compressed target in the temporary directory.
                            String path = publicfile.getAbsolutePath();
                            Log.e("path", "" + path);
                            publicfile = new File(DirectoryHelp.getTmpPath(getApplicationContext()) + "/+" + (fileIndex++) + "1.jpg");
                            Log.e("publicfile", "" + publicfile);
                            BitmapUtils.compressImage(path, publicfile.getAbsolutePath(), 150);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ok = false;
                            Utils.showToast("\u9009\u62e9\u56fe\u7247\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247");
                        }
                        // Only a successful compression sends message 3; after an exception
                        // nothing is sent and the slot keeps its previous image and file.
                        if (ok) {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        // A missing crop output, or a photoId that was never set, results in
                        // message 4 and an alert.
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * Created with no Looper argument while the activity is being built, so it runs on the main
     * thread. Messages 3 and 4 come from compressBitmap. Messages 0 and 200 start and stop the
     * progress dialog, and 400 relaunches the crop intent.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LoadProgress.getInstance().startProgressDialog(LoadProgress.DialogStatus.lOAD, "\u56fe\u7247\u5904\u7406\u4e2d", CJViewAuthenticationActivity.this);
            } else if (msg.what == 200) {
                LoadProgress.getInstance().stopProgressDialog(0);
            } else if (msg.what == 400) {
                startActivityForResult(intent, CROP_BIG_PICTURE);
            } else if (msg.what == 3) {
                if (photoId > 0) {
                    if (publicfile != null && publicfile.exists()) {
                        // The static chooseImage decides which image view gets the bitmap and
                        // which upload field takes ownership of the file.
                        if (CJViewAuthenticationActivity.chooseImage == 1001) {
                            // Clears the existing background resource before the decoded bitmap is
                            // set as the new background.
                            im_idcard_zhenmian.setBackgroundResource(0);
                            // setBackground is available from API 16; older versions use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                im_idcard_zhenmian.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_idcard_zhenmian.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            // The compressed file now belongs to slot 1001; publicfile is cleared
                            // so later steps start without it.
                            uploadfile = publicfile;
                            publicfile = null;
                            if (uploadfile != null) {
                                btn_anthentication.setButtonType1(false);
                            }
                        } else if (CJViewAuthenticationActivity.chooseImage == 1002) {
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
                    } else {
                        // When the compressed file is missing, im_idcard_zhenmian is hidden
                        // whichever slot was chosen.
                        im_idcard_zhenmian.setVisibility(View.GONE);
                    }
                }
            } else if (msg.what == 4) {
                Log.e("msg.what == 4", "\u7167\u7247\u4e0d\u5b58\u5728");
                AlertDialog.AlertDialog(context, "\u7167\u7247\u4e0d\u5b58\u5728");
            }
        }
    };

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // A new timestamp and a new target file keep the crop output separate from its source
        // image.
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop result is written to publicfile, and with return-data false the result intent
        // carries no bitmap, so the CROP_BIG_PICTURE case checks the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(publicfile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The same intent is also kept in the intent field for handler message 400.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is done when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN.
        if (CJViewAuthenticationActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is needed to get the window token that hideSoftInputFromWindow
            // requires.
            if (CJViewAuthenticationActivity.this.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(CJViewAuthenticationActivity.this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Filled in by updataAuthenticationMsg and read later by save_approvedata after the three
     * uploads have finished.
     */
    String userNmae;
    String idCard;

    /**
     * 上传照片
     */
    private void updataAuthenticationMsg(final int imgType) {
        // Each call in the chain (1001, 1002, 1003) reads and validates the fields again, so
        // changes made during the uploads are picked up.
        userNmae = et_uaname.getText().toString().trim();
        idCard = et_idCard.getText().toString().trim();
        if (!Validator.isStrNotEmpty(userNmae)) {
            AlertDialog.AlertDialog(context, "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!Validator.isStrNotEmpty(idCard)) {
            AlertDialog.AlertDialog(context, "\u8eab\u4efd\u8bc1\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // A syntactically invalid ID number shows an inline error on the field, while empty fields
        // get an alert dialog.
        if (!Validator.isIdCard(idCard)) {
            et_idCard.setError(getResources().getString(R.string.ERROR_MESSAGE_IDCARD_INVALID));
            return;
        }
        // All three files are required even though each call uploads only one, so the chain cannot
        // start with a slot missing.
        if (uploadfile == null || uploadfile2 == null || uploadfile3 == null) {
            AlertDialog.AlertDialog(context, "\u8eab\u4efd\u8bc1\u672a\u4e0a\u4f20\u5b8c\u6574");
            return;
        }
        File imageValye = null;
        String imgTypeValue = "";
        // Maps the slot number to the request value and the file, for example 1002 sends imgType
        // "1002" with uploadfile2; any other number returns without a request.
        if (imgType == 1001) {
            imgTypeValue = "1001";
            imageValye = uploadfile;
        } else if (imgType == 1002) {
            imgTypeValue = "1002";
            imageValye = uploadfile2;
        } else if (imgType == 1003) {
            imgTypeValue = "1003";
            imageValye = uploadfile3;
        } else {
            return;
        }
        Map<String, String> user_column = new HashMap<>();
        user_column.put("imgType", imgTypeValue);
        // operatorSn is added only when it is non-empty, so the parameter is left out when the
        // activity was started without it.
        if (Validator.isStrNotEmpty(operatorSn)) {
            user_column.put("operatorSn", operatorSn);
        }
        // Multipart upload with the chosen file in the "image" part and imgType, plus operatorSn
        // when present, as parameters.
        new HttpUtil.Builder("approve!uploadApprovePicture.action")
                .Params(user_column)
                .File("image", imageValye)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("Success---", model);
                        // The final imgType captured by the callback moves the chain on: 1001
                        // uploads 1002, 1002 uploads 1003, and 1003 calls save_approvedata.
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
            public void Error(Object... error) {
                // A failed upload shows a network toast and ends the chain; the next submission
                // starts again from 1001.
                Log.e("Error---", Arrays.toString(error));
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }).upload();
    }

    private void save_approvedata() {
        Map<String, String> user_column = new HashMap<>();
        // Sends approveType "1000" with the stored name and ID number, and empty strings for the
        // driver fields.
        user_column.put("approveType", "1000");
        user_column.put("userName", userNmae);
        user_column.put("idNb", idCard);
        user_column.put("driverNb", "");
        user_column.put("validityDriverDate", "");
        if (Validator.isStrNotEmpty(operatorSn)) {
            user_column.put("operatorSn", operatorSn);
        }
        // The text data is sent with get(), unlike the pictures, which use upload().
        new HttpUtil.Builder("approve!saveApproveData.action")
                .Params(user_column)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // With no model passed in, a successful save leaves this activity open.
                        if(modelRenZheng!=null){
                            // Driver card statuses "2", "3" and "2000" all open
                            // CJViewJiaZhaoAuthenticationActivity and pass it the model and any
                            // operatorSn; any other status only finishes this activity.
                            if (modelRenZheng.getReturnData().getDriverCardStatus().equals("2")) {
                                Intent intent = new Intent();
                                intent.setClass(CJViewAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("modelRenZheng", modelRenZheng);
                                intent.putExtras(bundle);
                                if (Validator.isStrNotEmpty(operatorSn)) {
                                    intent.putExtra("operatorSn", operatorSn);
                                }
                                startActivity(intent);
                                // Calling finish runs the override above, which deletes the image
                                // files once the next screen has been started.
                                finish();
                            } else if (modelRenZheng.getReturnData().getDriverCardStatus().equals("3")) {
                                Intent intent = new Intent();
                                intent.setClass(CJViewAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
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
                                intent.setClass(CJViewAuthenticationActivity.this, CJViewJiaZhaoAuthenticationActivity.class);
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
            public void Error(Object... error) {
                // A failed save shows the network toast and leaves the uploaded pictures and
                // entered fields in place for another submission.
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }) .get();
    }}
