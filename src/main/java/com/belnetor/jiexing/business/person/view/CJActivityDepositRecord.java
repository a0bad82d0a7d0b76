/*
 * Lists the user's deposit records and opens a detail screen for a tapped record. getDepositList
 * fetches records through CJViewManagerDeposit, stores them in deposits and posts refreshView to
 * the main looper. A tap looks up the same list by position, fetches that record's details by its
 * operator number and starts CJActivityDepositDetail with them. The refresh action repeats the
 * list fetch.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.adapter.MyDepositAdapter;
import com.belnetor.jiexing.business.person.model.ModelDepositList;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerDeposit;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.base.NavigationViewUtil;
import com.belnetor.jiexing.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CJActivityDepositRecord extends BaseActivity {

	private MyDepositAdapter adapter;

	private ListView depositList;
	
	/**
	 * Set only by the list request's success callback. The same list object is given to the
	 * adapter, so a clicked position is used as an index into it.
	 */
	private List<ModelDepositList.ReturnData> deposits;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjdeposit_record);

		createNavigationView(R.id.navigation_view);
		adapter = new MyDepositAdapter(this);
		depositList = (ListView) findViewById(R.id.list_deposit_record);
		depositList.setAdapter(adapter);
		depositList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModelDepositList.ReturnData returnData = deposits.get(position);
				getDepositDetailList(returnData.getOperatorSn());
			}
			
		});
		getDepositList();
	}
	
	private void refreshView(){
		if(deposits.size() > 0){
			navigationView.setMessageViewVisibility(false);
			adapter.setData(deposits);
			adapter.notifyDataSetChanged();
		}else{
			NavigationViewUtil.setNotMessageView(navigationView);
		}
	}
	
	private void getDepositList() {
		CJViewManagerDeposit manager = new CJViewManagerDeposit();
		manager.getDepositList(context, new CJViewManagerDeposit.SUCCESS() {
			
			@Override
			public void SUCCESS(Object returnData) {
				deposits = (List<ModelDepositList.ReturnData>) returnData;
				// Posting with a zero delay puts refreshView on the main thread's queue, so the
				// view updates run on the UI thread whatever thread delivers the callback.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refreshView();
					}
				}, 0);
			}
		});
	}

	@Override
	public void onRefreshClick() {
		super.onRefreshClick();
		getDepositList();
	}
	
	private void getDepositDetailList(String operatorSn) {
		// A record without an operator number does nothing on tap: no request is made and no
		// screen opens.
		if(Validator.isStrNotEmpty(operatorSn)){
			CJViewManagerDeposit manager = new CJViewManagerDeposit();
			manager.setOperatorSn(operatorSn);
			
			manager.getDetailDepositList(context, new CJViewManagerDeposit.SUCCESS() {
				
				@Override
				public void SUCCESS(Object returnData) {
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(CJActivityDepositRecord.this, CJActivityDepositDetail.class);
							Bundle bundle = new Bundle();
							// The result is sent under the "detailList" key, which
							// CJActivityDepositDetail reads back with getParcelableArrayList.
							bundle.putParcelableArrayList("detailList", (ArrayList<? extends Parcelable>) returnData);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}
					}, 0);
				}
			});
		}
	}
}
