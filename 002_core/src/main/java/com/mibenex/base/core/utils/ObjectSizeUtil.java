/*
 * Estimates an object's memory footprint in bytes with RamUsageEstimator and converts the byte
 * count into the unit chosen by a SizeEnum constant, each of which divides by 1024 a different
 * number of times.
 */
package com.mibenex.base.core.utils;

import com.carrotsearch.sizeof.RamUsageEstimator;

import java.util.Collection;

/**
 * 对象大小计算类
 */
public class ObjectSizeUtil {

    /**
     * 一次只能计算一个集合的
     *
     * @param o
     * @param sizeEnum
     * @return
     */
    public static double getObjectSize(Object o, SizeEnum sizeEnum){
        long byteSize = 0;
        // Collections are measured with sizeOfAll and every other object with sizeOf.
        if (o instanceof Collection)
            byteSize = RamUsageEstimator.sizeOfAll(o);
        else
            byteSize = RamUsageEstimator.sizeOf(o);
        return sizeEnum.getFromByteSize(byteSize);
    }


    public enum SizeEnum{
        B{
            public double getFromByteSize(long byteSize) {
                return byteSize;
            }
        },
        K{
            public double getFromByteSize(long byteSize) {
                // Multiplying by 1.0 first forces floating-point division, so 1536 bytes gives 1.5
                // rather than 1.
                return byteSize * 1.0 / 1024 ;
            }
        }
        ,M{
            public double getFromByteSize(long byteSize) {
                return byteSize * 1.0 / 1024 / 1024 ;
            }
        },G{
            public double getFromByteSize(long byteSize) {
                return byteSize * 1.0 / 1024 / 1024 / 1024;
            }
        };


        public abstract double getFromByteSize(long byteSize);
    }

}
