/*
 * Shows the signed-in member's profile and lets the user change it. The fields are filled from the
 * cached UserInfo on every resume and from a server fetch on create. Text rows such as nickname or
 * email open CJActivityEditPerson, while sex and birthday are edited in place through a popup and
 * a date dialog. Watchers on those two views compare the shown text with the cache and upload only
 * a change, and a failed upload puts the cached value back. The avatar comes from a bitmap kept in
 * GlobalCache or is fetched by URL, and a newly cropped image from onActivityResult is shown,
 * uploaded and then cached.
 */
package com.belnetor.jiexing.business.person.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.Login.viewmanager.CJViewManagerLogin;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerDeposit;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerMemberInfo;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.DirectoryHelp;
import com.belnetor.jiexing.util.PopupWindowView;
import com.belnetor.jiexing.util.ShareUtils;
import com.belnetor.jiexing.util.Utils;
import com.belnetor.jiexing.util.Validator;
import com.belnetor.jiexing.util.clip.CircularImagesCutUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Calendar;

public class CJActivityPersonCenter extends BaseActivity{
	
	private RoundedImageView headImageView;
	private TextView memberAccount, phoneNumber,nickname,birthDay,email,QQ,webChart,city,company,occupation,app_version;
	private RollingTextView address;
	private LayoutInflater layoutInflater;
	private LinearLayout cancel;
	private PopupWindow popWindow;
	private TextView  photograph, albums,sex;
	private long photoId = -1;
	private File uploadfile = null;
	private File newUploadfile = null;
	private ScrollView scrollView;
	/**
	 * Date dialog for the birthday row, created on the first showDialog call and reused
	 * afterwards.
	 */
	private DatePickerDialog dlg;
	/**
	 * Crop helper shared by the head row click and onActivityResult, which reads cropped image
	 * paths from it.
	 */
	CircularImagesCutUtils circularImagesCutUtils;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjperson_center);
		createNavigationView(R.id.navigation_view);
		layoutInflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView must run first, because the listener setup below and the fetch callbacks use
		// the view fields it assigns.
		initView();
		setClickLinster();
		setTextChangeListener();
		getUserInfo();
		circularImagesCutUtils = circularImagesCutUtils.getSingleton();
		// Set before addHeadImage, because the avatar fetch it may start loads the image through
		// this loader.
		imageLoader = GlobalApplication.getInstance().imageLoader;
		addHeadImage();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refills every field from the cache whenever the screen comes back, so values changed in
		// the cache elsewhere show up here.
		UserInfo userInfo = UserInfo.getUserInfo(this);
		updateView(userInfo);
	}
	private void initView() {
		headImageView = (RoundedImageView) findViewById(R.id.head_image);
		memberAccount = (TextView) findViewById(R.id.txt_member_account);
		phoneNumber = (TextView) findViewById(R.id.txt_member_phone);
		nickname = (TextView) findViewById(R.id.txt_nicknam);
		sex = (TextView) findViewById(R.id.txt_sex);
		birthDay = (TextView) findViewById(R.id.txt_age);
		email = (TextView) findViewById(R.id.txt_email);
		QQ = (TextView) findViewById(R.id.txt_qq);
		webChart = (TextView) findViewById(R.id.txt_webchat);
		city = (TextView) findViewById(R.id.txt_city);
		address = (RollingTextView) findViewById(R.id.txt_address);
		company = (TextView) findViewById(R.id.txt_company);
		occupation = (TextView) findViewById(R.id.txt_ouccpation);
		app_version = (TextView)findViewById(R.id.app_version);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.scrollTo(0, 0);
	}
	private void setClickLinster(){
		((RelativeLayout)findViewById(R.id.ry_head_view)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_member_account)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_member_phone)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_nickname)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_sex)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_age)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_email)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_qq)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_webchat)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_city)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_address)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_company)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ry_occupation)).setOnClickListener(this);
	}
	//设置值改变监听器
	private void setTextChangeListener(){
		// Uploads a birthday only when the shown text is non-empty and differs from the cached
		// one, so refills from the cache and restores after a failed upload send nothing.
		birthDay.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String text = birthDay.getText().toString().trim();
				if (Validator.isStrNotEmpty(text) && !text.equals(UserInfo.getUserInfo(context).getBirthDay())) {
					uploadUpdateContent("birthDay", birthDay.getText().toString().trim());
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// Maps the shown 男 or 女 back to the server codes "1" or "0" and uploads only when it
		// differs from the cached sex; any other text is never sent.
		sex.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String text = sex.getText().toString().trim();
				if(Validator.isStrNotEmpty(text)){
					String oldText = sexText(UserInfo.getUserInfo(context).getSex());
					if (!text.equals(oldText)) {
						if (text.equals("男")) {
							uploadUpdateContent("sex", "1");
						}else if (text.equals("女")){
							uploadUpdateContent("sex", "0");
						}
					}
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			// Shows the crop helper's popup over the head image; the image the user picks comes
			// back through onActivityResult.
			case R.id.ry_head_view :
				circularImagesCutUtils.setshowPopupWindow(this,headImageView);
				break;
			// These eight rows open the editor with their own id and current text; the account and
			// phone rows also have listeners but reach default and do nothing more here.
			case R.id.ry_nickname :
			case R.id.ry_email :
			case R.id.ry_qq :
			case R.id.ry_webchat :
			case R.id.ry_city :
			case R.id.ry_address :
			case R.id.ry_company :
			case R.id.ry_occupation :
				startEditInfoActivity(v.getId());
				break;
			// The sex popup is anchored at headImageView; a choice sets the sex text, and its
			// watcher then uploads it.
			case R.id.ry_sex :
				sexPopupWindow(headImageView);
				break;
			case R.id.ry_age:
				showDialog();
				break;
			case R.id.logout:
				logout();
			default:
				break;
		}
	}
	private void logout(){
		CJViewManagerLogin.sendLogout(context, new RequestCompletion() {
			@Override
			public void Success(Object value) {
				// Posted to the main looper so the login cache is cleared and the screen is
				// switched on the UI thread; finish removes this screen once the login screen has
				// been started.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						GlobalCache.clearLoginMsg();
						Intent intent = new Intent(CJActivityPersonCenter.this, CJActivityLogin.class);
						startActivity(intent);
						finish();
					}
				},0);
			}
			@Override
			public void Fail(Object value) {
			}
			@Override
			public void Error(Object... values) {
			}
		});
	}
	//-------获取用户信息-------
	private void getUserInfo(){
		CJViewManagerMemberInfo memberInfo = new CJViewManagerMemberInfo();
		memberInfo.getMemberInfo(this, new RequestCompletion() {
			@Override
			public void Success(final Object value) {
				// Posted to the main looper because updateView changes views.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						updateView((UserInfo)value);
					}
				},0);
			}
			// A failed or errored fetch leaves the cached values set in onResume on screen.
			@Override
			public void Fail(Object value) {
			}
			@Override
			public void Error(Object... values) {
			}
		});
	}
	//---------更改用戶信息並上傳-------------
	private void uploadUpdateContent(final String key,final String value){
		CJViewManagerMemberInfo memberInfo = new CJViewManagerMemberInfo();
		// Sends one field as a key and value pair; Success does nothing because the view already
		// shows the new value.
		memberInfo.updateMemberInfo(context,key,value, new RequestCompletion() {
			@Override
			public void Success(Object value) {
			}
			@Override
			public void Fail(Object value) {
				// When an upload fails, the view is put back to the cached value, with null shown
				// as "" (sex as 男/女). That text equals the cache, or is empty, so the watcher does not upload
				// it again.
				if (key.equals("birthDay")) {
					String birthDayString = UserInfo.getUserInfo(context).getBirthDay();
					birthDay.setText(birthDayString == null ? "" : birthDayString);
				}else if (key.equals("sex")) {
					String sexString = UserInfo.getUserInfo(context).getSex();
					sex.setText(sexText(sexString));
				}
			}
			@Override
			public void Error(Object... values) {
				// Error restores the view exactly as Fail does.
				if (key.equals("birthDay")) {
					String birthDayString = UserInfo.getUserInfo(context).getBirthDay();
					birthDay.setText(birthDayString == null ? "" : birthDayString);
				}else if (key.equals("sex")) {
					String sexString = UserInfo.getUserInfo(context).getSex();
					sex.setText(sexText(sexString));
				}
			}
		});
	}
	/**
	 * Writes each profile field of userInfo into its view; the birthday and sex texts pass through
	 * their watchers, which send nothing when the text matches the cache.
	 */
	private void updateView(UserInfo userInfo){
		memberAccount.setText(Utils.transformNull(userInfo.getAccountNb()));
		phoneNumber.setText(Utils.transformNull(userInfo.getPhoneNb()));
		nickname.setText(Utils.transformNull(userInfo.getNickName()));
		birthDay.setText(Utils.transformNull(userInfo.getBirthDay()));
		email.setText(Utils.transformNull(userInfo.getEmail()));
		QQ.setText(Utils.transformNull(userInfo.getQqNb()));
		webChart.setText(Utils.transformNull(userInfo.getWecatNb()));
		city.setText(Utils.transformNull(userInfo.getCity()));
		address.setText(Utils.transformNull(userInfo.getAddress()));
		company.setText(Utils.transformNull(userInfo.getCompany()));
		occupation.setText(Utils.transformNull(userInfo.getJob()));
		sex.setText(sexText(userInfo.getSex()));
	}
	// The server and the cached UserInfo keep sex as "1" (男) or "0" (女); the screen shows 男/女.
	private static String sexText(String sex) {
		// For example "1" gives 男 and "0" gives 女; any other value is passed to
		// Utils.transformNull.
		return "1".equals(sex) ? "男" : "0".equals(sex) ? "女" : Utils.transformNull(sex);
	}
	//--------个人中心编辑-----------
	private void startEditInfoActivity(int type){
	  String text = "";
	  // Takes the currently shown text of the tapped row; an id not listed here leaves the text
	  // empty.
	  switch (type){
		  case R.id.ry_nickname:
			  text = nickname.getText().toString().trim();
			  break;
		  case R.id.ry_email:
			  text = email.getText().toString().trim();
			  break;
		  case R.id.ry_qq:
			  text = QQ.getText().toString().trim();
			  break;
		  case R.id.ry_webchat:
			  text = webChart.getText().toString().trim();
			  break;
		  case R.id.ry_city:
			  text = city.getText().toString().trim();
			  break;
		  case R.id.ry_address:
			  text = address.getText().toString().trim();
			  break;
		  case R.id.ry_company:
			  text = company.getText().toString().trim();
			  break;
		  case R.id.ry_occupation:
			  text = occupation.getText().toString().trim();
			  break;
	  }
		Intent intent = new Intent(this,CJActivityEditPerson.class);
		// The editor receives the row id as eventType, so it can tell which field it edits,
		// together with the prefilled text.
		intent.putExtra("eventType",type);
		intent.putExtra("text",text);
		startActivity(intent);
	}
	//------初始化并加载头像--------
	private void addHeadImage(){
		// A bitmap cached by an earlier load or upload is shown at once with no request; otherwise
		// the placeholder is shown and a fetch begins.
		if (GlobalCache.HEAD_IMAGE_BITMAP != null) {
			headImageView.setImageBitmap(GlobalCache.HEAD_IMAGE_BITMAP);
		}else{
			headImageView.setImageResource(R.drawable.gerenzhongxintouxiang);
			getUserHeadImage();
		}
	}
	//--------获取头像----------------
	private void getUserHeadImage(){
		CJViewManagerMemberInfo memberInfo = new CJViewManagerMemberInfo();
		memberInfo.getUserHeadImage(this,new CJViewManagerDeposit.SUCCESS() {
			@Override
			public void SUCCESS(final Object returnData) {
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// Loads only when the returned URL differs from the one stored by
						// ShareUtils; returnData is turned into the URL through toString.
						if (!ShareUtils.getUserHeadImageUrl(context).equals(returnData.toString())) {
							imageLoader.displayImage(DirectoryHelp.setHttpUrl(returnData.toString()), headImageView, DirectoryHelp.optionsUserAvatar, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,loadedImage);
									// Caching the loaded bitmap lets the next visit take the
									// direct path in addHeadImage.
									GlobalCache.HEAD_IMAGE_BITMAP = loadedImage;
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
								}
							});
						}
					}
				},0);

			}
		});
	}
	private void updataUserHeadImage(File file){
		CJViewManagerMemberInfo memberInfo = new CJViewManagerMemberInfo();
		memberInfo.updataUserHeadImage(this, file, new CJViewManagerDeposit.SUCCESS() {
			@Override
			public void SUCCESS(Object returnData) {
				Log.e("headImageView",""+headImageView);
				// After a successful upload, the picture the view now shows is copied from its
				// drawing cache into GlobalCache; the drawing cache is switched on only for the
				// length of this copy.
				headImageView.setDrawingCacheEnabled(true);
				GlobalCache.HEAD_IMAGE_BITMAP = Bitmap.createBitmap(headImageView.getDrawingCache());
				headImageView.setDrawingCacheEnabled(false);
			}
		});
	}

	//---性别选择器--------------
	private void sexPopupWindow(View parent) {
		PopupWindowView pop = new PopupWindowView(parent, context);
		// The first button is 男 and the second is 女, matching tv_firstButton and tv_secondButton
		// below.
		pop.showPopupWindow("男", "女");
		pop.popwindowsListerer(new PopupWindowView.PopupWindowIntetface() {
			@Override
			public void tv_firstButton() {
				sex.setText("男");
			}
			@Override
			public void tv_secondButton() {
				sex.setText("女");
			}
		});
	}
	//-------日期选择器--------------
	private void showDialog() {
		String brithDayString = birthDay.getText().toString().trim();
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// A stored birthday in year-month-day form replaces today's date; for example a text
		// ending in "-05-07" gives month 4 after the decrement, since DatePickerDialog counts
		// months from 0, and day 7.
		if (Validator.isStrNotEmpty(brithDayString)) {
			String[] args = brithDayString.split("-");
			mYear = Integer.parseInt(args[0]);
			mMonth = Integer.parseInt(args[1]);
			if (mMonth > 0) {
				mMonth--;
			}
			mDay = Integer.parseInt(args[2]);
		}
		// The dialog is built only on the first call and kept in dlg, so later calls reopen the
		// same dialog.
		if (dlg == null) {
			dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear counts from 0, so monthOfYear 4 and dayOfMonth 7 become "05" and
					// "07" in the text; the birthday watcher then uploads the result if it differs
					// from the cache.
					String text = year + "-" + getTwoNum(monthOfYear + 1) + "-" + getTwoNum(dayOfMonth);
					if (brithDayString.length() == 0) {
						birthDay.setText("");
					}
					birthDay.setText(text);
				}
			}, mYear, mMonth, mDay);
			try {
				// Caps the picker at the current time so a future birthday cannot be chosen; a
				// failure here is only logged.
				dlg.getDatePicker().setMaxDate(System.currentTimeMillis());
			}catch (Exception e){
				Log.e("设置时间",e.getMessage());
			}
		}
		dlg.show();
	}
	/**
	 * Pads values below 10 with one zero: 7 gives "07" and 12 gives "12".
	 */
	public String getTwoNum(int i) {
		if (i >= 10) {
			return i + "";
		} else {
			return "0"+i;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
			circularImagesCutUtils.onActivityResult(requestCode, resultCode, data);
			circularImagesCutUtils.OnCularImageListener(new CircularImagesCutUtils.CularImageInterface() {
				@Override
				public void CularImageInterface(String path) {
					// An empty path does nothing; otherwise the file is decoded, shown at once and
					// uploaded, and updataUserHeadImage caches the shown picture when the upload
					// succeeds.
					if (Validator.isStrNotEmpty(path)) {
						File file = new File(path);
						Log.e("path---------:",path);
						Bitmap bitmap = getLoacalBitmap(path);
						headImageView.setImageBitmap(null);
						headImageView.setImageBitmap(bitmap);
						updataUserHeadImage(file);
					}
				}
			});
		}
    }
	public static Bitmap getLoacalBitmap(String url) {
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(url);// 转换为Bitmap

	}

}
