/*
 * Text helpers that collapse runs of blank lines and turn integer counts and money amounts into
 * display strings.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melsania.mofun.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作类
 */
public class StringUtil {
    /**
     * 把多行的换行符替换为一个
     *
     * @param source 要被处理的字符串
     * @return target串
     */
    public static String replaceLineBlanks(String source) {
        String dest = "";
        if (source != null) {
            // Matches a line break followed by one or more lines holding only whitespace, so
            // "a\n\n\nb" becomes "a\r\nb" while a single break is left alone.
            Pattern p = Pattern.compile("(\r?\n(\\s*\r?\n)+)");
            Matcher m = p.matcher(source);
            dest = m.replaceAll("\r\n");
        }

        // Null input is returned as null, and an empty result falls back to the source.
        return TextUtils.isEmpty(dest) ? source : dest;
    }


    /**
     * 记录数的显示
     */
    public static String dealCount(Context context, int count){
        String number = "";
        // From 10000 up, counts are shown in units of ten thousand with one decimal plus the
        // R.string.wan suffix: 12345 gives "1.2" and then the suffix.
        if (count < 10000){
            number = count + "";
        }else{
            DecimalFormat df = new DecimalFormat("0.0");
            number = df.format(count/10000.0) + context.getResources().getString(R.string.wan);
        }
        return number;
    }

    /**
     * 钱的显示
     */
    public static String dealMoney(Context context, int money){
        DecimalFormat df = new DecimalFormat("0.00");
        // Divides by 10000 and keeps two decimals, so 123456 gives "12.35".
        return df.format(money/10000.0);
    }




}
