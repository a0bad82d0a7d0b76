/*
 * Edits one member profile field chosen by the caller. onCreate maps the eventType extra, a row
 * view id from the calling screen, to the server field key, the title and, for some fields, the
 * keyboard type. It then pre-fills the current value from the "text" extra. Tapping the navigation
 * right action validates the trimmed input and sends key and value through
 * CJViewManagerMemberInfo; the screen closes only on success. finish is overridden to hide the
 * soft keyboard first.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerMemberInfo;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.global.view.materialedittext.MaterialEditText;
import com.belnetor.jiexing.util.Validator;

public class CJActivityEditPerson extends BaseActivity {

	public static final String UPDATE_NICKNAME = "昵称";
	public static final String UPDATE_EMAIL = "邮箱";
	public static final String UPDATE_QQ = "QQ";
	public static final String UPDATE_WEBCHAT = "微信号";
	public static final String UPDATE_ADDRESS = "常用地址";
	public static final String UPDATE_COMPANY_NAME = "公司名称";
	public static final String UPDATE_OCCUPATION = "职业";
	public static final String UPDATE_CITY = "城市";

	private MaterialEditText inputText;
	/**
	 * Server-side field name for the update. It stays null when eventType matches none of the
	 * known rows.
	 */
	private String key;

	private int eventType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjedit_person);
		createNavigationView(R.id.navigation_view);

		inputText = (MaterialEditText) findViewById(R.id.et_input);

		// Defaults to 0 when the extra is missing, which falls through to the default branch.
		eventType = getIntent().getIntExtra("eventType", 0);
		switch (eventType) {
		case R.id.ry_nickname:
			key = "nickName";
			navigationView.setTitleText(UPDATE_NICKNAME);
			break;
		case R.id.ry_email:
			key = "email";
			navigationView.setTitleText(UPDATE_EMAIL);
			// Email and QQ get matching keyboards; the other fields keep the input type from the
			// layout.
			inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case R.id.ry_qq:
			key = "qqNb";
			inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
			navigationView.setTitleText(UPDATE_QQ);
			break;
		case R.id.ry_webchat:
			key = "wecatNb";
			navigationView.setTitleText(UPDATE_WEBCHAT);
			break;
		case R.id.ry_city:
			key = "city";
			navigationView.setTitleText(UPDATE_CITY);
			break;
		case R.id.ry_address:
			key = "address";
			navigationView.setTitleText(UPDATE_ADDRESS);
			break;
		case R.id.ry_company:
			key = "company";
			navigationView.setTitleText(UPDATE_COMPANY_NAME);
			break;
		case R.id.ry_occupation:
			key = "job";
			navigationView.setTitleText(UPDATE_OCCUPATION);
			break;
		default:
			break;
		}

		String text = getIntent().getStringExtra("text");
		if (Validator.isStrNotEmpty(text)) {
			inputText.setText(text);
		}
		// Places the cursor after any pre-filled text so typing continues at the end.
		inputText.setSelection(inputText.getText().length());
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		if (checkInputValid()) {
			String value = inputText.getText().toString().trim();
			CJViewManagerMemberInfo manager = new CJViewManagerMemberInfo();
			manager.updateMemberInfo(context, key, value,
					new RequestCompletion() {
						@Override
						public void Success(Object value) {
							// Fail and Error leave the screen open with the typed value, so the
							// user can retry.
							finish();
						}

						@Override
						public void Fail(Object value) {

						}

						@Override
						public void Error(Object... values) {
						}
					});
		}
	}

	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the focused EditText, and only when an
		// EditText holds focus; this dismisses it before the activity closes.
		if (getCurrentFocus() instanceof EditText) {
			EditText editText = (EditText) getCurrentFocus();
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		super.finish();
	}

	private boolean checkInputValid() {
		boolean isValid = false;
		// Whitespace-only input trims to an empty string and is rejected like blank input. The
		// email format is checked only for the email row.
		String input = inputText.getText().toString().trim();
		if (!Validator.isStrNotEmpty(input)) {
			LoadProgress.getInstance().dialogalert("输入内容不能为空", context);
		} else {
			isValid = true;
			if (eventType == R.id.ry_email) {
				if (!Validator.isEmail(input)) {
					LoadProgress.getInstance()
							.dialogalert("无效的邮箱地址", context);
					isValid = false;
				}
			}
		}
		return isValid;
	}

}
