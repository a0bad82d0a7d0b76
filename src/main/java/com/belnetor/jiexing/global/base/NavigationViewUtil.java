/*
 * Switches a NavigationView's placeholder area between two states. Each method sets the text, then
 * the refresh button's visibility, then the message's visibility.
 */
package com.belnetor.jiexing.global.base;

import com.belnetor.jiexing.global.view.NavigationView;

/**
 * 标题栏下方缺省图的两种状态
 */
public class NavigationViewUtil {

    /**
     * 无数据：只显示提示文字
     */
    public static void setNotMessageView(NavigationView navigationView) {
        navigationView.setMessageViewText("暂无数据");
        // Hidden here, so the no-data state offers no refresh.
        navigationView.setRefreshBtnHidden(true);
        navigationView.setMessageViewVisibility(true);
    }

    /**
     * 网络异常：显示提示文字和刷新按钮（点击回调 BaseActivity.onRefreshClick）
     */
    public static void setErrorView(NavigationView navigationView) {
        navigationView.setMessageViewText("网络异常，点击刷新");
        navigationView.setRefreshBtnHidden(false);
        navigationView.setMessageViewVisibility(true);
    }
}
