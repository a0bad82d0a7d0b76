/*
 * Formats money strings to two decimal places with half-up rounding, and treats null or
 * non-numeric input as zero.
 */
package com.belnetor.jiexing.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式
 */
public class PriceModel {

    /**
     * 金额保留两位小数, 如 "12.5" → "12.50"; 不是数字(含 null)时按 0 处理
     */
    public static String setPriceConversion(String price) {
        BigDecimal value;
        try {
            value = new BigDecimal(price.trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        // Example: "3.145" gives "3.15", and "abc" gives "0.00".
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
