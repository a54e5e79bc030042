/*
 * Converts an array into an independent, growable ArrayList, and gives an empty list for null.
 */
package com.mibenex.base.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组工具
 */
public class ArrayUtil {

    /** 数组转成可修改的列表 */
    public static <T> List<T> convertList(T[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
