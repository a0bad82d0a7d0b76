package com.belnetor.jiexing.mapview.view;

import com.belnetor.jiexing.global.base.BaseFragment;

/**
 * 地图上的选车栏。车辆翻页实际由 CJViewOrderSelectListFragment 显示，本页没有内容。
 */
public class CJViewOrderSelectBarFragment extends BaseFragment {

    public CJViewOrderSelectBarFragment() {
        // Required empty public constructor
    }
}
