package com.dalralio.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatterUtils {

    /**
     * Money with two decimals, rounded half up: 3 gives "3.00", 0.125 gives "0.13".
     */
    public static String formatMoney(double money) {
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Same as the double form, for amounts the server sends as whole yuan.
     */
    public static String formatMoney(int money) {
        return formatMoney((double) money);
    }

    /**
     * The server's 0/1 switches: 1 is true, anything else false.
     */
    public static boolean boolOf(int value) {
        return value == 1;
    }

    /**
     * yyyy-MM-dd, e.g. "1990-05-01".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
