/*
 * Input checks, each returning false for null instead of throwing. The regular expressions are
 * compiled once, and each must match the whole string, not just part of it.
 */
package com.belnetor.jiexing.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {

    /** 手机号: 11位数字, 以1开头 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 身份证号: 15位数字, 或17位数字加一位数字/X */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null 和空串都返回 false
     */
    public static boolean isStrNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isPhoneNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * min <= 长度 <= max
     */
    public static boolean checkLenghtInRange(int min, int max, String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        return length >= min && length <= max;
    }

    public static boolean isIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
