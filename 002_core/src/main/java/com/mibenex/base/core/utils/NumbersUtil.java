package com.mibenex.base.core.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字工具类
 */
public class NumbersUtil {

    /**
     * double 保留小数的位数
     *
     * @param _dboule 数据
     * @param digit   位数
     * @return double
     */
    public static double doubleDigit(double _dboule, int digit) {
        StringBuffer buff = new StringBuffer("#.");
        for (int i = 0; i < digit; i++) {
            buff.append("0");
        }
        DecimalFormat df = new DecimalFormat(buff.toString());
        // The pattern "#." plus digit zeros always gives exactly digit decimals, e.g. 3.14159 with
        // 2 gives "3.14" and 0.5 gives ".50"; Double.valueOf reads back only a '.' separator, so
        // the default locale must format with a dot.
        return Double.valueOf(df.format(_dboule));
    }

    public static float floatDigit(float _dboule, int digit) {
        StringBuffer buff = new StringBuffer("#.");
        for (int i = 0; i < digit; i++) {
            buff.append("0");
        }
        DecimalFormat df = new DecimalFormat(buff.toString());
        // Same as doubleDigit, but parsed back as a float.
        return Float.valueOf(df.format(_dboule));
    }

    //精度--double类型会损失精度;损失范围视系统而定
    public static final double THRESHOLD = 0.000001;

    /**
     * 判断两个数字是否相等   THRESHOLD 精度
     *
     * @param d1
     * @param d2
     * @return true | false
     */
    public static boolean equalsThreshold(double d1, double d2) {
        //abs为绝对值
        if (Math.abs(d1 - d2) < THRESHOLD) {
            // Absolute tolerance: 0.1+0.2 and 0.3 compare equal here. A NaN on either side never
            // does.
            return true;
        }
        return false;
    }

    /**
     * 判断两个数字是否相等  利用BigDecimal
     *
     * @param d1
     * @param d2
     * @return ture | false
     */
    public static boolean equalsBigDecimal(double d1, double d2) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1+0.2 and 0.3 differ here
        // while 0.0 and -0.0 are equal; NaN or infinity throws NumberFormatException.
        BigDecimal bigDecimal1 = new BigDecimal(d1);
        BigDecimal bigDecimal2 = new BigDecimal(d2);
        if (bigDecimal1.compareTo(bigDecimal2) == 0) {
            return true;
        }
        return false;

    }


    public static double largeNumber = 9999999;

    /**
     * 数字转换为字符串--用来防止出现科学计数法
     *
     * @param number Object数据源
     * @return 字符串
     */
    public static String bigNumberFormat(Object number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        //最少保留的小数位
        nf.setMinimumFractionDigits(0);
        //最多保留的小数位
        nf.setMaximumFractionDigits(8);
        //最多保留的整数位
        nf.setMaximumIntegerDigits(20);

        // number must be a Number. Grouping is off and up to 8 decimals are kept, so 1.0E10 prints
        // as 10000000000; an integer part over 20 digits loses its high-order digits.
        return nf.format(number);
    }
}
