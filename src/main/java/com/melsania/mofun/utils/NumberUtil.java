/*
 * Formats counts, switching to one-decimal 万 units once a value reaches the unit size. For
 * example, withWan(12345) gives "1.2万" and 9999 stays "9999".
 */
package com.melsania.mofun.utils;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * @param num 待处理数字
     * @param unit 单位量
     * @return
     */
    public static String limitNum(float num, float unit) {
        if(num >= unit) {
            DecimalFormat df = new DecimalFormat(".0");
            return df.format(num/unit) + "万";
        } else {
            return "" + (int) num;
        }
    }


    public static String withWan(int num) {
        return limitNum(num, 10000);
    }

}
