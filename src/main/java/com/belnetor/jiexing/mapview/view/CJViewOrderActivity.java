/*
 * Shows the order screen by putting its layout on a BaseActivity; no other behavior is defined in
 * this class.
 */
package com.belnetor.jiexing.mapview.view;

import android.os.Bundle;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseActivity;

public class CJViewOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjvview_order);
    }
}
