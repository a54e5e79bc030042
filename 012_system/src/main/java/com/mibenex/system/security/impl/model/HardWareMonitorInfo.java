/*
 * A plain holder with no base class and no logic: eight private fields, each with one getter and
 * one setter.
 */
package com.mibenex.system.security.impl.model;

/**
 * 运行环境监控信息：操作系统、Java 版本、处理器数、JVM 内存（MB）与线程数，由 HardWareMonitorUtil 填写，不入库
 */
public class HardWareMonitorInfo {
    private String osName;
    private String javaVersion;
    /**
     * The processor count is an int and reads 0 until it is set.
     */
    private int availableProcessors;
    /**
     * The memory figures are long so that large values fit; the class itself does no conversion
     * between units.
     */
    private long totalMemory;
    private long freeMemory;
    private long maxMemory;
    /**
     * Stored, not computed; nothing here derives it from totalMemory and freeMemory, so whoever
     * fills the object sets each value.
     */
    private long usedMemory;
    private int threadCount;

    public String getOsName() { return osName; }
    public void setOsName(String value) { this.osName = value; }
    public String getJavaVersion() { return javaVersion; }
    public void setJavaVersion(String value) { this.javaVersion = value; }
    public int getAvailableProcessors() { return availableProcessors; }
    public void setAvailableProcessors(int value) { this.availableProcessors = value; }
    public long getTotalMemory() { return totalMemory; }
    public void setTotalMemory(long value) { this.totalMemory = value; }
    public long getFreeMemory() { return freeMemory; }
    public void setFreeMemory(long value) { this.freeMemory = value; }
    public long getMaxMemory() { return maxMemory; }
    public void setMaxMemory(long value) { this.maxMemory = value; }
    public long getUsedMemory() { return usedMemory; }
    public void setUsedMemory(long value) { this.usedMemory = value; }
    public int getThreadCount() { return threadCount; }
    public void setThreadCount(int value) { this.threadCount = value; }
}
