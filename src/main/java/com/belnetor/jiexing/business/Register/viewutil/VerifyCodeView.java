/*
 * Inflates util_verify_code_view and uses its one EditText as the only holder of the code. After
 * each text change the row of cell TextViews is redrawn from the EditText's text, and the optional
 * listener is told the new length and text.
 */
package com.belnetor.jiexing.business.Register.viewutil;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetor.jiexing.R;

/**
 * 6 位短信验证码输入框: 一个透明的 EditText 接收数字, 下面的 6 个格子逐位显示.
 * 每次输入或删除后回调 codeClick(已输入位数, 当前内容), 输满 6 位时位数为 6.
 */
public class VerifyCodeView extends LinearLayout {

    private EditText et_verify_code;
    private LinearLayout ll_code_cells;
    private VerifyCodeClickListener verifyCodeClickListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.util_verify_code_view, this, true);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        ll_code_cells = (LinearLayout) findViewById(R.id.ll_code_cells);
        // afterTextChanged fires for typing, deleting and pasting alike, so this one handler
        // covers all of them.
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                showCells(text);
                // The listener may be set after construction or never, so it can be null here.
                if (verifyCodeClickListener != null) {
                    verifyCodeClickListener.codeClick(text.length(), text);
                }
            }
        });
        // Initial draw: every cell is empty and the first cell is selected.
        showCells("");
    }

    public void setVerifyCodeClickListener(VerifyCodeClickListener verifyCodeClickListener) {
        this.verifyCodeClickListener = verifyCodeClickListener;
    }

    /**
     * 第 i 格显示第 i 位数字, 下一位要输入的格子高亮
     */
    private void showCells(String text) {
        // The cell count comes from the layout's children, not from a constant; every child must
        // be a TextView or the cast fails.
        for (int i = 0; i < ll_code_cells.getChildCount(); i++) {
            TextView cell = (TextView) ll_code_cells.getChildAt(i);
            cell.setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
            // For the text "12", cells 0 and 1 show 1 and 2 and cell 2 is selected. Once the text
            // is as long as the cell count, no cell is selected.
            cell.setSelected(i == text.length());
        }
    }

    public interface VerifyCodeClickListener {
        void codeClick(int index, String text);
    }
}
