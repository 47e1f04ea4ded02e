/*
 * Null-tolerant blank checks and a helper for the last digits of a phone number.
 */
package com.evterel.component.utils;

public class StringUtils {

    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // Whitespace is judged by Character.isWhitespace, so an empty or all-space string is
        // blank.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * 手机尾号: the last four characters.
     */
    public static String getPhoneWeihao(String phone) {
        if (phone == null) {
            return "";
        }
        // Strings of four or fewer characters come back whole, so 123 gives 123, and null gives an
        // empty string.
        return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
    }
}
