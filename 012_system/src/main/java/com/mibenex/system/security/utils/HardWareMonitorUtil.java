/*
 * Builds a snapshot of the OS, Java version, processor count, JVM memory in whole megabytes and
 * active thread count.
 */
package com.mibenex.system.security.utils;

import com.mibenex.system.security.impl.model.HardWareMonitorInfo;

/**
 * 运行环境监控：操作系统、Java 版本与 JVM 的内存（MB）、线程数
 */
public class HardWareMonitorUtil {
    /**
     * Byte values are divided by this with integer division, so 1.5 MB is reported as 1.
     */
    private static final long MB = 1024L * 1024L;

    public static HardWareMonitorInfo getHardWareMonitorInfo() {
        Runtime runtime = Runtime.getRuntime();
        HardWareMonitorInfo info = new HardWareMonitorInfo();
        info.setOsName(System.getProperty("os.name") + " " + System.getProperty("os.version"));
        info.setJavaVersion(System.getProperty("java.version"));
        info.setAvailableProcessors(runtime.availableProcessors());
        info.setTotalMemory(runtime.totalMemory() / MB);
        info.setFreeMemory(runtime.freeMemory() / MB);
        info.setMaxMemory(runtime.maxMemory() / MB);
        // Used memory is computed as total minus free before the division; total and free are read
        // by separate calls, so the figures can differ slightly from the separate total and free
        // values.
        info.setUsedMemory((runtime.totalMemory() - runtime.freeMemory()) / MB);
        // Thread.activeCount is an estimate for the calling thread's group, not the whole JVM.
        info.setThreadCount(Thread.activeCount());
        return info;
    }
}
