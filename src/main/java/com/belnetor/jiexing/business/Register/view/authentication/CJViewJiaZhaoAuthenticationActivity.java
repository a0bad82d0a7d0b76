/*
 * Runs the driver's licence check screen: the user photographs the two licence pages, enters the
 * licence number and picks an expiry date, then submits everything to the server. Each photo goes
 * from camera capture to crop to a background compression thread, and the Handler then shows the
 * result on the page chosen in chooseImage and keeps it as uploadfile or uploadfile2. photoId and
 * publicfile carry the current photo between these steps and across activity results, so each step
 * reads what the one before it left there. Submitting uploads the front page, then the second
 * page, and only after both succeed sends the text data.
 */
package com.belnetor.jiexing.business.Register.view.authentication;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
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
import com.peldevia.retrofit.interfaces.Fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CJViewJiaZhaoAuthenticationActivity extends BaseActivity {
    ImageView im_zhuye;
    ImageView im_fuye;
    CarbonButton btn_anthentication;
    mMaterialEditText et_drive_No;
    TextView tv_validityDriverDate;

    private final static int ACTIVITY_FLAG_PHOTO = 15;
    private final static int ACTIVITY_FLAG_ALBUM = 16;
    private final static int CROP_BIG_PICTURE = 3;

    /**
     * Holds which page the next photo belongs to, REQ_UPDATA_PICTURE for the front or
     * REQ_UPDATA_PICTURE2 for the second page; the Handler reads it once compression ends. Being
     * static, it outlives this activity instance.
     */
    private static int chooseImage = -1;

    private static final int REQ_UPDATA_PICTURE = 1001;
    private static final int REQ_UPDATA_PICTURE2 = 1002;

    /**
     * Set to the current time whenever a capture or crop starts; the result branches and the
     * compressor act only while it is above zero, so -1 means no photo is in progress.
     */
    private long photoId = -1;
    /**
     * The compressed photos ready for upload; submitting is refused while either one is still
     * null.
     */
    private File uploadfile = null;
    private File uploadfile2 = null;
    /**
     * The photo file currently in progress: the camera output, then the crop output, then the
     * compressed copy.
     */
    private File publicfile = null;

    String operationSn;
    String deiveNo;
    String validityDriverDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_jia_zhao_authentication);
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
        // Only the in-progress photo state is kept here; the files already chosen for upload are
        // not written to the bundle.
        outState.putLong("photoId", photoId);
        outState.putSerializable("publicfile", publicfile);
    }

    private void initView() {
        im_zhuye = (ImageView) findViewById(R.id.im_zhuye);
        im_fuye = (ImageView) findViewById(R.id.im_fuye);
        btn_anthentication = (CarbonButton) findViewById(R.id.btn_anthentication);
        et_drive_No = (mMaterialEditText) findViewById(R.id.et_drive_No);
        tv_validityDriverDate = (TextView) findViewById(R.id.tv_validityDriverDate);
        im_zhuye.setOnClickListener(this);
        im_fuye.setOnClickListener(this);
        btn_anthentication.setOnClickListener(this);
        tv_validityDriverDate.setOnClickListener(this);
        operationSn = getIntent().getStringExtra("operatorSn");

        // The button's three flags start true and are cleared one by one in the Handler and the
        // date listener as the front photo, the second photo and the date are supplied.
        btn_anthentication.setButtonEditTextType(new mMaterialEditText[]{et_drive_No});
        btn_anthentication.setButtonType1(true);
        btn_anthentication.setButtonType2(true);
        btn_anthentication.setButtonType3(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_anthentication:
                // Submission always begins with the front page; its success callback moves on to
                // the second page.
                updataAuthenticationMsg(REQ_UPDATA_PICTURE);
                break;
            case R.id.im_zhuye:
                hideKeyboard();
                // Records the target page before the camera opens, because the Handler needs it
                // only after capture, crop and compression have finished.
                chooseImage = REQ_UPDATA_PICTURE;
                makePhotoAndSave();
                break;
            case R.id.im_fuye:
                hideKeyboard();
                chooseImage = REQ_UPDATA_PICTURE2;
                makePhotoAndSave();
                break;
            case R.id.tv_validityDriverDate:
                showDialog();
                break;
        }
    }

    @Override
    public void finish() {
        // Deletes the capture and crop files under the image path; the compressed copies are
        // written under the tmp path instead.
        FileUtils.deleteFilesInImagePath(FileUtils.getImgPath());
        super.finish();
    }

    private DatePickerDialog dlg;

    private void showDialog() {
        // The dialog is built once, opens on today's date, and is reused, so later openings keep
        // the date picked last.
        if (dlg == null) {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so picking day 7 of month index 0 gives "-01-07"
                    // after the year.
                    String text = year + "-" + getTwoNum(monthOfYear + 1)
                            + "-" + getTwoNum(dayOfMonth);
                    if (tv_validityDriverDate.getText().toString().trim().length() == 0) {
                        tv_validityDriverDate.setText("");
                    }
                    tv_validityDriverDate.setText(text);
                    tv_validityDriverDate.setTextColor(getResources().getColor(
                            R.color.text_color333333));
                    validityDriverDate = tv_validityDriverDate.getText().toString().trim();
                    Log.e("validityDriverDate:", validityDriverDate);
                    // The date only counts once the text is not empty and is no longer the prompt
                    // that asks the user to pick an expiry date.
                    if (Validator.isStrNotEmpty(validityDriverDate) && !validityDriverDate.equals("点击选择驾驶证有效期")) {
                        Log.e("validityDriverDate:", validityDriverDate);
                        btn_anthentication.setButtonType3(false);
                    }

                }
            }, mYear, mMonth, mDay);
            try {
                // One second before now keeps today selectable while ruling out past dates; a
                // failure here is only logged and the dialog still opens.
                dlg.getDatePicker().setMinDate(
                        System.currentTimeMillis() - 1000);
            } catch (Exception e) {
                Log.e("设置时间", e.getMessage());
            }
        }

        dlg.show();
    }


    /**
     * Pads to two digits: 3 gives "03" and 12 gives "12".
     */
    public String getTwoNum(int num) {
        return num >= 10 ? "" + num : "0" + num;
    }

    /**
     * Asks the system for any openable image; the reply comes back under ACTIVITY_FLAG_ALBUM.
     */
    private void pickAlbumPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, ACTIVITY_FLAG_ALBUM);
    }


    private void makePhotoAndSave() {
        // The camera writes into a new file named by the current time, and publicfile points at
        // that file so the result branch can crop it.
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(publicfile));
        startActivityForResult(intent, ACTIVITY_FLAG_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_FLAG_PHOTO:
                    Log.e("data:", data + "");
                    // The capture result ignores the returned Intent and crops the file that
                    // makePhotoAndSave prepared; cropImageUri then replaces publicfile with the
                    // crop target.
                    if (photoId > 0) {
                        cropImageUri(Uri.fromFile(publicfile), 780, 600, CROP_BIG_PICTURE);
                    }
                    break;
                case ACTIVITY_FLAG_ALBUM:
                    Log.e("pickAlbumPhoto", data + "");
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // The chosen image must resolve to a file path of an accepted image
                            // type, and that path must be non-empty, before it is sent to the crop
                            // step.
                            String path = Utils.getImageAbsolutePath(this, selectedImage);
                            if (Utils.decideImageType(path)) {
                                if (Validator.isStrNotEmpty(path)) {
                                    photoId = System.currentTimeMillis();
                                    String fileName = Uri.parse(path).getLastPathSegment();
                                    publicfile = new File(FileUtils.getImgPath() + fileName);
                                    cropImageUri(Uri.fromFile(new File(path)), 780, 600,
                                            CROP_BIG_PICTURE);
                                } else {
                                    Utils.showToast("选择的照片不存在，请重新选择");
                                }
                            } else {
                                Utils.showToast("图片格式不正确,请重新选择");
                            }

                        }
                    }
                    break;
                case CROP_BIG_PICTURE:
                    // The crop step counts as done only if its output file was actually written;
                    // otherwise nothing more happens.
                    if (publicfile.exists()) {
                        compressBitmap();
                    }
                    break;
            }
        }
    }


    /**
     * Returns null when the Uri cannot be opened, and also whatever BitmapFactory returns for data
     * it cannot decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * fileIndex makes each compressed copy's name unique within this activity; ok records whether
     * the last compression threw.
     */
    private int fileIndex = 0;
    private boolean ok = true;


    private void compressBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so it reads photoId and publicfile as they stand when
                // the thread starts.
                if (photoId > 0 && publicfile != null) {
                    if (publicfile != null && publicfile.exists()) {
                        ok = true;
                        try {
                            String path = publicfile.getAbsolutePath();
                            Log.e("path", path + "");
                            // The output goes to the tmp path with a counter, so fileIndex = 0
                            // gives "+01.jpg" and fileIndex = 1 gives "+11.jpg".
                            publicfile = new File(DirectoryHelp.getTmpPath(getApplicationContext()) + "/+" + (fileIndex++) + "1.jpg");
                            Log.e("publicfile", publicfile + "");
                            // The source path is read before publicfile is replaced, so it still
                            // names the cropped image while publicfile now names the compressed
                            // copy.
                            BitmapUtils.compressImage(path, publicfile.getAbsolutePath(), 150);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ok = false;
                            Utils.showToast("选择图片为空，请重新选择图片");
                        }
                        if (ok) {
                            // The preview is not built here but on the main thread, by the
                            // Handler, through message 3.
                            handler.sendEmptyMessage(3);
                        }

                    } else {
                        // Message 4 is sent when the crop file is gone; the Handler does nothing
                        // with it.
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * activity; message 3 shows a compressed photo and 200 closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 200:
                    CJViewJiaZhaoAuthenticationActivity.this.finish();
                    break;
                default:
                    break;
                case 400:
                    break;
                case 3:
                    // the compressed photo is ready: show it and keep it for upload
                    if (photoId > 0 && publicfile != null
                            && publicfile.exists()) {
                        if (chooseImage == REQ_UPDATA_PICTURE) {
                            im_zhuye.setBackgroundResource(0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                im_zhuye.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_zhuye.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            // The front photo moves from publicfile into uploadfile and publicfile
                            // is cleared, which leaves no in-progress photo for the next capture
                            // to trip over.
                            uploadfile = publicfile;
                            publicfile = null;
                            if (uploadfile != null)
                                btn_anthentication.setButtonType1(false);
                        } else {
                            im_fuye.setBackgroundResource(0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                im_fuye.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            } else {
                                im_fuye.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(publicfile.getPath())));
                            }
                            uploadfile2 = publicfile;
                            if (uploadfile2 != null)
                                btn_anthentication.setButtonType2(false);
                        }
                        Log.e("uploadfile", uploadfile + "");
                        Log.e("uploadfile2", uploadfile2 + "");
                    }
                    break;
                case 4:

                    break;
            }
        }
    };

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Each crop writes to a fresh time-named file under the image path, and publicfile now
        // points there, so the CROP_BIG_PICTURE branch checks and compresses this file and not the
        // input.
        photoId = System.currentTimeMillis();
        publicfile = new File(FileUtils.getImgPath() + photoId + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);// 黑边
        intent.putExtra("scaleUpIfNeeded", true);// 黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(publicfile));// 设置URI 保存到本地
        // The cropped image is asked for in the EXTRA_OUTPUT file rather than as data in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the window's soft input mode is not already the hidden
        // state and some view has focus to take a window token from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * Checks run in a fixed order: licence number present, both photos present, date chosen, then
     * the number must pass Validator.isIdCard. The first failure stops the submit with a dialog or
     * a field error, and the button calls this again for each page, so every check repeats before
     * the second upload.
     */
    private void updataAuthenticationMsg(final int imgType) {
        deiveNo = et_drive_No.getText().toString().trim();
        validityDriverDate = tv_validityDriverDate.getText().toString().trim();
        if (!Validator.isStrNotEmpty(deiveNo)) {
            AlertDialog.AlertDialog(context, "驾驶证号不能为空");
        } else if (uploadfile == null || uploadfile2 == null) {
            AlertDialog.AlertDialog(context, "驾照未上传完整");
        } else if (Validator.isStrNotEmpty(validityDriverDate) && !validityDriverDate.equals("点击选择驾驶证有效期")) {
            // The field error is set only once every other check has passed.
            if (!Validator.isIdCard(deiveNo)) {
                et_drive_No.setError(getResources().getString(R.string.ERROR_MESSAGE_Driver_INVALID));
                return;
            }
            File imageValye;
            String imgTypeValue = "";
            // imgType picks both the file and the server type code: the front sends uploadfile as
            // "2001" and the second page sends uploadfile2 as "2002"; any other value sends
            // nothing.
            if (imgType == REQ_UPDATA_PICTURE) {
                imageValye = uploadfile;
                imgTypeValue = "2001";
            } else if (imgType == REQ_UPDATA_PICTURE2) {
                imageValye = uploadfile2;
                imgTypeValue = "2002";
            } else {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("imgType", imgTypeValue);
            if (Validator.isStrNotEmpty(operationSn)) {
                map.put("operatorSn", operationSn);
            }

            // uploads the front page first, then the second page, then saves the data
            new HttpUtil.Builder("approve!uploadApprovePicture.action")
                    .Params(map)
                    .File("image", imageValye)
                    .Tag(this)
                    .Success(new com.peldevia.retrofit.interfaces.Success() {
                        @Override
                        public void Success(String model) {
                            Log.e("Success---", model);
                            if (imgType == REQ_UPDATA_PICTURE) {
                                // On front success this method runs again for the second page,
                                // reading the fields afresh; after that upload succeeds,
                                // save_approvedata sends the text data.
                                updataAuthenticationMsg(REQ_UPDATA_PICTURE2);
                            } else if (imgType == REQ_UPDATA_PICTURE2) {
                                save_approvedata();
                            }
                        }
                    }).Fail(new Fail() {
                @Override
                public void Fail(String model) {

                }
            }).Error(new com.peldevia.retrofit.interfaces.Error() {
                @Override
                public void Error(Object... values) {
                    // A network error stops the chain at whichever page was uploading, so the user
                    // must submit again from the front page.
                    Log.e("Error---", Arrays.toString(values));
                    Utils.showToast(getString(R.string.CHECK_NETWORK));
                }
            }).upload();
        } else {
            AlertDialog.AlertDialog(context, "请选择驾驶证有效期");
        }

    }

    private void save_approvedata() {
        // Sends the fixed approval type "2000" with empty userName and idNb, plus the licence
        // number and date read during the last upload call; operatorSn is added only when the
        // launching Intent supplied it.
        Map<String, String> map = new HashMap<>();
        map.put("approveType", "2000");
        map.put("userName", "");
        map.put("idNb", "");
        map.put("driverNb", deiveNo);
        map.put("validityDriverDate", validityDriverDate);
        if (Validator.isStrNotEmpty(operationSn)) {
            map.put("operatorSn", operationSn);
        }
        new HttpUtil.Builder("approve!saveApproveData.action")
                .Params(map)
                .Tag(this)
                .isShowLoadProgess(true, true)
                .ResultMsg(new StringBuffer(navigationView.getTitleText()))
                .Success(new com.peldevia.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("model", model);
                        // finish() here also runs the override above, which deletes the image-path
                        // files.
                        finish();
                    }
                }).Fail(new Fail() {
            @Override
            public void Fail(String model) {
            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                Utils.showToast(getString(R.string.CHECK_NETWORK));
            }
        }).get();
    }
}
