/*
 * Changes the user's password from an old password, a new one and a repeat of the new one. Tapping
 * the btn_next button validates the three trimmed fields and, if they pass, sends the request
 * through CJViewManagerPassword. On success the user is sent to the login screen, and this screen
 * and the security settings screen are closed. Failures keep the screen open.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Register.viewmanager.CJViewManagerPassword;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.global.view.CarbonButton;
import com.belnetor.jiexing.global.view.mMaterialEditText;
import com.belnetor.jiexing.util.Validator;

public class CJActivityModifyPassword extends BaseActivity {
    /**
     * Set to the newest instance in onCreate, so the success callback can close this screen by
     * reference; cleared when that instance is destroyed.
     */
    public static CJActivityModifyPassword instant = null;
	private mMaterialEditText oldPW;
	private mMaterialEditText newPW;
	private mMaterialEditText repeatPW;
	private CarbonButton confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjmodify_password);
		createNavigationView(R.id.navigation_view);
		instant = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			if (checkInputValida()) {
				updateUserPwd();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance that is still registered clears the field. If instance A is destroyed
		// after a newer instance B was created, instant keeps pointing at B.
		if (instant == this) {
			instant = null;
		}
	}

	private void initView() {
		oldPW = (mMaterialEditText) findViewById(R.id.et_old_pw);
		newPW = (mMaterialEditText) findViewById(R.id.et_new_pw);
		repeatPW = (mMaterialEditText) findViewById(R.id.et_repeat_pw);
		confirmBtn = (CarbonButton) findViewById(R.id.btn_next);
		confirmBtn.setButtonEditTextType(new mMaterialEditText[] { oldPW, newPW,
				repeatPW });
	}

	private boolean checkInputValida() {
		boolean isValid = false;

		// Checks run in a fixed order and only the first failure is reported. Missing fields raise
		// a dialog in the order new, old, repeat. After that, the old and new lengths are checked
		// against 6 and 18, and the repeat must equal the new password; these three checks mark
		// the field itself with an error.
		if (!Validator.isStrNotEmpty(newPassword())) {
			LoadProgress.getInstance().dialogalert("请输入新密码",
					CJActivityModifyPassword.this);
		} else if (!Validator.isStrNotEmpty(oldPassword())) {
			LoadProgress
					.getInstance()
					.dialogalert("请输入原密码", CJActivityModifyPassword.this);
		} else if (!Validator.isStrNotEmpty(repeatPassword())) {
			LoadProgress
					.getInstance().dialogalert("请确认新密码",
							CJActivityModifyPassword.this);
		} else if (!Validator.checkLenghtInRange(6, 18, oldPassword())) {
			oldPW.setError("原密码格式错误");
		} else if (!Validator.checkLenghtInRange(6, 18, newPassword())) {
			newPW.setError("新密码格式错误");
		} else if (!repeatPassword().equals(newPassword())) {
			repeatPW.setError("两次新密码输入不一致");
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void updateUserPwd() {
		CJViewManagerPassword manager = new CJViewManagerPassword();
		manager.setOptionType("1");
		manager.setPassword(oldPassword(), 1);
		manager.setNewPwd(newPassword());
		// The navigation title is passed along with the request as the page name.
		manager.setPagerName(navigationView.getTitleText());
		manager.setPasswordRequest(CJActivityModifyPassword.this,
				new RequestCompletion() {

					@Override
					public void Success(Object value) {
						Intent intent = new Intent(CJActivityModifyPassword.this,
								CJActivityLogin.class);
						// Starts login and closes this screen. It then also closes the security
						// settings screen and whatever instance instant holds, if either is set.
						startActivity(intent);
						finish();

						if (CJActivitySecuritySetting.instant != null) {
							CJActivitySecuritySetting.instant.finish();
						}
						if (CJActivityModifyPassword.instant != null) {
							CJActivityModifyPassword.instant.finish();
						}
					}

					@Override
					public void Fail(Object value) {
					}

					@Override
					public void Error(Object... values) {
					}
				});
	}

	/**
	 * These helpers trim, so leading and trailing spaces are neither validated nor sent.
	 */
	private String oldPassword() {
		return oldPW.getText().toString().trim();
	}

	private String newPassword() {
		return newPW.getText().toString().trim();
	}

	private String repeatPassword() {
		return repeatPW.getText().toString().trim();
	}
}
