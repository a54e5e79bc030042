/*
 * Builds an abbreviation from Chinese text using the first letter of each character's first pinyin
 * reading.
 */
package com.mibenex.base.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音（pinyin4j）
 */
public class PinyinUtil {

    /** 汉字取拼音首字母，字母与数字保留，其它字符去掉，如 "请假单2" 得 "qjd2" */
    public static String getPinYinHeadCharFilter(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings contributes only the first one.
                sb.append(pinyin[0].charAt(0));
            } else if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
