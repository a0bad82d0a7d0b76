/*
 * A reusable title bar built inside a vertical LinearLayout, with a back button, a title, an
 * optional right button, and below them a message area with a refresh button. The constructor
 * inflates the layout, then sets the title, the right button's text and both buttons' visibility
 * from XML attributes. Each of the three buttons forwards its click to the single
 * NavigationListener when one is set. Screens then use the setters to change the title, show or
 * hide the buttons and the message area, and set the message text or the right icon at run time.
 */
package com.belnetor.jiexing.global.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetor.jiexing.R;

/**
 * 公用标题栏
 * 左边返回按钮，中间标题（布局中的 android:text），右边按钮（app:rightText 或 setRight_drawable）；
 * 标题栏下方是缺省/错误提示（默认隐藏），带刷新按钮。
 */
public class NavigationView extends LinearLayout {

    /**
     * 标题栏三个按钮的点击回调，由 BaseActivity.createNavigationView 设置
     */
    public interface NavigationListener {
        void onLeftClick();

        void onRightClick();

        void onRefreshClick();
    }

    private TextView leftBtn;
    private TextView titleText;
    private TextView rightBtn;
    private View messageView;
    private TextView messageText;
    private Button refreshBtn;
    private NavigationListener navigationListener;

    /**
     * The only constructor takes an AttributeSet, so the view comes from layout inflation and the
     * styled attributes read below come from that set.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated children to this view, and the findViewById calls
        // below depend on that.
        LayoutInflater.from(context).inflate(R.layout.navigation_view, this, true);
        leftBtn = (TextView) findViewById(R.id.nav_left_btn);
        titleText = (TextView) findViewById(R.id.nav_title);
        rightBtn = (TextView) findViewById(R.id.nav_right_btn);
        messageView = findViewById(R.id.nav_message_view);
        messageText = (TextView) findViewById(R.id.nav_message_text);
        refreshBtn = (Button) findViewById(R.id.nav_refresh_btn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        titleText.setText(a.getText(R.styleable.NavigationBar_android_text));
        CharSequence right = a.getText(R.styleable.NavigationBar_rightText);
        boolean rightHidden = a.getBoolean(R.styleable.NavigationBar_rightBtnHidden, false);
        // 首页等没有上一页的页面不显示返回
        leftBtn.setVisibility(a.getBoolean(R.styleable.NavigationBar_leftBtnHidden, false) ? GONE : VISIBLE);
        // Recycled only after every attribute has been read, because the array must not be used
        // after recycling.
        a.recycle();
        // 设置了 rightText 的页面默认显示右边按钮，rightBtnHidden 的页面由代码决定何时显示
        if (right != null) {
            rightBtn.setText(right);
            rightBtn.setVisibility(rightHidden ? GONE : VISIBLE);
        }

        // Each click reads navigationListener when it happens, so the listener can be set after
        // construction; while none is set, clicks do nothing.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) navigationListener.onLeftClick();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) navigationListener.onRightClick();
            }
        });
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) navigationListener.onRefreshClick();
            }
        });
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    public void setLeftBtnHidden(boolean hidden) {
        leftBtn.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setRightBtnHidden(boolean hidden) {
        rightBtn.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * 右边按钮显示图标（在 rightText 文字左侧）
     */
    public void setRight_drawable(int resId) {
        // The resource goes in the left compound slot, which puts the icon before the button text;
        // the zeros leave the other three slots empty.
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setMessageViewVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden message area takes no space below the bar.
        messageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMessageViewText(String text) {
        messageText.setText(text);
    }

    /**
     * 缺省/错误提示中的刷新按钮
     */
    public void setRefreshBtnHidden(boolean hidden) {
        refreshBtn.setVisibility(hidden ? GONE : VISIBLE);
    }
}
