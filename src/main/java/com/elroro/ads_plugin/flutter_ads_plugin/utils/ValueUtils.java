/*
 * Static helpers that turn loosely typed values into strings, numbers, booleans and formatted
 * text, falling back to a default instead of throwing. Most take an Object, call toString on it,
 * parse the result and catch any parse error; null gives the default. getString and isEmpty are
 * reused by getValue, getInt(Object), getLong(Object), getStatInt and getPrice, and toDecimal
 * supplies the rounding used by getStatInt.
 */
package com.elroro.ads_plugin.flutter_ads_plugin.utils;

import java.math.BigDecimal;

public class ValueUtils {
    /**
     * 获取对象（为空获取默认值）
     *
     * @param obj：对象
     * @param def:默认值
     * @return 返回值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object obj, T def) {
        // Any object whose toString is empty also yields def; every other object is returned
        // unchanged.
        if (obj == null || isEmpty(getString(obj))) {
            return def;
        } else {
            return (T) obj; // 此处有转换异常的可能
        }
    }

    /**
     * 获取对象值
     *
     * @param obj
     * @return
     */
    public static String getString(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * 获取对象值(根据对象不同获取不同的默认值)
     *
     * @param obj:对象
     * @param def:默认值
     * @return
     */
    public static String getString(Object obj, String def) {
        if (obj == null) {
            return def;
        } else {
            return obj.toString();
        }
    }

    /**
     * 获取对象值
     *
     * @param obj
     * @return
     */
    public static Integer getInt(Object obj) {
        // Null becomes "" first, which fails to parse and so gives 0.
        return getInt(getString(obj), 0);
    }

    /**
     * 获取对象值(根据对象不同获取不同的默认值)
     *
     * @param obj:对象
     * @param def:默认值
     * @return
     */
    public static Integer getInt(Object obj, int def) {
        if (obj == null) {
            return def;
        } else {
            try {
                // Only whole-number text in int range parses; "3.5", " 7" with spaces, or
                // "3000000000" all fall back to def.
                return Integer.parseInt(obj.toString());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 获取对象值
     *
     * @param obj
     * @return
     */
    public static long getLong(Object obj) {
        return getLong(getString(obj), 0);
    }

    /**
     * 获取对象值(根据对象不同获取不同的默认值)
     *
     * @param obj:对象
     * @param def:默认值
     * @return
     */
    public static long getLong(Object obj, long def) {
        if (obj == null) {
            return def;
        }
        try {
            // Decimal text such as "12.0" is not accepted and returns def.
            return Long.parseLong(obj.toString());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 获取对象值
     *
     * @param obj
     * @return
     */
    public static Float getFloat(Object obj) {
        return getFloat(obj, 0f);
    }

    /**
     * 获取对象值(根据对象不同获取不同的默认值)
     *
     * @param obj:对象
     * @param def:默认值
     * @return
     */
    public static Float getFloat(Object obj, float def) {
        if (obj == null) {
            return def;
        } else {
            try {
                return Float.parseFloat(obj.toString());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 获取对象值
     *
     * @param obj
     * @return
     */
    public static Double getDouble(Object obj) {
        return getDouble(obj, 0d);
    }

    /**
     * 获取对象值(根据对象不同获取不同的默认值)
     *
     * @param obj:对象
     * @param def:默认值
     * @return
     */
    public static Double getDouble(Object obj, double def) {
        if (obj == null) {
            return def;
        } else {
            try {
                return Double.parseDouble(obj.toString());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 转换 Boolean
     *
     * @param obj boolean字符串
     * @return
     */
    public static Boolean getBoolean(Object obj) {
        if (obj == null) {
            return false;
        } else {
            // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
            // "yes" or "1", gives false.
            return Boolean.valueOf(obj.toString());
        }
    }

    /**
     * 将对象转换成字符串，并转换为要求的精度
     *
     * @param obj：对象数值
     * @param scale：要求保留几位小数位数
     * @return
     */
    public static String toDecimal(Object obj, int scale) {
        // Null, blank and unparseable input all give zero at the requested scale, e.g. scale 2
        // gives "0.00".
        if (obj == null || "".equals(obj.toString().trim())) {
            return new BigDecimal("0").setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            try {
                // Rounds half up: "2.345" with scale 2 gives "2.35", and "2.344" gives "2.34".
                return new BigDecimal(obj.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                return new BigDecimal("0").setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
            }
        }
    }

    /**
     * 获取统计数
     *
     * @param val
     * @param len
     * @return
     */
    public static String getStatInt(int val, int len) {
        String decString = "1";
        for (int i = 1; i < len; i++) {
            decString += "0";
        }
        String valString = getString(val);
        // Padding counts characters of the plain int, so a minus sign counts as one. For example,
        // val 42 with len 5 gives padding 3 and "00042". A value already len digits or longer is
        // left as is, so 123456 with len 3 stays "123456".
        int padding = len - valString.length();
        // With scale 0, an int passes through toDecimal unchanged, so this holds the same digits
        // as valString.
        StringBuilder sb = new StringBuilder(toDecimal(val, 0));
        if (padding > 0) {
            for (int i = 0; i < padding; i++) {
                sb.insert(0, "0");
            }
        }
        return sb.toString();
    }

    /**
     * 获取整数或小数
     *
     * @param obj
     * @param suffix
     * @return
     */
    public static String getPrice(Object obj, String suffix) {
        // "0.00" stays the result for null, blank or unparseable input.
        String price = "0.00";
        if (!(obj == null || "".equals(obj.toString().trim()))) {
            try {
                BigDecimal bigDecimal = new BigDecimal(obj.toString());
                price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                price = "0.00";
            }
        }
        // A null or empty suffix is left off; otherwise it is appended, e.g. "7.5" with "/kg"
        // gives "7.50/kg".
        if (isEmpty(suffix)) {
            return price;
        }
        return price + suffix;
    }

    /**
     * 将距离转化为字符串的语句
     *
     * @param obj
     * @return
     */
    public static String getDistance(Object obj) {
        // Null input throws on toString and lands in the catch, which returns "".
        try {
            double d = Double.parseDouble(obj.toString());
            // Only values above 1000 switch to kilometres with one decimal: 1250 becomes 1.25 and
            // then "1.3 千米". Exactly 1000 stays "1000 米".
            if (d > 1000d) {
                d = Double.parseDouble(obj.toString()) / 1000d;
                BigDecimal bigDecimal = new BigDecimal(d);
                return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + " 千米";
            } else {
                // The int cast truncates toward zero, so 999.9 gives "999 米".
                return (int) d + " 米";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断字符串是否为空.
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(CharSequence str) {
        // Whitespace-only text has length above zero and counts as non-empty.
        return (str == null || str.length() == 0);
    }
}
