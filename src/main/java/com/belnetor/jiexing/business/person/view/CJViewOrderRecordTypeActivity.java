/*
 * Menu screen for choosing an order-record category. Both rows use this activity as their click
 * listener. The first row opens the order list in current-order mode; the second row only shows a
 * warning dialog saying the feature is still being built.
 */
package com.belnetor.jiexing.business.person.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.util.AlertDialog;

public class CJViewOrderRecordTypeActivity extends BaseActivity {
    RelativeLayout ry_carrental_record;
    RelativeLayout ry_electricize_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_order_record_type);
        createNavigationView(R.id.navigation_view);

        ry_carrental_record = (RelativeLayout) findViewById(R.id.ry_carrental_record);
        ry_electricize_record = (RelativeLayout) findViewById(R.id.ry_electricize_record);

        // Both rows send their clicks to this activity's onClick override.
        ry_carrental_record.setOnClickListener(this);
        ry_electricize_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ry_carrental_record:
                Intent intent = new Intent(CJViewOrderRecordTypeActivity.this, CJViewOrderRecordListActivity.class);
                // The "当前订单" (current orders) value puts CJViewOrderRecordListActivity into
                // current-order mode, with isComplete "0" and a button leading to the history
                // list.
                intent.putExtra("orderType", "当前订单");
                startActivity(intent);
                break;
            case R.id.ry_electricize_record:
                // Opens no screen; it only shows a warning that the feature is under construction.
                AlertDialog.AlertDialogWarn(this, "功能正在建设中哦");

                break;
        }
    }
}
