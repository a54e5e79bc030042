/*
 * Identifies the host machine. getOSType classifies the OS, and getMachineCode joins the CPU and
 * mainboard serial numbers from the Windows or Linux helper with that OS type, then hashes them
 * with SHA-256. The hash is cached in a static field so later calls skip the hardware queries.
 * main prints hardware details for manual inspection.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.Map;
import java.util.Properties;

/**
 * 平台：Java<p/>
 * 描述：物理硬件相关操作类<p/>
 */
public class HardwareUtil {
    /**
     * 获取操作系统类型
     * @return
     */
    public static String getOSType(){
        String os = System.getProperty("os.name").trim();
        // Any OS name not starting with "win", ignoring case, is reported as "linux", including
        // macOS.
        if (os.toLowerCase().startsWith("win")) {
            return "windows";
        }
        else {
            return "linux";
        }
    }
    /**
     * Holds the computed machine code; empty means not yet computed, so a failed attempt leaves it
     * empty and the next call tries again.
     */
    private static String _serial = "";
    /***
     * 获取服务器的机器码
     * @return
     */
    public static String getMachineCode()
    {
        try {
            if(!StringUtil.isEmpty(_serial))
                return _serial;

            String cupId = "";
            String bordsno = "";

            String winType = getOSType();

            if(winType.equals("windows"))
            {
                cupId  = WinUtil.getCPUSerialNumber();//cpu序列号
                bordsno = WinUtil.getMainBoardSerialNumber();// 电脑主版号
            }
            else
            {
                cupId = LinuxUtil.getCPUSerialNumber();//cpu序列号
                bordsno = LinuxUtil.getMainBoardSerialNumber();// 电脑主版号
            }

            Runtime r = Runtime.getRuntime();
            String n = String.valueOf(r.availableProcessors()).trim();// 核心数
            // The hash input is the CPU serial, board serial and OS type joined in that order;
            // changing any part or the order gives a different code for the same machine.
            String serial = cupId + bordsno + winType;
            _serial = EncryptUtil.encryptSha256(serial);
            return _serial;

        } catch (Exception e) {
            BaseLog.writeLog(e.toString());
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle null.
        return null;
    }

    /**
     * Queries WinUtil whatever getOSType reports, then prints the machine code.
     */
    public static void main(String[] args) {
        try {
            Runtime r = Runtime.getRuntime();
            Properties props = System.getProperties();
            Map<String, String> map = System.getenv();
            String userName = map.get("USERNAME");// 获取用户名
            String computerName = map.get("COMPUTERNAME");// 获取计算机名
            String userDomain = map.get("USERDOMAIN");// 获取计算机域名
            System.out.println("计算机名:   " + computerName);
            System.out.println("JVM可以使用的处理器个数:  " + r.availableProcessors());
            String n = String.valueOf(r.availableProcessors()).trim();// 核心数
            System.out.println("核心数：  " + n);
            System.out.println("========================");
            System.out.println("硬盘ID：  " + WinUtil.getDiskSerialNumber());
            System.out.println("========================");
            System.out.println("CUPID：  " + WinUtil.getCPUSerialNumber());
            System.out.println("========================");
            System.out.println("主板ID：  " + WinUtil.getMainBoardSerialNumber());
            System.out.println("========================");
            System.out.println("Mac地址：  " + WinUtil.getMacSerialNumber());
            System.out.println("========================");
            System.out.println("系统类型：  " + getOSType());

            System.out.println("========================");
            System.out.println("getMachineCode:" + getMachineCode().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
