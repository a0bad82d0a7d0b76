/*
 * Base class for pages. onCreate stores the activity in context and registers it with
 * ActivityManagerUtil, and onDestroy unregisters it. createNavigationView wires the shared title
 * bar to hooks that subclasses can override. Subclasses must call super in both lifecycle methods,
 * or the stack goes out of step.
 */
package com.belnetor.jiexing.global.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belnetor.jiexing.global.view.NavigationView;

/**
 * 所有页面的基类：记录 Activity 栈，提供公用标题栏
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate, so it is null until super.onCreate has run.
     */
    protected Activity context;

    protected NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManagerUtil.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManagerUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 绑定布局中的标题栏：返回 -> finish()，右边按钮 -> onRightClick()，刷新 -> onRefreshClick()
     */
    protected void createNavigationView(int viewId) {
        // Must run after setContentView; if viewId is missing, this yields null and the next line
        // throws.
        navigationView = (NavigationView) findViewById(viewId);
        navigationView.setNavigationListener(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                BaseActivity.this.onRightClick();
            }

            @Override
            public void onRefreshClick() {
                BaseActivity.this.onRefreshClick();
            }
        });
    }

    /**
     * 关闭栈顶的 n 个页面（包括当前页面）
     */
    protected void finishActivityToActivity(int n) {
        // Counts from the top of the stack. With this page on top, n = 1 closes only this page and
        // n = 2 also closes the page below it.
        ActivityManagerUtil.getInstance().finishTopActivity(n);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 标题栏右边按钮点击
     */
    public void onRightClick() {
    }

    /**
     * 缺省图刷新按钮点击
     */
    public void onRefreshClick() {
    }
}
