/*
 * Reports the operating system and hardware serial numbers as text.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.utils.HardwareUtil;
import com.mibenex.base.core.utils.LinuxUtil;
import com.mibenex.base.core.utils.WinUtil;
import com.mibenex.base.core.utils.string.StringUtil;

/**
 * 服务器硬件信息
 */
public class TempSelf {

    /**
     * 操作系统、处理器数、CPU序列号与主板序列号的说明文字
     */
    public static String getHardwareInfo() {
        String osType = HardwareUtil.getOSType();
        // Only the exact value "windows" uses the Windows readers; every other OS uses the Linux
        // readers.
        boolean isWindows = osType.equals("windows");
        // Any failure while reading serials still returns the OS and processor count, with the
        // error text in place of the serials.
        try {
            String cpu = isWindows ? WinUtil.getCPUSerialNumber() : LinuxUtil.getCPUSerialNumber();
            String board = isWindows ? WinUtil.getMainBoardSerialNumber() : LinuxUtil.getMainBoardSerialNumber();
            return StringUtil.format("操作系统：{0}；处理器数：{1}；CPU序列号：{2}；主板序列号：{3}", osType,
                    Runtime.getRuntime().availableProcessors(), cpu, board);
        } catch (Exception e) {
            return StringUtil.format("操作系统：{0}；处理器数：{1}；硬件序列号读取失败：{2}", osType,
                    Runtime.getRuntime().availableProcessors(), e.toString());
        }
    }
}
