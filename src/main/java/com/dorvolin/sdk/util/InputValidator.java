/*
 * Checks input formats with regular expressions. Each check returns false for null input, and
 * String.matches requires the whole string to match, not just a part of it.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 登录、注册、找回密码及实名输入的格式校验
 */
public class InputValidator {

    /**
     * 账号：6-20位字母、数字或下划线
     */
    public static boolean isValidAccount(Context context, String account) {
        // E.g. "abc_12" passes at six characters, while "abc12" (too short) and "abc-123" (hyphen)
        // fail.
        return account != null && account.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * 密码：6-20位，不含空白字符
     */
    public static boolean isValidPassword(Context context, String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * 手机号：1开头、第二位3-9的11位数字
     */
    public static boolean isValidPhone(Context context, String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 身份证号：15位数字，或18位(末位可为X)且校验码正确
     */
    public static boolean isValidIdCard(Context context, String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by the weight at its position and the products
        // are summed. The sum mod 11 then picks the expected last character from the string below.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // E.g. a sum whose remainder mod 11 is 2 selects 'X'. The input's last character is
        // upper-cased before comparing, so "x" passes too.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
