/*
 * Shows a list of deposit detail entries handed over by the deposit record screen under the
 * "detailList" extra. onCreate builds the view and adapter first. initDefaultParams then fills the
 * list or, when no entries came, hides the list and shows a message in the navigation view
 * instead.
 */
package com.belnetor.jiexing.business.person.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.adapter.MyDepositDetailAdpater;
import com.belnetor.jiexing.business.person.model.ModelDepositDetailList;
import com.belnetor.jiexing.global.base.BaseActivity;

import java.util.List;

public class CJActivityDepositDetail extends BaseActivity{

	private ListView listView;
	
	private MyDepositDetailAdpater adpater;
	
	private List<ModelDepositDetailList.ReturnData> detailList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjdeposit_detail);
		// initView must run before initDefaultParams, which uses the adapter and list view created
		// there.
		initView();
		initDefaultParams();
	}
	
	private void initDefaultParams() {
		detailList = getIntent().getExtras().getParcelableArrayList("detailList");
		// A null list and an empty list both take the no-records branch.
		if(null != detailList && detailList.size() != 0){
			navigationView.setMessageViewVisibility(false);
	       	listView.setVisibility(View.VISIBLE);
	       	adpater.setData(detailList);
	       	adpater.notifyDataSetChanged();
		}else{
			navigationView.setMessageViewVisibility(true);
			navigationView.setMessageViewText("您当前没有缴费记录");
           	listView.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		createNavigationView(R.id.navigation_view);
		adpater = new MyDepositDetailAdpater(this);
		listView = (ListView) findViewById(R.id.list_deposit_detail_list);
		listView.setAdapter(adpater);
	}
	
}
