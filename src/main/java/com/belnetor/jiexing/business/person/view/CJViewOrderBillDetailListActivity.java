/*
 * Shows the itemized charges of one completed order in a list, with a total row at the end. The
 * order id comes from the launching intent. onResume and the navigation bar's refresh button both
 * call getMessage. getMessage sends a GET to the billing action, parses the JSON into
 * billDetailList with Gson and posts refreshView to the main looper. refreshView either shows the
 * empty-state view, or appends a total row to the parsed list and hands the list to the adapter. A
 * request error hides the list and puts the navigation view into its error state.
 */
package com.belnetor.jiexing.business.person.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.adapter.ViewBillDetailListAdapter;
import com.belnetor.jiexing.business.person.model.ModelBillDetailList;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.base.NavigationViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CJViewOrderBillDetailListActivity extends BaseActivity {
    /**
     * Prefix put before the total cost in the appended total row, so a total of "12.50" is shown
     * as "= 12.50".
     */
    public static final String TOTAL_PREFIX = "= ";

    private ListView lv_bill_list;
    private ViewBillDetailListAdapter adapter;

    /**
     * Last parsed server reply; it is written in the success callback and read by refreshView,
     * which runs after it on the main thread.
     */
    private ModelBillDetailList billDetailList;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_order_bill_detail);
        createNavigationView(R.id.navigation_view);

        // Order id from the "orderId" extra, sent as the only request parameter; a missing extra
        // leaves it null.
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity comes to the foreground, so the first load also happens
        // here rather than in onCreate.
        getMessage();
    }

    @Override
    public void onRefreshClick() {
        super.onRefreshClick();
        getMessage();
    }

    private void initView() {
        lv_bill_list = (ListView) findViewById(R.id.lv_bill_detail_list);
        // The adapter starts empty and is filled only by refreshView.
        adapter = new ViewBillDetailListAdapter(this);
        lv_bill_list.setAdapter(adapter);
    }

    /**
     * 获取网络数据
     */
    private void getMessage() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);

        // Builds the request to the completed-order charging action with orderId as its parameter,
        // registers the Success, Fail and Error callbacks, and sends it with get().
        new HttpUtil.Builder("bill!queryCompleteOrderCharging.action")
                .Params(map)
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelBillDetailList>() {
                        }.getType();
                        // Parses the whole reply body into the model and replaces the previous
                        // result.
                        billDetailList = gson.fromJson(model, type);

                        // 网络请求后,刷新界面
                        Handler mHandler = new Handler(getMainLooper());
                        // Posting to the main looper with zero delay makes refreshView touch the
                        // views on the UI thread, whatever thread delivers this callback.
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
                        // 网络请求失败
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                        // Hides the list so that only the navigation view's error state is
                        // visible.
                        lv_bill_list.setVisibility(View.GONE);
                        NavigationViewUtil.setErrorView(navigationView);
                    }
                })
                .get();
    }

    /**
     * 刷新账单明细列表
     */
    private void refreshView() {
        // The empty-state view is shown when returnData is null, its detail list is null, or the
        // list has no entries.
        if (billDetailList.getReturnData() == null
                || billDetailList.getReturnData().getListDetail() == null
                || billDetailList.getReturnData().getListDetail().size() <= 0) {
            lv_bill_list.setVisibility(View.GONE);
            NavigationViewUtil.setNotMessageView(navigationView);
        } else {
            //设置分条费用列表
            List<ModelBillDetailList.ListDetail> list = billDetailList.getReturnData().getListDetail();
            // getListDetailObj supplies an extra row, which gets the prefixed total cost, type -1
            // and the label for "total". It is appended last, so three charge rows become four
            // items with the total at the bottom.
            ModelBillDetailList.ListDetail detail = billDetailList.getListDetailObj();
            detail.setCost(TOTAL_PREFIX + billDetailList.getReturnData().getTotalCost());
            detail.setType(-1);
            detail.setTypeText("合计");
            list.add(detail);

            StringBuffer buffer = new StringBuffer();
            // Hides the navigation view's message view before the list is shown.
            navigationView.setMessageViewVisibility(false);
            lv_bill_list.setVisibility(View.VISIBLE);

            // The adapter receives the same list that now includes the total row, and
            // notifyDataSetChanged redraws the list.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }
}
