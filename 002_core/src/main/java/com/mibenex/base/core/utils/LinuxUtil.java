/*
 * Reads hardware identifiers by running a system command and scanning its output line by line.
 * firstValue is shared with WinUtil. It handles two output shapes: "label: value" lines, and a
 * header line followed by the value.
 */
package com.mibenex.base.core.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Linux 的硬件序列号，经 dmidecode 读取；读不到时为空串
 */
public class LinuxUtil {

    public static String getCPUSerialNumber() {
        return firstValue(new String[]{"dmidecode", "-t", "processor"}, "ID:");
    }

    public static String getMainBoardSerialNumber() {
        return firstValue(new String[]{"dmidecode", "-t", "baseboard"}, "Serial Number:");
    }

    /**
     * 运行命令，取输出中第一个以 label 开头的行在 label 之后的值；label 为 null 时取表头之后第一个非空行。
     */
    static String firstValue(String[] command, String label) {
        try {
            // Error output is merged into the stream being read, so an error message is scanned
            // like normal output.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                boolean header = true;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (label != null && line.startsWith(label)) {
                        // Only the first matching line counts. For example, label "ID:" and the
                        // line "ID: ABC" give "ABC".
                        return line.substring(label.length()).trim();
                    }
                    if (label == null && !line.isEmpty()) {
                        // With no label, the first non-empty line is the column header and is
                        // skipped. The next non-empty line is the value, so "ProcessorId" followed
                        // by "ABC" gives "ABC".
                        if (!header) {
                            return line;
                        }
                        header = false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as the command not existing, is logged. It then yields the empty
            // string, as does output with no match.
            BaseLog.writeLog(e.toString());
        }
        return "";
    }
}
