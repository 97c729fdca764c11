/*
 * Converts money amounts between fen (1/100 yuan) and yuan strings, with variants that show
 * amounts over ten thousand yuan in 万 units. Some methods go through BigDecimal arithmetic.
 * Others, fenToYuan and yuanToFen, move the decimal point by string slicing and use removeZero to
 * strip leading zeros. main only prints sample conversions.
 */
package com.melsania.mofun.utils;

import java.math.BigDecimal;

/**
 * 金额转换工具类
 *
 */
public class MoneyUtil {

    /**
     * Matches an optional minus sign followed by one or more digits, which is whole fen with no
     * decimal point.
     */
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    /**
     * 将分为单位的转换为元 （除100）
     *
     * @param amount
     * @return
     */
    public static String changeF2Y(Integer amount) {
        // A null amount throws NullPointerException here.
        if (!amount.toString().matches(CURRENCY_FEN_REGEX)) {
            return "";
        }

        boolean wan = false;
        BigDecimal bigDecimal = BigDecimal.valueOf(amount).divide(new BigDecimal(100));
        String decimalResult = null;
        // Above 10000 yuan the amount is shown in 万 with one decimal. For example, 150000000 fen
        // becomes 1500000 yuan, which exceeds 10000 and so prints as "150.0万元". 12345 fen stays
        // under and prints "123.45元".
        if(bigDecimal.compareTo(BigDecimal.valueOf(10000)) > 0){
            wan = true;
            bigDecimal = BigDecimal.valueOf(amount).divide(new BigDecimal(1000000));
            decimalResult = String.format("%.1f",bigDecimal.doubleValue());
        }else{
            decimalResult = String.format("%.2f",bigDecimal.doubleValue());
        }

        return new StringBuilder().append((wan?(decimalResult+"万元"):(decimalResult+"元"))).toString();
    }

    public static String changeF2YRule2(Integer amount) {
        if (!amount.toString().matches(CURRENCY_FEN_REGEX)) {
            return "";
        }

        BigDecimal bigDecimal = BigDecimal.valueOf(amount).divide(new BigDecimal(100));
        // intValue truncates toward zero, so 199 fen gives "1元" and -199 gives "-1元".
        return new StringBuilder().append(bigDecimal.intValue()).append("元").toString();
    }

