/*
 * Lists the user's authentication records and lets the user continue one or start a new one. Each
 * onResume hides both the list and the empty page and requests the list from
 * CJViewManagerAuthStatus; refreshListView then shows whichever of the two fits. The whole
 * response is kept in modelAuthStatus so that a tapped row is looked up by its position in
 * returnData, and rows whose approve status is 0 or 1 ignore taps. Continuing a record fetches it
 * by its operatorSn and hands it to GoActivity, while the auth button opens
 * CJViewShenFenZhengAuthenticationActivity.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.business.person.adapter.AuthStatusAdapter;
import com.belnetor.jiexing.business.person.model.ModelAuthStatus;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerAuthStatus;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.global.view.GoActivity;
import com.belnetor.jiexing.util.Validator;

import java.util.List;

public class CJActivityRealNameList extends BaseActivity{
	private LinearLayout empty_pger;
	private AuthStatusAdapter adapter ;
	private ListView myListView;
	/**
	 * Last successful response; item clicks read rows from it, so they do nothing until the first
	 * load succeeds.
	 */
	private ModelAuthStatus modelAuthStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjreal_name_list);
		createNavigationView(R.id.navigation_view);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both views stay hidden until the request answers, so old content is not shown while the
		// list reloads.
		empty_pger.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
		getAuthStatus();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.auth_btn:
				// null means there is no record, so a new authentication is started.
				goToAuthInOperation(null);
				break;
		}
	}

	private void initView(){
		empty_pger = (LinearLayout)findViewById(R.id.empty_page);
		adapter = new AuthStatusAdapter(this);
		myListView = (ListView)findViewById(R.id.list_operation_auth_status);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (modelAuthStatus != null) {
					// position indexes the same returnData list that was given to the adapter.
					ModelAuthStatus.ReturnData model = modelAuthStatus.getReturnData().get(position);
					int status = model.getApproveStatus();
					if (status == 0 || status == 1) {  //状态为0或1时不响应
					}else {
						String operationSN = model.getOperatorSn();
						goToAuthInOperation(operationSN);
					}
				}
			}
		});
	}
	private void refreshListView(List<ModelAuthStatus.ReturnData> list){
		adapter.setDataList(list);
		adapter.notifyDataSetChanged();
		// A null or empty list shows the empty page in place of the list.
		if (list == null || list.isEmpty()) {
			myListView.setVisibility(View.GONE);
			empty_pger.setVisibility(View.VISIBLE);
		}else {
			myListView.setVisibility(View.VISIBLE);
			empty_pger.setVisibility(View.GONE);
		}
	}
	 //------认证类型列表请求------
	private void getAuthStatus(){
		CJViewManagerAuthStatus authStatus = new CJViewManagerAuthStatus();
		authStatus.getAuthStatusList(this, new RequestCompletion() {
			@Override
			public void Success(Object value) {
				// Stored before the refresh so that item clicks see the list about to be shown.
				modelAuthStatus = (ModelAuthStatus) value;
				final List<ModelAuthStatus.ReturnData> list = modelAuthStatus.getReturnData();
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshListView(list);
					}
				},0);
			}
			@Override
			public void Fail(Object value) {
				// A failed request shows the empty page, while Error leaves both views hidden.
				refreshListView(null);
			}
			@Override
			public void Error(Object... values) {
			}
		});
	}
	//----获取认证记录----
	private void goToAuthInOperation(String operationSN){
		CJViewManagerAuthStatus authStatus = new CJViewManagerAuthStatus();
		if (Validator.isStrNotEmpty(operationSN)) { //有记录继续认证
			authStatus.setOperatorSn(operationSN);
			// Fetches the saved record for this operatorSn, and GoActivity.authentication resumes
			// it with the same operatorSn; on Fail or Error the user stays on this screen.
			authStatus.getAuthStatusWithOperation(this, new RequestCompletion() {
				@Override
				public void Success(Object value) {
					GoActivity.authentication(CJActivityRealNameList.this, (ModelRenZheng) value, operationSN);
				}
				@Override
				public void Fail(Object value) {
				}
				@Override
				public void Error(Object... values) {
				}
			});
		}else { //无记录新增认证类型
			Intent intent = new Intent(this, CJViewShenFenZhengAuthenticationActivity.class);
			startActivity(intent);
		}
	}

}
