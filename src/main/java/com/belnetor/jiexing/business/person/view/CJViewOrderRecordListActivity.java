/*
 * Lists the user's orders, either the current ones or the history, depending on the "orderType"
 * extra. orderTypePager reads that extra, maps it to an isComplete value of "0" or "1", and sets
 * the title and right button. getMessage sends isComplete and the stored user id to the order-list
 * action, parses the reply with Gson and posts refreshView to the main looper. History lists load
 * once in onCreate, while current lists reload in every onResume; the refresh button reloads
 * either kind. Tapping a row opens that order's detail screen, and the right button opens the
 * history list as a new instance of this same activity.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.adapter.ViewOrderRecordListAdapter;
import com.belnetor.jiexing.business.person.model.ModelOrderRecordList;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.base.NavigationViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CJViewOrderRecordListActivity extends BaseActivity {
    /**
     * Holds "当前订单" (current orders) or "历史订单" (history orders) as passed by the caller; it decides
     * the request parameter, the title and when loading happens.
     */
    private String orderType;
    /**
     * "0" for current orders and "1" for history, sent as the isComplete parameter; any other
     * orderType leaves it null.
     */
    private String isComplete;
    private ViewOrderRecordListAdapter adapter;
    private ListView lv_order_list;
    /**
     * Last parsed reply. List positions match the indices of its getReturnData list, and the click
     * listener relies on that.
     */
    private ModelOrderRecordList orderRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_order_record);
        createNavigationView(R.id.navigation_view);

        // initView must run before the type checks, because orderTypePager inside it sets
        // orderType.
        initView();
        // History orders load once here. Current orders load in onResume instead, so they are
        // fetched again whenever the user comes back, for example from a detail screen.
        if (orderType.equals("历史订单")) {
            getMessage();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderType.equals("当前订单")) {
            getMessage();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Opens another instance of this activity in history mode; the right button is shown only
        // in current-order mode.
        Intent intent = new Intent(CJViewOrderRecordListActivity.this, CJViewOrderRecordListActivity.class);
        intent.putExtra("orderType", "历史订单");
        startActivity(intent);
    }

    @Override
    public void onRefreshClick() {
        super.onRefreshClick();
        getMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private void initView() {
        orderTypePager();
        lv_order_list = (ListView) findViewById(R.id.lv_order_list);
        adapter = new ViewOrderRecordListAdapter(this);
        lv_order_list.setAdapter(adapter);
        //列表点击监听
        lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // The row position is used directly as an index into the parsed list, because
                // refreshView gave the adapter that same list.
                ModelOrderRecordList.ReturnData returnDatas = orderRecordList.getReturnData().get(position);
                // The status arrives as a string and is parsed to an int before it is passed on; a
                // non-numeric value throws NumberFormatException.
                int orderStatus = Integer.valueOf(returnDatas.getOrderStatus());
                intent.setClass(CJViewOrderRecordListActivity.this, CJViewOrderRecordDetailActivity.class);
                intent.putExtra("orderId", returnDatas.getOrderId());
                intent.putExtra("orderStatus", orderStatus);
                startActivity(intent);
            }
        });
    }

    private void refreshView() {
        // At least one order shows the list and hides the message view; an empty list hides the
        // list and shows the empty-state view.
        if (orderRecordList.getReturnData().size() > 0) {
            navigationView.setMessageViewVisibility(false);     //若存在列表数据，缺省图设置为隐藏
            lv_order_list.setVisibility(View.VISIBLE);

            adapter.setData(orderRecordList.getReturnData());
            adapter.notifyDataSetChanged();
        } else {
            lv_order_list.setVisibility(View.GONE);
            NavigationViewUtil.setNotMessageView(navigationView);
        }

    }

    /**
     * 判断参数，设置参数
     * 当前订单，类型参数为0；
     * 历史订单，类型参数为1；
     */
    private void orderTypePager() {
        orderType = getIntent().getStringExtra("orderType");
        // Current orders map to isComplete "0", show the right button and use the order title.
        if (orderType.equals("当前订单")) {
            isComplete = "0";
            navigationView.setRightBtnHidden(false);
            navigationView.setTitleText(getResources().getString(R.string.NAVIGATION_TITLE_ORDER_ACTIVITY));
        } else if (orderType.equals("历史订单")) {
            // History orders map to isComplete "1", hide the right button and use the history
            // title.
            isComplete = "1";
            navigationView.setRightBtnHidden(true);
            navigationView.setTitleText(getResources().getString(R.string.NAVIGATION_TITLE_ORDER_HISTORY));
        }
    }

    /**
     * 网络请求订单列表
     */
    private void getMessage() {


        final Map<String, String> map = new HashMap<String, String>();
        map.put("isComplete", isComplete);
        // The user id comes from locally stored UserInfo and is turned into a string by
        // concatenation.
        map.put("userId", "" + UserInfo.getUserInfo(this).getUserId());

        new HttpUtil.Builder("order!queryOrderList.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelOrderRecordList>() {
                        }.getType();
                        orderRecordList = gson.fromJson(model, type);

                        //网络请求后，刷新界面
                        Handler mHandler = new Handler(getMainLooper());
                        // Posting to the main looper with zero delay makes refreshView touch the
                        // views on the UI thread.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                refreshView();
                            }
                        }, 0);
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String model) {
                        //网络请求失败
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                        // Hides the list so that only the navigation view's error state is
                        // visible.
                        lv_order_list.setVisibility(View.GONE);
                        NavigationViewUtil.setErrorView(navigationView);
                    }
                })
                .get();
    }

}
