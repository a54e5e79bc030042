/*
 * Reads Windows hardware identifiers by running wmic queries through LinuxUtil.firstValue without
 * a label. Each result is the first non-empty line after wmic's column header, or an empty string.
 */
package com.mibenex.base.core.utils;

/**
 * Windows 的硬件序列号，经 wmic 读取；读不到时为空串
 */
public class WinUtil {

    public static String getCPUSerialNumber() {
        return LinuxUtil.firstValue(new String[]{"wmic", "cpu", "get", "ProcessorId"}, null);
    }

    public static String getMainBoardSerialNumber() {
        return LinuxUtil.firstValue(new String[]{"wmic", "baseboard", "get", "SerialNumber"}, null);
    }

    public static String getDiskSerialNumber() {
        return LinuxUtil.firstValue(new String[]{"wmic", "diskdrive", "get", "SerialNumber"}, null);
    }

    public static String getMacSerialNumber() {
        // When several adapters are enabled, only the first listed MAC address is returned.
        return LinuxUtil.firstValue(new String[]{"wmic", "nicconfig", "where", "IPEnabled=true", "get", "MACAddress"}, null);
    }
}
