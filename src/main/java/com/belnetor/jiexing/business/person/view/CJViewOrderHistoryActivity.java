/*
 * Activity that only inflates the order-history layout, with no data loading, listeners or
 * navigation view.
 */
package com.belnetor.jiexing.business.person.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnetor.jiexing.R;

public class CJViewOrderHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_order_history);


    }
}
