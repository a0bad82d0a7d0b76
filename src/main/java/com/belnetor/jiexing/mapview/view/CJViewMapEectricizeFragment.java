package com.belnetor.jiexing.mapview.view;

import com.belnetor.jiexing.global.base.BaseFragment;

/**
 * 充电地图页。充电桩实际显示在 CJViewMapFragment 的 CAR_EECTRICIZE 模式中，本页没有内容。
 */
public class CJViewMapEectricizeFragment extends BaseFragment {

    public CJViewMapEectricizeFragment() {
        // Required empty public constructor
    }
}
