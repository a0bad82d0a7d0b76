/*
 * Shows a popup at the bottom of the parent's window with two options labelled by the caller and a
 * cancel entry. showPopupWindow inflates the layout, attaches one click handler to all three
 * entries and shows a new PopupWindow. The handler dismisses the popup, then calls the matching
 * interface method if a listener was set through popwindowsListerer.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetor.jiexing.R;

/**
 * 底部弹出的选择框: 两个选项和"取消"
 */
public class PopupWindowView {

    private View parent;
    private Context context;
    private PopupWindow popupWindow;
    private PopupWindowIntetface popupWindowIntetface;

    public PopupWindowView(View parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    /**
     * 监听在显示之后设置也可以, 点击时才读取
     */
    public void popwindowsListerer(PopupWindowIntetface popupWindowIntetface) {
        this.popupWindowIntetface = popupWindowIntetface;
    }

    public void showPopupWindow(String first, String second) {
        // Inflated with a null root because the PopupWindow sets the width and height below.
        View view = LayoutInflater.from(context).inflate(R.layout.util_popup_window, null);
        TextView tv_firstButton = (TextView) view.findViewById(R.id.tv_firstButton);
        TextView tv_secondButton = (TextView) view.findViewById(R.id.tv_secondButton);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_firstButton.setText(first);
        tv_secondButton.setText(second);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the listener check, so every entry closes the popup.
                popupWindow.dismiss();
                if (popupWindowIntetface == null) {
                    return;
                }
                // The cancel entry matches neither id, so tapping it only dismisses the popup.
                if (v.getId() == R.id.tv_firstButton) {
                    popupWindowIntetface.tv_firstButton();
                } else if (v.getId() == R.id.tv_secondButton) {
                    popupWindowIntetface.tv_secondButton();
                }
            }
        };
        tv_firstButton.setOnClickListener(onClickListener);
        tv_secondButton.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击外部才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the parent's
        // window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface PopupWindowIntetface {
        void tv_firstButton();

        void tv_secondButton();
    }
}
