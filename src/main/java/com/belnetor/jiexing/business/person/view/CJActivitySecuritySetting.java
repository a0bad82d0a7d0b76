/*
 * Security settings menu with two rows: one opens CJActivityModifyPassword and the other opens
 * CJActivityRealNameList. The current instance is also published in the static instant field for
 * as long as that instance lives.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseActivity;

public class CJActivitySecuritySetting extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared when that
	 * instance is destroyed.
	 */
	public static CJActivitySecuritySetting instant = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjsecurity_setting);
		createNavigationView(R.id.navigation_view);
	        ((RelativeLayout)findViewById(R.id.ry_modify_password)).setOnClickListener(this);
	        ((RelativeLayout)findViewById(R.id.ry_authentication)).setOnClickListener(this);
		instant = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only while it still holds this instance, so a newer screen created
		// before this one is destroyed keeps its reference.
		if (instant == this) {
			instant = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ry_modify_password:
				startActivity(new Intent(this,CJActivityModifyPassword.class));
				break;
			case R.id.ry_authentication:
				startActivity(new Intent(this,CJActivityRealNameList.class));
				break;
		}
	}
}