    /**
     * 将分为单位的转换为元 （除100）
     *
     * @param amount
     * @return
     * @throws Exception
     */
    public static String changeF2Y(String amount) throws Exception {
        if (!amount.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        // Dividing by 100 keeps only the decimals needed: "150" gives "1.5" and "100" gives "1".
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 将元为单位的转换为分 （乘100）
     *
     * @param amount
     * @return
     */
    public static String changeY2F(Long amount) {
        return BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).toString();
    }

    /**
     * * 将元为单位的转换为分 （乘100）
     *
     * @param amount
     * @return
     */
    public static String changeY2F(String amount) {
        // After stripping $, ￥ and commas, at most two decimals are kept by truncation, not
        // rounding. For example, "1.234" gives 123, "1.5" gives 150, "1." gives 100 and "12" gives
        // 1200. Non-numeric text throws NumberFormatException.
        String currency = amount.replaceAll("\\$|\\￥|\\,", ""); //去掉$、,和￥字符
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        if (index == -1) {
            amLong = Long.valueOf(currency + "00");
        } else if (length - index >= 3) {
            amLong = Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {
            amLong = Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        } else {
            amLong = Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }

    public static String changeF2W(int fen) {
        // Divides by a million as a double: 1500000 fen gives "1.5".
        return String.valueOf(fen / 1000000d);
    }

    public static String fenToYuan(Object fenObj, boolean keep1) {
        if(fenObj == null)
            return "0.00";
        String fenStr = fenObj.toString();

        StringBuilder sb = new StringBuilder();
        if (fenStr != null
                && fenStr.trim().length() > 0
                && !fenStr.equalsIgnoreCase("null")) {
            // Leading zeros are stripped first, so "0" becomes empty and falls to "0.00". A
            // leading '-' stops the stripping, so negative lengths count the sign.
            String str = removeZero(fenStr);
            if (str != null && str.trim().length() > 0
                    && !str.equalsIgnoreCase("null")) {
                int index = str.indexOf("-");
                int length = str.length();
                if (index >= 0) {
                    if (length == 2) {
                        sb.append("-0.0").append(str.substring(1));
                    } else if (length == 3) {
                        sb.append("-0.").append(str.substring(1));
                    } else {
                        if(keep1 && length > 7) {
                            sb.append(str.substring(0, length-6)).append(".");
                            sb.append(str.substring(length - 6, length - 5)).append("万");
                        } else {
                            sb.append(str.substring(0, length-2)).append(".").append(str.substring(length-2));
                        }
                    }
                } else {
                    // Short values are padded: "5" gives "0.05" and "45" gives "0.45". Otherwise a
                    // dot goes before the last two digits.
                    if (length == 1) {
                        sb.append("0.0").append(str);
                    } else if (length == 2) {
                        sb.append("0.").append(str);
                    } else {
                        // With keep1, amounts of a million fen or more become 万 with one truncated
                        // decimal. For example, 10040430 has length 8, giving "10" + "." + "0" +
                        // "万", which is "10.0万".
                        if(keep1 && length > 6) {
                            sb.append(str.substring(0, length-6)).append(".");
                            sb.append(str.substring(length - 6, length - 5)).append("万");
                        } else {
                            sb.append(str.substring(0, length-2)).append(".").append(str.substring(length-2));
                        }
                    }
                }
            } else {
                sb.append("0.00");
            }
        } else {
            sb.append("0.00");
        }
        return sb.toString();
    }

    public static String fenToYuan(Object obj) {
        return fenToYuan(obj, false);
    }

    /**
     * 元转分
     * @param obj
     * @return
     */
    public static String yuanToFen(Object obj) {
        if(obj == null)
            return "0";
        String yuanStr = obj.toString();

        StringBuilder sb = new StringBuilder();
        if (yuanStr != null
                && yuanStr.trim().length() > 0
                && !yuanStr.equalsIgnoreCase("null")) {
            // Digits after the dot are padded or truncated to two. For example, "100404.30" gives
            // "10040430", "1.5" gives "150" and "1.234" gives "123". Text without a dot just gets
            // "00" appended.
            int index = yuanStr.indexOf(".");
            if (index > 0) {
                int length = yuanStr.length();
                if (length == index + 1) {
                    sb.append(yuanStr.substring(0, index) == "0" ? "" : yuanStr.substring(0, index)).append("00");
                } else if(length == index + 2) {
                    sb.append(yuanStr.substring(0, index) == "0" ? "" : yuanStr.substring(0, index)).append(yuanStr.substring(index + 1, index + 2)).append("0");
                } else if(length == index + 3) {
                    sb.append(yuanStr.substring(0, index) == "0" ? "" : yuanStr.substring(0, index)).append(yuanStr.substring(index + 1, index + 3));
                } else {
                    sb.append(yuanStr.substring(0, index) == "0" ? "" : yuanStr.substring(0, index)).append(yuanStr.substring(index + 1, index + 3));
                }
            } else {
                sb.append(yuanStr).append("00");
            }
        } else {
            sb.append("0");
        }

        // Strips leading zeros, so "0.05" turns "005" into "5", and an all-zero result falls back
        // to "0".
        String str = removeZero(sb.toString());
        if(str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null")){
            str = "0";
        }

        return str;
    }

    /**
     * Returns the input from its first non-'0' character. All-zero, null, blank or "null" input
     * yields an empty string.
     */
    public static String removeZero(String str) {
        String rstr = "";
        if (str != null && str.trim().length() > 0
                && !str.trim().equalsIgnoreCase("null")) {
            try {
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) != '0') {
                        rstr = str.substring(i);
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
        return rstr;
    }

    public static int fenToYuanRound(int amount) {
        // Integer division truncates toward zero: 250 gives 2 and -250 gives -2.
        return amount / 100;
    }

    public static void main(String[] args) {
        String fenNumber = fenToYuan(10040430, true);
        System.out.println(fenNumber);
        String yfenNumber = yuanToFen("100404.30");
        System.out.println(yfenNumber);
        System.out.println(MoneyUtil.fenToYuanRound(500));
    }

}
