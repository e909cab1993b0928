/*
 * Checks phone strings against one pattern that is compiled once and shared.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import java.util.regex.Pattern;

public class PhoneFormatCheckUtils {
    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneLegal(String phone) {
        // Null gives false instead of throwing. For example, 12345678901 fails on its second
        // digit.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
