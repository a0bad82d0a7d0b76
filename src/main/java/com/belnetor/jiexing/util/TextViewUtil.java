/*
 * Enlarges the part of a string between a prefix and a suffix to 20sp, converted to pixels through
 * DisplayUtil.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 文字样式
 */
public class TextViewUtil {

    /** 放大部分的字号(sp) */
    private static final int LARGE_SIZE_SP = 20;

    /**
     * full 中 prefix 之后、suffix 之前的部分(数值)用大字显示. 找不到 prefix 时从头开始,
     * suffix 为空或找不到时到末尾.
     */
    public CharSequence orderSizeSpanSpToPx(Context context, String full, String prefix, String suffix) {
        SpannableString span = new SpannableString(full);
        int start = 0;
        int prefixIndex = prefix == null ? -1 : full.indexOf(prefix);
        if (prefixIndex >= 0) {
            start = prefixIndex + prefix.length();
        }
        int end = full.length();
        if (Validator.isStrNotEmpty(suffix)) {
            // Uses the last occurrence of suffix, and ignores a suffix that starts before start.
            // Example: "共 12 单" with prefix "共 " and suffix " 单" gives start 2 and end 4, which
            // enlarges "12".
            int suffixIndex = full.lastIndexOf(suffix);
            if (suffixIndex >= start) {
                end = suffixIndex;
            }
        }
        // An empty range leaves the text with no span.
        if (start < end) {
            span.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(context, LARGE_SIZE_SP)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
